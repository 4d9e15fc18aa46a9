/*
 * One row of a list or grid: a bitmap, possibly null, and its text. toString returns the title so
 * ArrayAdapter shows it.
 */
package com.zallalor.timber.models;

import android.graphics.Bitmap;

public class ImageItem {

    private Bitmap image;
    public String title;

    public ImageItem(Bitmap image, String title) {
        this.image = image;
        this.title = title;
    }

    public Bitmap getImage() {
        return image;
    }

    @Override
    public String toString() {
        return title;
    }
}
