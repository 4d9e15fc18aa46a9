/*
 * Shows ImageItems as rows. ArrayAdapter writes each item's toString, its title, into R.id.text,
 * and getView then puts the item's bitmap into R.id.image.
 */
package com.zallalor.timber.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.zallalor.timber.R;
import com.zallalor.timber.models.ImageItem;

import java.util.ArrayList;

public class GoogleAlbumImageAdapter extends ArrayAdapter<ImageItem> {

    public GoogleAlbumImageAdapter(Context context, int layoutResourceId, ArrayList<ImageItem> data) {
        super(context, layoutResourceId, R.id.text, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The bitmap is set on every call, including recycled rows, so an item with a null image
        // clears the picture a reused row had before.
        View row = super.getView(position, convertView, parent);
        ((ImageView) row.findViewById(R.id.image)).setImageBitmap(getItem(position).getImage());
        return row;
    }
}
