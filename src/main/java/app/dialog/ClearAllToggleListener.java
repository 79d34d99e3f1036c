/*
 * Keeps the clear-data dialog's seven individual options in step with its clear-all checkbox. When
 * clear-all turns on, every option box is ticked and locked, and its label is greyed and disabled.
 * When it turns off, every option is unticked and unlocked, and each label takes the clear-all
 * label's colour and alpha. It reads and writes the dialog's public view fields directly, so those
 * fields must be assigned before the first callback.
 */
package app.dialog;

import android.graphics.Color;
import android.view.View;
import android.widget.CompoundButton;

public class ClearAllToggleListener implements CompoundButton.OnCheckedChangeListener {
    /**
     * The dialog whose view fields are changed. ClearDataDialog attaches this listener only after
     * it has looked all of them up, so every field has been assigned when the callback runs.
     */
    public final ClearDataDialog dialog;

    public ClearAllToggleListener(ClearDataDialog dialog) {
        this.dialog = dialog;
    }


    /**
     * Called by the clear-all box after each change, whether the user tapped the box itself or
     * tapped its label, which goes through ClearDataDialog.toggleCheckBox. The branch reads the
     * box's current state, which equals isChecked here.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.isChecked()) {
            // The details view is shown only while clear-all is on.
            dialog.detailsView.setVisibility(View.VISIBLE);
            // Every option is ticked so the boxes match what the positive button will clear. That
            // path ignores the individual boxes whenever clear-all is checked.
            dialog.clearCacheCheckBox.setChecked(true);
            dialog.clearDownloadsCheckBox.setChecked(true);
            dialog.clearFavoritesCheckBox.setChecked(true);
            dialog.clearWidgetHistoryCheckBox.setChecked(true);
            dialog.resetWidgetCounterCheckBox.setChecked(true);
            dialog.clearSetWallHistoryCheckBox.setChecked(true);
            dialog.clearMuzeiHistoryCheckBox.setChecked(true);
            // Disabled boxes cannot be unticked, so the seven options stay checked until clear-all
            // is turned off.
            dialog.clearCacheCheckBox.setEnabled(false);
            dialog.clearDownloadsCheckBox.setEnabled(false);
            dialog.clearFavoritesCheckBox.setEnabled(false);
            dialog.clearWidgetHistoryCheckBox.setEnabled(false);
            dialog.resetWidgetCounterCheckBox.setEnabled(false);
            dialog.clearSetWallHistoryCheckBox.setEnabled(false);
            dialog.clearMuzeiHistoryCheckBox.setEnabled(false);
            // Light grey at full alpha marks the labels as inactive; the else branch undoes both.
            dialog.clearCacheLabel.setTextColor(Color.LTGRAY);
            dialog.clearDownloadsLabel.setTextColor(Color.LTGRAY);
            dialog.clearFavoritesLabel.setTextColor(Color.LTGRAY);
            dialog.clearWidgetHistoryLabel.setTextColor(Color.LTGRAY);
            dialog.resetWidgetCounterLabel.setTextColor(Color.LTGRAY);
            dialog.clearSetWallHistoryLabel.setTextColor(Color.LTGRAY);
            dialog.clearMuzeiHistoryLabel.setTextColor(Color.LTGRAY);
            dialog.clearCacheLabel.setAlpha(1f);
            dialog.clearDownloadsLabel.setAlpha(1f);
            dialog.clearFavoritesLabel.setAlpha(1f);
            dialog.clearWidgetHistoryLabel.setAlpha(1f);
            dialog.resetWidgetCounterLabel.setAlpha(1f);
            dialog.clearSetWallHistoryLabel.setAlpha(1f);
            dialog.clearMuzeiHistoryLabel.setAlpha(1f);
            // A disabled label does not deliver clicks, so ClearDataDialog.onClick cannot toggle a
            // locked box through its label.
            dialog.clearCacheLabel.setEnabled(false);
            dialog.clearDownloadsLabel.setEnabled(false);
            dialog.clearFavoritesLabel.setEnabled(false);
            dialog.clearWidgetHistoryLabel.setEnabled(false);
            dialog.resetWidgetCounterLabel.setEnabled(false);
            dialog.clearSetWallHistoryLabel.setEnabled(false);
            dialog.clearMuzeiHistoryLabel.setEnabled(false);

        } else {
            // INVISIBLE rather than GONE keeps the view's space, so the layout does not shift when
            // clear-all is toggled.
            dialog.detailsView.setVisibility(View.INVISIBLE);
            // Turning clear-all off unticks all seven options too. The user starts again from an
            // empty selection rather than keeping the ticks that clear-all set.
            dialog.clearCacheCheckBox.setChecked(false);
            dialog.clearDownloadsCheckBox.setChecked(false);
            dialog.clearFavoritesCheckBox.setChecked(false);
            dialog.clearWidgetHistoryCheckBox.setChecked(false);
            dialog.resetWidgetCounterCheckBox.setChecked(false);
            dialog.clearSetWallHistoryCheckBox.setChecked(false);
            dialog.clearMuzeiHistoryCheckBox.setChecked(false);
            dialog.clearCacheCheckBox.setEnabled(true);
            dialog.clearDownloadsCheckBox.setEnabled(true);
            dialog.clearFavoritesCheckBox.setEnabled(true);
            dialog.clearWidgetHistoryCheckBox.setEnabled(true);
            dialog.resetWidgetCounterCheckBox.setEnabled(true);
            dialog.clearSetWallHistoryCheckBox.setEnabled(true);
            dialog.clearMuzeiHistoryCheckBox.setEnabled(true);
            // This listener never greys the clear-all label, so its colour and alpha serve as the
            // normal look to restore on each option label.
            dialog.clearCacheLabel.setTextColor(dialog.clearAllLabel.getCurrentTextColor());
            dialog.clearDownloadsLabel.setTextColor(dialog.clearAllLabel.getCurrentTextColor());
            dialog.clearFavoritesLabel.setTextColor(dialog.clearAllLabel.getCurrentTextColor());
            dialog.clearWidgetHistoryLabel.setTextColor(dialog.clearAllLabel.getCurrentTextColor());
            dialog.resetWidgetCounterLabel.setTextColor(dialog.clearAllLabel.getCurrentTextColor());
            dialog.clearSetWallHistoryLabel.setTextColor(dialog.clearAllLabel.getCurrentTextColor());
            dialog.clearMuzeiHistoryLabel.setTextColor(dialog.clearAllLabel.getCurrentTextColor());
            dialog.clearCacheLabel.setAlpha(dialog.clearAllLabel.getAlpha());
            dialog.clearDownloadsLabel.setAlpha(dialog.clearAllLabel.getAlpha());
            dialog.clearFavoritesLabel.setAlpha(dialog.clearAllLabel.getAlpha());
            dialog.clearWidgetHistoryLabel.setAlpha(dialog.clearAllLabel.getAlpha());
            dialog.resetWidgetCounterLabel.setAlpha(dialog.clearAllLabel.getAlpha());
            dialog.clearSetWallHistoryLabel.setAlpha(dialog.clearAllLabel.getAlpha());
            dialog.clearMuzeiHistoryLabel.setAlpha(dialog.clearAllLabel.getAlpha());
            dialog.clearCacheLabel.setEnabled(true);
            dialog.clearDownloadsLabel.setEnabled(true);
            dialog.clearFavoritesLabel.setEnabled(true);
            dialog.clearWidgetHistoryLabel.setEnabled(true);
            dialog.resetWidgetCounterLabel.setEnabled(true);
            dialog.clearSetWallHistoryLabel.setEnabled(true);
            dialog.clearMuzeiHistoryLabel.setEnabled(true);
        }
    }
}
