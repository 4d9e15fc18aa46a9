/*
 * A list fragment that shows songs as rows of album art with "title\nartist". It is also the base
 * of the favourites and most-played lists, which override only loadSongs and keepInstance.
 * reloadAdapter rebuilds both the songs list and the adapter in the same order, so a clicked
 * position indexes songs directly. A click opens a popup of four actions, and only the all-songs
 * list adds the filter menu item.
 */
package com.zallalor.timber.fragments;

import android.app.ListFragment;
import android.content.ContentUris;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.zallalor.timber.R;
import com.zallalor.timber.adapters.GoogleAlbumImageAdapter;
import com.zallalor.timber.dataloaders.SongLoader;
import com.zallalor.timber.dialogs.EditSongDetailsDialog;
import com.zallalor.timber.dialogs.FilterSongsDialog;
import com.zallalor.timber.dialogs.ShowSongDetailsDialog;
import com.zallalor.timber.models.ImageItem;
import com.zallalor.timber.models.Song;
import com.zallalor.timber.utils.PreferencesUtility;
import com.zallalor.timber.utils.TimberUtils;

import java.util.ArrayList;

public class SongsFragment extends ListFragment {

    /**
     * Each index is both the popup item id and its order, and onSongAction dispatches on it.
     * Reordering this array therefore changes which action runs.
     */
    private static final String[] ACTIONS = {"Play", "Edit details", "Song details", "Album art"};
    /**
     * Subclasses keep their own static field, so this one refers only to the all-songs list.
     */
    private static SongsFragment sInstance;
    /**
     * Kept parallel to the adapter rows and replaced on every reloadAdapter.
     */
    ArrayList<Song> songs;

    public static SongsFragment getInstance() {
        return sInstance;
    }

    /** Each list is its own class's instance. */
    void keepInstance() {
        sInstance = this;
    }

    ArrayList<Song> loadSongs() {
        return SongLoader.getAllSongs(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any code calls getInstance. A subclass override sets its own field instead
        // of this one.
        keepInstance();
        // An exact class match keeps the two subclasses from adding the filter menu item, so it
        // appears only once.
        setHasOptionsMenu(getClass() == SongsFragment.class);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loads here because loadSongs needs getActivity for the content resolver. MainActivity
        // calls reloadAdapter again after the permission is granted.
        reloadAdapter();
    }

    public void reloadAdapter() {
        // The query and the album-art decoding for every song run on the calling thread.
        songs = loadSongs();
        ArrayList<ImageItem> rows = new ArrayList<>();
        for (Song song : songs) {
            // The row text is "title\nartist", and album art is null where none has been saved.
            rows.add(new ImageItem(SongLoader.getAlbumArt(getActivity(), song.id), song.title + "\n" + song.artistName));
        }
        setListAdapter(new GoogleAlbumImageAdapter(getActivity(), R.layout.img_item_layout, rows));
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Valid because rows were built in the same order as songs.
        Song song = songs.get(position);
        PopupMenu popup = new PopupMenu(getActivity(), v);
        for (int i = 0; i < ACTIONS.length; i++) popup.getMenu().add(0, i, i, ACTIONS[i]);
        // The lambda captures this Song, so a later reload does not change which song the chosen
        // action applies to.
        popup.setOnMenuItemClickListener(item -> onSongAction(item.getItemId(), song));
        popup.show();
    }

    private boolean onSongAction(int action, Song song) {
        // The cast needs a FragmentActivity host. The dialogs go to its support fragment manager,
        // while these lists live in the framework manager.
        FragmentActivity activity = (FragmentActivity) getActivity();
        if (action == 0) {
            startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(
                    ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song.id), "audio/*"));
            // The count is stored, then the most-played list is reloaded so it reorders at once.
            // The other lists are not reloaded.
            PreferencesUtility.getInstance(activity).addPlay(song.id);
            MostPlayedFragment.getInstance().reloadAdapter();
        } else if (action == 1) {
            EditSongDetailsDialog.newInstance(song).show(activity.getSupportFragmentManager(), "EditSongDetails");
        } else if (action == 2) {
            ShowSongDetailsDialog.newInstance(song).show(activity.getSupportFragmentManager(), "ShowSongDetails");
        } else {
            TimberUtils.searchAlbumArt(activity, song);
        }
        // Returning true marks the popup click as handled.
        return true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The single item is why onOptionsItemSelected does not check which item was chosen.
        menu.add(R.string.add_filter_songs);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        FilterSongsDialog dialog = new FilterSongsDialog();
        dialog.setPreference(PreferencesUtility.getInstance(getActivity()));
        // The target fragment lets the filter dialog reach this list. The dialog is shown on the
        // framework fragment manager.
        dialog.setTargetFragment(this, 0);
        dialog.show(getFragmentManager(), FilterSongsDialog.FRAGMENT_NAME);
        return true;
    }
}
