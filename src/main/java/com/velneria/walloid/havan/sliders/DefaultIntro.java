package com.velneria.walloid.havan.sliders;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.velneria.walloid.R;
import com.velneria.walloid.chirag.util.PrefManager;

import java.util.ArrayList;
import java.util.List;

import app.constants.AppConstants;
import app.intro.Intro1Fragment;
import app.intro.Intro2Fragment;
import app.intro.Intro3Fragment;
import app.intro.Intro4Fragment;

/**
 * Intro slider. Its starters set a slider key before opening it: historySliderKey shows the
 * history page, widgetSliderKey the widget page, themesSliderKey the themes page with the theme
 * choice; defaultSliderKey, or no key, shows the whole tour. The keys are cleared when it ends.
 */
public class DefaultIntro extends AppCompatActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * Built once in onCreate. The pager adapter reads it by index, so it must not change after
     * setAdapter.
     */
    public final List<Fragment> pages = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_default_intro);
        boolean themes = PrefManager.prefs.getBoolean(AppConstants.themesSliderKey, false);
        // When defaultSliderKey is set, the single pages are skipped. With it set, or with no key
        // set, the list stays empty and the full tour follows. If several keys are set, their
        // pages show in the order themes, history, widget.
        if (!PrefManager.prefs.getBoolean(AppConstants.defaultSliderKey, false)) {
            if (themes) pages.add(new Intro2Fragment());
            if (PrefManager.prefs.getBoolean(AppConstants.historySliderKey, false)) pages.add(new Intro3Fragment());
            if (PrefManager.prefs.getBoolean(AppConstants.widgetSliderKey, false)) pages.add(new Intro4Fragment());
        }
        if (pages.isEmpty()) {
            pages.add(new Intro1Fragment());
            pages.add(new Intro2Fragment());
            pages.add(new Intro3Fragment());
            pages.add(new Intro4Fragment());
        }
        ((ViewPager) findViewById(R.id.intro_pager)).setAdapter(
                new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
                    @Override
                    public Fragment getItem(int position) {
                        return pages.get(position);
                    }

                    @Override
                    public int getCount() {
                        return pages.size();
                    }
                });

        RadioGroup themeChoice = findViewById(R.id.theme_choice);
        // The theme choice follows the themes key even when the full tour is shown.
        themeChoice.setVisibility(themes ? View.VISIBLE : View.GONE);
        // Same order as the screens that apply the theme: light, minimal light, minimal dark, dark.
        if (PrefManager.MuzeiPrefs.isLightTheme()) themeChoice.check(R.id.theme_light);
        else if (PrefManager.MuzeiPrefs.isMinimalLightTheme()) themeChoice.check(R.id.theme_minimal_light);
        else if (PrefManager.MuzeiPrefs.isMinimalDarkTheme()) themeChoice.check(R.id.theme_minimal_dark);
        else if (PrefManager.MuzeiPrefs.isDarkTheme()) themeChoice.check(R.id.theme_dark);
        // Set after the initial check, so preselecting the current theme writes no preferences.
        themeChoice.setOnCheckedChangeListener(this);

        findViewById(R.id.intro_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Stores the chosen theme in the four theme flags and marks the theme as changed, so the
     * settings screen has the app restart with it.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // All four flags are written in one commit, which clears the flags not chosen.
        PrefManager.editor = PrefManager.prefs.edit();
        PrefManager.editor.putBoolean(AppConstants.lightThemeKey, checkedId == R.id.theme_light);
        PrefManager.editor.putBoolean(AppConstants.minimalLightThemeKey, checkedId == R.id.theme_minimal_light);
        PrefManager.editor.putBoolean(AppConstants.minimalDarkThemeKey, checkedId == R.id.theme_minimal_dark);
        PrefManager.editor.putBoolean(AppConstants.darkThemeKey, checkedId == R.id.theme_dark);
        PrefManager.editor.commit();
        PrefManager.MuzeiPrefs.setAppThemePreference(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only on finish, not on a configuration change, so the page set survives recreation.
        if (isFinishing()) {
            PrefManager.editor = PrefManager.prefs.edit();
            PrefManager.editor.remove(AppConstants.defaultSliderKey).remove(AppConstants.themesSliderKey)
                    .remove(AppConstants.historySliderKey).remove(AppConstants.widgetSliderKey);
            PrefManager.editor.apply();
        }
    }
}
