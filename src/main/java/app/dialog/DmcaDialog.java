/*
 * Inflates the DMCA layout, fills the email line from inline HTML, makes two lines bold and shows
 * the result in a titled dialog with one closing button.
 */
package app.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.velneria.walloid.R;
import com.afollestad.materialdialogs.MaterialDialog;

/** Dialog that details the DMCA policy */
public class DmcaDialog extends DialogFragment {

    public DmcaDialog() {
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        final View dmcaLayout = inflater.inflate(R.layout.dmca, null);
        TextView email = dmcaLayout.findViewById(R.id.tv_email);
        // Html.fromHtml turns the break tag into a line break and shows the label in bold, and the
        // address is written in the code rather than taken from resources.
        email.setText(Html.fromHtml("<br><b>Email:</b> dmca@mail.example"));
        TextView line1 = dmcaLayout.findViewById(R.id.line1);
        // A null typeface keeps the view's current font family and applies only the bold style.
        line1.setTypeface(null, Typeface.BOLD);
        TextView line2 = dmcaLayout.findViewById(R.id.line2);
        line2.setTypeface(null, Typeface.BOLD);

        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        builder.customView(dmcaLayout,true);
        builder.title(R.string.pref_title_dmca);
        builder.positiveText(R.string.whatsnewpositivebutton);
        return builder.build();
    }
}
