package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.velneria.walloid.R;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

/** Dialog that prompts the user to share the application */
public class ShareReminderDialog extends DialogFragment {

	/**
	 * The hosting activity must implement all three methods. Each of the three buttons calls
	 * exactly one of them.
	 */
	public interface ShareReminderListener {
		public void onShare();
		public void onShareRemindLater();
        public void onDecline();
	}
	
	/**
	 * Checked at attach time, so a host that does not implement the listener fails immediately
	 * instead of at the first click.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Make sure that the hosting activity has implemented the ShareReminderListener interface
		// (used to respond to user's selection)
		if(!(activity instanceof ShareReminderListener))
			throw new ClassCastException(activity.toString() + " must implement ShareReminderListener");
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        builder.title(R.string.share_app_title);
        builder.content(R.string.share_app_desc);
        // Called with false before the buttons are set. The three button callbacks below are the
        // only places the host is notified.
        builder.cancelable(false);
        // Reuses the rate dialog's button labels, so editing those strings changes both dialogs.
        builder.positiveText(R.string.rate_app_pos);
        builder = builder.negativeText(R.string.rate_app_neg);
        builder = builder.neutralText(R.string.rate_app_neu);

        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                ((ShareReminderListener) getActivity())
                        .onShare();
            }
        });
        // The onNeutral callback calls onShareRemindLater, and the onNegative one calls
        // onDecline. Swapping the assignments would swap which host action each button triggers.
        builder.onNeutral(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                ((ShareReminderListener)getActivity()).onShareRemindLater();
            }
        });
        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                ((ShareReminderListener)getActivity()).onDecline();
            }
        });

        return builder.build();
    }
	
}
