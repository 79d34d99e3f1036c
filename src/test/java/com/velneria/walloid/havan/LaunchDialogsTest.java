package com.velneria.walloid.havan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.widget.RadioGroup;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.RemoteConfigServer;
import com.velneria.walloid.R;
import com.velneria.walloid.chirag.SplashActivity;
import com.velneria.walloid.chirag.app.AppController;
import com.velneria.walloid.chirag.model.Wallpaper;
import com.velneria.walloid.chirag.util.PrefManager;
import com.velneria.walloid.havan.settings.PreferencesActivity;
import com.velneria.walloid.havan.settings.PreferencesActivityTest;
import com.velneria.walloid.havan.sliders.DefaultIntro;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import app.constants.AppConstants;
import app.dialog.CrackDialog;
import app.dialog.DisclaimerDialog;
import app.dialog.DocsDialogFragment;
import app.dialog.PermissionDeniedDialog;
import app.dialog.RateReminderDialog;
import app.dialog.ShareReminderDialog;
import app.dialog.ThumbnailQualityDialog;
import app.ui.category.GridFragment;

/** J9-J11, J14 and the settings' effects on the main screen (thumbnails, J24 restart). */
@RunWith(RobolectricTestRunner.class)
public class LaunchDialogsTest {

    @Rule
    public final MainScreen main = new MainScreen();

    /**
     * Leaves the storage permission ungranted and the network as the splash left it, unlike
     * MainScreen.launch. Idling lets dialogs posted during start appear before they are looked up.
     */
    private static MainActivity launch(Intent splashIntent) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, splashIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Returns the first fragment of this type whose dialog is on screen, or null. A dismissed
     * fragment still attached is skipped.
     */
    @SuppressWarnings("unchecked")
    private static <T extends DialogFragment> T find(MainActivity activity, Class<T> type) {
        for (Fragment f : activity.getFragmentManager().getFragments()) {
            if (type.isInstance(f) && ((DialogFragment) f).getDialog().isShowing()) return (T) f;
        }
        return null;
    }

