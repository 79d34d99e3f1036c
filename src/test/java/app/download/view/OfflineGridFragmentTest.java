package app.download.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velneria.walloid.R;
import com.velneria.walloid.chirag.app.AppController;
import com.velneria.walloid.havan.MainActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.velneria.walloid.chirag.util.PrefManager;

@RunWith(RobolectricTestRunner.class)
public class OfflineGridFragmentTest {

    static File image(File dir, String name, int width, int height) throws Exception {
        File file = new File(dir, name);
        // Real PNGs of a known size, since a grid cell shows the image's width x height.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    @Test
    public void gridShowsGalleryFilesAndTapOpensSliderOnThem() throws Exception {
        Context context = AppController.getAppContext();
        // No active network, matching the OFFLINE extra the activity is started with.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        File gallery = AppController.getInstance().getPrefManager().getGalleryDirectory();
        // A sub-folder in the gallery must not become a grid item, so the count below is 2.
        assertTrue(new File(gallery, "folder").mkdirs());
        File first = image(gallery, "blue_sky-1.png", 30, 50);
        File second = image(gallery, "red_sea-2.png", 40, 20);

        // Offline, MainActivity opens on its one section: the downloads grid.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(context, MainActivity.class).putExtra("OFFLINE", true)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof OfflineGridFragment);

        GridView grid = activity.findViewById(R.id.grid_view);
        assertEquals(2, grid.getAdapter().getCount());
        View cell = grid.getAdapter().getView(1, null, grid);
        // Cell 1 shows number 2, since the numbers count from 1.
        assertEquals(activity.getString(R.string.string_wallpaper) + "2",
                ((TextView) cell.findViewById(R.id.textview_wallpaper_number)).getText().toString());
        assertEquals("40 x 20",
                ((TextView) cell.findViewById(R.id.textview_wallpaper_resolution)).getText().toString());

        // Position and id are both 1; the listener reads only the position.
        grid.performItemClick(cell, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        assertTrue(shown instanceof SliderFragment);
        assertEquals(1, shown.getArguments().getInt("Pos"));
        // Sorted order puts blue_sky before red_sea.
        assertEquals(Arrays.asList(first, second), shown.getArguments().getSerializable("LIST"));
        assertTrue(shown.getArguments().getBoolean("OFFLINE_FLAG"));
    }

    private static SliderFragment tap(MainActivity activity, int position) {
        GridView grid = activity.findViewById(R.id.grid_view);
        // A freshly built view serves as the clicked cell, since the listener reads only the
        // position.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        shadowOf(Looper.getMainLooper()).idle();
        return (SliderFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    private static Intent chosen() {
        // These actions go through a chooser; the actual intent is its EXTRA_INTENT.
        Intent chooser = shadowOf(AppController.getInstance()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** J21: the slider's actions act on the file tapped; deleting the last one goes back to the grid. */
    @Test
    public void sliderActionsActOnTheTappedFile() throws Exception {
        Context context = AppController.getAppContext();
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        File gallery = AppController.getInstance().getPrefManager().getGalleryDirectory();
        // The directory must not exist yet, or mkdirs returns false.
        assertTrue(gallery.mkdirs());
        File first = image(gallery, "blue_sky-1.png", 30, 50);
        File second = image(gallery, "red_sea-2.png", 40, 20);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(context, MainActivity.class).putExtra("OFFLINE", true)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        SliderFragment slider = tap(activity, 1);
        assertEquals(1, slider.slider.getCurrentPosition());
        View root = slider.getView();

        // quick set: the file itself becomes the system wallpaper, with the success toast
        root.findViewById(R.id.quick_set_wall_fab).performClick();
        // A size of 40 x 20 shows the second file was set, not the first at 30 x 50.
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(context)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertEquals(40, wallpaper.getWidth());
        assertEquals(20, wallpaper.getHeight());
        assertEquals(context.getString(R.string.set_wall_pos_res), ShadowToast.getTextOfLatestToast());

        // set as / edit: choosers over the file
        root.findViewById(R.id.set_wall_fab).performClick();
        Intent setAs = chosen();
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        assertEquals(Uri.fromFile(second), setAs.getData());
        root.findViewById(R.id.edit_wall_fab).performClick();
        Intent edit = chosen();
        assertEquals(Intent.ACTION_EDIT, edit.getAction());
        assertEquals(Uri.fromFile(second), edit.getData());

        // info: the name taken from the file name
        shadowOf(activity).clickMenuItem(R.id.wall_info);
        // red_sea-2.png gives "red sea": the part from the dash is dropped and underscores become
        // spaces.
        assertEquals("red sea", ShadowToast.getTextOfLatestToast());

        // delete with two files: the file goes, the slider stays
        shadowOf(activity).clickMenuItem(R.id.delete_wallpaper);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(second.exists());
        assertTrue(first.exists());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof SliderFragment);

        // back on the grid only the first file is left; open it alone
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        slider = tap(activity, 0);
        assertEquals(Arrays.asList(first), slider.getArguments().getSerializable("LIST"));

        // slideshow: the button starts the auto-cycle, opening the action menu stops it again
        slider.getView().findViewById(R.id.start_slide_fab).performClick();
        assertTrue(PrefManager.SettingsPrefs.getAutoCycle());
        // mCycling is private to the slider view, so it is read by reflection.
        assertTrue((Boolean) ReflectionHelpers.getField(slider.slider, "mCycling"));
        slider.actionsMenu.expand();
        // Expanding the actions menu turns off the saved auto-cycle setting as well as the running
        // cycle.
        assertFalse(PrefManager.SettingsPrefs.getAutoCycle());
        assertFalse((Boolean) ReflectionHelpers.getField(slider.slider, "mCycling"));

        // delete the last file: back to the grid, now empty
        shadowOf(activity).clickMenuItem(R.id.delete_wallpaper);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(first.exists());
        // Deleting the last file pops back to a fresh grid whose listing is empty.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof OfflineGridFragment);
        assertEquals(0, ((GridView) activity.findViewById(R.id.grid_view)).getAdapter().getCount());
    }
}
