package app.ui.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.firebase.remoteconfig.RemoteConfigServer;
import com.google.gson.Gson;
import com.velneria.walloid.R;
import com.velneria.walloid.chirag.app.AppController;
import com.velneria.walloid.chirag.fragments.Slider;
import com.velneria.walloid.chirag.model.Category;
import com.velneria.walloid.chirag.model.Wallpaper;
import com.velneria.walloid.chirag.util.PrefManager;
import com.velneria.walloid.havan.MainActivity;
import com.velneria.walloid.havan.MainScreen;
import com.velneria.walloid.havan.sliders.DefaultIntro;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.constants.AppConstants;
import app.grid.WallpaperLoader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J17-J19: album grids from the Picasa feed and from Cloudinary, and the saved grids. */
@RunWith(RobolectricTestRunner.class)
public class GridFragmentTest {

    @Rule
    public final MainScreen main = new MainScreen();

    /** Opens the Samsung album from the OEM list and waits for its cells. */
    private static GridFragment samsungAlbum(MainActivity activity) throws Exception {
        // Row 1 of the OEM list is Samsung, after Google.
        ListView oems = MainScreen.shown(activity).getView().findViewById(R.id.list11);
        oems.performItemClick(oems.getAdapter().getView(1, null, oems), 1, 1);
        GridFragment grid = (GridFragment) MainScreen.shown(activity);
        // The grid fills asynchronously; it must be both visible and holding cells.
        assertTrue(MainScreen.idleUntil(() -> grid.gridView.getVisibility() == View.VISIBLE && grid.gridView.getCount() > 0));
        return grid;
    }

