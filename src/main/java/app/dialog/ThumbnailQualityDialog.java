package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;

import com.velneria.walloid.R;
import com.velneria.walloid.chirag.util.PrefManager;

/**
 * Single-choice dialog for thumbnail quality; the hosting activity must implement
 * ThumbnailQualityListener, which is checked when attached.
 */
public class ThumbnailQualityDialog extends DialogFragment
{
    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // Fails at attach time rather than later, when the selection callback casts getActivity()
        // to the listener.
        if (!(activity instanceof ThumbnailQualityListener))
            throw new ClassCastException(activity.toString()
                    + " must implement MyThumbnailQualListener");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        f.a.a.g_2.a builder = new f.a.a.g_2.a(getActivity());
        builder.i(R.string.thumbnail_title);
        builder.d(R.array.thumbnail);
        // Preselects the stored quality; the callback receives the chosen index in which.
        builder.e(PrefManager.SettingsPrefs.getThumbnailQuality(),
                new f.a.a.g_2.f_2()
                {
                    @Override
                    public boolean a(f.a.a.g_2 dialog, View itemView,
                                     int which, CharSequence text)
                    {
                        ((ThumbnailQualityListener) getActivity())
                                .onThumbnailQualityChanged();
                        // The listener is notified before the new value is written, so it must not
                        // read the stored quality synchronously.
                        PrefManager.SettingsPrefs.logDebug("PrefManager",
                                "ThumbnailQuality: " + which);
                        PrefManager.editor = PrefManager.prefs.edit();
                        f.h.d.j_2 gson = new f.h.d.j_2();
                        // The index is stored as a Gson-serialized string, so readers of this key
                        // must parse it back from that form.
                        PrefManager.editor
                                .putString("Thumbnail Quality For Picasa",
                                        gson.f(which));
                        // commit() writes synchronously on the calling thread, before the dialog
                        // callback returns.
                        PrefManager.editor.commit();
                        return true;
                    }
                });

        builder.c = f.a.a.d_2.CENTER;
        builder.h(R.string.choose);
        return new f.a.a.g_2(builder);
    }

    public interface ThumbnailQualityListener
    {
        public void onThumbnailQualityChanged();
    }
}
