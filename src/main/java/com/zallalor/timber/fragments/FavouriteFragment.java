/*
 * Song list limited to favourites. It keeps its own static instance, so
 * FavouriteFragment.getInstance and SongsFragment.getInstance refer to different lists.
 */
package com.zallalor.timber.fragments;

import com.zallalor.timber.dataloaders.SongLoader;
import com.zallalor.timber.models.Song;

import java.util.ArrayList;

public class FavouriteFragment extends SongsFragment {

    private static FavouriteFragment sInstance;

    public static FavouriteFragment getInstance() {
        return sInstance;
    }

    @Override
    void keepInstance() {
        sInstance = this;
    }

    @Override
    ArrayList<Song> loadSongs() {
        // Filled with rows marked is_favorite = 1, still passed through the user's filters.
        return SongLoader.getFavouriteSongs(getActivity());
    }
}
