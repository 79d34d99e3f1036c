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

        // The result of f is reassigned to builder, while i, a and h are called for their side
        // effects only.
        a builder = new a(getActivity());
        builder.i(R.string.pref_title_delete_wall);
        builder.a(R.string.pref_description_delete_wall);
        builder.h(R.string.whatsnewpositivebutton);
        builder = builder.f(R.string.cancelbutton);
        // The cast is repeated on every click. If the fragment is detached when a callback runs,
        // getActivity() returns null and the call throws.
        builder.v = new i_2() {

            @Override
            public void a(g_2 dialog, b which) {
                ((DeleteWallListener) getActivity())
                        .onDeleteConfirmed();
            }
        };
        builder.w = new i_2() {

            @Override
            public void a(g_2 dialog, b which) {
                ((DeleteWallListener)getActivity()).onCancel();
            }
        };
        return new g_2(builder);
    }

}
