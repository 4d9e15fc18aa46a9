/*
 * Robolectric tests that drive the app through its UI. Each test starts from AppStart.launch and
 * picks popup actions on the all-songs list through songAction. It then fills or clicks the dialog
 * that opens and compares the three lists, rendered by AppStart.lists, with LISTS.
 */
package com.zallalor.timber;

import static com.zallalor.timber.stubs.AppStart.lists;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.DialogFragment;
import android.view.MenuItem;
import android.view.Window;
import android.widget.GridView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zallalor.timber.activities.MainActivity;
import com.zallalor.timber.dialogs.FilterSongsDialog;
import com.zallalor.timber.fragments.SongsFragment;
import com.zallalor.timber.models.ImageItem;
import com.zallalor.timber.stubs.AppStart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

@RunWith(RobolectricTestRunner.class)
public class SongJobsTest {

    /**
     * The start state is all songs in title order, favourites, and most played by count. "Track
     * 12345" is missing because the default number filter of 5 hides titles with five digits.
     * "Quiet Room" is missing from most played because it has no plays yet.
     */
    private static final String LISTS = "All songs: Early Bird - Nova, Harbour Song - Tide, Morning Light - Nova, Quiet Room - Echo\n"
            + "Favourites: Harbour Song - Tide, Morning Light - Nova\nMost played: Morning Light - Nova, Harbour Song - Tide";
    /**
     * This order is the argument order of setText(filters, number, text, duration).
     */
    private static final int[] FILTERS = {R.id.filter_by_number, R.id.filter_by_text, R.id.filter_by_duration};
    private MainActivity activity;

    @Before
    public void start() throws Exception {
        // Every test gets a new provider and a new activity.
        activity = AppStart.launch();
    }

    @Test
    public void listsShowTheLibraryAndPlayFeedsMostPlayed() throws Exception {
        assertEquals(LISTS, lists());
        // Two plays place Quiet Room between the two existing most-played entries. The counts the
        // setup gives them therefore bracket two.
        songAction("Quiet Room", 0);
        songAction("Quiet Room", 0);
        // Only the type of the started Intent is checked.
        assertEquals("audio/*", shadowOf(activity).getNextStartedActivity().getType());
        assertEquals(LISTS.replace("played: Morning Light - Nova,", "played: Morning Light - Nova, Quiet Room - Echo,"), lists());
    }

    @Test
    public void albumArtIsSearchedPerSongPickedAndShown() throws Exception {
        // Action 3 runs the search on a background thread, so songAction waits for the dialog. Two
        // image files match a word of "Nova Sunrise".
        MaterialDialog dialog = songAction("Early Bird", 3);
        assertEquals(2, grid(dialog).getCount());
        // Picking grid position 1 should save that image as the song's art and close the dialog.
        grid(dialog).performItemClick(null, 1, 1);
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertEquals(LISTS.replace("Early Bird - Nova", "Early Bird - Nova [art]"), lists());
        // sunrise-noon.png is yellow.
        assertEquals(0xFFFFDC00, ((ImageItem) SongsFragment.getInstance().getListAdapter().getItem(0)).getImage().getPixel(0, 0));
        // NEGATIVE closes without saving. Harbour Song has one matching image, and Quiet Room has
        // none, yet its dialog still opens.
        click(dialog = songAction("Harbour Song", 3), DialogAction.NEGATIVE);
        assertEquals(1, grid(dialog).getCount());
        assertEquals(0, grid(songAction("Quiet Room", 3)).getCount());
    }

    @Test
    public void editDetailsSavesTheTrimmedFieldsOfThatSongOnly() throws Exception {
        MaterialDialog dialog = songAction("Early Bird", 1);
        // The dialog starts with the song's title, artist and album.
        assertEquals("Early Bird Nova Sunrise", text(dialog, R.id.song_name, R.id.artist_name, R.id.album_name));
        setText(dialog, R.id.song_name, "  First Bird ");
        click(dialog, DialogAction.POSITIVE);
        assertEquals("Song details have been updated!.", ShadowToast.getTextOfLatestToast());
        setText(dialog = songAction("Harbour Song", 1), R.id.artist_name, "Wave ");
        click(dialog, DialogAction.POSITIVE);
        setText(dialog = songAction("Quiet Room", 1), R.id.song_name, "Not Saved");
        click(dialog, DialogAction.NEGATIVE);
        // "  First Bird " shows as "First Bird", so the fields are trimmed. The Quiet Room edit
        // was cancelled and changed nothing. Only Harbour Song's "Tide" is renamed, because "Track
        // 12345" is hidden by the default filter.
        assertEquals(LISTS.replace("Early Bird", "First Bird").replace("Tide", "Wave"), lists());
    }

