/*
 * Mutable holder for one MediaStore audio row. duration is in milliseconds and sizeSong is in
 * bytes.
 */
package com.zallalor.timber.models;

public class Song {

    public long id;
    public String title;
    public String artistName;
    public String albumName;
    public String locationSong;
    public long sizeSong;
    public long duration;
}
