/*
 * moveTracks moves audio files into the last-folder setting and updates each file's MediaStore
 * path. searchAlbumArt queries the image-search address on a new thread and downloads every
 * result's image. It then switches to the UI thread, hands the images to AddAlbumImageDialog and
 * shows that dialog.
 */
package com.zallalor.timber.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.zallalor.timber.dialogs.AddAlbumImageDialog;
import com.zallalor.timber.models.ImageItem;
import com.zallalor.timber.models.Song;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

public class TimberUtils {

    public static void moveTracks(Context context, long[] ids) {
        File folder = new File(PreferencesUtility.getInstance(context).getLastFolder());
        // The result of mkdirs is ignored, so an existing folder is fine.
        folder.mkdirs();
        for (long id : ids) {
            String[] selectionArgs = {String.valueOf(id)};
            try (Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    new String[]{"_data"}, "_id = ?", selectionArgs, null)) {
                // An id with no row is skipped.
                if (!cursor.moveToFirst()) continue;
                File target = new File(folder, new File(cursor.getString(0)).getName());
                // Files.move throws when the target already exists. That IOException is logged
                // below, and the loop goes on with the next id.
                Files.move(Paths.get(cursor.getString(0)), target.toPath());
                ContentValues values = new ContentValues();
                values.put("_data", target.getPath());
                // The MediaStore path changes only after the move has succeeded.
                context.getContentResolver().update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values, "_id = ?", selectionArgs);
            } catch (IOException e) {
                Log.e("TimberUtils", "Move failed: " + id, e);
            }
        }
    }

    /** Searches images for "artist album" off the main thread. */
    public static void searchAlbumArt(FragmentActivity activity, Song song) {
        // The address is read on the caller's thread before the worker thread starts.
        String address = PreferencesUtility.getInstance(activity).getImageSearchUrl();
        new Thread(() -> {
            ArrayList<ImageItem> images = new ArrayList<>();
            try {
                JSONArray items;
                // The words "artist album" are URL-encoded and appended, so the address must end
                // with the query parameter. For example, "Nova Sunrise" is sent as "Nova+Sunrise".
                try (InputStream in = new URL(address + URLEncoder.encode(song.artistName + " " + song.albumName, "UTF-8")).openStream()) {
                    // optJSONArray gives null when there is no "items" key, and the loop below
                    // then does not run.
                    items = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).optJSONArray("items");
                }
                for (int i = 0; items != null && i < items.length(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    // One failed download ends the loop, but the images collected so far are kept.
                    // decodeStream can add a null bitmap for data it cannot decode.
                    try (InputStream in = new URL(item.getString("link")).openStream()) {
                        images.add(new ImageItem(BitmapFactory.decodeStream(in), item.optString("title")));
                    }
                }
            } catch (IOException | JSONException e) {
                // After an error the dialog still opens, showing whatever images were gathered,
                // possibly none.
                Log.e("TimberUtils", "Image search failed", e);
            }
            // The static instance and data are set before newInstance and show, on the UI thread.
            activity.runOnUiThread(() -> {
                AddAlbumImageDialog.setInstance(activity);
                AddAlbumImageDialog.setData(images);
                AddAlbumImageDialog.newInstance(song).show(activity.getSupportFragmentManager(), AddAlbumImageDialog.FRAGMENT_NAME);
            });
        }).start();
    }
}
