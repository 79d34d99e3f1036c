package com.velneria.walloid.chirag.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.velneria.walloid.chirag.app.AppController;
import com.velneria.walloid.chirag.model.Category;
import com.velneria.walloid.chirag.model.Wallpaper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Each test reads and writes the app's shared preferences through both the PrefManager instance
 * and its static fields, so one test can set state that another method reads back.
 */
@RunWith(RobolectricTestRunner.class)
public class PrefManagerTest {

    private static Category album(String title) {
        Category category = new Category();
        category.title = title;
        return category;
    }

    private static List<String> titles(List<Category> albums) {
        List<String> titles = new ArrayList<>();
        for (Category category : albums) titles.add(category.title);
        return titles;
    }

    private static Wallpaper wall(String name) {
        // The first argument becomes photoJson, so two calls with one name give separate objects
        // that the history and favourite lookups must still treat as the same photo. Every
        // wallpaper gets a non-null height and the same parent album.
        return new Wallpaper(name, "https://walls.test/a/" + name + ".jpg", "1080", "1920", name, album("S*Acme_X1"), "t");
    }

    @Test
    public void albumListsAreSavedAndReadBackSortedByTitle() {
        PrefManager prefManager = AppController.getInstance().getPrefManager();
        // A list that was never saved reads back as null, not as an empty list.
        assertNull(prefManager.getStockRomAlbums());

        // The albums are saved out of title order, so the read-back order shows that sorting
        // happens on read or save, not in the caller.
        prefManager.saveStockRomAlbums(Arrays.asList(album("S*samsung_S8"), album("S*Acme_X1"), album("S*Google_P2")));
        prefManager.saveCustomRomAlbums(Arrays.asList(album("C*Lineage_N5")));
        // An empty list is stored as such and reads back empty, unlike a list never saved.
        prefManager.saveMaterialWalls(new ArrayList<Category>());

        assertEquals(Arrays.asList("S*Acme_X1", "S*Google_P2", "S*samsung_S8"), titles(prefManager.getStockRomAlbums()));
        assertEquals(Arrays.asList("C*Lineage_N5"), titles(prefManager.getCustomRomAlbums()));
        assertTrue(prefManager.getMaterialWalls().isEmpty());
        // Saving the per-kind lists writes nothing under the combined albums key.
        assertNull(prefManager.getAlbums());
    }

    @Test
    public void historiesKeepTheNewestFirstWithoutDuplicates() {
        Wallpaper a = wall("a"), b = wall("b");
        PrefManager.SettingsPrefs.addSetWallHistory(AppController.appContext, a);
        PrefManager.SettingsPrefs.addSetWallHistory(AppController.appContext, b);
        // A fresh object for an existing photo moves it to the front instead of adding it twice:
        // [a], then [b, a], then [a, b].
        PrefManager.SettingsPrefs.addSetWallHistory(AppController.appContext, wall("a"));
        ArrayList<Wallpaper> history = PrefManager.SettingsPrefs.getSetWallHistory();
        assertEquals(Arrays.asList("a", "b"), Arrays.asList(history.get(0).photoJson, history.get(1).photoJson));

        PrefManager.SettingsPrefs.addWidgetHistory(AppController.appContext, a);
        // Adding the same photo twice leaves a single entry.
        PrefManager.SettingsPrefs.addWidgetHistory(AppController.appContext, a);
        PrefManager.MuzeiPrefs.addMuzeiHistory(AppController.appContext, b);
        // The newest entry goes first, so after b then a, a is at 0 and b is at 1.
        PrefManager.MuzeiPrefs.addMuzeiHistory(AppController.appContext, a);
        assertEquals(1, PrefManager.SettingsPrefs.getWidgetHistoryCount());
        assertEquals("a", PrefManager.MuzeiPrefs.getMuzeiHistory().get(0).photoJson);
        assertEquals(1, PrefManager.MuzeiPrefs.getMuzeiHistoryIndex(b));

        // as in a process where nothing has written a preference yet
        PrefManager.editor = null;
        // Clearing has to work with no shared editor. It empties only the set-wall history, so the
        // Muzei history keeps its two entries.
        PrefManager.SettingsPrefs.clearSetWallHistory();
        assertEquals(0, PrefManager.SettingsPrefs.getSetWallHistoryCount());
        assertEquals(2, PrefManager.MuzeiPrefs.getMuzeiHistoryCount());
    }

