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

/** Dialog that prompts the user to share the application */
public class ShareReminderDialog extends DialogFragment {

	/**
	 * The hosting activity must implement all three methods. Each of the three buttons calls
	 * exactly one of them.
	 */
	public interface ShareReminderListener {
		public void onShare();
		public void onRemindLater();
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
        a builder = new a(getActivity());
        builder.i(R.string.share_app_title);
        builder.a(R.string.share_app_desc);
        // Called with false before the buttons are set. The three button callbacks below are the
        // only places the host is notified.
        builder.c(false);
        // Reuses the rate dialog's button labels, so editing those strings changes both dialogs.
        builder.h(R.string.rate_app_pos);
        builder = builder.f(R.string.rate_app_neg);
        builder = builder.g(R.string.rate_app_neu);

        builder.v = new i_2() {
            @Override
            public void a(g_2 dialog, b which) {
                ((ShareReminderListener) getActivity())
                        .onShare();
            }
        };
        // The callback assigned to x calls onRemindLater, and the one assigned to w calls
        // onDecline. Swapping the assignments would swap which host action each button triggers.
        builder.x = new i_2() {
            @Override
            public void a(g_2 dialog, b which) {
                ((ShareReminderListener)getActivity()).onRemindLater();
            }
        };
        builder.w = new i_2() {
            @Override
            public void a(g_2 dialog, b which) {
                ((ShareReminderListener)getActivity()).onDecline();
            }
        };

        return new g_2(builder);
    }
	
}
