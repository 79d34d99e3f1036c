/*
 * Asks the user to confirm or cancel clearing the cache and reports the choice to its host
 * activity. onAttach rejects any host that does not implement ClearCacheListener, which makes the
 * casts in the button callbacks hold.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.velneria.walloid.R;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.DialogAction;

public class ClearCacheDialog extends DialogFragment {

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        // Failing here, when the fragment attaches, surfaces the mismatch before any button can be
        // pressed.
        if (!(activity instanceof ClearCacheListener)) {
            throw new ClassCastException(activity.toString() + " must implement YesNoListener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        builder.title(R.string.clear_cache_title);
        builder.content(R.string.clear_cache_message);
        builder.positiveText(R.string.whatsnewpositivebutton);
        builder.negativeText(R.string.cancelbutton);
        // getActivity() is read only when the button is pressed, so the callback reaches whichever
        // activity the fragment is attached to at that moment.
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                ((ClearCacheListener) getActivity()).onConfirmed();
            }
        });
        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                ((ClearCacheListener) getActivity()).onCancelled();
            }
        });
        return builder.build();
    }

    /**
     * Implemented by the host activity: onConfirmed runs after the positive button, onCancelled
     * after the negative one.
     */
    public interface ClearCacheListener {
        void onConfirmed();

        void onCancelled();
    }
}
