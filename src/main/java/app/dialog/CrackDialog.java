/*
 * Builds a dialog that cannot be cancelled and has a single button, which records a
 * screen-tracking event and calls rateProApp on the shared pref manager. When the dialog is
 * dismissed, the host activity is finished, but only if its package name equals the given string
 * and the boolean stored under crackKey is true.
 */
package app.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.velneria.walloid.R;
import com.velneria.walloid.chirag.app.AppController;
import com.velneria.walloid.chirag.util.PrefManager;
import app.constants.AppConstants;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public class CrackDialog extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The same builder is configured and then built whole by build(). Settings
        // made after construction would not reach the dialog.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        builder.title(R.string.crack_app_title);
        builder.content(R.string.crack_app_description);
        // With cancelable and canceledOnTouchOutside both false, neither the back key nor a tap
        // outside closes the dialog, so the positive button is the only way out.
        builder.cancelable(false);
        builder.canceledOnTouchOutside(false);
        builder.positiveText(R.string.crack_app_pos);
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                // The same label is passed for all four arguments of trackScreen.
                PrefManager.SettingsPrefs.trackScreen("Cracked Pro", "Cracked Pro",
                        "Cracked Pro", "Cracked Pro", getActivity());
                AppController.getInstance().getPrefManager().rateProApp();
            }
        });

        return builder.build();
    }


    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);

        // Under any other package name this check fails, so dismissing the dialog leaves the
        // activity open.
        if (getActivity().getPackageName().equals("com.velneria.walloid")) {
            // A missing key reads as false, so the activity is finished only once the flag has
            // been stored as true.
            if (PrefManager.prefs.getBoolean(AppConstants.crackKey, false)) {
                PrefManager.SettingsPrefs.logDebug("MainActivity", "App is cracked");
                getActivity().finish(); //closing app
            }
        }
    }
}
