package app.ui.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.velneria.walloid.R;
import com.velneria.walloid.chirag.app.AppController;
import com.velneria.walloid.chirag.model.Category;
import com.velneria.walloid.havan.MainActivity;
import com.velneria.walloid.havan.MainScreen;

import app.constants.AppConstants;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import tr.xip.errorview.ErrorView;

/** J15, J16: from the OEM and tag lists down to an album grid; the grouping and ordering rules. */
@RunWith(RobolectricTestRunner.class)
public class CategoryListFragmentTest {

    @Rule
    public final MainScreen main = new MainScreen();

    private static ListView list(Fragment fragment) {
        return fragment.getView().findViewById(R.id.list11);
    }

    private static String text(ListView list, int row) {
        // List rows show their label in the view with this id, whatever its name says.
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.textview_wallpaper_resolution)).getText().toString();
    }

    private static Fragment open(MainActivity activity, ListView list, int row) {
        // The row index serves as both position and id.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        return MainScreen.shown(activity);
    }

    private static List<String> titles(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) out.add(((Category) list.getAdapter().getItem(i)).title);
        return out;
    }

    /** J15: an OEM with two devices lists them, a device opens its album; a one-device OEM opens its album. */
    @Test
    public void oemListToDeviceListToAlbum() throws Exception {
        MainActivity activity = main.launch();
        Fragment oems = MainScreen.shown(activity);
        assertEquals("Google", text(list(oems), 0));
        assertEquals("Samsung", text(list(oems), 1));
        // Local hits are flushed first so getDispatchedHits can see the screen hit; "&ec" is the
        // event category and "&cd" the screen name.
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(activity);
        analytics.dispatchLocalHits();
        assertTrue(analytics.getDispatchedHits().stream().anyMatch(hit -> "ListView".equals(hit.get("&ec"))
                && activity.getString(R.string.section1).equals(hit.get("&cd"))));

        Fragment devices = open(activity, list(oems), 0);
        assertTrue(devices instanceof CategoryListFragment2);
        // Google has two devices, so a device list opens instead of a grid, with the badged Pixel2
        // first.
        assertEquals(Arrays.asList("S*Google_Pixel2-Oreo", "S*Google_Pixel3"), titles(list(devices)));
        View badged = list(devices).getAdapter().getView(0, null, list(devices));
        assertEquals(View.VISIBLE, badged.findViewById(R.id.card_view_new).getVisibility());
        assertEquals("Oreo", ((TextView) badged.findViewById(R.id.textView_badge)).getText().toString());

        GridFragment grid = (GridFragment) open(activity, list(devices), 1);
        assertEquals("S*Google_Pixel3", grid.category.title);
        // The grid fills asynchronously, so the test waits for cells.
        assertTrue(MainScreen.idleUntil(() -> grid.gridView.getAdapter().getCount() > 0));

        // Two back presses: from the grid to the device list, then to the OEM list.
        activity.getOnBackPressedDispatcher().onBackPressed();
        activity.getOnBackPressedDispatcher().onBackPressed();
        // The same OEM fragment instance comes back, not a new one.
        assertTrue(MainScreen.shown(activity) == oems);
        // Samsung has a single device, so its row opens the album grid directly.
        GridFragment samsung = (GridFragment) open(activity, list(oems), 1);
        assertEquals("S*Samsung_GalaxyS8", samsung.category.title);
    }

    /** J16: the tag section lists one row per badge; a badge lists its albums; an album opens its grid. */
    @Test
    public void tagListToBadgeListToAlbum() throws Exception {
        MainActivity activity = main.launch();
        MainActivity.tagsSection.getView().performClick();
        Fragment tags = MainScreen.shown(activity);
        // One row per distinct badge, in order: Hot before Oreo.
        assertEquals(2, list(tags).getAdapter().getCount());
        assertEquals("Hot", text(list(tags), 0));
        assertEquals("Oreo", text(list(tags), 1));

        Fragment badge = open(activity, list(tags), 1);
        assertTrue(badge instanceof CategoryListFragment2);
        assertEquals("Oreo", badge.getArguments().getString("BadgeName"));
        assertEquals(Arrays.asList("S*Google_Pixel2-Oreo"), titles(list(badge)));
        // A badge's album row shows "OEM device" rather than the raw title.
        assertEquals("Google Pixel2", text(list(badge), 0));

        GridFragment grid = (GridFragment) open(activity, list(badge), 0);
        assertEquals("S*Google_Pixel2-Oreo", grid.category.title);
        assertTrue(MainScreen.idleUntil(() -> grid.gridView.getAdapter().getCount() > 0));
    }

    private static Category album(String title, String oem, String device, String badge) {
        Category category = new Category();
        category.categoryId = title;
        category.title = title;
        category.type = "S";
        category.oem = oem;
        category.device = device;
        category.badge = badge;
        // Each device gets its own icon URL, so a row's load can be told apart.
        category.icon = "http://127.0.0.1/icon/" + device;
        return category;
    }

    /** Devices of an OEM whose first album has no icon each show their own icon. */
    @Test
    public void deviceRowsWithoutAnOemIconShowTheirOwn() throws Exception {
        Category first = album("S*Google_Pixel1", "Google", "Pixel1", null);
        // The OEM's first album has no icon, so the OEM row has none to hand down.
        first.icon = null;
        AppController.getInstance().getPrefManager().saveStockRomAlbums(new ArrayList<>(Arrays.asList(first,
                album("S*Google_Pixel2", "Google", "Pixel2", null), album("S*Google_Pixel3", "Google", "Pixel3", null))));
        MainScreen.connectWifi();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(AppController.getAppContext(), MainActivity.class)).setup().get();
        // Google is the only OEM, so row 0 opens its device list.
        ListView devices = list(open(activity, list(MainScreen.shown(activity)), 0));
        // Picasso's pending loads, by the image view they fill
        Map<Object, Object> loads = ReflectionHelpers.getField(Picasso.with(activity), "targetToAction");
        // Row 0 is Pixel1, whose icon is null and so starts no load; only rows 1 and 2 are
        // checked.
        for (int row = 1; row < 3; row++) {
            Category device = (Category) devices.getAdapter().getItem(row);
            View icon = devices.getAdapter().getView(row, null, devices).findViewById(R.id.icon);
            Request load = ReflectionHelpers.getField(loads.get(icon), "request");
            assertEquals(device.icon, load.uri.toString());
        }
    }

    /** Retry on the offline list waits two seconds for its timeout state without holding the UI thread. */
    @Test
    public void offlineRetryShowsTheTimeoutStateLater() throws Exception {
        MainActivity activity = main.launch();
        // A null active network makes the app see itself as offline.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        CategoryListFragment offline = new CategoryListFragment();
        Bundle args = new Bundle();
        args.putString("TYPE", AppConstants.stockThemeKey);
        offline.setArguments(args);
        // commitNow so the fragment's view exists before it is looked up.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, offline).commitNow();
        ErrorView error = offline.getView().findViewById(R.id.error_view);
        long start = System.currentTimeMillis();
        // Child 3 of the error view is taken as its retry control; this index follows ErrorView's
        // layout.
        error.getChildAt(3).performClick();
        // Returning within a second shows the two-second wait does not block the click.
        assertTrue(System.currentTimeMillis() - start < 1000);
        assertEquals(activity.getString(R.string.info_retrying), ShadowToast.getTextOfLatestToast());
        // Advancing the main looper two seconds lets the delayed timeout run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // the error view's subtitle
        assertTrue(MainScreen.idleUntil(() -> ((TextView) error.getChildAt(2)).getText().toString().startsWith("408")));
    }

    /** One row per OEM in title order with its first album's icon; an OEM's devices: badged first, badge descending, then by device. */
    @Test
    public void oemGroupingAndBadgeOrdering() throws Exception {
        ArrayList<Category> stock = new ArrayList<>(Arrays.asList(
                album("S*Samsung_GalaxyS8", "Samsung", "GalaxyS8", null),
                album("S*Google_Pixel4-Ten", "Google", "Pixel4", "Ten"),
                album("S*Google_Pixel3", "Google", "Pixel3", null),
                album("S*Google_Pixel2-Oreo", "Google", "Pixel2", "Oreo"),
                album("S*Google_Pixel1", "Google", "Pixel1", null)));
        AppController.getInstance().getPrefManager().saveStockRomAlbums(stock);
        MainScreen.connectWifi();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(AppController.getAppContext(), MainActivity.class)).setup();
        MainActivity activity = controller.get();
        CategoryListFragment oems = (CategoryListFragment) MainScreen.shown(activity);
        // One row per OEM even though Google has four albums.
        assertEquals(Arrays.asList("Google", "Samsung"), oems.oemNames);
        // Google takes Pixel1's icon, first in title order though last in the input list.
        assertEquals(Arrays.asList("http://127.0.0.1/icon/Pixel1", "http://127.0.0.1/icon/GalaxyS8"), oems.oemIcons);

        Fragment devices = open(activity, list(oems), 0);
        // Badged first with badge descending ("Ten" before "Oreo"), then unbadged by device
        // (Pixel1 before Pixel3).
        assertEquals(Arrays.asList("S*Google_Pixel4-Ten", "S*Google_Pixel2-Oreo", "S*Google_Pixel1", "S*Google_Pixel3"), titles(list(devices)));
        // Rotated: the retained device list is built again, each device once.
        controller.recreate();
        assertEquals(Arrays.asList("S*Google_Pixel4-Ten", "S*Google_Pixel2-Oreo", "S*Google_Pixel1", "S*Google_Pixel3"), titles(list(MainScreen.shown(controller.get()))));
    }
}
