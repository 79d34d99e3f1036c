package app.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.velneria.walloid.chirag.SplashActivity;
import com.velneria.walloid.chirag.app.AppController;
import com.velneria.walloid.chirag.model.Category;
import com.velneria.walloid.chirag.util.PrefManager;
import com.velneria.walloid.havan.MainActivity;

import app.constants.AppConstants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlbumFeedListenerTest {

    /**
     * notificationTag is static, so it is reset after each test to keep it from reaching other
     * tests.
     */
    @After
    public void clearNotificationTag() {
        SplashActivity.notificationTag = null;
    }

    /** An album feed entry in the Picasa JSON shape the listener reads. */
    private static JSONObject entry(String id, String title) throws Exception {
        return new JSONObject()
                .put("gphoto$id", new JSONObject().put("$t", id))
                .put("title", new JSONObject().put("$t", title))
                .put("media$group", new JSONObject().put("media$thumbnail",
                        new JSONArray().put(new JSONObject().put("url", "http://127.0.0.1/" + id + ".png"))));
    }

    private static List<String> titles(List<Category> albums) {
        List<String> out = new ArrayList<>();
        for (Category c : albums) out.add(c.title);
        return out;
    }

    @Test
    public void titlesAreSortedByPrefixTagsListedAndXAlbumsSetFlags() throws Exception {
        // Set before the listener runs, so albums badged "New" are handed on as
        // notificationTagAlbum.
        SplashActivity.notificationTag = "new";
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).get();
        // The activity is only built, not created, so its context field is filled by hand.
        splash.context = splash;
        // PicasaLoadTask is an inner class and needs an enclosing SplashActivity.
        SplashActivity.PicasaLoadTask task = splash.new PicasaLoadTask();
        // Titles read as type letter, "*", OEM "_" device, then an optional "-" badge:
        // "S*Samsung_GalaxyS8-New" gives Samsung, GalaxyS8 and New.
        JSONArray entries = new JSONArray()
                .put(entry("1", "S*Samsung_GalaxyS8-New"))
                .put(entry("2", "c*Google_Pixel"))
                .put(entry("3", "M*Material_Pack-Hot"))
                .put(entry("4", "X*Crack_TRUE"))
                .put(entry("5", "X*Slash_FALSE"))
                .put(entry("6", "Q*Other_Album"))
                .put(entry("7", "S*Bad-tag_name"))
                // a one-letter title and an album without a thumbnail are skipped like a bad name
                .put(entry("8", "S"))
                .put(entry("9", "S*Google_Pixel").put("media$group", new JSONObject().put("media$thumbnail", new JSONArray())));

        new AlbumFeedListener(task).onResponse(new JSONObject().put("feed", new JSONObject().put("entry", entries)));

        assertTrue(task.success);
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        ArrayList<Category> stock = main.getParcelableArrayListExtra(AppConstants.stockThemeKey);
        // Of the S entries only the first survives; entries 7, 8 and 9 are dropped.
        assertEquals(List.of("S*Samsung_GalaxyS8-New"), titles(stock));
        assertEquals("Samsung", stock.get(0).oem);
        assertEquals("GalaxyS8", stock.get(0).device);
        assertEquals("New", stock.get(0).badge);
        // A lowercase "c" still lands in the custom list.
        assertEquals(List.of("c*Google_Pixel"), titles(main.getParcelableArrayListExtra(AppConstants.customThemeKey)));
        assertEquals(List.of("M*Material_Pack-Hot"), titles(main.getParcelableArrayListExtra("MATERIAL")));
        // TAGS holds every badged album across types, in feed order.
        assertEquals(List.of("S*Samsung_GalaxyS8-New", "M*Material_Pack-Hot"), titles(main.getParcelableArrayListExtra("TAGS")));
        // The albums whose tag matches the notification's reach MainActivity as a list.
        assertEquals("new", main.getStringExtra("notificationTag"));
        assertEquals(List.of("S*Samsung_GalaxyS8-New"), titles(main.getParcelableArrayListExtra("notificationTagAlbum")));

        // X albums only switch flags; no wallpaper list holds them.
        assertTrue(PrefManager.SettingsPrefs.getCrackCheckStatus());
        // The default is true, so reading false shows the listener wrote it from "X*Slash_FALSE".
        assertFalse(PrefManager.prefs.getBoolean("SLASH_STATUS", true));
        // Three albums are saved, as many as land in the stock, custom and material lists.
        assertEquals(3, AppController.getInstance().getPrefManager().getAlbums().size());
        // The splash closes once it has started MainActivity.
        assertTrue(splash.isFinishing());
    }
}
