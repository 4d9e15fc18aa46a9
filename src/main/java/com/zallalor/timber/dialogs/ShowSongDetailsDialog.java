/*
 * Shows a song's name, file path and size, and offers to move the song into the default folder,
 * which is the last folder kept in PreferencesUtility. newInstance(Song) turns the byte size into
 * text with Helpers.bytes2String and stores the id as a one-element array. The move button hands
 * that array to TimberUtils.moveTracks and then reloads the songs, favourites and most-played
 * lists. The move button is disabled when the song already sits directly in the default folder.
 */
package com.zallalor.timber.dialogs;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.internal.MDButton;
import com.zallalor.timber.R;
import com.zallalor.timber.fragments.FavouriteFragment;
import com.zallalor.timber.fragments.MostPlayedFragment;
import com.zallalor.timber.fragments.SongsFragment;
import com.zallalor.timber.models.Song;
import com.zallalor.timber.utils.Helpers;
import com.zallalor.timber.utils.PreferencesUtility;
import com.zallalor.timber.utils.TimberUtils;

public class ShowSongDetailsDialog extends DialogFragment {


    public static ShowSongDetailsDialog newInstance(Song song) {
        long[] songs = {song.id};

        String songName = song.title;
        String songPath = song.locationSong;
        // The size is formatted once here, and the dialog shows the resulting string as stored.
        String songSize = Helpers.bytes2String(song.sizeSong);
        return newInstance(songs, songName, songPath, songSize);
    }

    public static ShowSongDetailsDialog newInstance(long[] songList) {
        ShowSongDetailsDialog dialog = new ShowSongDetailsDialog();
        Bundle bundle = new Bundle();
        bundle.putLongArray("songs", songList);
        dialog.setArguments(bundle);
        return dialog;
    }


    public static ShowSongDetailsDialog newInstance(long[] songList, String SongName, String Path, String Size) {
        ShowSongDetailsDialog dialog = new ShowSongDetailsDialog();
        Bundle bundle = new Bundle();
        // Unlike the other song dialogs, this one keeps the id as a long array under "song_id",
        // and the move action passes that array on unchanged.
        bundle.putLongArray("song_id", songList);
        bundle.putString("song_name", SongName);
        bundle.putString("song_path", Path);
        bundle.putString("song_size", Size);
        dialog.setArguments(bundle);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Cancel only dismisses the dialog; nothing is moved unless the positive button is
        // pressed.
        MaterialDialog sngDialog = new MaterialDialog.Builder(getActivity())
                .title("Song Details")
                .positiveText("Move To Default")
                .negativeText("Cancel")
                .customView(R.layout.dialog_songdetails, false)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Reads the id array that the four-argument factory stored under
                        // "song_id".
                        TimberUtils.moveTracks(getActivity(), getArguments().getLongArray("song_id"));
                        SongsFragment.getInstance().reloadAdapter();
                        FavouriteFragment.getInstance().reloadAdapter();
                        MostPlayedFragment.getInstance().reloadAdapter();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .build();
        View view = sngDialog.getCustomView();
        TextView song_name = view.findViewById(R.id.song_name);
        TextView song_path = view.findViewById(R.id.song_path);
        TextView song_size = view.findViewById(R.id.song_size);
        TextView song_default_path = view.findViewById(R.id.song_default_path);

        song_name.setText(getArguments().getString("song_name"));
        song_path.setText(getArguments().getString("song_path"));
        song_size.setText(getArguments().getString("song_size"));

        // A slash is appended when missing, so "/sdcard/music" becomes "/sdcard/music/". This lets
        // the comparison below match the directory part of a path, which keeps its trailing slash.
        song_default_path.setText(
                PreferencesUtility.getInstance(getContext()).getLastFolder().endsWith("/")
                        ? PreferencesUtility.getInstance(getContext()).getLastFolder()
                        : PreferencesUtility.getInstance(getContext()).getLastFolder() + "/");

        // Disable moving when the song already lives in the default folder
        MDButton buttonPositive = sngDialog.getActionButton(DialogAction.POSITIVE);
        // The path up to its last slash must be the default folder itself: "/sdcard/music/" matches
        // "/sdcard/music/a.mp3" but not "/sdcard/music/old/a.mp3" or "/sdcard/music2/a.mp3".
        if (buttonPositive != null && song_path.getText().toString().replaceAll("[^/]*$", "").equals(song_default_path.getText().toString())) {
            buttonPositive.setEnabled(false);
            // Grey text shows the button as unavailable, in addition to disabling it.
            buttonPositive.setTextColor(Color.LTGRAY);
        }

        return sngDialog;
    }

}
