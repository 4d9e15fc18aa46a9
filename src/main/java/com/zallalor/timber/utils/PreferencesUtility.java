/*
 * Wraps the default SharedPreferences. It stores the three song filters as strings, the last
 * folder, the image-search address and per-song play counts under "play_count_" plus the id.
 * Setters use apply, which writes to disk in the background; later reads through the same
 * SharedPreferences see the new value at once.
 */
package com.zallalor.timber.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

public class PreferencesUtility {

    /**
     * Public so other code can override the search address, as the test setup does.
     */
    public static final String IMAGE_SEARCH_URL = "image_search_url";

    private static PreferencesUtility sInstance;
    private final SharedPreferences mPreferences;

    private PreferencesUtility(SharedPreferences preferences) {
        mPreferences = preferences;
    }

    public static PreferencesUtility getInstance(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The cached wrapper is rebuilt when the default SharedPreferences object differs from the
        // one it holds; otherwise every caller shares it.
        if (sInstance == null || sInstance.mPreferences != preferences) {
            sInstance = new PreferencesUtility(preferences);
        }
        return sInstance;
    }

    public String getNumberFilterForSongs() {
        // Defaults to "5", so titles with five or more digits are hidden.
        return mPreferences.getString("number_filter", "5");
    }

    public void setNumberFilterForSongs(String value) {
        mPreferences.edit().putString("number_filter", value).apply();
    }

    public String getTextFilterForSongs() {
        return mPreferences.getString("text_filter", "+471");
    }

    public void setTextFilterForSongs(String value) {
        mPreferences.edit().putString("text_filter", value).apply();
    }

    public String getDurationFilterForSongs() {
        // "00:00" sets the shortest allowed duration to 0 ms, so no song is hidden by duration.
        return mPreferences.getString("duration_filter", "00:00");
    }

    public void setDurationFilterForSongs(String value) {
        mPreferences.edit().putString("duration_filter", value).apply();
    }

    public String getLastFolder() {
        // Defaults to the public Music directory.
        return mPreferences.getString("last_folder",
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getPath());
    }

    public String getImageSearchUrl() {
        return mPreferences.getString(IMAGE_SEARCH_URL, "https://www.googleapis.com/customsearch/v1?searchType=image&q=");
    }

    public int getPlayCount(long songId) {
        // Gives 0 for a song that was never played, which the most-played list treats as absent.
        return mPreferences.getInt("play_count_" + songId, 0);
    }

    public void addPlay(long songId) {
        // Reads the current count and stores it plus one. The new count is visible to getPlayCount
        // right away.
        mPreferences.edit().putInt("play_count_" + songId, getPlayCount(songId) + 1).apply();
    }
}