    private static String cellText(GridView grid, int position, int id) {
        return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(id)).getText().toString();
    }

    /** Two album loads started together both fill their lists: a new request cancels none. */
    @Test
    public void albumLoadsStartedTogetherBothDeliver() throws Exception {
        MainActivity activity = main.launch();
        List<List<Wallpaper>> lists = new ArrayList<>();
        // The first two stock albums are loaded directly, bypassing the UI.
        for (Category album : AppController.getInstance().getPrefManager().getStockRomAlbums().subList(0, 2)) {
            String url = AppConstants.picasaFeedHost + "/data/feed/api/user/" + AppController.getInstance().getPrefManager().getGoogleUsername()
                    + "/albumid/" + album.categoryId + "?alt=json&deprecation-extension=true";
            // Each call fills its own list later; both calls are made before either finishes.
            lists.add(WallpaperLoader.loadPicasaWallpapers(activity, url, album, null, null, new ArrayList<>(), false, activity, null, 0, 0));
        }
        // If the second request cancelled the first, list 0 would stay empty.
        assertTrue(MainScreen.idleUntil(() -> !lists.get(0).isEmpty() && !lists.get(1).isEmpty()));
    }

    /** J17: the album feed fills the grid; the thumbnail quality picks the thumbnail size. */
    @Test
    public void picasaAlbumGridWithChosenThumbnailSize() throws Exception {
        // Added to the stub data before launch so the feed lists a custom album holding a single
        // image.
        Path solo = Files.createDirectory(main.data.getRoot().toPath().resolve("albums/C*Acme_Solo"));
        Files.copy(main.data.getRoot().toPath().resolve("albums/M*Material_Flat/1.png"), solo.resolve("1.png"));
        MainActivity activity = main.launch();
        GridFragment grid = samsungAlbum(activity);
        // the album's first photo is its cover: the grid holds the other two
        assertEquals(2, grid.gridView.getCount());
        // Cell numbering starts at 1.
        assertEquals("Wallpaper 1", cellText(grid.gridView, 0, R.id.textview_wallpaper_number));
        assertEquals("180 x 320", cellText(grid.gridView, 1, R.id.textview_wallpaper_resolution));
        assertEquals("Samsung GalaxyS8", ((TextView) grid.getView().findViewById(R.id.infoTextView)).getText().toString());
        // "Original" (the default) shows the photo itself
        assertTrue(grid.wallpapers.get(0).thumbnailUrl, grid.wallpapers.get(0).thumbnailUrl.contains("/s0/"));

        // The preference is stored as Gson JSON; index 0 selects the "/s72/" size.
        PrefManager.prefs.edit().putString("Thumbnail Quality For Picasa", new Gson().toJson(0)).commit();
        // Back to the OEM list so reopening the album reloads it with the new quality.
        activity.getOnBackPressedDispatcher().onBackPressed();
        grid = samsungAlbum(activity);
        for (Wallpaper wall : grid.wallpapers) assertTrue(wall.thumbnailUrl, wall.thumbnailUrl.contains("/s72/"));

        // a cell opens the slider on it
        grid.gridView.performItemClick(grid.gridView.getAdapter().getView(1, null, grid.gridView), 1, 1);
        Fragment slider = MainScreen.shown(activity);
        assertTrue(slider instanceof Slider);
        // Pos is the clicked cell; LIST carries every cell of the grid.
        assertEquals(1, slider.getArguments().getInt("Pos"));
        assertEquals(2, slider.getArguments().getParcelableArrayList("LIST").size());

        // an album holding only its cover: an empty grid, and the wheel stops
        MainActivity.customRomSection.getView().performClick();
        ListView roms = MainScreen.shown(activity).getView().findViewById(R.id.list11);
        roms.performItemClick(roms.getAdapter().getView(0, null, roms), 0, 0);
        GridFragment empty = (GridFragment) MainScreen.shown(activity);
        assertEquals("C*Acme_Solo", empty.category.title);
        // The wheel is hidden even though no cell was loaded.
        assertTrue(MainScreen.idleUntil(() -> empty.progressWheel.getVisibility() == View.GONE));
        assertEquals(0, empty.gridView.getCount());
    }

    /** J18: with the Cloudinary switch on, the album comes from its resources, fetched with Basic auth. */
    @Test
    public void cloudinaryAlbumGrid() throws Exception {
        // The stub account's key and secret match the remote config username and password, so the
        // Basic auth sent is accepted.
        main.server.setCloudinaryAccount("walloid", "key", "secret");
        Map<String, String> remote = new HashMap<>();
        remote.put("switch_to_cloudinary", "true");
        remote.put("url_cloudinary_folders", main.base + "v1_1/_CLOUDINARY_CLOUD_NAME/folders");
        // The album name is appended after "prefix=", so M*Material_Flat would also match
        // M*Material_Flat2, made below.
        remote.put("url_cloudinary_album", main.base + "v1_1/_CLOUDINARY_CLOUD_NAME/resources/image/upload?context=true&max_results=500&prefix=");
        remote.put("url_cloudinary_cloud_name", "walloid");
        remote.put("url_cloudinary_username", "key");
        remote.put("url_cloudinary_password", "secret");
        // Value "2" gives the "/s240/" thumbnails checked below.
        remote.put("select_thumbnail_url", "2");
        RemoteConfigServer.setServerValues(remote);
        Path flat2 = Files.createDirectory(main.data.getRoot().toPath().resolve("albums/M*Material_Flat2"));
        Files.copy(main.data.getRoot().toPath().resolve("albums/M*Material_Flat/1.png"), flat2.resolve("1.png"));

        MainActivity activity = main.launch();
        GridFragment grid = samsungAlbum(activity);
        // Unlike the Picasa feed, no cover is dropped: all three images appear.
        assertEquals(3, grid.gridView.getCount());
        // photoJson holds the resource path, album title then image name.
        assertEquals("S*Samsung_GalaxyS8/1", grid.wallpapers.get(0).photoJson);
        assertTrue(grid.wallpapers.get(0).thumbnailUrl.contains("/s240/"));
        assertEquals("180 x 320", cellText(grid.gridView, 2, R.id.textview_wallpaper_resolution));

        // M*Material_Flat lists its own images, not those of M*Material_Flat2
        MainActivity.materialWallsSection.getView().performClick();
        GridFragment flat = (GridFragment) MainScreen.shown(activity);
        assertTrue(MainScreen.idleUntil(() -> flat.gridView.getVisibility() == View.VISIBLE && flat.gridView.getCount() > 0));
        assertEquals(3, flat.gridView.getCount());
    }

    /**
     * Wallpapers w0 upward, each width 200 minus its index and height 200.
     */
    private static List<Wallpaper> saved(int count) {
        Category album = new Category();
        album.oem = "Google";
        album.device = "Pixel3";
        List<Wallpaper> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            list.add(new Wallpaper("w" + i, "http://127.0.0.1/img/" + i + ".png", String.valueOf(200 - i), "200",
                    "Google Pixel3 " + (i + 1), album, "http://127.0.0.1/t/" + i + ".png"));
        }
        return list;
    }

    /** J19: saved grids show at most 8 cells and give the slider at most 8; a longer list shows the pro panel, which opens the intro. */
    @Test
    public void savedGridsShowEightCellsAndTheProPanel() throws Exception {
        // Ten favourites exceed the eight-cell cap; three history entries stay under it.
        PrefManager.prefs.edit().putString("Favourites", new Gson().toJson(saved(10)))
                .putString("Set Wall History List", new Gson().toJson(saved(3))).commit();
        MainActivity activity = main.launch();

        MainActivity.setWallHistorySection.getView().performClick();
        GridFragment history = (GridFragment) MainScreen.shown(activity);
        assertEquals(3, history.gridView.getAdapter().getCount());
        // Three entries fit, so no pro panel.
        assertEquals(View.GONE, history.getView().findViewById(R.id.pro_panel).getVisibility());

        MainActivity.muzeiHistorySection.getView().performClick();
        Fragment muzei = MainScreen.shown(activity);
        // No Muzei history is stored, so the error view shows its message.
        assertEquals(activity.getString(R.string.error_no_muzei_history),
                ((TextView) ((ViewGroup) muzei.getView().findViewById(R.id.ev_no_fav)).getChildAt(1)).getText().toString());

        MainActivity.favouritesSection.getView().performClick();
        GridFragment favourites = (GridFragment) MainScreen.shown(activity);
        assertEquals(8, favourites.gridView.getAdapter().getCount());
        // the pro panel shows once the last row is on screen
        View pro = favourites.getView().findViewById(R.id.pro_panel);
        // Selecting the last cell and laying out at a fixed size puts the last row on screen for
        // the scroll check.
        favourites.gridView.setSelection(7);
        favourites.gridView.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        favourites.gridView.layout(0, 0, 320, 400);
        assertEquals(View.VISIBLE, pro.getVisibility());

        favourites.gridView.performItemClick(favourites.gridView.getAdapter().getView(7, null, favourites.gridView), 7, 7);
        Fragment slider = MainScreen.shown(activity);
        assertEquals(8, slider.getArguments().getParcelableArrayList("LIST").size());
        assertEquals("Favourites", slider.getArguments().getString("GRID_TYPE"));
        // the newest, saved first, stay in view
        assertEquals("w0", ((Wallpaper) slider.getArguments().getParcelableArrayList("LIST").get(0)).photoJson);

        activity.getOnBackPressedDispatcher().onBackPressed();
        ((GridFragment) MainScreen.shown(activity)).getView().findViewById(R.id.pro_panel).performClick();
        assertEquals(DefaultIntro.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Opening the intro from the pro panel also sets historySliderKey.
        assertTrue(PrefManager.prefs.getBoolean(AppConstants.historySliderKey, false));
    }
}
