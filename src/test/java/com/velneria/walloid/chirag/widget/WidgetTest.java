package com.velneria.walloid.chirag.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.app.WallpaperManager;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Looper;

import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.RemoteConfigServer;
import com.google.gson.Gson;
import com.velneria.walloid.R;
import com.velneria.walloid.chirag.app.AppController;
import com.velneria.walloid.chirag.model.Category;
import com.velneria.walloid.chirag.model.Wallpaper;
import com.velneria.walloid.chirag.util.PrefManager;

import app.constants.AppConstants;
import feedserver.FeedServer;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    private FeedServer server;
    /**
     * The app's onCreate overwrites these static settings from remote config, so they are restored
     * after each test for tests that expect the defaults.
     */
    private final String[] saved = {AppConstants.cloudinaryFoldersUrl, AppConstants.cloudinaryResourcesUrl,
            AppConstants.cloudinaryFolder, AppConstants.cloudinaryApiKey, AppConstants.cloudinaryApiSecret};
    private final boolean savedSwitch = AppConstants.switchToCloudinary;

    @Before
    public void startCatalogue() throws Exception {
        server = new FeedServer(new File("stubs/feed-data"));
        String base = server.start();
        // The account matches the cloud name, user name and password put into remote config below.
        server.setCloudinaryAccount("walloid", "key", "secret");
        // An earlier run of the app fetched and activated the Cloudinary settings...
        Map<String, String> remote = new HashMap<>();
        remote.put("switch_to_cloudinary", "true");
        remote.put("url_cloudinary_folders", base + "v1_1/_CLOUDINARY_CLOUD_NAME/folders");
        remote.put("url_cloudinary_album", base + "v1_1/_CLOUDINARY_CLOUD_NAME/resources/image/upload?context=true&max_results=500&prefix=");
        remote.put("url_cloudinary_cloud_name", "walloid");
        remote.put("url_cloudinary_username", "key");
        remote.put("url_cloudinary_password", "secret");
        RemoteConfigServer.setServerValues(remote);
        // The earlier test's Firebase instances are cleared first, since initializing a default
        // app that already exists throws.
        FirebaseApp.clearInstancesForTest();
        FirebaseApp.initializeApp(AppController.getInstance());
        FirebaseRemoteConfig.getInstance().fetchAndActivate();
        // ...and the launcher or the widget host starts its process anew, without the splash.
        AppController.getInstance().onCreate();
    }

    @After
    public void stopCatalogue() {
        server.stop();
        // Empty server values and no Firebase instances keep this catalogue out of later tests.
        RemoteConfigServer.setServerValues(new HashMap<>());
        FirebaseApp.clearInstancesForTest();
        AppConstants.cloudinaryFoldersUrl = saved[0];
        AppConstants.cloudinaryResourcesUrl = saved[1];
        AppConstants.cloudinaryFolder = saved[2];
        AppConstants.cloudinaryApiKey = saved[3];
        AppConstants.cloudinaryApiSecret = saved[4];
        AppConstants.switchToCloudinary = savedSwitch;
    }

    /** Runs the main looper until the condition holds (Volley and the wallpaper task use threads). */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of 20 ms, about 10 seconds, before the final assertion fails.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One more idle runs main-thread work posted together with the result that met the
        // condition.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    static WallpaperManager wallpaperManager() {
        return WallpaperManager.getInstance(AppController.getAppContext());
    }

    @Test
    public void adderSendsLauncherShortcutAndPinRequest() {
        RandomWidgetAdder adder = Robolectric.buildActivity(RandomWidgetAdder.class).setup().get();

        // The first broadcast sent by the adder is the launcher's install-shortcut request.
        Intent install = shadowOf(AppController.getInstance()).getBroadcastIntents().get(0);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", install.getAction());
        assertEquals("Random Wallpaper Loader", install.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent target = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(RandomWidget.class.getName(), target.getComponent().getClassName());
        // O and later: the same shortcut is also asked to be pinned.
        ShortcutInfo pinned = adder.getSystemService(ShortcutManager.class).getPinnedShortcuts().get(0);
        assertEquals("my-shortcut", pinned.getId());
        assertEquals(RandomWidget.class.getName(), pinned.getIntent().getComponent().getClassName());
        // a wallpaper task of an earlier test may still post its own toast here
        assertTrue(ShadowToast.showedToast(adder.getString(R.string.widget_success_added)));
        assertTrue(adder.isFinishing());
    }

    @Test
    public void shortcutSetsWallpaperFromChosenSourceAndCountsUse() throws Exception {
        PrefManager.SettingsPrefs.saveWidgetSelection(null, new ArrayList<>(Arrays.asList("Samsung")));

        RandomWidget activity = Robolectric.buildActivity(RandomWidget.class).setup().get();
        // The activity finishes at once while the wallpaper is set on another thread, hence the
        // wait below.
        assertTrue(activity.isFinishing());
        await(() -> PrefManager.SettingsPrefs.getWidgetHistory() != null);

        assertNotNull(shadowOf(wallpaperManager()).getBitmap(WallpaperManager.FLAG_SYSTEM));
        Wallpaper set = PrefManager.SettingsPrefs.getWidgetHistory().get(0);
        assertEquals("S*Samsung_GalaxyS8", set.parent.title);
        // The URL is the failure message, so a mismatch shows where the image came from.
        assertTrue(set.fullResolutionUrl, set.fullResolutionUrl.startsWith(server.baseUrl() + "img/"));
        // The use is counted where Settings reads it.
        assertEquals(1, PrefManager.SettingsPrefs.getWidgetClickCount());

        // Any of the album's wallpapers can be drawn, the last one too.
        for (int i = 0; i < 40 && !"S*Samsung_GalaxyS8/3".equals(set.photoJson); i++) {
            PrefManager.prefs.edit().remove("Widget History List").commit();
            Robolectric.buildActivity(RandomWidget.class).setup();
            await(() -> PrefManager.SettingsPrefs.getWidgetHistory() != null);
            set = PrefManager.SettingsPrefs.getWidgetHistory().get(0);
        }
        assertEquals("S*Samsung_GalaxyS8/3", set.photoJson);
    }

    @Test
    public void widgetButtonBroadcastReachesReceiverWhichSetsNewWallpaper() throws Exception {
        PrefManager.SettingsPrefs.saveWidgetSelection(null, new ArrayList<>(Arrays.asList("Google")));
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(AppController.getAppContext()));
        widgets.createWidget(WidgetProvider.class, R.layout.widget_layout);

        // Robolectric keeps no views for an update by provider name, so the button's intent is
        // taken from where onUpdate registered it, then sent as a tap would send it.
        PendingIntent tap = PendingIntent.getBroadcast(AppController.getAppContext(), 0,
                new Intent(AppController.getAppContext(), WidgetIntentReceiver.class).setAction(
                        "com.velneria.walloid.chirag.widget.Widget.intent.action.UPDATE_WIDGET"), PendingIntent.FLAG_NO_CREATE);
        // With FLAG_NO_CREATE the lookup returns null unless onUpdate registered this broadcast,
        // so the test fails here if it did not.
        tap.send();
        await(() -> PrefManager.SettingsPrefs.getWidgetHistory() != null);

        assertNotNull(shadowOf(wallpaperManager()).getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertEquals("S*Google_Pixel2-Oreo", PrefManager.SettingsPrefs.getWidgetHistory().get(0).parent.title);
        assertEquals(1, PrefManager.SettingsPrefs.getWidgetClickCount());
    }

    @Test
    public void drawCountsFavouritesAsASourceAndNeedsOne() throws Exception {
        Widget widget = new Widget(AppController.getAppContext());
        // With no source saved, the draw only asks for one and sets nothing.
        widget.loadWallpapers(null);
        await(() -> AppController.getAppContext().getString(R.string.select_source).equals(ShadowToast.getTextOfLatestToast()));

        // Favourites alone make up the whole draw: none saved asks for some, one saved is set.
        PrefManager.SettingsPrefs.saveWidgetSelection(null, new ArrayList<>(Arrays.asList("Favourites")));
        widget.loadWallpapers(null);
        await(() -> AppController.getAppContext().getString(R.string.add_favs_walls).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(PrefManager.SettingsPrefs.getWidgetHistory());

        Category album = new Category();
        album.title = "M*Material_Flat";
        // The hash is taken as an unsigned 32-bit number in decimal, so a hash of -1 gives
        // "4294967295".
        String albumId = Long.toString(album.title.hashCode() & 0xffffffffL);
        Wallpaper favourite = new Wallpaper("fav-2", server.baseUrl() + "img/" + albumId + "/s0/2.png", "8", "8", "Flat 2", album, null);
        PrefManager.prefs.edit().putString("Favourites", new Gson().toJson(Arrays.asList(favourite))).commit();
        widget.loadWallpapers(null);
        await(() -> PrefManager.SettingsPrefs.getWidgetHistory() != null);
        assertEquals("fav-2", PrefManager.SettingsPrefs.getWidgetHistory().get(0).photoJson);
        assertNotNull(shadowOf(wallpaperManager()).getBitmap(WallpaperManager.FLAG_SYSTEM));

        // With two saved, the last one can be drawn too.
        Wallpaper second = new Wallpaper("fav-3", server.baseUrl() + "img/" + albumId + "/s0/3.png", "8", "8", "Flat 3", album, null);
        PrefManager.prefs.edit().putString("Favourites", new Gson().toJson(Arrays.asList(favourite, second))).commit();
        // Starting from fav-2 makes the loop run until fav-3 is drawn, in at most 40 tries.
        String drawn = "fav-2";
        for (int i = 0; i < 40 && !"fav-3".equals(drawn); i++) {
            PrefManager.prefs.edit().remove("Widget History List").commit();
            widget.loadWallpapers(null);
            await(() -> PrefManager.SettingsPrefs.getWidgetHistory() != null);
            drawn = PrefManager.SettingsPrefs.getWidgetHistory().get(0).photoJson;
        }
        assertEquals("fav-3", drawn);
    }
}