    /** Presses the button with this label, as the user reads it. */
    private static void press(DialogFragment shown, int label) {
        MaterialDialog dialog = (MaterialDialog) shown.getDialog();
        String text = shown.getString(label);
        for (DialogAction action : DialogAction.values()) {
            if (text.equalsIgnoreCase(dialog.getActionButton(action).getText().toString())) {
                dialog.getActionButton(action).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no button " + text);
    }

    /**
     * The launch counters live in the preferences file named after the package. Returns -1 when
     * the key was never written, so a missing counter is not mistaken for 0.
     */
    private static int counter(MainActivity activity, String key) {
        return activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).getInt(key, -1);
    }

    /**
     * Seven fresh launches in a row. Rate shows only on launch 5, share only on launch 7, and the
     * thumbnail cache is gone after launches 3 and 6.
     */
    @Test
    public void launchCountersPromptRateOnTheFifthAndShareOnTheSeventhAndClearTheCacheEveryThird() throws Exception {
        Intent splash = main.splashIntent();
        AppController app = AppController.getInstance();
        File thumbs = new File(app.getPrefManager().getCacheDirectory(null), "t.png");
        for (int launch = 1; launch <= 7; launch++) {
            // The non-short-circuit | runs both creation calls every time. exists() keeps the
            // assertion true when the file survived the previous launch and both calls return
            // false.
            assertTrue(thumbs.getParentFile().mkdirs() | thumbs.createNewFile() | thumbs.exists());
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, splash).setup();
            shadowOf(Looper.getMainLooper()).idle();
            MainActivity activity = controller.get();
            assertEquals("launch " + launch, launch == 5, find(activity, RateReminderDialog.class) != null);
            assertEquals("launch " + launch, launch == 7, find(activity, ShareReminderDialog.class) != null);
            // The cache file is recreated before each launch, so it is missing only when this
            // launch cleared it.
            assertEquals("launch " + launch, launch % 3 != 0, thumbs.exists());
            if (launch == 5) {
                // No, thanks: the counter runs on past 5, so the prompt doesn't return.
                press(find(activity, RateReminderDialog.class), R.string.rate_app_neg);
                assertEquals(5, counter(activity, "app_opened_count"));
                // The prompt is reopened on the same activity so the positive button can be
                // checked without another launch.
                activity.showRateDialog();
                shadowOf(Looper.getMainLooper()).idle();
                press(find(activity, RateReminderDialog.class), R.string.rate_app_pos);
                assertEquals("https://play.google.com/store/apps/details?id=com.velneria.walloid",
                        shadowOf(activity).getNextStartedActivity().getDataString());
            }
            // Gives the plain-text send intent an activity to resolve to before the share button
            // is pressed.
            if (launch == 7) {
                Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
                ResolveInfo messenger = new ResolveInfo();
                messenger.activityInfo = new ActivityInfo();
                messenger.activityInfo.packageName = "com.example.chat";
                messenger.activityInfo.name = "Send";
                shadowOf(activity.getPackageManager()).addResolveInfoForIntent(send, messenger);
                press(find(activity, ShareReminderDialog.class), R.string.rate_app_pos);
                Intent chooser = shadowOf(activity).getNextStartedActivity();
                assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
                Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
                assertEquals(Intent.ACTION_SEND, sent.getAction());
                assertEquals(activity.getString(R.string.shareactionprovidertext), sent.getStringExtra(Intent.EXTRA_TEXT));
                activity.showShareDialog();
                shadowOf(Looper.getMainLooper()).idle();
                press(find(activity, ShareReminderDialog.class), R.string.rate_app_neu);
                // The neutral button puts the share counter back to 0, not past 7.
                assertEquals(0, counter(activity, "app_opened_count_share"));
                // Later on the rate prompt restarts its count too.
                activity.showRateDialog();
                shadowOf(Looper.getMainLooper()).idle();
                press(find(activity, RateReminderDialog.class), R.string.rate_app_neu);
                assertEquals(0, counter(activity, "app_opened_count"));
            }
            // Each launch is torn down so the next loop pass is a fresh start, not a resume.
            controller.pause().stop().destroy();
        }
        // Recreated right after a rotation: not a new launch.
        app.onConfigurationChanged(new Configuration(app.getResources().getConfiguration()));
        // Both counters were 0 after launch 7. A counted launch would have made them 1.
        MainActivity rotated = launch(splash);
        assertEquals(0, counter(rotated, "app_opened_count"));
        assertEquals(0, counter(rotated, "app_opened_count_share"));
    }