    @Test
    public void favouritesAreMatchedByPhotoAndEntriesWithoutHeightDropped() {
        assertTrue(PrefManager.MuzeiPrefs.getFavourites().isEmpty());
        Wallpaper broken = wall("x");
        broken.height = null;
        // The JSON is written straight to the preference, bypassing the add methods, so an entry
        // with a null height can sit between two valid ones.
        PrefManager.editor = PrefManager.prefs.edit();
        PrefManager.editor.putString("Favourites", new com.google.gson.Gson().toJson(Arrays.asList(wall("a"), broken, wall("b")))).commit();

        // Of three stored entries, the one without a height is dropped on read, which leaves 2.
        assertEquals(2, PrefManager.MuzeiPrefs.getFavourites().size());
        assertTrue(PrefManager.MuzeiPrefs.isFavourite(wall("b")));
        // The index counts only the kept entries: b would be at 2 if x were kept.
        assertEquals(1, PrefManager.MuzeiPrefs.getFavouriteIndex(wall("b")));
        // A photo whose stored copy was dropped does not count as a favourite.
        assertFalse(PrefManager.MuzeiPrefs.isFavourite(wall("x")));
        PrefManager.MuzeiPrefs.clearFavourites();
        assertTrue(PrefManager.MuzeiPrefs.getFavourites().isEmpty());
    }

    @Test
    public void widgetSelectionAddsOnceAndRemoves() {
        PrefManager.SettingsPrefs.addWidgetSelection(AppController.appContext, "Acme");
        PrefManager.SettingsPrefs.addWidgetSelection(AppController.appContext, "Acme");
        PrefManager.SettingsPrefs.addWidgetSelection(AppController.appContext, "Favourites");
        assertEquals(2, PrefManager.SettingsPrefs.getWidgetSelectionCount());
        assertTrue(PrefManager.SettingsPrefs.isInWidgetSelection("Acme"));
        assertFalse(PrefManager.SettingsPrefs.isInWidgetSelection("acme"));

        PrefManager.SettingsPrefs.removeWidgetSelection(AppController.appContext, "Acme");
        assertFalse(PrefManager.SettingsPrefs.isInWidgetSelection("Acme"));
        assertEquals(1, PrefManager.SettingsPrefs.getWidgetSelectionCount());
        PrefManager.SettingsPrefs.clearWidgetSelection();
        assertEquals(0, PrefManager.SettingsPrefs.getWidgetSelectionCount());
    }

    /**
     * Shows the error as a toast and returns the text of the latest toast.
     */
    private static String messageFor(VolleyError error) {
        PrefManager.showError(error);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void showErrorPicksTheMessageForEachKindOfError() {
        // A server error with status 402 carries the maintenance message.
        NetworkResponse maintenance = new NetworkResponse(402, new byte[0], false, 0, new ArrayList<>());
        assertEquals("Server maintenance in progress. Please try again in an hour.", messageFor(new ServerError(maintenance)));
        assertEquals("Oops! Connection timed out. Please try again later", messageFor(new TimeoutError()));
        assertEquals("Oops! Please check your internet connection", messageFor(new NoConnectionError()));
        assertEquals("Oops! Internet connection error. Please try again later", messageFor(new NetworkError()));
        // For other error kinds only the opening of the message is fixed.
        assertTrue(messageFor(new ParseError()).startsWith("Damn! Error Occurred."));
    }

    @Test
    public void clearCacheDeletesTheThumbnailCache() throws Exception {
        PrefManager prefManager = AppController.getInstance().getPrefManager();
        File cache = prefManager.getCacheDirectory(null);
        // A nested folder with a file in it means clearCache has to remove a non-empty tree.
        assertTrue(new File(cache, "albums").mkdirs());
        assertTrue(new File(cache, "albums/1.png").createNewFile());

        prefManager.clearCache();
        assertFalse(cache.exists());
    }

    @Test
    public void trackScreenSendsTheEventToTheTracker() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PrefManager.SettingsPrefs.trackScreen("Settings", "Settings_Fragment", "Open", "Preferences", activity);

        GoogleAnalytics analytics = GoogleAnalytics.getInstance(activity);
        // The hit is read only after the queued local hits are dispatched.
        analytics.dispatchLocalHits();
        Map<String, String> hit = analytics.getDispatchedHits().get(0);
        // &t, &ec and &cd are the Measurement Protocol's hit type, event category and screen name.
        // They come from the second and first arguments of trackScreen.
        assertEquals("event", hit.get("&t"));
        assertEquals("Settings_Fragment", hit.get("&ec"));
        assertEquals("Settings", hit.get("&cd"));
    }
}
