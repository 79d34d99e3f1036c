package com.velneria.walloid.chirag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.velneria.walloid.chirag.app.AppController;
import com.velneria.walloid.chirag.model.Category;
import com.velneria.walloid.chirag.util.PrefManager;
import com.velneria.walloid.havan.MainActivity;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.RemoteConfigServer;

import app.constants.AppConstants;
import app.dialog.EulaDialog;

import feedserver.FeedServer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J1-J6: the app started as Android starts it (AppController, then SplashActivity), against the stand-in feed server. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private final FeedServer server = new FeedServer(new File("stubs/feed-data"));
    private final String picasaFeedHost = AppConstants.picasaFeedHost, baseUrl = AppConstants.baseUrl;
    private final String foldersUrl = AppConstants.cloudinaryFoldersUrl, resourcesUrl = AppConstants.cloudinaryResourcesUrl;
    private String base;

    @Before
    public void startServer() throws Exception {
        // Firebase keeps its default app in a static: give it this test's application.
        FirebaseApp.clearInstancesForTest();
        FirebaseApp.initializeApp(RuntimeEnvironment.getApplication());
        base = server.start();
        // The host drops the server base's trailing slash, and baseUrl keeps it and appends
        // "docs/".
        AppConstants.picasaFeedHost = base.substring(0, base.length() - 1);
        AppConstants.baseUrl = base + "docs/";
    }

    @After
    public void stopServer() {
        server.stop();
        FirebaseApp.clearInstancesForTest();
        AppConstants.picasaFeedHost = picasaFeedHost;
        AppConstants.baseUrl = baseUrl;
        // An empty map leaves later launches with no remote overrides.
        RemoteConfigServer.setServerValues(new HashMap<>());
        // The remote values SplashActivity copied, back to the defaults other tests start with
        AppConstants.switchToCloudinary = false;
        AppConstants.cloudinaryFoldersUrl = foldersUrl;
        AppConstants.cloudinaryResourcesUrl = resourcesUrl;
        // This chained assignment sets all three to "".
        AppConstants.cloudinaryApiKey = AppConstants.cloudinaryApiSecret = AppConstants.cloudinaryFolder = "";
        AppConstants.splashAnnouncementsPage = "splash_screen_announcements.html";
    }

    /** Launches the splash and runs the main looper until it finishes or shows its dialog (bounded). */
    private static SplashActivity launch() throws InterruptedException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // There are at most 400 rounds of 10 ms, about 4 seconds; the sleep lets network threads
        // deliver before idle runs their callbacks.
        for (int i = 0; i < 400 && !splash.isFinishing() && dialog(splash) == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return splash;
    }

    private static EulaDialog dialog(SplashActivity splash) {
        // The dialog is found by the splash's tag, and it is null while none is shown.
        return (EulaDialog) splash.getFragmentManager().findFragmentByTag(SplashActivity.TAG);
    }

    private static List<String> titles(List<Category> albums) {
        List<String> out = new ArrayList<>();
        for (Category c : albums) out.add(c.title);
        return out;
    }

    /** The Cloudinary account, and remote config switching to it with its folder list at this path. */
    private void useCloudinary(String foldersPath) {
        // These must match the name and credentials in the remote values, or the folder list
        // answers 401.
        server.setCloudinaryAccount("walloid", "key", "secret");
        Map<String, String> remote = new HashMap<>();
        remote.put("switch_to_cloudinary", "true");
        // The path after the cloud-name segment picks what the server answers: "folders" gives a
        // folder list, and "resources/image/upload" gives an answer without folders.
        remote.put("url_cloudinary_folders", base + "v1_1/_CLOUDINARY_CLOUD_NAME/" + foldersPath);
        remote.put("url_cloudinary_cloud_name", "walloid");
        remote.put("url_cloudinary_username", "key");
        remote.put("url_cloudinary_password", "secret");
        RemoteConfigServer.setServerValues(remote);
    }

    /** J1 */
    @Test
    public void launchFetchesPicasaCatalogueAndOpensMain() throws Exception {
        // This is set beforehand so that the assertion shows the launch clears it.
        SplashActivity.notificationAlbumId = "from an earlier notification tap";
        SplashActivity splash = launch();
        assertNull(SplashActivity.notificationAlbumId);

        assertTrue(PrefManager.MuzeiPrefs.isLightTheme());
        assertEquals("1.0", PrefManager.MuzeiPrefs.getAppBuildVersion());
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The extras split albums by title prefix: S* is stock, C* is custom and M* is material.
        assertEquals(List.of("S*Google_Pixel2-Oreo", "S*Samsung_GalaxyS8"), titles(main.getParcelableArrayListExtra(AppConstants.stockThemeKey)));
        assertEquals(List.of("C*LineageOS_Nexus5", "C*Paranoid_OnePlus5-Hot"), titles(main.getParcelableArrayListExtra(AppConstants.customThemeKey)));
        assertEquals(List.of("M*Material_Flat"), titles(main.getParcelableArrayListExtra("MATERIAL")));
        assertEquals(List.of("C*Paranoid_OnePlus5-Hot", "S*Google_Pixel2-Oreo"), titles(main.getParcelableArrayListExtra("TAGS")));
        PrefManager prefs = AppController.getInstance().getPrefManager();
        assertEquals(2, prefs.getStockRomAlbums().size());
        // Five is 2 stock, 2 custom and 1 material album.
        assertEquals(5, prefs.getAlbums().size());
        assertTrue(splash.isFinishing());
    }

    /** J2 */
    @Test
    public void cloudinarySwitchLoadsFolderListWithBasicAuth() throws Exception {
        useCloudinary("folders");

        SplashActivity splash = launch();
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(List.of("C*Paranoid_OnePlus5-Hot", "S*Google_Pixel2-Oreo"), titles(main.getParcelableArrayListExtra("TAGS")));
        PrefManager prefs = AppController.getInstance().getPrefManager();
        assertEquals(List.of("S*Google_Pixel2-Oreo", "S*Samsung_GalaxyS8"), titles(prefs.getStockRomAlbums()));
        assertEquals(List.of("M*Material_Flat"), titles(prefs.getMaterialWalls()));

        // The account's secret changed: the folder list answers 401, the splash shows the error and ends
        server.setCloudinaryAccount("walloid", "key", "changed");
        // The same server is launched against again, now with the changed secret.
        splash = launch();
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertEquals("Damn! Error Occurred. \n If problem persists, please re-install this app.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void folderAnswerWithoutFoldersShowsErrorAndEndsSplash() throws Exception {
        useCloudinary("resources/image/upload");

        SplashActivity splash = launch();
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertEquals("The wallpapers could not be loaded. Please try again later.", ShadowToast.getTextOfLatestToast());
    }

    /** J3 */
    @Test
    public void offlineStartOpensMainInOfflineMode() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the splash treat the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);

        SplashActivity splash = launch();
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("OFFLINE", false));
        assertTrue(splash.isFinishing());
    }

    /** J4 */
    @Test
    public void splashAnnouncementShowsDocsPageAndOkClosesApp() throws Exception {
        RemoteConfigServer.setServerValues(Map.of("remote_config_splash_screen_announcements", "splash_notice.html"));

        SplashActivity splash = launch();
        EulaDialog eula = dialog(splash);
        // The announcement page name is resolved against baseUrl, that is the base plus "docs/".
        assertEquals(base + "docs/splash_notice.html", shadowOf(eula.webView).getLastLoadedUrl());
        assertNull(shadowOf(splash).getNextStartedActivity());
        // While the dialog is up, the splash neither opens main nor finishes; only OK ends it.
        assertFalse(splash.isFinishing());

        ((MaterialDialog) eula.getDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(splash.isFinishing());
    }

    /** J5 */
    @Test
    public void feedErrorShowsMaintenanceMessageAndEndsSplash() throws Exception {
        // With the feed answering 402, the splash is expected to show the maintenance message.
        server.setStatus(402);

        SplashActivity splash = launch();
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertEquals("Server maintenance in progress. Please try again in an hour.", ShadowToast.getTextOfLatestToast());
    }

    /** J6 */
    @Test
    public void pushRegistrationStoresTokenAndSubscribesTopics() throws Exception {
        SplashActivity splash = launch();
        FirebaseMessaging messaging = FirebaseMessaging.getInstance();
        // Topic subscriptions complete after launch, so the wait is up to 400 rounds of 10 ms for
        // both.
        for (int i = 0; i < 400 && messaging.getSubscribedTopics().size() < 2; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        String token = PrefManager.MuzeiPrefs.getFcmRegId();
        assertNotNull(token);
        assertEquals(token, splash.getPreferences().getString("registration_id", null));
        assertEquals(53, splash.getPreferences().getInt("appVersion", 0));
        // The second topic is the build version asserted at launch in the first test.
        assertEquals(Set.of("global", "1.0"), messaging.getSubscribedTopics());
    }
}
