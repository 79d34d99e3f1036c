package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.velneria.walloid.R;
import f.a.a.b;
import f.a.a.g_2;
import f.a.a.g_2.a;
import f.a.a.g_2.i_2;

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
		a builder = new a(getActivity());
        builder.i(R.string.permission_denied_title);
		builder.a(R.string.permission_denied_content);
		// The result of f is reassigned to builder, while i, a and h are called for their side
		// effects only.
		builder = builder.f(R.string.permission_denied_neg);
		builder.h(R.string.permission_denied_pos);
		// Only the callback assigned to w notifies the host. The button set with h has no callback
		// here, so pressing it just closes the dialog.
		builder.w = new i_2() {
            @Override
            public void a(g_2 dialog, b which) {
                ((PermissionDeniedListener) getActivity())
                        .onPermissionDenialAcknowledged();
            }
        };

		return new g_2(builder);
	}
	
}
