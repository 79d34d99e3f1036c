package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.velneria.walloid.R;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

/** Dialog that prompts the user to rate the application */
public class RateReminderDialog extends DialogFragment {

	/**
	 * The hosting activity must implement all three methods. Each of the three buttons calls
	 * exactly one of them.
	 */
	public interface RateReminderListener {
		public void onRateClicked();
		public void onRateDeclined();
        public void onRateRemindLater();
	}
	
	/**
	 * Checked at attach time, so a host that does not implement the listener fails immediately
	 * instead of at the first click.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Make sure that the hosting activity has implemented the RateReminderListener interface
		// (used to respond to user's selection)
		if(!(activity instanceof RateReminderListener))
			throw new ClassCastException(activity.toString() + " must implement RateReminderListener");
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        builder.title(R.string.rate_app_title);
        builder.content(R.string.rate_app_desc);
        // Called with false before the buttons are set. The three button callbacks below are the
        // only places the host is notified.
        builder.cancelable(false);
        builder.positiveText(R.string.rate_app_pos);
        // The results of negativeText and neutralText are reassigned to builder, while the other setters are called for
        // their side effects only.
        builder = builder.negativeText(R.string.rate_app_neg);
        builder = builder.neutralText(R.string.rate_app_neu);

        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                ((RateReminderListener) getActivity())
                        .onRateClicked();
            }
        });
        // The onNeutral callback calls onRateRemindLater, and the onNegative one calls
        // onRateDeclined. Swapping the assignments would swap which host action each button triggers.
        builder.onNeutral(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                ((RateReminderListener) getActivity())
                        .onRateRemindLater();
            }
        });
        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                ((RateReminderListener) getActivity())
                        .onRateDeclined();
            }
        });


        return builder.build();
	}

	
}
