/*
 * Song list of played songs, most played first. It keeps its own static instance, which the Play
 * action reloads after counting a play.
 */
package com.zallalor.timber.fragments;

import com.zallalor.timber.dataloaders.SongLoader;
import com.zallalor.timber.models.Song;

import java.util.ArrayList;

public class MostPlayedFragment extends SongsFragment {

    private static MostPlayedFragment sInstance;

    public static MostPlayedFragment getInstance() {
        return sInstance;
    }

    @Override
    void keepInstance() {
        sInstance = this;
    }

    @Override
    ArrayList<Song> loadSongs() {
        // Ordered by the play counts stored in preferences, not by title.
        return SongLoader.getMostPlayedSongs(getActivity());
    }
}
