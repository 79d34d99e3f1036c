/*
 * Builds a dialog of checkboxes for choosing which stored data to clear, and runs the matching
 * clearing calls on the positive button. onCreateDialog inflates the layout, looks up each
 * checkbox and its label into public fields, and routes label clicks to onClick, which flips the
 * paired box. ClearAllToggleListener shares those fields to tick and lock every option while
 * clear-all is on. The positive callback reads the boxes only when pressed, so their state at that
 * moment decides what is cleared, and it reports clearing with a snackbar on the host activity.
 */
package app.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;
import com.velneria.walloid.R;
import com.velneria.walloid.chirag.app.AppController;
import com.velneria.walloid.chirag.util.PrefManager;
import com.velneria.walloid.havan.settings.PreferencesActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.DialogAction;

public class ClearDataDialog extends DialogFragment implements View.OnClickListener {
    /**
     * An extra view shown only while clear-all is checked; ClearAllToggleListener switches its
     * visibility.
     */
    public View detailsView;

    /**
     * All of these fields stay unassigned until onCreateDialog has built the dialog and looked
     * them up.
     */
    public CheckBox clearCacheCheckBox, clearAllCheckBox, clearDownloadsCheckBox, clearFavoritesCheckBox, clearSetWallHistoryCheckBox, clearMuzeiHistoryCheckBox, resetWidgetCounterCheckBox;

    public TextView clearAllLabel, clearCacheLabel, clearDownloadsLabel, clearFavoritesLabel, clearSetWallHistoryLabel, clearMuzeiHistoryLabel, resetWidgetCounterLabel;

    public CheckBox clearWidgetHistoryCheckBox = null;
    public TextView clearWidgetHistoryLabel = null;

