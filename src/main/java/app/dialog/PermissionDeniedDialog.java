package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.velneria.walloid.R;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

/** Dialog that details why the denial of an asked
 * permission is useful to the users and urges them
 * to change their decision*/
public class PermissionDeniedDialog extends DialogFragment {

	/**
	 * The hosting activity must implement this interface. Only one button reports back through it.
	 */
	public interface PermissionDeniedListener {
		public void onPermissionDenialAcknowledged();
	}

	/**
	 * Checked at attach time, so a host that does not implement the listener fails immediately
	 * instead of at the first click.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Make sure that the hosting activity has implemented the PermissionDeniedListener interface
		// (used to respond to user's ack)
		if(!(activity instanceof PermissionDeniedListener))
			throw new ClassCastException(activity.toString() + " must implement YesNoListener");
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        builder.title(R.string.permission_denied_title);
		builder.content(R.string.permission_denied_content);
		// The result of negativeText is reassigned to builder, while the other setters are called for their side
		// effects only.
		builder = builder.negativeText(R.string.permission_denied_neg);
		builder.positiveText(R.string.permission_denied_pos);
		// Only the onNegative callback notifies the host. The positive button has no callback
		// here, so pressing it just closes the dialog.
		builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                ((PermissionDeniedListener) getActivity())
                        .onPermissionDenialAcknowledged();
            }
        });

		return builder.build();
	}
	
}
