package com.velneria.walloid.havan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.SubMenu;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.velneria.walloid.R;
import com.velneria.walloid.chirag.app.AppController;
import com.velneria.walloid.chirag.model.Category;
import com.velneria.walloid.chirag.model.Wallpaper;
import com.velneria.walloid.chirag.util.PrefManager;
import com.velneria.walloid.havan.settings.PreferencesActivity;
import com.velneria.walloid.havan.sliders.DefaultIntro;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;

import app.constants.AppConstants;
import app.download.view.OfflineGridFragment;
import app.ui.category.CategoryListFragment;
import app.ui.category.CategoryListFragment2;
import app.ui.category.GridFragment;
import it.neokree.materialnavigationdrawer.elements.MaterialSection;

/** J7, J8, J12, J13: MainActivity as the splash opens it: drawer sections, badges, no-network dialog, share menu. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public final MainScreen main = new MainScreen();

    /**
     * Idling inside shown() commits the section's fragment transaction before the lookup.
     */
    private static Fragment click(MainActivity activity, MaterialSection section) {
        section.getView().performClick();
        return MainScreen.shown(activity);
    }

    /** J7: opened as the splash opens it, Stock ROM is shown; each drawer section opens its screen. */
    @Test
    public void drawerSectionsOpenTheirScreens() throws Exception {
        MainActivity activity = main.launch();

        Fragment shown = MainScreen.shown(activity);
        assertTrue(shown instanceof CategoryListFragment);
        assertTrue(MainActivity.wallpapersSection.isSelected());
        assertEquals(activity.getString(R.string.section1), activity.getToolbar().getTitle().toString());
        // one row per OEM: Google (two devices) and Samsung
        assertEquals(2, ((ListView) shown.getView().findViewById(R.id.list11)).getAdapter().getCount());

        shown = click(activity, MainActivity.customRomSection);
        assertTrue(shown instanceof CategoryListFragment);
        // The TYPE argument is what sets the custom ROM list apart from the stock one.
        assertEquals(AppConstants.customThemeKey, shown.getArguments().getString("TYPE"));
        assertEquals(2, ((ListView) shown.getView().findViewById(R.id.list11)).getAdapter().getCount());
        assertEquals(activity.getString(R.string.section2), activity.getToolbar().getTitle().toString());

        shown = click(activity, MainActivity.materialWallsSection);
        assertTrue(shown instanceof GridFragment);
        // The Material section opens a grid on one album, not a list.
        assertEquals("M*Material_Flat", ((Category) shown.getArguments().getParcelable("album")).title);

        shown = click(activity, MainActivity.tagsSection);
        assertTrue(shown instanceof CategoryListFragment2);
        assertTrue(shown.getArguments().getBoolean("ONLY_TAG"));

        // These labels double as preference keys. The badge test writes the favourites list under
        // "Favourites".
        String[] saved = {"Favourites", "Widget History List", "Muzei History List", "Set Wall History List"};
        MaterialSection[] savedSections = {MainActivity.favouritesSection, MainActivity.widgetHistorySection,
                MainActivity.muzeiHistorySection, MainActivity.setWallHistorySection};
        for (int i = 0; i < saved.length; i++) {
            shown = click(activity, savedSections[i]);
            assertTrue(shown instanceof GridFragment);
            // All four saved lists open the grid with this flag set.
            assertTrue(shown.getArguments().getBoolean("fav_widget_flag"));
            assertEquals(saved[i], shown.getArguments().getString("GRID_TYPE"));
            assertTrue(savedSections[i].isSelected());
        }

        shown = click(activity, MainActivity.downloadsSection);
        assertTrue(shown instanceof OfflineGridFragment);
        assertEquals(activity.getString(R.string.downloads), activity.getToolbar().getTitle().toString());

        // back from a section returns to Stock ROM
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(MainScreen.shown(activity) instanceof CategoryListFragment);
        assertTrue(MainActivity.wallpapersSection.isSelected());

        click(activity, MainActivity.introSection);
        // Intro starts a separate activity; the shown fragment is not checked.
        assertEquals(DefaultIntro.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Help: a mail chooser whose subject names version, code and package
        ComponentName mailApp = new ComponentName("com.example.mail", "com.example.mail.Compose");
        IntentFilter mailto = new IntentFilter(Intent.ACTION_SENDTO);
        mailto.addDataScheme("mailto");
        mailto.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(mailApp);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(mailApp, mailto);
        click(activity, MainActivity.helpSection);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, sent.getAction());
        // The subject holds the version name, version code 53 and package name.
        assertEquals("Walloid v1.0 (53) | (com.velneria.walloid)", sent.getStringExtra(Intent.EXTRA_SUBJECT));

        click(activity, MainActivity.settingsSection);
        // Settings is started for a result. That result is how a theme change restarts the app.
        assertEquals(PreferencesActivity.class.getName(), shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    /**
     * The id keeps otherwise identical wallpapers apart in the history lists.
     */
    private static Wallpaper wallpaper(String id) {
        Category album = new Category();
        album.oem = "Google";
        album.device = "Pixel3";
        return new Wallpaper(id, "http://127.0.0.1/img/" + id + ".png", "180", "360", "Google Pixel3 " + id, album, "http://127.0.0.1/t/" + id + ".png");
    }

    private static String badge(MaterialSection section) {
        return ((TextView) section.getView().findViewById(R.id.mnd_section_notifications)).getText().toString();
    }

    /** J8: the drawer badges count the histories, the favourites and the downloaded files. */
    @Test
    public void drawerBadgesCountSavedWallpapersAndDownloads() throws Exception {
        Context context = AppController.getAppContext();
        PrefManager.SettingsPrefs.addSetWallHistory(context, wallpaper("a"));
        PrefManager.SettingsPrefs.addSetWallHistory(context, wallpaper("b"));
        // "a" again: the set-wall badge counts a, b, a as 2, so the repeat is not counted twice.
        PrefManager.SettingsPrefs.addSetWallHistory(context, wallpaper("a"));
        PrefManager.SettingsPrefs.addWidgetHistory(context, wallpaper("c"));
        PrefManager.MuzeiPrefs.addMuzeiHistory(context, wallpaper("d"));
        PrefManager.MuzeiPrefs.addMuzeiHistory(context, wallpaper("e"));
        PrefManager.MuzeiPrefs.addMuzeiHistory(context, wallpaper("f"));
        // Favourites are stored as a JSON list under the "Favourites" preference.
        PrefManager.prefs.edit().putString("Favourites", new Gson().toJson(Arrays.asList(wallpaper("g")))).commit();
        File gallery = AppController.getInstance().getPrefManager().getGalleryDirectory();
        // The .SetWallCache directory sits in the gallery but is not a download: two files plus
        // this directory give "2".
        assertTrue(new File(gallery, ".SetWallCache").mkdirs());
        assertTrue(new File(gallery, "Google Pixel3 1.png").createNewFile());
        assertTrue(new File(gallery, "Google Pixel3 2.png").createNewFile());

        MainActivity activity = main.launch();
        assertEquals("2", badge(MainActivity.setWallHistorySection));
        assertEquals("1", badge(MainActivity.widgetHistorySection));
        assertEquals("3", badge(MainActivity.muzeiHistorySection));
        assertEquals("1", badge(MainActivity.favouritesSection));
        assertEquals("2", badge(MainActivity.downloadsSection));

        // opening the drawer counts again
        PrefManager.prefs.edit().putString("Favourites", new Gson().toJson(Arrays.asList(wallpaper("g"), wallpaper("h")))).commit();
        assertTrue(new File(gallery, "Google Pixel3 3.png").createNewFile());
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Opened without animation so the recount is done after one idle. Favourites now reads 2
        // and downloads 3.
        drawer.openDrawer(activity.findViewById(R.id.drawer), false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2", badge(MainActivity.favouritesSection));
        assertEquals("3", badge(MainActivity.downloadsSection));
    }

    /** J12: without a network at start the dialog offers Wi-Fi settings, settings, or leaving. */
    @Test
    public void noNetworkDialogButtons() throws Exception {
        Intent intent = main.splashIntent();
        ConnectivityManager cm = (ConnectivityManager) AppController.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Every network is marked down after the splash fetch, so only MainActivity's own check
        // sees no connection.
        for (NetworkInfo info : cm.getAllNetworkInfo()) {
            shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        MaterialDialog dialog = null;
        // Picked by title, since other dialogs may also be on screen.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown instanceof MaterialDialog && activity.getString(R.string.network_test_title).equals(
                    ((MaterialDialog) shown).getTitleView().getText().toString())) dialog = (MaterialDialog) shown;
        }
        assertTrue(dialog.isShowing());
        // Not cancelable, so it can only be left through one of its buttons.
        assertFalse(shadowOf(dialog).isCancelable());

        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        dialog.getActionButton(DialogAction.NEUTRAL).performClick();
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        // The two settings buttons keep the activity; only the negative button finishes it.
        assertFalse(activity.isFinishing());
        dialog.getActionButton(DialogAction.NEGATIVE).performClick();
        assertTrue(activity.isFinishing());
    }

    /** J13: the share menu hands the app's share text to the app picked, and direct share opens a chooser. */
    @Test
    public void shareMenuSendsTheShareText() throws Exception {
        // The one text/plain send handler registered, so it becomes the first share target.
        ComponentName messenger = new ComponentName("com.example.messenger", "com.example.messenger.Send");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(messenger);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("text/plain");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(messenger, filter);
        MainActivity activity = main.launch();

        assertNotNull(activity.shareActionProvider);
        // The provider fills this submenu with one item per target; the first item is the
        // messenger.
        SubMenu targets = new MenuBuilder(activity).addSubMenu("Share");
        activity.shareActionProvider.onPrepareSubMenu(targets);
        ((MenuBuilder) targets).performItemAction(targets.getItem(0), 0);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(messenger, sent.getComponent());
        assertEquals(activity.getString(R.string.shareactionprovidersubject), sent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(activity.getString(R.string.shareactionprovidertext), sent.getStringExtra(Intent.EXTRA_TEXT));

        // Direct share wraps the same text in a chooser instead of naming a target.
        shadowOf(activity).clickMenuItem(R.id.direct_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(activity.getString(R.string.shareactionprovidertext),
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }
}
