/*
 * Reads MediaStore audio rows into Song objects. The three list queries share getSongs, which
 * applies the user's text, digit-count and duration filters from PreferencesUtility. It also
 * writes title, album and artist back to MediaStore, and it saves and loads album art as one PNG
 * file per song id in the app's files folder.
 */
package com.zallalor.timber.dataloaders;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import com.zallalor.timber.activities.MainActivity;
import com.zallalor.timber.models.Song;
import com.zallalor.timber.utils.PreferencesUtility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;

public class SongLoader {

    /**
     * getSongs reads these columns by index 0 to 6, so their order here is fixed.
     */
    private static final String[] COLUMNS = {"_id", "title", "artist", "album", "duration", "_data", "_size"};

    public static ArrayList<Song> getAllSongs(Context context) {
        return getSongs(context, "is_music != 0");
    }

    public static ArrayList<Song> getFavouriteSongs(Context context) {
        return getSongs(context, "is_favorite = 1");
    }

    /** Songs that were played, most played first. */
    public static ArrayList<Song> getMostPlayedSongs(Context context) {
        PreferencesUtility preferences = PreferencesUtility.getInstance(context);
        // A null selection takes every audio row, not only music. Songs with a stored play count
        // of 0 are then dropped.
        ArrayList<Song> songs = getSongs(context, null);
        songs.removeIf(song -> preferences.getPlayCount(song.id) == 0);
        // b minus a puts higher counts first: counts 3 and 1 give 1 - 3 = -2, so the song with 3
        // plays leads. The sort is stable, so songs with equal counts keep the query's title
        // order.
        songs.sort((a, b) -> preferences.getPlayCount(b.id) - preferences.getPlayCount(a.id));
        return songs;
    }

    private static ArrayList<Song> getSongs(Context context, String selection) {
        PreferencesUtility preferences = PreferencesUtility.getInstance(context);
        String text = preferences.getTextFilterForSongs();
        // A number filter that is not an integer throws NumberFormatException here.
        int digits = Integer.parseInt(preferences.getNumberFilterForSongs());
        String[] minSec = preferences.getDurationFilterForSongs().split(":");
        // Converts "mm:ss" to milliseconds: "01:35" gives (1 * 60 + 35) * 1000 = 95000. Text with
        // no colon throws at minSec[1].
        long shortest = (Long.parseLong(minSec[0]) * 60 + Long.parseLong(minSec[1])) * 1000;
        ArrayList<Song> songs = new ArrayList<>();
        // Rows come back sorted by title. The cursor is closed by try-with-resources, and a null
        // cursor simply yields an empty list.
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                COLUMNS, selection, null, "title")) {
            // Each row is kept only if it passes all three filters. For example, with the number
            // filter at 5, "Track 12345" has five digits and is left out; with the filter at 6 it
            // is kept.
            while (cursor != null && cursor.moveToNext()) {
                Song song = new Song();
                song.id = cursor.getLong(0);
                song.title = cursor.getString(1);
                song.artistName = cursor.getString(2);
                song.albumName = cursor.getString(3);
                song.duration = cursor.getLong(4);
                song.locationSong = cursor.getString(5);
                song.sizeSong = cursor.getLong(6);
                // Left out: a title with the text filter or the number filter's count of digits, or a short song.
                if (!song.title.contains(text) && song.title.chars().filter(Character::isDigit).count() < digits
                        && song.duration >= shortest) songs.add(song);
            }
        }
        return songs;
    }

    public static void setSongDetails(Context context, String title, String album, String artist, long id) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("album", album);
        values.put("artist", artist);
        // Only the row with this id changes. The count of updated rows is ignored, and the lists
        // show the change only after a reload.
        context.getContentResolver().update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values,
                "_id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * One file per song id, so saving new art overwrites the old art.
     */
    private static File albumArtFile(Context context, long id) {
        return new File(context.getFilesDir(), "album_art_" + id + ".png");
    }

    public static void setSongAlbumArt(Bitmap bitmap, long id) {
        // Uses the static activity as the Context, so an activity must have been created first. An
        // IOException is rethrown unchecked.
        try (FileOutputStream out = new FileOutputStream(albumArtFile(MainActivity.getInstance(), id))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static Bitmap getAlbumArt(Context context, long id) {
        File file = albumArtFile(context, id);
        // Gives null when no art was saved. decodeFile also gives null for a file it cannot
        // decode.
        return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }
}
