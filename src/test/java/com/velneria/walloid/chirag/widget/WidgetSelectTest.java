package com.velneria.walloid.chirag.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentActivity;

import com.velneria.walloid.R;
import com.velneria.walloid.chirag.app.AppController;
import com.velneria.walloid.chirag.model.Category;
import com.velneria.walloid.chirag.util.PrefManager;
import com.velneria.walloid.havan.sliders.DefaultIntro;

import app.constants.AppConstants;
import app.ui.category.WidgetSelectFragment;
import app.ui.category.WidgetSelectListFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

/**
 * Both pickers list the same five albums saved before each test and share one stored widget
 * selection.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetSelectTest {

    @Before
    public void saveAlbums() {
        List<Category> albums = new ArrayList<>();
        for (String title : Arrays.asList("C*LineageOS_Nexus5", "M*Material_Flat", "S*Google_Pixel2", "S*Samsung_GalaxyS8", "S*Samsung_GalaxyS9")) {
            Category album = new Category();
            album.title = title;
            // The oem is the text between the two-character prefix and the first underscore:
            // "S*Samsung_GalaxyS9" gives "Samsung".
            album.oem = title.substring(2, title.indexOf('_'));
            albums.add(album);
        }
        // Two Samsung albums are saved on purpose, so the pickers must list each oem only once.
        AppController.getInstance().getPrefManager().saveAlbums(albums);
    }

    /** Taps a row as the list would: the row is bound from the stored selection first. */
    private static boolean tap(ListView list, int position) {
        // A fresh row is bound from the stored selection, then clicked. The return value is
        // whether its switch is on after the tap.
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, position);
        return ((SwitchCompat) row.findViewById(R.id.checkbox)).isChecked();
    }

    private static boolean introShown(Activity host) {
        // getNextStartedActivity consumes the intent, so each call sees only a start made since
        // the previous check.
        return DefaultIntro.class.getName().equals(shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void gridMenuPickerAllowsThreeSourcesThenShowsIntroAndSelectsAll() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity host = controller.get();
        WidgetSelectListFragment picker = new WidgetSelectListFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, picker).commitNow();
        // Favourites comes first, then one name per oem in album order.
        assertEquals(Arrays.asList("Favourites", "LineageOS", "Material", "Google", "Samsung"), picker.categoryNames);

        // Rows 1 to 3 select LineageOS, Material and Google, which reaches the limit of three.
        assertTrue(tap(picker.listView, 1) && tap(picker.listView, 2) && tap(picker.listView, 3));
        // A fourth source is refused and the intro explains the limit.
        assertFalse(tap(picker.listView, 4));
        // The selection is stored newest first, the reverse of the tap order.
        assertEquals(Arrays.asList("Google", "Material", "LineageOS"), PrefManager.SettingsPrefs.getWidgetSelection());
        assertTrue(introShown(host));
        // Opening the intro also sets the widget slider flag.
        assertTrue(PrefManager.prefs.getBoolean(AppConstants.widgetSliderKey, false));
        // Switching one off frees a place; the Favourites row only opens the intro here.
        assertFalse(tap(picker.listView, 2));
        assertFalse(tap(picker.listView, 0));
        assertTrue(introShown(host));
        // Only Material left the selection; the Favourites tap changed nothing.
        assertEquals(Arrays.asList("Google", "LineageOS"), PrefManager.SettingsPrefs.getWidgetSelection());

        picker.onOptionsItemSelected(new RoboMenuItem(R.id.select_all));
        // Select all stores exactly the listed names, in list order.
        assertEquals(picker.categoryNames, PrefManager.SettingsPrefs.getWidgetSelection());
        picker.onOptionsItemSelected(new RoboMenuItem(R.id.unselect_all));
        assertEquals(0, PrefManager.SettingsPrefs.getWidgetSelectionCount());
        // rotated: the retained picker lists each source once again
        controller.recreate();
        // After recreation the retained picker has not appended a second copy of the names.
        assertEquals(Arrays.asList("Favourites", "LineageOS", "Material", "Google", "Samsung"), picker.categoryNames);
    }

    @Test
    public void settingsPickerTogglesFavouritesLikeAnySourceWithinTheLimit() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity host = controller.get();
        WidgetSelectFragment picker = new WidgetSelectFragment();
        host.getFragmentManager().beginTransaction().add(android.R.id.content, picker).commitNow();

        // In this picker Favourites counts as one of the three sources, again stored newest first.
        assertTrue(tap(picker.listView, 0) && tap(picker.listView, 4) && tap(picker.listView, 1));
        assertFalse(tap(picker.listView, 2));
        assertTrue(introShown(host));
        assertEquals(Arrays.asList("LineageOS", "Samsung", "Favourites"), PrefManager.SettingsPrefs.getWidgetSelection());
        // Favourites can be switched off here, unlike in the grid menu picker.
        assertFalse(tap(picker.listView, 0));
        assertEquals(Arrays.asList("LineageOS", "Samsung"), PrefManager.SettingsPrefs.getWidgetSelection());
        // With two left, unticking one is refused and the intro opens on its widget page.
        PrefManager.MuzeiPrefs.setWidgetSlider(false);
        assertTrue(tap(picker.listView, 4));
        assertTrue(introShown(host));
        assertTrue(PrefManager.prefs.getBoolean(AppConstants.widgetSliderKey, false));
        // Only the row's click changes a source: the switch itself takes no taps.
        assertFalse(picker.listView.getAdapter().getView(1, null, picker.listView).findViewById(R.id.checkbox).isClickable());
        controller.recreate();
        assertEquals(Arrays.asList("Favourites", "LineageOS", "Material", "Google", "Samsung"), picker.categoryNames);
    }
}
