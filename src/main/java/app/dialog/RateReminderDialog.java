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

/** Dialog that prompts the user to rate the application */
public class RateReminderDialog extends DialogFragment {

	/**
	 * The hosting activity must implement all three methods. Each of the three buttons calls
	 * exactly one of them.
	 */
	public interface RateReminderListener {
		public void onRate();
		public void onDecline2();
        public void onRemindLater2();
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
        a builder = new a(getActivity());
        builder.i(R.string.rate_app_title);
        builder.a(R.string.rate_app_desc);
        // Called with false before the buttons are set. The three button callbacks below are the
        // only places the host is notified.
        builder.c(false);
        builder.h(R.string.rate_app_pos);
        // The results of f and g are reassigned to builder, while the other setters are called for
        // their side effects only.
        builder = builder.f(R.string.rate_app_neg);
        builder = builder.g(R.string.rate_app_neu);

        builder.v = new i_2() {
            @Override
            public void a(g_2 dialog, b which) {
                ((RateReminderListener) getActivity())
                        .onRate();
            }
        };
        // The callback assigned to x calls onRemindLater2, and the one assigned to w calls
        // onDecline2. Swapping the assignments would swap which host action each button triggers.
        builder.x = new i_2() {
            @Override
            public void a(g_2 dialog, b which) {
                ((RateReminderListener) getActivity())
                        .onRemindLater2();
            }
        };
        builder.w = new i_2() {
            @Override
            public void a(g_2 dialog, b which) {
                ((RateReminderListener) getActivity())
                        .onDecline2();
            }
        };


        return new g_2(builder);
	}

	
}
