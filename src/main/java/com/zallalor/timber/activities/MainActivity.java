/*
 * Builds three equal-height frames with ids 1, 2 and 3 stacked vertically and puts the all-songs,
 * favourites and most-played lists into them. It also asks for permission to read audio and
 * reloads all three lists once that permission is granted. A static field keeps the latest created
 * activity, so code that gets no Context can reach one; SongLoader.setSongAlbumArt relies on it.
 */
package com.zallalor.timber.activities;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zallalor.timber.fragments.FavouriteFragment;
import com.zallalor.timber.fragments.MostPlayedFragment;
import com.zallalor.timber.fragments.SongsFragment;

/** The three song lists, one above the other. */
public class MainActivity extends FragmentActivity {

    /**
     * Set in onCreate and never cleared, so getInstance gives null until the first onCreate has
     * run.
     */
    private static MainActivity sInstance;

    public static MainActivity getInstance() {
        return sInstance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sInstance = this;
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // The ids 1 to 3 must match the container ids in the transaction below. A height of 0 with
        // weight 1 gives each frame a third of the screen.
        for (int id = 1; id <= 3; id++) {
            FrameLayout list = new FrameLayout(this);
            list.setId(id);
            root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        }
        setContentView(root);
        // On recreation the framework fragment manager restores the fragments itself, so adding
        // them again would stack duplicate lists.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(1, new SongsFragment())
                    .add(2, new FavouriteFragment())
                    .add(3, new MostPlayedFragment())
                    .commit();
        }
        // The lists have already queried MediaStore by this point, so they may stay empty until
        // the grant arrives.
        if (checkSelfPermission(Manifest.permission.READ_MEDIA_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_MEDIA_AUDIO}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked because exactly one permission was requested. The
        // request code is not compared. All three fragment instances must already exist here.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            SongsFragment.getInstance().reloadAdapter();
            FavouriteFragment.getInstance().reloadAdapter();
            MostPlayedFragment.getInstance().reloadAdapter();
        }
    }
}