    @Test
    public void filterDialogAppliesEachRuleToAllListsAndStoresDefaults() {
        MaterialDialog dialog = filterDialog();
        // 6 passes five digits, 01:35 a song of 95 s; "Light" hides one.
        setText(dialog, "6", "Light", "01:35");
        click(dialog, DialogAction.POSITIVE);
        assertEquals(activity.getString(R.string.filter_saved), ShadowToast.getTextOfLatestToast());
        // The number filter 6 lets "Track 12345" through, and "Light" hides Morning Light in every
        // list.
        assertEquals("All songs: Early Bird - Nova, Harbour Song - Tide, Quiet Room - Echo, Track 12345 - Tide\n"
                + "Favourites: Harbour Song - Tide\nMost played: Harbour Song - Tide", lists());
        dialog = filterDialog();
        // Empty fields bring back and store the defaults, which reopening the dialog shows.
        setText(dialog, "", "", "");
        click(dialog, DialogAction.POSITIVE);
        assertEquals("5 +471 00:00", text(filterDialog(), FILTERS));
        assertEquals(LISTS, lists());
    }

    @Test
    public void moveToDefaultMovesTheFileThenIsDisabled() throws Exception {
        // Action 2 opens the details dialog with the current path, the default folder and the
        // size. POSITIVE moves the file into that folder.
        MaterialDialog dialog = songAction("Early Bird", 2);
        File old = new File(text(dialog, R.id.song_path));
        File moved = new File(text(dialog, R.id.song_default_path), old.getName());
        // The size text comes from Helpers.bytes2String.
        assertEquals("13.9 KB", text(dialog, R.id.song_size));
        click(dialog, DialogAction.POSITIVE);
        assertEquals("false true", old.exists() + " " + moved.exists());
        dialog = songAction("Early Bird", 2);
        assertEquals(moved.getPath(), text(dialog, R.id.song_path));
        // Once the file is already in the default folder, the move button is disabled.
        assertFalse(dialog.getActionButton(DialogAction.POSITIVE).isEnabled());
    }

    /** Picks an action of the song row's popup menu; returns the dialog it opens. */
    private MaterialDialog songAction(String title, int action) throws InterruptedException {
        // Rows are found by the start of "title\nartist", so the title must be unique enough.
        SongsFragment list = SongsFragment.getInstance();
        int row = 0;
        while (!((ImageItem) list.getListAdapter().getItem(row)).title.startsWith(title)) row++;
        // A freshly built row view is passed as the clicked view, and the popup anchors to it.
        list.getListView().performItemClick(list.getListAdapter().getView(row, null, list.getListView()), row, row);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the popup's listener directly with the chosen item instead of tapping the menu.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(action));
        // Only dialog actions wait, for up to 100 rounds of 20 ms. Each round idles the main
        // looper so the search thread's runOnUiThread work can run. Action 0 opens no dialog and
        // returns null.
        for (int wait = 0; action > 0 && wait < 100 && activity.getSupportFragmentManager().getFragments().isEmpty(); wait++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // Takes the first support fragment. This works because the lists live in the framework
        // manager, so the support manager holds only dialogs.
        return action > 0 ? (MaterialDialog) ((DialogFragment) activity.getSupportFragmentManager().getFragments().get(0)).getDialog() : null;
    }

    private MaterialDialog filterDialog() {
        // The only options item comes from the all-songs list.
        MenuItem item = shadowOf(activity).getOptionsMenu().getItem(0);
        assertEquals(activity.getString(R.string.add_filter_songs), item.getTitle());
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
        ShadowLooper.idleMainLooper();
        // The filter dialog lives in the framework fragment manager, so it is looked up there by
        // its tag.
        return (MaterialDialog) ((FilterSongsDialog) activity.getFragmentManager().findFragmentByTag(FilterSongsDialog.FRAGMENT_NAME)).getDialog();
    }

    private static GridView grid(MaterialDialog dialog) {
        return (GridView) dialog.findViewById(R.id.gridView);
    }

    private static String text(MaterialDialog dialog, int... ids) {
        // The texts are joined with single spaces to match the expected strings.
        return IntStream.of(ids).mapToObj(id -> ((TextView) dialog.findViewById(id)).getText()).collect(Collectors.joining(" "));
    }

    private static void setText(MaterialDialog dialog, int id, String text) {
        ((TextView) dialog.findViewById(id)).setText(text);
    }

    private static void setText(MaterialDialog filters, String... texts) {
        for (int i = 0; i < 3; i++) setText(filters, FILTERS[i], texts[i]);
    }

    private static void click(MaterialDialog dialog, DialogAction action) {
        dialog.getActionButton(action).performClick();
        // Idling lets posted work such as toasts and list reloads run before the asserts.
        ShadowLooper.idleMainLooper();
    }
}
