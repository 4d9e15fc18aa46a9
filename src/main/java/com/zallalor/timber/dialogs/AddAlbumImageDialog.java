/*
 * Shows a grid of candidate album images and, when one is tapped, writes that bitmap as album art
 * for a song. The image list, the context handed to the adapter and the target song id are static,
 * so every instance shares them and they must be filled before the dialog is built. setData
 * supplies the images, setInstance the context, and newInstance(Song) records the song id.
 * onCreateDialog wires the grid to that list; a tap stores the image through SongLoader, refreshes
 * the songs, favourites and most-played lists, then dismisses the dialog.
 */
package com.zallalor.timber.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.zallalor.timber.R;
import com.zallalor.timber.activities.MainActivity;
import com.zallalor.timber.adapters.GoogleAlbumImageAdapter;
import com.zallalor.timber.dataloaders.SongLoader;
import com.zallalor.timber.fragments.FavouriteFragment;
import com.zallalor.timber.fragments.MostPlayedFragment;
import com.zallalor.timber.fragments.SongsFragment;
import com.zallalor.timber.models.ImageItem;
import com.zallalor.timber.models.Song;
import com.zallalor.timber.utils.PreferencesUtility;

import java.util.ArrayList;

public class AddAlbumImageDialog extends DialogFragment {

    static boolean finished = false;
    /**
     * setData replaces this reference rather than copying into it, and both the grid adapter and
     * the click handler read this same list, so a grid position maps directly to an image here.
     */
    static ArrayList<ImageItem> fullList = new ArrayList<>();
    static Context mcontext;
    private GridView gridView;
    private GoogleAlbumImageAdapter gridAdapter;
    public PreferencesUtility mPreferencesUtility;
    public static final String FRAGMENT_NAME = "AddAlbumImage";
    /**
     * Receives the chosen image; only newInstance(Song) sets it, so the other factories leave
     * whatever id the last Song-based call stored, or 0 if none has run.
     */
    public static long CurrentSongId = 0;
    MaterialDialog setAlbumImageDialog;
    ArrayList<String> urlList = new ArrayList<String>();


    public static void setData(ArrayList<ImageItem> TList) {
        fullList = TList;
    }

    public static AddAlbumImageDialog newInstance(Song song) {
        long[] songs = {song.id};
        CurrentSongId = song.id;
        String songName = song.title;
        String songArtist = song.artistName;
        String songAlbum = song.albumName;
        return newInstance(songs, songName, songArtist, songAlbum);
    }

    public static AddAlbumImageDialog newInstance(long[] songList) {
        AddAlbumImageDialog dialog = new AddAlbumImageDialog();
        Bundle bundle = new Bundle();
        bundle.putLongArray("songs", songList);
        dialog.setArguments(bundle);
        return dialog;
    }


    public static AddAlbumImageDialog newInstance(long[] songList, String SongName, String songArtist, String songAlbum) {
        AddAlbumImageDialog dialog = new AddAlbumImageDialog();
        Bundle bundle = new Bundle();
        // A null songList makes songList[0] throw, and the id is then stored as "-1" instead.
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
        setAlbumImageDialog = new MaterialDialog.Builder(getActivity())
                .negativeText(getString(R.string.cancel))
                .title(getString(R.string.select_img_from_lst))
                .customView(R.layout.dialog_setting_album_art, false)
                .build();

        View view = setAlbumImageDialog.getCustomView();
        gridView = view.findViewById(R.id.gridView);
        // Reads the static context and list, so setInstance and setData must already have run.
        gridAdapter = new GoogleAlbumImageAdapter(mcontext, R.layout.img_item_layout, fullList);
        gridView.setAdapter(gridAdapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes fullList directly because the adapter was built from the
                // same list object.
                Bitmap img = fullList.get(position).getImage();
                SongLoader.setSongAlbumArt(img, CurrentSongId);
                Toast.makeText(MainActivity.getInstance(), "Bingo Done!.Restart the application.", Toast.LENGTH_LONG).show();
                SongsFragment.getInstance().reloadAdapter();
                FavouriteFragment.getInstance().reloadAdapter();
                MostPlayedFragment.getInstance().reloadAdapter();
                closeDialog();
            }
        });
        return setAlbumImageDialog;

    }


    /**
     * Only valid after onCreateDialog has assigned setAlbumImageDialog.
     */
    public void closeDialog() {
        setAlbumImageDialog.dismiss();
    }

    public void setPreference(PreferencesUtility pu) {
        mPreferencesUtility = pu;
    }


    public static void setInstance(Context con) {
        mcontext = con;

    }

}