    // Utility Method for Showing Snackbar
    public void showSnackbar(String message) {
        Snackbar snackbar = Snackbar
                .make(getActivity().findViewById(R.id.content_frame), message, Snackbar.LENGTH_LONG);

        View sbView = snackbar.getView();
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            sbView.setBackgroundColor(Color.parseColor("#512DA8"));
        } else {
            sbView.setBackgroundColor(Color.parseColor("#673AB7"));
        }
        // The snackbar's own text view is set to white so the text shows on the custom background.
        TextView textView = sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        snackbar.show();
    }

    // Utility Method for Toggling Checkboxes
    public void toggleCheckBox(CheckBox cb) {
        if (cb.isChecked()) cb.setChecked(false);
        else cb.setChecked(true);
    }

    @Override
    public void onClick(View v) {
        // Each label id titleN flips the checkbox with id controlN, which makes the whole row
        // clickable. Ids without a case are ignored.
        switch (v.getId()) {
            case R.id.title1:
                toggleCheckBox(clearAllCheckBox);
                break;
            case R.id.title2:
                toggleCheckBox(clearCacheCheckBox);
                break;
            case R.id.title3:
                toggleCheckBox(clearDownloadsCheckBox);
                break;
            case R.id.title4:
                toggleCheckBox(clearFavoritesCheckBox);
                break;
            case R.id.title6:
                toggleCheckBox(clearWidgetHistoryCheckBox);
                break;
            case R.id.title7:
                toggleCheckBox(resetWidgetCounterCheckBox);
                break;
            case R.id.title8:
                toggleCheckBox(clearSetWallHistoryCheckBox);
                break;
            case R.id.title9:
                toggleCheckBox(clearMuzeiHistoryCheckBox);
                break;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        builder.title(R.string.pref_clearing_title);
        // Inflated with no parent; the builder then places it in the dialog as the custom view,
        // not wrapped in a scroll view.
        View dialogLayout = LayoutInflater.from(builder.getContext()).inflate(R.layout.clearing_layout, null);
        builder.customView(dialogLayout, false);
        builder.positiveText(R.string.pref_clearing_choose);
        builder.negativeText(R.string.pref_clearing_cancel);

        // set a listener on the positive button
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                // When "clear all" is checked the individual boxes are ignored and one snackbar is
                // shown.
                if (clearAllCheckBox.isChecked()) {
                    // clear cache
                    PreferencesActivity.clearCache(getActivity());
                    AppController.getInstance().getPrefManager().clearCache();
                    // clear favourites
                    PrefManager.MuzeiPrefs.clearFavourites();
                    // Now clear the gallery directory
                    AppController.getInstance().getPrefManager().clearGalleryDirectory();
                    // These seven clearing calls mirror the seven individual options in the else
                    // branch, so a new option has to be added to both branches.
                    PrefManager.SettingsPrefs.clearWidgetHistory();
                    PrefManager.SettingsPrefs.resetWidgetClickCount();
                    // clear muzei history
                    PrefManager.MuzeiPrefs.clearMuzeiHistory();
                    // clear set wall history
                    PrefManager.SettingsPrefs.clearSetWallHistory();
                    // show the message
                    showSnackbar(getString(R.string.delete_wall_positive));
                } else {
                    // Otherwise each checked box runs its own clearing call, in this fixed order.
                    // With none checked, nothing is cleared and no snackbar appears. The snackbar
                    // call repeats once per checked box with the same text, so three checked boxes
                    // make three calls.
                    if (clearCacheCheckBox.isChecked()) {
                        PreferencesActivity.clearCache(getActivity());
                        AppController.getInstance().getPrefManager().clearCache();
                        showSnackbar(getString(R.string.delete_wall_positive));
                    }
                    if (clearDownloadsCheckBox.isChecked()) {
                        AppController.getInstance().getPrefManager().clearGalleryDirectory();
                        showSnackbar(getString(R.string.delete_wall_positive));
                    }
                    if (clearFavoritesCheckBox.isChecked()) {
                        PrefManager.MuzeiPrefs.clearFavourites();
                        showSnackbar(getString(R.string.delete_wall_positive));
                    }
                    if (clearWidgetHistoryCheckBox.isChecked()) {
                        PrefManager.SettingsPrefs.clearWidgetHistory();
                        showSnackbar(getString(R.string.delete_wall_positive));
                    }
                    if (resetWidgetCounterCheckBox.isChecked()) {
                        PrefManager.SettingsPrefs.resetWidgetClickCount();
                        showSnackbar(getString(R.string.delete_wall_positive));
                    }
                    if (clearSetWallHistoryCheckBox.isChecked()) {
                        PrefManager.SettingsPrefs.clearSetWallHistory();
                        showSnackbar(getString(R.string.delete_wall_positive));
                    }
                    if (clearMuzeiHistoryCheckBox.isChecked()) {
                        PrefManager.MuzeiPrefs.clearMuzeiHistory();
                        showSnackbar(getString(R.string.delete_wall_positive));
                    }
                }
            }
        });
        // Cancelling leaves all data untouched.
        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                /* Do nothing */
            }
        });
        // All lookups below go through the built dialog's custom view, which is the layout
        // inflated above.
        MaterialDialog readyDialog = builder.build();
        detailsView = readyDialog.getCustomView().findViewById(R.id.address_label);
        clearAllCheckBox = readyDialog.getCustomView().findViewById(R.id.control1);
        clearCacheCheckBox = readyDialog.getCustomView().findViewById(R.id.control2);
        clearDownloadsCheckBox = readyDialog.getCustomView().findViewById(R.id.control3);
        clearFavoritesCheckBox = readyDialog.getCustomView().findViewById(R.id.control4);
        clearWidgetHistoryCheckBox = readyDialog.getCustomView().findViewById(R.id.control6);
        resetWidgetCounterCheckBox = readyDialog.getCustomView().findViewById(R.id.control7);
        clearSetWallHistoryCheckBox = readyDialog.getCustomView().findViewById(R.id.control8);
        clearMuzeiHistoryCheckBox = readyDialog.getCustomView().findViewById(R.id.control9);
        clearAllLabel = readyDialog.getCustomView().findViewById(R.id.title1);
        clearCacheLabel = readyDialog.getCustomView().findViewById(R.id.title2);
        clearDownloadsLabel = readyDialog.getCustomView().findViewById(R.id.title3);
        clearFavoritesLabel = readyDialog.getCustomView().findViewById(R.id.title4);
        clearWidgetHistoryLabel = readyDialog.getCustomView().findViewById(R.id.title6);
        resetWidgetCounterLabel = readyDialog.getCustomView().findViewById(R.id.title7);
        clearSetWallHistoryLabel = readyDialog.getCustomView().findViewById(R.id.title8);
        clearMuzeiHistoryLabel = readyDialog.getCustomView().findViewById(R.id.title9);

        clearAllLabel.setText(R.string.pref_title_clear_all);
        clearCacheLabel.setText(R.string.pref_title_clear_cache);
        clearDownloadsLabel.setText(R.string.pref_title_clear_download_directory);
        clearFavoritesLabel.setText(R.string.pref_title_clear_fav);
        clearWidgetHistoryLabel.setText(R.string.pref_title_clear_widget_history);
        resetWidgetCounterLabel.setText(R.string.pref_title_reset_widget_counter);
        clearSetWallHistoryLabel.setText(R.string.pref_title_clear_set_wall_history);
        clearMuzeiHistoryLabel.setText(R.string.pref_title_clear_muzei_history);

        // Every label sends its clicks to onClick, so tapping the text flips its box.
        clearAllLabel.setOnClickListener(this);
        clearCacheLabel.setOnClickListener(this);
        clearDownloadsLabel.setOnClickListener(this);
        clearFavoritesLabel.setOnClickListener(this);
        clearWidgetHistoryLabel.setOnClickListener(this);
        resetWidgetCounterLabel.setOnClickListener(this);
        clearSetWallHistoryLabel.setOnClickListener(this);
        clearMuzeiHistoryLabel.setOnClickListener(this);
        // Attached last, after every field is assigned, because the listener reads all of them on
        // its first change.
        clearAllCheckBox.setOnCheckedChangeListener(new ClearAllToggleListener(this));
        return readyDialog;
    }
}
