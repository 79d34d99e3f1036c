/*
 * Lets the user choose how often WalloidArtSource rotates wallpaper, as a count from 1 to 100 in
 * minutes or hours. onCreate applies one of four themes from PrefManager.MuzeiPrefs, then fills
 * the picker and radio buttons from the stored rotate time. The save button writes the mode flags,
 * the count and the interval in milliseconds to PrefManager.prefs. It then starts WalloidArtSource
 * with a "service" extra of "restarted" and closes the screen. onClick keeps the two radio buttons
 * mutually exclusive.
 */
package com.velneria.walloid.chirag.muzei;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.velneria.walloid.R;
import com.velneria.walloid.chirag.util.PrefManager;

import java.lang.reflect.Field;

public class MuzeiSettingsActivity extends AppCompatActivity implements View.OnClickListener {


    public NumberPicker numberPicker;
    public RadioButton minuteRadio, hourRadio;
    public Button saveButton;
    public RelativeLayout settingsLayout;
    public TextView titleView;

    @Override
    public void onCreate(Bundle icicle) {

        // setTheme has to run before super.onCreate and setContentView for the theme to apply to
        // the inflated views. If no theme check is true, the activity keeps its default theme.
        if (PrefManager.MuzeiPrefs.isLightTheme()) {
            setTheme(R.style.MyPreferenceTheme);
        } else if (PrefManager.MuzeiPrefs.isMinimalLightTheme()) {
            setTheme(R.style.MyPreferenceMinimalLightTheme);
        } else if (PrefManager.MuzeiPrefs.isMinimalDarkTheme()) {
            setTheme(R.style.MyPreferenceMinimalDarkTheme);
        } else if (PrefManager.MuzeiPrefs.isDarkTheme()) {
            setTheme(R.style.MyPreferenceDarkTheme);
        }
        super.onCreate(icicle);
        setContentView(R.layout.settings_muzei);

        settingsLayout = findViewById(R.id.Relative_Muzei_Settings);
        titleView = findViewById(R.id.tvMuzeiTitle);
        // Repeats the theme order above so the title and background colours match the chosen
        // theme. If no check is true, the layout's own colours stay.
        if (PrefManager.MuzeiPrefs.isLightTheme()) {
            titleView.setTextColor(ContextCompat.getColor(MuzeiSettingsActivity.this, R.color.colorPrimaryDeepPurple));
            settingsLayout.setBackgroundColor(ContextCompat.getColor(MuzeiSettingsActivity.this, R.color.switch_compat_track_color_default));
        } else if (PrefManager.MuzeiPrefs.isMinimalLightTheme()) {
            titleView.setTextColor(ContextCompat.getColor(MuzeiSettingsActivity.this, R.color.colorPrimaryDeepPurple));
            settingsLayout.setBackgroundColor(ContextCompat.getColor(MuzeiSettingsActivity.this, R.color.switch_compat_track_color_default));
        } else if (PrefManager.MuzeiPrefs.isMinimalDarkTheme()) {
            titleView.setTextColor(ContextCompat.getColor(MuzeiSettingsActivity.this, R.color.white));
            settingsLayout.setBackgroundColor(ContextCompat.getColor(MuzeiSettingsActivity.this, R.color.dark_theme_background));
        } else if (PrefManager.MuzeiPrefs.isDarkTheme()) {
            titleView.setTextColor(ContextCompat.getColor(MuzeiSettingsActivity.this, R.color.white));
            settingsLayout.setBackgroundColor(ContextCompat.getColor(MuzeiSettingsActivity.this, R.color.dark_theme_background));
        }

        saveButton = findViewById(R.id.button_muzei_save);
        numberPicker = findViewById(R.id.number_picker);
        // The picker limits choices to 1 through 100, in whichever unit is selected.
        numberPicker.setMaxValue(100);
        numberPicker.setMinValue(1);

        // Swap the picker's selection divider drawable via reflection
        // This looks up the private divider field by name. If the field is missing, the loop finds
        // nothing and the default divider stays.
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                // setAccessible lets the private field be written. Any error from loading or
                // setting the drawable is ignored, which leaves the default divider, and break
                // stops after the first matching field.
                pf.setAccessible(true);
                try {
                    Resources res = getResources();
                    Drawable divider = res.getDrawable(R.drawable.numberpicker);
                    pf.set(numberPicker, divider);
                } catch (IllegalArgumentException | Resources.NotFoundException | IllegalAccessException e) {
                }
                break;
            }
        }

        minuteRadio = findViewById(R.id.minute);
        hourRadio = findViewById(R.id.hour);

        minuteRadio.setOnClickListener(this);
        hourRadio.setOnClickListener(this);

        // The key ends in a space, and every read and write of it must use that exact spelling.
        // The missing-key default is hour mode, as the default interval is 3 hours.
        if (PrefManager.prefs.getBoolean("MUZEI_MINUTES_STATUS ", false)) {
            hourRadio.setChecked(false);
            minuteRadio.setChecked(true);
            // The cast applies to the getter's result before division, and integer division
            // truncates, so 1,800,000 ms shows as 30 minutes.
            numberPicker.setValue((int) PrefManager.MuzeiPrefs.getMuzeiRotateTime() / 60 / 1000);
        } else {
            hourRadio.setChecked(true);
            minuteRadio.setChecked(false);
            // For example, 10,800,000 ms shows as 3 hours, while 5,400,000 ms (90 minutes)
            // truncates to 1.
            numberPicker.setValue((int) PrefManager.MuzeiPrefs.getMuzeiRotateTime() / 60 / 1000 / 60);
        }

        saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View vi) {
                // If neither radio is checked, nothing is written, but the service is still
                // started and the screen still closes.
                if (minuteRadio.isChecked()) {
                    // For example, 15 minutes gives 900,000 ms, and the int result is widened when
                    // it is stored with putLong.
                    int val = numberPicker.getValue() * 60 * 1000;
                    // Each of the three edits is committed on its own, and commit writes
                    // synchronously, so all of them are stored before startService runs below.
                    PrefManager.editor = PrefManager.prefs.edit();
                    PrefManager.editor.putBoolean("MUZEI_MINUTES_STATUS ", true);
                    PrefManager.editor.putBoolean("MUZEI_HOURS_STATUS", false);
                    PrefManager.editor.commit();

                    int minutes = numberPicker.getValue();
                    PrefManager.editor = PrefManager.prefs.edit();
                    PrefManager.editor.putInt("MUZEI_MINUTES", minutes);
                    PrefManager.editor.commit();

                    PrefManager.editor = PrefManager.prefs.edit();
                    PrefManager.editor.putLong("MUZEI_ROTATE_TIME", val);
                    PrefManager.editor.commit();

                } else if (hourRadio.isChecked()) {
                    // The largest choice, 100 hours, gives 360,000,000 ms, which still fits in an
                    // int.
                    int val = numberPicker.getValue() * 60 * 60 * 1000;

                    PrefManager.editor = PrefManager.prefs.edit();
                    PrefManager.editor.putBoolean("MUZEI_HOURS_STATUS", true);
                    PrefManager.editor.putBoolean("MUZEI_MINUTES_STATUS ", false);
                    PrefManager.editor.commit();

                    int hours = numberPicker.getValue();
                    PrefManager.editor = PrefManager.prefs.edit();
                    PrefManager.editor.putInt("MUZEI_HOURS", hours);
                    PrefManager.editor.commit();

                    PrefManager.editor = PrefManager.prefs.edit();
                    PrefManager.editor.putLong("MUZEI_ROTATE_TIME", val);
                    PrefManager.editor.commit();

                }

                Intent muzeiIntent = new Intent(MuzeiSettingsActivity.this, WalloidArtSource.class);
                muzeiIntent.putExtra("service", "restarted");
                startService(muzeiIntent);

                finish();
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Keeps the two radios mutually exclusive by hand: a click that leaves one of them checked
        // clears the other, and a click on any other view does nothing.
        int id = v.getId();

        switch (id) {
            case R.id.minute:
                if (minuteRadio.isChecked()) {
                    hourRadio.setChecked(false);
                    minuteRadio.setChecked(true);
                }
                break;
            case R.id.hour:
                if (hourRadio.isChecked()) {
                    minuteRadio.setChecked(false);
                    hourRadio.setChecked(true);
                }
                break;
        }
    }
}
