package com.velneria.walloid.havan.settings;

import static com.velneria.walloid.havan.settings.PreferencesActivityTest.clickPreference;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.widget.Toolbar;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.velneria.walloid.R;
import com.velneria.walloid.chirag.app.AppController;
import com.velneria.walloid.chirag.model.Wallpaper;
import com.velneria.walloid.chirag.muzei.MuzeiSettingsActivity;
import com.velneria.walloid.chirag.util.PrefManager;
import com.velneria.walloid.chirag.widget.RandomWidgetAdder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

import app.constants.AppConstants;
import app.dialog.ChangeLogDialog;
import app.dialog.ClearDataDialog;
import app.dialog.NotificationsDialog;
import app.notification.NotificationData;
import app.preferences.FindUsFragment;
import app.ui.category.WidgetSelectFragment;

/** J22: the settings rows, each from the settings list as the drawer's Settings opens it. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private static DialogFragment shown(PreferencesActivity settings) {
        return (DialogFragment) settings.getFragmentManager().findFragmentByTag("tag");
    }

    private static Object page(PreferencesActivity settings) {
        shadowOf(Looper.getMainLooper()).idle();
        return settings.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static String startedClass(PreferencesActivity settings) {
        // getNextStartedActivity() takes the intent off the queue, so each call sees the next
        // start only.
        return shadowOf(settings).getNextStartedActivity().getComponent().getClassName();
    }

    static void setTheme(String key) {
        // All four flags are cleared before one is set, leaving exactly one theme on; commit()
        // writes synchronously so the next read sees it.
        PrefManager.prefs.edit().putBoolean(AppConstants.lightThemeKey, false).putBoolean(AppConstants.darkThemeKey, false)
                .putBoolean(AppConstants.minimalLightThemeKey, false).putBoolean(AppConstants.minimalDarkThemeKey, false)
                .putBoolean(key, true).commit();
    }

    @Test
    public void rowsOpenTheirPagesScreensAndStoreIntent() {
        PreferencesActivity settings = Robolectric.buildActivity(PreferencesActivity.class).setup().get();

        // Change log: the light page under the light theme, the dark page under a dark one.
        clickPreference(settings, "change_log");
        ChangeLogDialog log = (ChangeLogDialog) shown(settings);
        assertEquals(AppConstants.baseUrl + AppConstants.changeLogPage, shadowOf(log.webView).getLastLoadedUrl());
        log.dismiss();
        // The already open settings screen picks up the theme on the next change log click.
        setTheme(AppConstants.minimalDarkThemeKey);
        clickPreference(settings, "change_log");
        log = (ChangeLogDialog) shown(settings);
        assertEquals(AppConstants.baseUrl + AppConstants.changeLogDarkPage, shadowOf(log.webView).getLastLoadedUrl());
        log.dismiss();

        // Rate: the store's own activity when the store is installed.
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.applicationInfo = new ApplicationInfo();
        store.activityInfo.packageName = store.activityInfo.applicationInfo.packageName = "com.android.vending";
        store.activityInfo.name = "Details";
        shadowOf(settings.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.velneria.walloid")), store);
        clickPreference(settings, "rate");
        Intent rate = shadowOf(settings).getNextStartedActivity();
        assertEquals("market://details?id=com.velneria.walloid", rate.getDataString());
        assertEquals("com.android.vending", rate.getComponent().getPackageName());

        clickPreference(settings, "widget_shortcut");
        assertEquals(RandomWidgetAdder.class.getName(), startedClass(settings));
        clickPreference(settings, "muzei_settings");
        assertEquals(MuzeiSettingsActivity.class.getName(), startedClass(settings));
        clickPreference(settings, "about");
        assertEquals(About.class.getName(), startedClass(settings));

        // The source picker and find us replace the list; back brings the list again.
        clickPreference(settings, "widget_muzei_settings");
        assertTrue(page(settings) instanceof WidgetSelectFragment);
        assertEquals("Widget and Muzei Settings", PreferencesActivity.toolbar.getTitle().toString());
        // Back pops the sub page and shows the list again; the activity itself must not finish.
        settings.onBackPressed();
        assertTrue(page(settings) instanceof PreferencesActivity.SettingsFragment);
        assertFalse(settings.isFinishing());
        clickPreference(settings, "find_us");
        assertTrue(page(settings) instanceof FindUsFragment);
        clickPreference(settings, "find_us_mail");
        assertEquals(Intent.ACTION_SENDTO, shadowOf(settings).getNextStartedActivity().getAction());
        settings.onBackPressed();
        assertTrue(page(settings) instanceof PreferencesActivity.SettingsFragment);

        // The tenth tap on the analytics row copies the push id.
        PrefManager.prefs.edit().putString(AppConstants.fcmRegIdKey, "token-42").commit();
        ClipboardManager clipboard = (ClipboardManager) settings.getSystemService(Context.CLIPBOARD_SERVICE);
        // Nine taps copy nothing; the tenth copies the stored push id.
        for (int i = 0; i < 9; i++) clickPreference(settings, "cbp_analytics");
        assertFalse(clipboard.hasPrimaryClip());
        clickPreference(settings, "cbp_analytics");
        assertEquals("token-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The count starts again: ten more taps copy it again.
        PrefManager.prefs.edit().putString(AppConstants.fcmRegIdKey, "token-43").commit();
        for (int i = 0; i < 10; i++) clickPreference(settings, "cbp_analytics");
        assertEquals("token-43", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    private static void choose(PreferencesActivity settings, String key, int item) {
        clickPreference(settings, key);
        MaterialDialog dialog = (MaterialDialog) shown(settings).getDialog();
        dialog.setSelectedIndex(item);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void notificationChoiceKeepsExactlyOneFlagThatThePushGatingReads() {
        PreferencesActivity settings = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
        // Indexed like the dialog's items: 0 all devices, 1 flagship, 2 none. The keys must match
        // exactly, including the trailing space.
        String[] keys = {"NotificationData All Devices", "NotificationData Flagship ", "No notification"};
        // The order 1, 2, 0 makes each choice differ from the one before, so every flag is both
        // set and cleared.
        for (int item : new int[]{1, 2, 0}) {
            choose(settings, "notify", item);
            for (int k = 0; k < keys.length; k++) assertEquals(keys[k], k == item, PrefManager.prefs.getBoolean(keys[k], false));
            // Only the context matters here; the gate flags come from the stored preferences, and
            // the other arguments are unused placeholders.
            NotificationData gate = new NotificationData(settings, null, "t", "m", null, null, null, null, null, null, 0, 0, false, false, false, false);
            assertEquals(item != 2, gate.notificationsEnabled);
            assertEquals(item == 1, gate.flagshipEnabled);
            assertEquals(item == 0, gate.allDevicesEnabled);
            // Opened again, the dialog shows the stored choice.
            clickPreference(settings, "notify");
            NotificationsDialog again = (NotificationsDialog) shown(settings);
            assertEquals(item, ((MaterialDialog) again.getDialog()).getSelectedIndex());
            again.dismiss();
        }
    }

    @Test
    public void clearDataClearsTheCheckedItemsAndClearAllLocksAndClearsEveryItem() throws Exception {
        PreferencesActivity settings = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
        PrefManager prefManager = AppController.getInstance().getPrefManager();
        // One wallpaper is put in every store so each clear can be seen as a count going from 1 to
        // 0.
        Wallpaper wall = new Wallpaper("p1", "http://h/full.png", "10", "20", "Wall 1", null, "http://h/thumb.png");
        File cache = new File(settings.getCacheDir(), "a.tmp"), thumbs = new File(prefManager.getCacheDirectory(null), "t.png"),
                download = new File(prefManager.getGalleryDirectory(), "w.png");
        assertTrue(cache.createNewFile() && thumbs.getParentFile().mkdirs() && thumbs.createNewFile()
                && download.getParentFile().mkdirs() && download.createNewFile());
        // Favourites are kept as a Gson JSON list under the key "Favourites".
        PrefManager.prefs.edit().putString("Favourites", new Gson().toJson(Arrays.asList(wall))).commit();
        PrefManager.SettingsPrefs.addWidgetHistory(settings, wall);
        PrefManager.SettingsPrefs.incrementWidgetClickCount();
        PrefManager.SettingsPrefs.addSetWallHistory(settings, wall);
        PrefManager.MuzeiPrefs.addMuzeiHistory(settings, wall);

        // Favourites and Muzei history, chosen by tapping their labels.
        clickPreference(settings, "clearing_data");
        ClearDataDialog dialog = (ClearDataDialog) shown(settings);
        // Tapping a label toggles the box beside it.
        dialog.clearFavoritesLabel.performClick();
        dialog.clearMuzeiHistoryLabel.performClick();
        ((MaterialDialog) dialog.getDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PrefManager.MuzeiPrefs.getFavourites().isEmpty());
        assertEquals(0, PrefManager.MuzeiPrefs.getMuzeiHistoryCount());
        // Items that were not checked must be left exactly as they were.
        assertTrue(cache.exists() && thumbs.exists() && download.exists());
        assertEquals(1, PrefManager.SettingsPrefs.getWidgetHistoryCount());
        assertEquals(1, PrefManager.SettingsPrefs.getWidgetClickCount());
        assertEquals(1, PrefManager.SettingsPrefs.getSetWallHistoryCount());

        // Clear all checks and locks every item; unchecking it frees them again.
        clickPreference(settings, "clearing_data");
        dialog = (ClearDataDialog) shown(settings);
        CheckBox[] items = {dialog.clearCacheCheckBox, dialog.clearDownloadsCheckBox, dialog.clearFavoritesCheckBox,
                dialog.clearWidgetHistoryCheckBox, dialog.resetWidgetCounterCheckBox, dialog.clearSetWallHistoryCheckBox,
                dialog.clearMuzeiHistoryCheckBox};
        dialog.clearAllCheckBox.setChecked(true);
        assertEquals(View.VISIBLE, dialog.detailsView.getVisibility());
        for (CheckBox item : items) assertTrue(item.isChecked() && !item.isEnabled());
        assertFalse(dialog.clearCacheLabel.isEnabled());
        // Clicking the label unchecks "clear all", which checks nothing and unlocks every item;
        // clicking it again at 510 rechecks all of them before confirming.
        dialog.clearAllLabel.performClick();
        for (CheckBox item : items) assertTrue(!item.isChecked() && item.isEnabled());
        dialog.clearAllLabel.performClick();
        ((MaterialDialog) dialog.getDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(cache.exists() || thumbs.exists() || download.exists());
        assertEquals(0, PrefManager.SettingsPrefs.getWidgetHistoryCount());
        assertEquals(0, PrefManager.SettingsPrefs.getWidgetClickCount());
        assertEquals(0, PrefManager.SettingsPrefs.getSetWallHistoryCount());
    }

    /** J24: each of the four themes is applied by the settings and Muzei settings screens. */
    @Test
    public void eachThemeStylesTheSettingsScreens() {
        // The arrays below are parallel to keys, so any change in order has to be made in all of
        // them.
        String[] keys = {AppConstants.lightThemeKey, AppConstants.minimalLightThemeKey, AppConstants.minimalDarkThemeKey, AppConstants.darkThemeKey};
        int[] styles = {R.style.MyPreferenceTheme, R.style.MyPreferenceMinimalLightTheme, R.style.MyPreferenceMinimalDarkTheme, R.style.MyPreferenceDarkTheme};
        int purple = settingsColor(R.color.colorPrimaryDeepPurple), black = 0xFF000000;
        int[] toolbars = {purple, black, purple, black};
        int light = settingsColor(R.color.switch_compat_track_color_default), dark = settingsColor(R.color.dark_theme_background);
        int[] muzeiBackgrounds = {light, light, dark, dark};
        for (int i = 0; i < keys.length; i++) {
            setTheme(keys[i]);
            // A new activity for each theme, since the theme is applied when the screen is
            // created.
            PreferencesActivity settings = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
            assertEquals(keys[i], styles[i], settings.getThemeResId());
            assertEquals(keys[i], toolbars[i], ((ColorDrawable) ((Toolbar) settings.findViewById(R.id.toolbar)).getBackground()).getColor());
            MuzeiSettingsActivity muzei = Robolectric.buildActivity(MuzeiSettingsActivity.class).setup().get();
            assertEquals(keys[i], styles[i], muzei.getThemeResId());
            assertEquals(keys[i], muzeiBackgrounds[i], ((ColorDrawable) muzei.settingsLayout.getBackground()).getColor());
        }
    }

    private static int settingsColor(int id) {
        return org.robolectric.RuntimeEnvironment.getApplication().getColor(id);
    }
}
