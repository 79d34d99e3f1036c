package com.velneria.walloid.chirag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import com.google.firebase.remoteconfig.RemoteConfigServer;

import app.constants.AppConstants;

import feedserver.FeedServer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J1-J5: the app started as Android starts it (AppController, then SplashActivity), against the stand-in feed server. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private final FeedServer server = new FeedServer(new File("stubs/feed-data"));
    private final String picasaFeedHost = AppConstants.picasaFeedHost, baseUrl = AppConstants.baseUrl;
    private String base;

    @Before
    public void startServer() throws Exception {
        base = server.start();
        AppConstants.picasaFeedHost = base.substring(0, base.length() - 1);
        AppConstants.baseUrl = base + "docs/";
    }

    @After
    public void stopServer() {
        server.stop();
        AppConstants.picasaFeedHost = picasaFeedHost;
        AppConstants.baseUrl = baseUrl;
        RemoteConfigServer.setServerValues(new HashMap<>());
    }

    /** Launches the splash and runs the main looper until it finishes (bounded). */
    static SplashActivity launch() throws InterruptedException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        for (int i = 0; i < 400 && !splash.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return splash;
    }

    private static List<String> titles(List<Category> albums) {
        List<String> out = new ArrayList<>();
        for (Category c : albums) out.add(c.title);
        return out;
    }

    @Test
    public void launchFetchesPicasaCatalogueAndOpensMain() throws Exception {
        SplashActivity splash = launch();

        assertTrue(PrefManager.MuzeiPrefs.isLightTheme());
        assertEquals("1.0", PrefManager.MuzeiPrefs.getAppBuildVersion());
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(List.of("S*Google_Pixel2-Oreo", "S*Samsung_GalaxyS8"), titles(main.getParcelableArrayListExtra(AppConstants.stockThemeKey)));
        assertEquals(List.of("C*LineageOS_Nexus5", "C*Paranoid_OnePlus5-Hot"), titles(main.getParcelableArrayListExtra(AppConstants.customThemeKey)));
        assertEquals(List.of("M*Material_Flat"), titles(main.getParcelableArrayListExtra("MATERIAL")));
        assertEquals(List.of("C*Paranoid_OnePlus5-Hot", "S*Google_Pixel2-Oreo"), titles(main.getParcelableArrayListExtra("TAGS")));
        PrefManager prefs = AppController.getInstance().getPrefManager();
        assertEquals(2, prefs.getStockRomAlbums().size());
        assertEquals(5, prefs.getAlbums().size());
        assertTrue(splash.isFinishing());
    }
}
