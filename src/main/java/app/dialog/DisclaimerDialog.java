package app.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.velneria.walloid.R;
import f.a.a.g_2;
import f.a.a.g_2.a;

/** Dialog that details the disclaimer policy */
public class DisclaimerDialog extends DialogFragment {

    /**
     * An empty public constructor is kept so the framework can recreate the fragment.
     */
    public DisclaimerDialog() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // The local variable name is reused from the DMCA dialog, but it holds the disclaimer
        // layout.
        final View dmcaLayout = inflater.inflate(R.layout.disclaimer, null);
        a builder = new a(getActivity());
        // True is passed with the layout, as in the DMCA dialog.
        builder.b(dmcaLayout,true);
        builder.i(R.string.pref_title_disclaimer);
        builder.h(R.string.whatsnewpositivebutton);
        return new g_2(builder);
    }
}