    @Test
    public void versionChangeShowsTheDisclaimerOnlyOnceAndTheAnnouncementWhenAPageIsSet() throws Exception {
        File docs = new File(main.data.getRoot(), "docs");
        // The remote page name must exist on the feed server, so the announcement page is served
        // again under the new name.
        Files.copy(new File(docs, "announcements.html").toPath(), new File(docs, "news_v2.html").toPath());
        RemoteConfigServer.setServerValues(Map.of("remote_config_announcements", "news_v2.html"));
        // Firebase is rebuilt after the server values change so this launch fetches them, not the
        // ones from the rule's start.
        FirebaseApp.clearInstancesForTest();
        FirebaseApp.initializeApp(RuntimeEnvironment.getApplication());
        try {
            Intent splash = main.splashIntent();
            MainActivity first = launch(splash);
            assertNotNull(find(first, DisclaimerDialog.class));
            // baseUrl is base + "docs/", so the announcement loads from the local feed server.
            assertEquals(main.base + "docs/news_v2.html", shadowOf(find(first, DocsDialogFragment.class).webView).getLastLoadedUrl());

            // Same version: no disclaimer; the announcement shows while its page is set.
            MainActivity second = launch(splash);
            assertNull(find(second, DisclaimerDialog.class));
            assertNotNull(find(second, DocsDialogFragment.class));
            // 53 is the version code, the same one the help mail subject names.
            assertEquals(53, second.getSharedPreferences("myapp", Context.MODE_PRIVATE).getInt("version_number", 0));

            // A newer version: the what's-new pass runs again, but the disclaimer stays shown once.
            // It also restarts the launch counters: the launch that would have been the fifth is the first.
            second.getSharedPreferences("myapp", Context.MODE_PRIVATE).edit().putInt("version_number", 0).commit();
            // 4 and 6 are one short of the prompting launches 5 and 7. After the upgrade both read
            // 1, so no prompt appears.
            second.getSharedPreferences(second.getPackageName(), Context.MODE_PRIVATE).edit()
                    .putInt("app_opened_count", 4).putInt("app_opened_count_share", 6).commit();
            MainActivity upgraded = launch(splash);
            assertNull(find(upgraded, DisclaimerDialog.class));
            assertNull(find(upgraded, RateReminderDialog.class));
            assertEquals(1, counter(upgraded, "app_opened_count"));
            assertEquals(1, counter(upgraded, "app_opened_count_share"));
        } finally {
            FirebaseApp.clearInstancesForTest();
            RemoteConfigServer.setServerValues(new java.util.HashMap<>());
            AppConstants.announcementsPage = "announcements.html";
        }
    }

    @Test
    public void storagePermissionIsRequestedAndADenialOffersARetry() throws Exception {
        Intent splash = main.splashIntent();
        MainActivity activity = launch(splash);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(124, request.requestCode);
        assertTrue(Arrays.asList(request.requestedPermissions).containsAll(
                Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)));
        // One result per requested permission, all denied, in request order.
        int[] denied = new int[request.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);

        // Denied once: the dialog explains, and Retry asks again.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        // Delivers the system's reply by hand. The dialog it opens is posted, hence the idle.
        activity.onRequestPermissionsResult(124, request.requestedPermissions, denied);
        shadowOf(Looper.getMainLooper()).idle();
        press(find(activity, PermissionDeniedDialog.class), R.string.permission_denied_neg);
        ShadowActivity.PermissionsRequest again = shadowOf(activity).getLastRequestedPermission();
        assertNotSame(request, again);
        assertEquals(124, again.requestCode);

        // Denied for good: Retry opens the app's settings page, where it can still be granted.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, false);
        activity.onRequestPermissionsResult(124, again.requestedPermissions, denied);
        shadowOf(Looper.getMainLooper()).idle();
        press(find(activity, PermissionDeniedDialog.class), R.string.permission_denied_neg);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.velneria.walloid", settings.getDataString());
        // When permanently denied, Retry opens settings and does not request again.
        assertSame(again, shadowOf(activity).getLastRequestedPermission());

        // Granted: no dialog and no request on the next launch.
        shadowOf(AppController.getInstance()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Permissions are granted on the application, so the new activity finds them already held.
        MainActivity granted = launch(splash);
        assertNull(shadowOf(granted).getLastRequestedPermission());
        assertNull(find(granted, PermissionDeniedDialog.class));
    }

