/*
 * Each songs.txt line holds seven fields separated by ";": the six columns in COLUMNS order, then
 * a play count. Each song gets an empty file of duration / 10 bytes, registered with its path and
 * size.
 */
package com.zallalor.timber.stubs;

import android.app.ListFragment;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.preference.PreferenceManager;
import android.provider.MediaStore;

import com.zallalor.timber.activities.MainActivity;
import com.zallalor.timber.fragments.FavouriteFragment;
import com.zallalor.timber.fragments.MostPlayedFragment;
import com.zallalor.timber.fragments.SongsFragment;
import com.zallalor.timber.models.ImageItem;
import com.zallalor.timber.utils.PreferencesUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

/**
 * The start, and the device around the app: fills MediaLibraryStub from stubs/songs.txt, points
 * the image-search setting at ImageSearchStub, launches MainActivity and prints the song lists.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws IOException {
        launch();
        System.out.println(lists());
    }

    private static final String[] COLUMNS = {"title", "artist", "album", "duration", "is_favorite", "is_music"};
    private static ImageSearchStub imageSearch;

    public static MainActivity launch() throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(MediaLibraryStub.class, "media");
        for (String line : Files.readAllLines(Paths.get("stubs/songs.txt"))) {
            String[] field = line.split(";");
            File file = new File(context.getCacheDir(), field[0] + ".mp3");
            Files.write(file.toPath(), new byte[Integer.parseInt(field[3]) / 10]);
            ContentValues values = new ContentValues();
            for (int i = 0; i < 6; i++) values.put(COLUMNS[i], field[i]);
            values.put("_data", file.getPath());
            values.put("_size", file.length());
            long id = ContentUris.parseId(context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values));
            for (int play = 0; play < Integer.parseInt(field[6]); play++) PreferencesUtility.getInstance(context).addPlay(id);
        }
        if (imageSearch == null) imageSearch = new ImageSearchStub(new File("stubs/images"));
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(PreferencesUtility.IMAGE_SEARCH_URL, imageSearch.searchUrl()).apply();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The three lists' rows: "title - artist", and "[art]" where it shows art. */
    public static String lists() {
        return "All songs: " + rows(SongsFragment.getInstance()) + "\nFavourites: " + rows(FavouriteFragment.getInstance())
                + "\nMost played: " + rows(MostPlayedFragment.getInstance());
    }

    private static String rows(ListFragment list) {
        ArrayList<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getListAdapter().getCount(); i++) {
            ImageItem item = (ImageItem) list.getListAdapter().getItem(i);
            rows.add(item.title.replace("\n", " - ") + (item.getImage() != null ? " [art]" : ""));
        }
        return String.join(", ", rows);
    }
}
