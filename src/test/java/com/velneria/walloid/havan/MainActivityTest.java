package com.velneria.walloid.havan;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.velneria.walloid.R;
import com.velneria.walloid.chirag.app.AppController;
import com.velneria.walloid.chirag.model.Category;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

import app.constants.AppConstants;
import app.ui.category.CategoryListFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static Category album(String title, String oem) {
        Category category = new Category();
        category.categoryId = title;
        category.title = title;
        category.oem = oem;
        category.type = "S";
        return category;
    }

    /** Wi-Fi up, as a device reports it (Robolectric's default networks have no type name). */
    private static void connectWifi() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED);
        ReflectionHelpers.setField(mobile, "mTypeName", "MOBILE");
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        shadowOf(cm).setActiveNetworkInfo(wifi);
    }

    /** J7: started as AlbumFeedListener starts it, the drawer opens on Stock ROM, the OEM list. */
    @Test
    public void opensOnTheStockRomSection() {
        ArrayList<Category> stock = new ArrayList<>();
        stock.add(album("Spixel_4", "Pixel"));
        stock.add(album("Spixel_5", "Pixel"));
        stock.add(album("Sgalaxy_s10", "Samsung"));
        AppController.getInstance().getPrefManager().saveStockRomAlbums(stock);
        connectWifi();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.putParcelableArrayListExtra(AppConstants.stockThemeKey, stock);
        intent.putParcelableArrayListExtra(AppConstants.customThemeKey, new ArrayList<Category>());
        intent.putParcelableArrayListExtra("MATERIAL", new ArrayList<Category>());
        intent.putParcelableArrayListExtra("TAGS", new ArrayList<Category>());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();

        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        assertTrue(shown instanceof CategoryListFragment);
        assertTrue(MainActivity.wallpapersSection.isSelected());
        assertEquals(activity.getString(R.string.section1), activity.getToolbar().getTitle().toString());
        // one row per OEM
        ListView oems = shown.getView().findViewById(R.id.list11);
        assertEquals(2, oems.getAdapter().getCount());
    }
}
