package app.download.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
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

@RunWith(RobolectricTestRunner.class)
public class OfflineGridFragmentTest {

    static File image(File dir, String name, int width, int height) throws Exception {
        File file = new File(dir, name);
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    @Test
    public void gridShowsGalleryFilesAndTapOpensSliderOnThem() throws Exception {
        Context context = AppController.getAppContext();
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        File gallery = AppController.getInstance().getPrefManager().getGalleryDirectory();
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
        assertEquals(activity.getString(R.string.string_wallpaper) + "2",
                ((TextView) cell.findViewById(R.id.textview_wallpaper_number)).getText().toString());
        assertEquals("40 x 20",
                ((TextView) cell.findViewById(R.id.textview_wallpaper_resolution)).getText().toString());

        grid.performItemClick(cell, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        assertTrue(shown instanceof SliderFragment);
        assertEquals(1, shown.getArguments().getInt("Pos"));
        assertEquals(Arrays.asList(first, second), shown.getArguments().getSerializable("LIST"));
        assertTrue(shown.getArguments().getBoolean("OFFLINE_FLAG"));
    }
}
