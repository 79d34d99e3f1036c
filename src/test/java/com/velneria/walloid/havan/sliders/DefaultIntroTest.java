package com.velneria.walloid.havan.sliders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import android.view.View;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import com.velneria.walloid.R;
import com.velneria.walloid.chirag.util.PrefManager;
import com.velneria.walloid.havan.settings.PreferencesActivity;
import com.velneria.walloid.havan.settings.PreferencesActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import app.constants.AppConstants;
import app.intro.Intro1Fragment;
import app.intro.Intro2Fragment;
import app.intro.Intro3Fragment;
import app.intro.Intro4Fragment;

@RunWith(RobolectricTestRunner.class)
public class DefaultIntroTest {

    /** Opens the intro after the starter's key, as GridFragment, MainActivity and the widget lists do. */
    private List<Class<?>> pagesAfter(String sliderKey) {
        // commit() writes at once, so the key is stored before setup() builds the activity that
        // reads it; a null key stores nothing.
        if (sliderKey != null) PrefManager.prefs.edit().putBoolean(sliderKey, true).commit();
        ActivityController<DefaultIntro> controller = Robolectric.buildActivity(DefaultIntro.class).setup();
        DefaultIntro intro = controller.get();
        List<Class<?>> pages = new ArrayList<>();
        for (Fragment page : intro.pages) pages.add(page.getClass());
        // An opening through a starter key must keep the theme choice hidden.
        assertEquals(View.GONE, intro.findViewById(R.id.theme_choice).getVisibility());
        // Done runs on every opening because the next call expects this opening's key to be gone.
        intro.findViewById(R.id.intro_done).performClick();
        // Destroyed so that each call builds a new activity that reads the preferences again.
        controller.pause().stop().destroy();
        return pages;
    }

    @Test
    public void slidersKeysPickThePagesAndAreClearedAfterwards() {
        List<Class<?>> tour = List.of(Intro1Fragment.class, Intro2Fragment.class, Intro3Fragment.class, Intro4Fragment.class);
        assertEquals(List.of(Intro3Fragment.class), pagesAfter(AppConstants.historySliderKey));
        // The widget key is set through MuzeiPrefs, so pagesAfter(null) adds no key of its own.
        PrefManager.MuzeiPrefs.setWidgetSlider(true);
        assertEquals(List.of(Intro4Fragment.class), pagesAfter(null));
        assertEquals(tour, pagesAfter(AppConstants.defaultSliderKey));
        // No key left over from the last opening: the whole tour again.
        assertEquals(tour, pagesAfter(null));
        // The widget key set above must be false after its opening, not merely skipped.
        assertFalse(PrefManager.prefs.getBoolean(AppConstants.widgetSliderKey, false));
    }

    @Test
    public void appThemesSettingOpensTheThemesPageWhoseChoiceRestartsTheApp() {
        ActivityController<PreferencesActivity> settings = Robolectric.buildActivity(PreferencesActivity.class).setup();
        PreferencesActivityTest.clickPreference(settings.get(), "app_themes");
        Intent started = shadowOf(settings.get()).getNextStartedActivity();
        assertEquals(DefaultIntro.class.getName(), started.getComponent().getClassName());

        // Built from the intent that settings started, so what it carries picks the single themes
        // page.
        ActivityController<DefaultIntro> controller = Robolectric.buildActivity(DefaultIntro.class, started).setup();
        DefaultIntro intro = controller.get();
        assertEquals(1, intro.pages.size());
        assertEquals(Intro2Fragment.class, intro.pages.get(0).getClass());
        RadioGroup choice = intro.findViewById(R.id.theme_choice);
        assertEquals(View.VISIBLE, choice.getVisibility());
        assertEquals(R.id.theme_light, choice.getCheckedRadioButtonId());
        // Dark is chosen before done, and the preferences are checked only after the activity is
        // destroyed.
        choice.check(R.id.theme_dark);
        intro.findViewById(R.id.intro_done).performClick();
        controller.pause().stop().destroy();
        assertTrue(PrefManager.MuzeiPrefs.isDarkTheme());
        assertFalse(PrefManager.MuzeiPrefs.isLightTheme());

        // Leaving settings after a theme change hands MainActivity the restart code.
        settings.get().onBackPressed();
        assertTrue(settings.get().isFinishing());
        assertEquals(95, shadowOf(settings.get()).getResultCode());
    }
}
