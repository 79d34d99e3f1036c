/*
 * Shows a single-choice list of thumbnail quality options, preselects the stored setting, then
 * stores the tapped index and tells the host activity. The host must implement
 * ThumbnailQualityListener, which onAttach checks, so a wrong host fails when the dialog attaches
 * rather than on the first tap. The chosen index goes into PrefManager's shared preferences as
 * JSON under a fixed key and is committed before the listener is called.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;

import com.velneria.walloid.R;
import com.velneria.walloid.chirag.util.PrefManager;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.GravityEnum;
import com.google.gson.Gson;

public class ThumbnailQualityDialog extends DialogFragment
{
    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // An activity that lacks the interface makes the attach throw, so the cast in onSelection
        // cannot fail for that activity.
        if (!(activity instanceof ThumbnailQualityListener))
            throw new ClassCastException(activity.toString()
                    + " must implement MyThumbnailQualListener");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        builder.title(R.string.thumbnail_title);
        builder.items(R.array.thumbnail);
        // The preselected index and the callback's which are both positions in R.array.thumbnail,
        // so the stored value must stay in that array's range.
        builder.itemsCallbackSingleChoice(PrefManager.SettingsPrefs.getThumbnailQuality(),
                new MaterialDialog.ListCallbackSingleChoice()
                {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View itemView,
                                     int which, CharSequence text)
                    {
                        PrefManager.SettingsPrefs.logDebug("PrefManager",
                                "ThumbnailQuality: " + which);
                        PrefManager.editor = PrefManager.prefs.edit();
                        Gson gson = new Gson();
                        // Gson turns the int into its JSON text, so index 2 is stored as the
                        // string "2".
                        PrefManager.editor
                                .putString("Thumbnail Quality For Picasa",
                                        gson.toJson(which));
                        // commit writes synchronously, which is why the value is already readable
                        // when the listener runs next.
                        PrefManager.editor.commit();
                        // The listener is notified once the new value is stored, so it reads it.
                        ((ThumbnailQualityListener) getActivity())
                                .onThumbnailQualityChanged();
                        // Returning true accepts the tapped item as the selection.
                        return true;
                    }
                });

        builder.titleGravity(GravityEnum.CENTER);
        builder.positiveText(R.string.choose);
        return builder.build();
    }

    public interface ThumbnailQualityListener
    {
        public void onThumbnailQualityChanged();
    }
}
