/*
 * Shows a single-choice list of notification modes from R.array.notify and tracks the choice in
 * three boolean preferences. The saved flags pick the item that starts selected. Choosing an item
 * notifies the host through NotificationsListener and then rewrites all three flags so that only
 * one is true.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;

import com.velneria.walloid.R;
import com.velneria.walloid.chirag.util.PrefManager;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;

/** Dialog that provides the choice between experiencing notifications 
 * for wallpapers that apply to all devices or flagship devices or no notifications 
 * altogether*/
public class NotificationsDialog extends DialogFragment {
    public interface NotificationsListener {
        public void onNotificationsChanged();
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Make sure that the hosting activity has implemented the NotificationsListener interface
        // (used to respond to user's selection)
        if(!(activity instanceof NotificationsListener))
            throw new ClassCastException(activity.toString() + " must implement MyNotificationsListener");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int selectedItem;
        int def = 0;
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        builder.title(R.string.notify_title);
        builder.items(R.array.notify);
        // The checks run in order, so when several flags are true the last one wins; with "All
        // Devices" and "No notification" both true, selectedItem ends as 2.
        if(PrefManager.prefs.getBoolean("NotificationData All Devices",false)){
            selectedItem = 0;
        }else {
            selectedItem = -1;
        }
        // This key ends with a space, and the lines that write it must match it exactly.
        if(PrefManager.prefs.getBoolean("NotificationData Flagship ",false)){
            selectedItem = 1;
        }
        if(PrefManager.prefs.getBoolean("No notification",false)){
            selectedItem = 2;
        }
        // A result of -1 means no flag was set, and then def makes item 0 start selected.
        builder.itemsCallbackSingleChoice(selectedItem == -1 ? def : selectedItem, new MaterialDialog.ListCallbackSingleChoice() {
            @Override
            public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                ((NotificationsListener)getActivity())
                        .onNotificationsChanged();
                PrefManager.editor = PrefManager.prefs.edit();
                // All three flags are cleared first so that exactly one is true after the write.
                PrefManager.editor.putBoolean("NotificationData All Devices",false);
                PrefManager.editor.putBoolean("NotificationData Flagship ",false);
                PrefManager.editor.putBoolean("No notification",false);
                if (which == 2) {
                    PrefManager.editor.putBoolean("No notification",true);
                }else if(which == 1){
                    PrefManager.editor.putBoolean("NotificationData Flagship ",true);
                }else {
                    PrefManager.editor.putBoolean("NotificationData All Devices",true);
                }
                // commit writes the change synchronously, before the callback returns.
                PrefManager.editor.commit();

                return true;
            }
        });
        builder.titleGravity(GravityEnum.CENTER);
        builder.positiveText(R.string.choose);

        return builder.build();
    }

}
