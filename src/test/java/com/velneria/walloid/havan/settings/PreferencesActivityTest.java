package com.velneria.walloid.havan.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.velneria.walloid.R;
import com.velneria.walloid.chirag.app.AppController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import app.dialog.ClearCacheDialog;
import app.dialog.DeleteWallDialog;

@RunWith(RobolectricTestRunner.class)
public class PreferencesActivityTest {

    /** Taps the settings row with this key, as the user does. */
    public static void clickPreference(PreferencesActivity activity, String key) {
        shadowOf(Looper.getMainLooper()).idle();
        PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.content_frame);
        ListView list = (ListView) fragment.getView().findViewById(android.R.id.list);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof Preference && key.equals(((Preference) item).getKey())) {
                list.performItemClick(null, i, adapter.getItemId(i));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        fail("no setting " + key);
    }

    private static void confirm(PreferencesActivity activity, Class<?> dialogClass) {
        // The settings dialogs are all shown under the tag "tag".
        DialogFragment shown = (DialogFragment) activity.getFragmentManager().findFragmentByTag("tag");
        assertEquals(dialogClass, shown.getClass());
        ((MaterialDialog) shown.getDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void clearCacheAndDeleteWallsEmptyTheirFolders() throws Exception {
        PreferencesActivity activity = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
        File cached = new File(activity.getCacheDir(), "thumbs/a.jpg");
        // mkdirs() returns false if the folder already exists, so this setup expects a fresh cache
        // folder.
        assertTrue(cached.getParentFile().mkdirs() && cached.createNewFile());
        clickPreference(activity, "clear_cache");
        confirm(activity, ClearCacheDialog.class);
        assertFalse(cached.exists());

        File gallery = AppController.getInstance().getPrefManager().getGalleryDirectory();
        File wall = new File(gallery, "wall.jpg");
        // Same as above: the gallery folder must not exist yet.
        assertTrue(gallery.mkdirs() && wall.createNewFile());
        clickPreference(activity, "delete_wall");
        confirm(activity, DeleteWallDialog.class);
        assertFalse(wall.exists());
    }
}
