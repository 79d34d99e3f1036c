package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.velneria.walloid.R;

import f.a.a.g_2;

/**
 * Confirmation dialog whose host activity must implement ClearCacheListener.
 */
public class ClearCacheDialog extends DialogFragment {

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        // Fails at attach time so the casts in the button callbacks can never throw later.
        if (!(activity instanceof ClearCacheListener)) {
            throw new ClassCastException(activity.toString() + " must implement YesNoListener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        g_2.a builder = new g_2.a(getActivity());
        builder.i(R.string.clear_cache_title);
        builder.a(R.string.clear_cache_message);
        builder.h(R.string.whatsnewpositivebutton);
        builder.f(R.string.cancelbutton);
        // Positive button reports confirmation to the activity; negative reports cancellation.
        // Both read getActivity() when tapped, so they rely on the fragment still being attached.
        builder.v = new g_2.i_2() {
            @Override
            public void a(g_2 dialog, f.a.a.b which) {
                ((ClearCacheListener) getActivity()).onConfirmed();
            }
        };
        builder.w = new g_2.i_2() {
            @Override
            public void a(g_2 dialog, f.a.a.b which) {
                ((ClearCacheListener) getActivity()).onCancelled();
            }
        };
        g_2 readyDialog = new g_2(builder);
        return readyDialog;
    }

    public interface ClearCacheListener {
        void onConfirmed();

        void onCancelled();
    }
}
