/*
 * Edits three song filters, by number, by text and by duration, that are stored in
 * PreferencesUtility. The fields open filled with the stored values, and saving writes them back
 * and reloads the songs, favourites and most-played lists so they use the new filters. It extends
 * the framework DialogFragment rather than the support one the other dialogs here use.
 */
package com.zallalor.timber.dialogs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zallalor.timber.R;
import com.zallalor.timber.fragments.FavouriteFragment;
import com.zallalor.timber.fragments.MostPlayedFragment;
import com.zallalor.timber.fragments.SongsFragment;
import com.zallalor.timber.utils.PreferencesUtility;

public class FilterSongsDialog extends DialogFragment {

    public static final String FRAGMENT_NAME = "FilterSongDialog";
    /**
     * Must be set through setPreference before the dialog is created, since onCreateDialog reads
     * it to fill the fields.
     */
    public PreferencesUtility mPreferencesUtility;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final MaterialDialog filterSongDialog = new MaterialDialog.Builder(getActivity())
                .positiveText("Save Filter")
                .negativeText(getString(R.string.cancel))
                .title(getString(R.string.add_filter_songs))
                .customView(R.layout.dialog_custom_filter, false)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        String numberFilter = ((EditText) dialog.findViewById(R.id.filter_by_number)).getText().toString();
                        String textFilter = ((EditText) dialog.findViewById(R.id.filter_by_text)).getText().toString();
                        String durationFilter = ((EditText) dialog.findViewById(R.id.filter_by_duration)).getText().toString();
                        // An empty field is saved as a fixed default rather than as an empty
                        // string, so none of the three stored filters ends up blank.
                        if (numberFilter.isEmpty()) numberFilter = "5";
                        if (textFilter.isEmpty()) textFilter = "+471";
                        if (durationFilter.isEmpty()) durationFilter = "00:00";
                        mPreferencesUtility.setNumberFilterForSongs(numberFilter);
                        mPreferencesUtility.setTextFilterForSongs(textFilter);
                        mPreferencesUtility.setDurationFilterForSongs(durationFilter);
                        SongsFragment.getInstance().reloadAdapter();
                        FavouriteFragment.getInstance().reloadAdapter();
                        MostPlayedFragment.getInstance().reloadAdapter();
                        // A target fragment must have been set, because its activity supplies the
                        // context for the toast.
                        Toast.makeText(getTargetFragment().getActivity(), getString(R.string.filter_saved), Toast.LENGTH_SHORT).show();

                    }
                })
                .build();
        View view = filterSongDialog.getCustomView();
        EditText numberFilter = view.findViewById(R.id.filter_by_number);
        // This runs before the dialog is shown, so the fields open with the stored filters instead
        // of empty.
        numberFilter.setText(mPreferencesUtility.getNumberFilterForSongs());
        EditText textFilter = view.findViewById(R.id.filter_by_text);
        textFilter.setText(mPreferencesUtility.getTextFilterForSongs());
        EditText durationFilter = view.findViewById(R.id.filter_by_duration);
        durationFilter.setText(mPreferencesUtility.getDurationFilterForSongs());
        return filterSongDialog;
    }


    /**
     * Supplies the preferences that onCreateDialog reads and the save callback writes.
     */
    public void setPreference(PreferencesUtility pu) {
        mPreferencesUtility = pu;
    }


}
