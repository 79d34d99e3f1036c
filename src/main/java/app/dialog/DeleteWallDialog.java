package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.velneria.walloid.R;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

/** Dialog that gives the user the opportunity to delete a downloaded wallpaper*/
public class DeleteWallDialog extends DialogFragment {
    /**
     * The hosting activity must implement this interface. Each button calls back into it through
     * getActivity().
     */
    public interface DeleteWallListener {
        public void onDeleteConfirmed();
        public void onCancel();
    }
    /**
     * Checked at attach time, so a host that does not implement the listener fails immediately
     * instead of at the first click.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Make sure that the hosting activity has implemented the DeleteWallListener interface
        // (used to respond to user's selection)
        if(!(activity instanceof DeleteWallListener))
            throw new ClassCastException(activity.toString() + " must implement YesNoListener");
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The result of negativeText is reassigned to builder, while the other setters are called for their side
        // effects only.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        builder.title(R.string.pref_title_delete_wall);
        builder.content(R.string.pref_description_delete_wall);
        builder.positiveText(R.string.whatsnewpositivebutton);
        builder = builder.negativeText(R.string.cancelbutton);
        // The cast is repeated on every click. If the fragment is detached when a callback runs,
        // getActivity() returns null and the call throws.
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {

            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                ((DeleteWallListener) getActivity())
                        .onDeleteConfirmed();
            }
        });
        builder.onNegative(new MaterialDialog.SingleButtonCallback() {

            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                ((DeleteWallListener)getActivity()).onCancel();
            }
        });
        return builder.build();
    }

}
