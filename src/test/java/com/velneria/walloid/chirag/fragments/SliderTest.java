package com.velneria.walloid.chirag.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.Menu;
import android.widget.ListView;

import com.velneria.walloid.R;
import com.velneria.walloid.chirag.app.AppController;
import com.velneria.walloid.chirag.model.Wallpaper;
import com.velneria.walloid.chirag.util.PrefManager;
import com.velneria.walloid.havan.MainActivity;
import com.velneria.walloid.havan.MainScreen;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import app.ui.category.GridFragment;

/** J20: the full-screen slider opened from an album grid cell, and its actions. */
@RunWith(RobolectricTestRunner.class)
public class SliderTest {

    @Rule
    public final MainScreen main = new MainScreen();

    private MainActivity activity;
    private Slider slider;

    /** Samsung's album from the OEM list, its second cell tapped. */
    private void openSlider() throws Exception {
        activity = main.launch();
        // getView builds a row for the click, and index 1 is the list's second row.
        ListView oems = MainScreen.shown(activity).getView().findViewById(R.id.list11);
        oems.performItemClick(oems.getAdapter().getView(1, null, oems), 1, 1);
        GridFragment grid = (GridFragment) MainScreen.shown(activity);
        // The grid fills asynchronously, and this album holds 2 wallpapers.
        assertTrue(MainScreen.idleUntil(() -> grid.gridView.getCount() == 2));
        // Tapping the second cell opens the slider on position 1.
        grid.gridView.performItemClick(grid.gridView.getAdapter().getView(1, null, grid.gridView), 1, 1);
        slider = (Slider) MainScreen.shown(activity);
    }

    private Wallpaper shownWallpaper() {
        // Wallpapers are indexed by the slider's page position.
        return slider.wallpapers.get(slider.sliderLayout.getCurrentPosition());
    }

    /** The request enqueued after the given count, once the slider's task has enqueued it. */
    private static DownloadManager.Request enqueued(ShadowDownloadManager downloads, int before) throws Exception {
        // before is the count prior to the action, and the wait ends once one more request exists.
        assertTrue(MainScreen.idleUntil(() -> downloads.getRequestCount() > before));
        DownloadManager.Request request = null;
        // Ids are scanned from 0 up to the count inclusive, and the highest id present is kept as
        // the newest request.
        for (long id = 0; id <= downloads.getRequestCount(); id++) {
            if (downloads.getRequest(id) != null) request = downloads.getRequest(id);
        }
        return request;
    }

