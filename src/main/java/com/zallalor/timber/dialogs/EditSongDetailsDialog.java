/*
 * Lets the user edit a song's title, artist and album, and saves the result through SongLoader.
 * The factories pack the song's id and text fields into the arguments bundle, and onCreateDialog
 * copies them into the layout's text views. The save button later reads all four views back,
 * including the id, so the id travels through the layout rather than being read again from the
 * arguments. After saving, it reloads the songs, favourites and most-played lists.
 */
package com.zallalor.timber.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zallalor.timber.R;
import com.zallalor.timber.dataloaders.SongLoader;
import com.zallalor.timber.fragments.FavouriteFragment;
import com.zallalor.timber.fragments.MostPlayedFragment;
import com.zallalor.timber.fragments.SongsFragment;
import com.zallalor.timber.models.Song;

public class EditSongDetailsDialog extends DialogFragment {


    /**
     * Wraps the single song id in an array so it can share the four-argument factory.
     */
    public static EditSongDetailsDialog newInstance(Song song) {
        long[] songs = {song.id};

        String songName = song.title;
        String songArtist = song.artistName;
        String songAlbum = song.albumName;
        return newInstance(songs, songName, songArtist, songAlbum);
    }

    public static EditSongDetailsDialog newInstance(long[] songList) {
        EditSongDetailsDialog dialog = new EditSongDetailsDialog();
        Bundle bundle = new Bundle();
        bundle.putLongArray("songs", songList);
        dialog.setArguments(bundle);
        return dialog;
    }

    public static EditSongDetailsDialog newInstance(long[] songList, String SongName, String songArtist, String songAlbum) {
        EditSongDetailsDialog dialog = new EditSongDetailsDialog();
        Bundle bundle = new Bundle();
        // A null songList throws here and the id is recorded as "-1", which onCreateDialog treats
        // as unusable.
        try {
            bundle.putString("song_id", String.valueOf(songList[0]));
        } catch (NullPointerException e) {
            bundle.putString("song_id", "-1");
        }
        bundle.putString("song_name", SongName);
        bundle.putString("song_artist", songArtist);
        bundle.putString("song_album", songAlbum);
        dialog.setArguments(bundle);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The positive callback runs only when the button is pressed, after the text views below
        // have been filled.
        MaterialDialog sngDialog = new MaterialDialog.Builder(getActivity())
                .title("Song Details")
                .positiveText("Save Details")
                .negativeText("Cancel")
                .customView(R.layout.dialog_editsongdetails, false)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Save the edited fields for this song
                        String song_name = ((TextView) dialog.findViewById(R.id.song_name)).getText().toString().trim();
                        String artist_name = ((TextView) dialog.findViewById(R.id.artist_name)).getText().toString().trim();
                        String album_name = ((TextView) dialog.findViewById(R.id.album_name)).getText().toString().trim();
                        // The id view holds the string taken from the arguments, so this parses
                        // back the same number; in the -1 case the dialog is not shown, so this
                        // button cannot be pressed.
                        long song_Id = Long.parseLong(((TextView) dialog.findViewById(R.id.song_id)).getText().toString().trim());
                        // SongLoader takes its arguments in the order name, album, artist, which
                        // differs from the order the fields are read above.
                        SongLoader.setSongDetails(getContext(), song_name, album_name, artist_name, song_Id);
                        SongsFragment.getInstance().reloadAdapter();
                        FavouriteFragment.getInstance().reloadAdapter();
                        MostPlayedFragment.getInstance().reloadAdapter();
                        Toast.makeText(getActivity(), "Song details have been updated!.", Toast.LENGTH_LONG).show();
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
        TextView artist_name = view.findViewById(R.id.artist_name);
        TextView album_name = view.findViewById(R.id.album_name);
        TextView song_Id = view.findViewById(R.id.song_id);

        // Expects the bundle from the four-argument factory: these strings are trimmed, so each
        // must be present.
        song_name.setText(getArguments().getString("song_name").trim());
        artist_name.setText(getArguments().getString("song_artist").trim());
        album_name.setText(getArguments().getString("song_album").trim());
        song_Id.setText(getArguments().getString("song_id"));

        // When the id is -1, returning null together with setShowsDialog(false) makes the fragment
        // skip showing a dialog, leaving the user with only the toast.
        if ("-1".equals(song_Id.getText().toString())) {
            Toast.makeText(getContext(), "Some technical error has been occoured!.Anyways you can still continue to use the other features", Toast.LENGTH_LONG).show();
            setShowsDialog(false);
            sngDialog = null;
        }
        return sngDialog;
    }

}