    @Test
    public void crackDialogShowsOnlyWhenTheRemoteFlagAndTheProFlagBothHold() throws Exception {
        // The remote flag off (the feed's Crack album says FALSE), the pro flag on: nothing.
        PrefManager.prefs.edit().putBoolean(AppConstants.crackKey, true).commit();
        Intent splash = main.splashIntent();
        // Read after the splash fetch. The feed's Crack album name sets this flag.
        assertFalse(PrefManager.SettingsPrefs.getCrackCheckStatus());
        assertNull(find(launch(splash), CrackDialog.class));

        // The remote flag on, the pro flag off: nothing.
        File albums = new File(main.data.getRoot(), "albums");
        // Renaming the album flips the remote flag. A new splash fetch is needed for the app to
        // see it.
        assertTrue(new File(albums, "X*Crack_FALSE").renameTo(new File(albums, "X*Crack_TRUE")));
        PrefManager.prefs.edit().remove(AppConstants.crackKey).commit();
        splash = main.splashIntent();
        assertTrue(PrefManager.SettingsPrefs.getCrackCheckStatus());
        assertNull(find(launch(splash), CrackDialog.class));

        // Both: the dialog's button opens the pro store page and closes the app.
        PrefManager.prefs.edit().putBoolean(AppConstants.crackKey, true).commit();
        MainActivity activity = launch(splash);
        press(find(activity, CrackDialog.class), R.string.crack_app_pos);
        assertEquals("https://play.google.com/store/apps/details?id=com.velneria.walloidpro",
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(activity.isFinishing());
    }

    /** J22 thumbnail quality and J24 restart, from Settings opened in the drawer. */
    @Test
    public void settingsFromTheDrawerPickTheGridThumbnailsAndAThemeChangeRestartsTheApp() throws Exception {
        MainActivity activity = main.launch();
        MainActivity.settingsSection.getView().performClick();
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        // Built from the very intent MainActivity started for a result, so the result can be
        // handed back below.
        ActivityController<PreferencesActivity> controller = Robolectric.buildActivity(PreferencesActivity.class, opened.intent).setup();
        PreferencesActivity settings = controller.get();

        PreferencesActivityTest.clickPreference(settings, "thumbnail");
        ThumbnailQualityDialog quality = (ThumbnailQualityDialog) settings.getFragmentManager().findFragmentByTag("tag");
        MaterialDialog list = (MaterialDialog) quality.getDialog();
        // Index 3 is the preselected quality before any change.
        assertEquals(3, list.getSelectedIndex());
        list.setSelectedIndex(1);
        list.getActionButton(DialogAction.POSITIVE).performClick();
        // Index 1 is stored and gives grid thumbnail URLs with "/s144/".
        assertEquals(1, PrefManager.SettingsPrefs.getThumbnailQuality());

        // The grid is opened after the change so its feed load uses the new quality.
        MainActivity.materialWallsSection.getView().performClick();
        GridFragment grid = (GridFragment) MainScreen.shown(activity);
        assertTrue(MainScreen.idleUntil(() -> grid.wallpapers != null && !grid.wallpapers.isEmpty()));
        for (Wallpaper wall : grid.wallpapers) assertTrue(wall.thumbnailUrl, wall.thumbnailUrl.contains("/s144/"));

        // App themes: dark chosen in the intro; leaving Settings restarts through the splash.
        PreferencesActivityTest.clickPreference(settings, "app_themes");
        ActivityController<DefaultIntro> intro = Robolectric.buildActivity(DefaultIntro.class, shadowOf(settings).getNextStartedActivity()).setup();
        ((RadioGroup) intro.get().findViewById(R.id.theme_choice)).check(R.id.theme_dark);
        intro.get().findViewById(R.id.intro_done).performClick();
        intro.pause().stop().destroy();
        settings.onBackPressed();
        // The two activities run under separate controllers, so the settings result is delivered
        // by hand. MainActivity then finishes and starts the splash.
        shadowOf(activity).receiveResult(opened.intent, shadowOf(settings).getResultCode(), null);
        assertTrue(activity.isFinishing());
        assertEquals(SplashActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // A new splash fetch and launch read the saved dark theme from preferences.
        MainActivity restarted = launch(main.splashIntent());
        assertEquals(restarted.getColor(R.color.dark_theme_background), ((ColorDrawable) restarted.rootLayout.getBackground()).getColor());
        assertEquals(0xFF000000, ((ColorDrawable) restarted.getToolbar().getBackground()).getColor());
        assertEquals(R.style.MyPreferenceDarkTheme, Robolectric.buildActivity(PreferencesActivity.class).setup().get().getThemeResId());
    }
}