    /** Plays the download service: fetches the file into the request's destination and marks it done. */
    private static File deliver(DownloadManager.Request request) throws Exception {
        File target = new File(shadowOf(request).getDestination().getPath());
        try (InputStream in = new URL(shadowOf(request).getUri().toString()).openStream()) {
            // Replacing lets a later action deliver to a path an earlier one already filled.
            Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // The file is in place before the status turns successful, so it is complete when the
        // slider reads it.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        return target;
    }

    private Intent nextChooser() throws Exception {
        // Peeking leaves the intent queued, and get then removes it so that the next call sees the
        // following one.
        assertTrue(MainScreen.idleUntil(() -> shadowOf(AppController.getInstance()).peekNextStartedActivity() != null));
        return shadowOf(AppController.getInstance()).getNextStartedActivity();
    }

    /** J20: pages with captions; download, set, edit and quick set of the page shown; slideshow; info. */
    @Test
    public void sliderPagesAndWallpaperActions() throws Exception {
        openSlider();
        assertEquals(2, slider.wallpapers.size());
        assertEquals(1, slider.sliderLayout.getCurrentPosition());
        // A caption is the info, a tab, then "[width x height]".
        assertEquals("Wallpaper 2\t[180 x 320]", slider.sliderLayout.getCurrentSlider().getDescription());
        // paging on (it wraps around) closes an open fab menu
        slider.fabMenu.expand();
        // Moving on from the last of 2 pages wraps to page 0.
        slider.sliderLayout.moveNextPosition(false);
        assertEquals(0, slider.sliderLayout.getCurrentPosition());
        assertFalse(slider.fabMenu.isExpanded());
        Wallpaper wall = shownWallpaper();
        assertEquals("Wallpaper 1\t[180 x 320]", slider.sliderLayout.getCurrentSlider().getDescription());
        assertEquals(wall.fullResolutionUrl, slider.sliderLayout.getCurrentSlider().getUrl());

        ShadowDownloadManager downloads = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Every file for this wallpaper is named by its info plus ".png".
        String file = wall.info + ".png";

        // download: into Pictures/<gallery>, not awaited
        slider.rootView.findViewById(R.id.download_wall_fab).performClick();
        // The download is never delivered here, because only its request and toast are checked.
        DownloadManager.Request download = enqueued(downloads, 0);
        assertEquals(wall.fullResolutionUrl, shadowOf(download).getUri().toString());
        assertEquals(new File(pictures, "Walloid/" + file), new File(shadowOf(download).getDestination().getPath()));
        assertEquals(new File(pictures, "Walloid"), AppController.getInstance().getPrefManager().getGalleryDirectory());
        assertTrue(MainScreen.idleUntil(() -> activity.getString(R.string.download_message).equals(ShadowToast.getTextOfLatestToast())));

        // set: into the hidden cache, then the "set as" chooser; recorded in the set-wall history
        shadowOf(AppController.getInstance()).clearNextStartedActivities();
        slider.rootView.findViewById(R.id.set_wall_fab).performClick();
        // Each action enqueues one request, so the before-counts run 1, 2, 3 and 4 in order.
        DownloadManager.Request set = enqueued(downloads, 1);
        assertEquals(new File(pictures, "Walloid/.SetWallCache/" + file), deliver(set));
        Intent chooser = nextChooser();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/png", attach.getType());
        assertEquals(new File(pictures, "Walloid/.SetWallCache/" + file).getPath(), attach.getData().getPath());
        assertEquals(wall.photoJson, PrefManager.SettingsPrefs.getSetWallHistory().get(0).photoJson);

        // edit: the same file offered to an editor
        slider.rootView.findViewById(R.id.edit_wall_fab).performClick();
        // Edit downloads to the same file name that set used, which the replacing copy allows.
        deliver(enqueued(downloads, 2));
        Intent edit = nextChooser().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_EDIT, edit.getAction());
        assertEquals(file, edit.getData().getLastPathSegment());

        // quick set: the downloaded file becomes the wallpaper
        slider.rootView.findViewById(R.id.quick_set_wall_fab).performClick();
        deliver(enqueued(downloads, 3));
        WallpaperManager wallpapers = WallpaperManager.getInstance(activity);
        assertTrue(MainScreen.idleUntil(() -> shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM) != null));
        assertEquals(180, shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM).getWidth());
        assertEquals(1, PrefManager.SettingsPrefs.getSetWallHistoryCount());

        // slideshow: the fab starts and stops it; opening the fab menu stops it too
        slider.rootView.findViewById(R.id.start_slide_fab).performClick();
        assertTrue(PrefManager.SettingsPrefs.getAutoCycle());
        slider.rootView.findViewById(R.id.start_slide_fab).performClick();
        assertFalse(PrefManager.SettingsPrefs.getAutoCycle());
        // A third click starts the slideshow again, so expanding the menu has something to stop.
        slider.rootView.findViewById(R.id.start_slide_fab).performClick();
        slider.fabMenu.expand();
        assertFalse(PrefManager.SettingsPrefs.getAutoCycle());

        // info: the wallpaper's name
        Menu menu = activity.getToolbar().getMenu();
        menu.performIdentifierAction(R.id.wall_info, 0);
        assertEquals(shownWallpaper().info, ShadowToast.getTextOfLatestToast());

        // set, and the download fails: the wait ends and the failure is told
        slider.rootView.findViewById(R.id.set_wall_fab).performClick();
        // The fifth request is failed instead of delivered.
        shadowOf(enqueued(downloads, 4)).setStatus(DownloadManager.STATUS_FAILED);
        assertTrue(MainScreen.idleUntil(() -> activity.getString(R.string.toast_wallpaper_set_failed).equals(ShadowToast.getTextOfLatestToast())));
    }

    /** J20: the favourite menu adds the page shown once and removes it again; the menu follows. */
    @Test
    public void favouriteAddAndRemoveWithoutDuplicates() throws Exception {
        openSlider();
        Menu menu = activity.getToolbar().getMenu();
        assertTrue(menu.findItem(R.id.add).isVisible());
        assertFalse(menu.findItem(R.id.remove).isVisible());

        menu.performIdentifierAction(R.id.add, 0);
        MainScreen.idleUntil(() -> true);
        assertEquals(1, PrefManager.MuzeiPrefs.getFavourites().size());
        assertEquals(shownWallpaper().photoJson, PrefManager.MuzeiPrefs.getFavourites().get(0).photoJson);
        assertEquals(activity.getString(R.string.fav_added), ShadowToast.getTextOfLatestToast());
        menu = activity.getToolbar().getMenu();
        assertFalse(menu.findItem(R.id.add).isVisible());
        assertTrue(menu.findItem(R.id.remove).isVisible());

        // a second add of the same page (a stale menu) removes it rather than adding a duplicate
        menu.performIdentifierAction(R.id.add, 0);
        MainScreen.idleUntil(() -> true);
        assertEquals(0, PrefManager.MuzeiPrefs.getFavourites().size());
        assertEquals(activity.getString(R.string.fav_removed), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.getToolbar().getMenu().findItem(R.id.add).isVisible());

        // removed in the slider opened from the favourites grid: the toast names that section
        activity.getToolbar().getMenu().performIdentifierAction(R.id.add, 0);
        MainActivity.favouritesSection.getView().performClick();
        GridFragment favourites = (GridFragment) MainScreen.shown(activity);
        // Position 0 is the only favourite.
        favourites.gridView.performItemClick(favourites.gridView.getAdapter().getView(0, null, favourites.gridView), 0, 0);
        slider = (Slider) MainScreen.shown(activity);
        activity.getToolbar().getMenu().performIdentifierAction(R.id.remove, 0);
        MainScreen.idleUntil(() -> true);
        assertEquals(0, PrefManager.MuzeiPrefs.getFavourites().size());
        assertEquals(activity.getString(R.string.fav_removed_favourites_section), ShadowToast.getTextOfLatestToast());
    }
}
