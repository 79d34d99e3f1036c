/*
 * Inflates a static disclaimer layout and shows it as the custom view of a titled dialog whose
 * only button closes it.
 */
package app.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.velneria.walloid.R;
import com.afollestad.materialdialogs.MaterialDialog;

/** Dialog that details the disclaimer policy */
public class DisclaimerDialog extends DialogFragment {

    public DisclaimerDialog() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // There is no parent here, so the layout root's own layout params are not applied; the
        // dialog supplies the container.
        final View disclaimerLayout = inflater.inflate(R.layout.disclaimer, null);
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        // True asks the library to wrap the layout in a scroll view, so text longer than the
        // screen can scroll.
        builder.customView(disclaimerLayout,true);
        builder.title(R.string.pref_title_disclaimer);
        builder.positiveText(R.string.whatsnewpositivebutton);
        return builder.build();
    }
}
