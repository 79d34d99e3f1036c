/*
 * Hosts the app's settings screen. The activity themes itself from stored flags, shows a
 * preference fragment in a content frame, and answers dialog callbacks for clearing the cache,
 * deleting saved wallpapers, thumbnail quality and notifications. The nested SettingsFragment
 * loads its preferences from XML and registers itself as the click listener of each entry. For
 * each key it shows a dialog, starts another activity, or swaps in a sub-page fragment. The static
 * toolbar, showingSubPage flag and activeInstance are shared by the activity and the fragment:
 * opening a sub-page sets the flag and the title, and back or the home button restores
 * SettingsFragment and the default title. Most failures are reported to Crashlytics and then
 * swallowed.
 */
package com.velneria.walloid.havan.settings;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.messaging.FirebaseMessaging;
import com.velneria.walloid.R;
import com.velneria.walloid.chirag.app.AppController;
import com.velneria.walloid.chirag.muzei.MuzeiSettingsActivity;
import com.velneria.walloid.chirag.util.PrefManager;
import com.velneria.walloid.chirag.widget.RandomWidgetAdder;
import com.velneria.walloid.havan.sliders.DefaultIntro;

import app.constants.AppConstants;
import app.ui.category.WidgetSelectFragment;
import app.dialog.ChangeLogDialog;
import app.dialog.ClearCacheDialog;
import app.dialog.ClearDataDialog;
import app.dialog.DeleteWallDialog;
import app.dialog.NotificationsDialog;
import app.dialog.ThumbnailQualityDialog;
import app.preferences.FindUsFragment;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;

public class PreferencesActivity extends AppCompatActivity implements ClearCacheDialog.ClearCacheListener,
        DeleteWallDialog.DeleteWallListener, ThumbnailQualityDialog.ThumbnailQualityListener, NotificationsDialog.NotificationsListener {

    /**
     * Static so that the nested fragment can retitle it through setToolbarTitle. It is assigned in
     * onCreate, and setToolbarTitle throws NullPointerException if called before that.
     */
    public static Toolbar toolbar;
    /**
     * True while a sub-page fragment stands in for SettingsFragment; back and home read it to
     * choose between returning to the main list and leaving.
     */
    public static boolean showingSubPage = false;

    /**
     * Set to the activity in onCreate and used by the fragment as the context for starting About,
     * so it points at the most recently created PreferencesActivity.
     */
    public static Context activeInstance = null;

    /**
     * A null title falls back to the settings_title resource; any other string, including an empty
     * one, is used as given.
     */
    public static void setToolbarTitle(String title) {
        if (title != null) {
            toolbar.setTitle(title);
        } else {
            toolbar.setTitle(R.string.settings_title);
        }
    }

    /**
     * Deleting the app's cache
     **/
    public static void clearCache(Context context) {
        // Removes the cache directory together with its contents, and only when getCacheDir
        // returns an existing directory; any exception is reported and swallowed, so callers see
        // no failure.
        try {
            File dir = context.getCacheDir();
            if (dir != null && dir.isDirectory()) {
                deleteRecursively(dir);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            if (AppConstants.verboseLogging) e.printStackTrace();
        }
    }

    /**
     * Deletes depth-first, so a directory is already empty when its own delete() runs. It stops
     * and returns false at the first child that fails, which leaves that child's later siblings in
     * place. A plain file skips the loop and is deleted directly; for example, a directory holding
     * two files returns true only if both files and then the directory itself are deleted.
     */
    public static boolean deleteRecursively(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteRecursively(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    /**
     * Displaying snackbar
     */
    public void showSnackbar(String message) {
        // Anchored to the content frame, so the layout must already be set before any snackbar is
        // shown.
        Snackbar.make(findViewById(R.id.content_frame), message, Snackbar.LENGTH_SHORT)
                .show();
    }

    /**
     * This cancel callback and onCancelled below show the same negative cache message.
     */
    @Override
    public void onCancel() {
        showSnackbar(getString(R.string.cachenegativeresponse));
    }

    @Override
    public void onCancelled() {
        showSnackbar(getString(R.string.cachenegativeresponse));
    }

    @Override
    public void onConfirmed() {
        // clearCache already catches its own exceptions, so the positive message appears whether
        // or not the deletion succeeded.
        try {
            clearCache(this);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            if (AppConstants.verboseLogging) e.printStackTrace();
        }
        showSnackbar(getString(R.string.cachepostiveresponse));
    }

    @Override
    public void onDeleteConfirmed() {
        // Deletes the gallery directory through the PrefManager's own deleteRecursively, not the
        // static one in this class, and the success message is shown whatever that call returns.
        AppController.getInstance().getPrefManager().deleteRecursively(AppController.getInstance().getPrefManager().getGalleryDirectory());
        showSnackbar(getString(R.string.delete_wall_positive));
    }

    @Override
    public void onThumbnailQualityChanged() {
        //Added as a placeholder.
    }

    @Override
    public void onNotificationsChanged() {
        //Added as a placeholder.
    }

    @Override
    public void onBackPressed() {
        // On a sub-page, back returns to the main settings list and the activity stays open.
        if (showingSubPage) {
            showingSubPage = false;
            // A new SettingsFragment is created each time, so it reloads its preferences from XML
            // and starts tapCount again at 0.
            getFragmentManager().beginTransaction().replace(R.id.content_frame, new SettingsFragment()).commit();
            setToolbarTitle(getResources().getString(R.string.settings_title));
        } else {
            // When the app theme preference is on, leaving clears it and returns result code
            // 95 to the caller; the result is set before super.onBackPressed() finishes.
            if (PrefManager.prefs.getBoolean(AppConstants.appThemePreferenceKey, false)) {
                PrefManager.MuzeiPrefs.setAppThemePreference(false);
                setResult(95);
            }
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            // The theme must be set before super.onCreate and setContentView, or the layout
            // inflates with the default theme. Only the first true flag in light, minimal light,
            // minimal dark, dark order applies.
            if (PrefManager.MuzeiPrefs.isLightTheme()) {
                setTheme(R.style.MyPreferenceTheme);
            } else if (PrefManager.MuzeiPrefs.isMinimalLightTheme()) {
                setTheme(R.style.MyPreferenceMinimalLightTheme);
            } else if (PrefManager.MuzeiPrefs.isMinimalDarkTheme()) {
                setTheme(R.style.MyPreferenceMinimalDarkTheme);
            } else if (PrefManager.MuzeiPrefs.isDarkTheme()) {
                setTheme(R.style.MyPreferenceDarkTheme);
            }
            try {
                PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                String version = pInfo.versionName;

            } catch (PackageManager.NameNotFoundException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                if (AppConstants.verboseLogging) e.printStackTrace();
            }
            super.onCreate(savedInstanceState);
            FacebookSdk.sdkInitialize(getApplicationContext());
            // Assigned after super.onCreate, before any fragment is added below, so the fragment
            // can rely on it when starting About.
            activeInstance = this;
            setContentView(R.layout.settings);
            // Bind the widgets.
            toolbar = findViewById(R.id.toolbar);
            // Attaches the toolbar to the parent activity.
            setSupportActionBar(toolbar);
            // The toolbar colour follows the same flag order as setTheme above: light and minimal
            // dark get deep purple, minimal light and dark get black. When no flag is set, the
            // toolbar keeps the colour from its style.
            if (PrefManager.MuzeiPrefs.isLightTheme()) {
                toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimaryDeepPurple));
            } else if (PrefManager.MuzeiPrefs.isMinimalLightTheme()) {
                toolbar.setBackgroundColor(Color.parseColor("#000000"));
            } else if (PrefManager.MuzeiPrefs.isMinimalDarkTheme()) {
                toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimaryDeepPurple));
            } else if (PrefManager.MuzeiPrefs.isDarkTheme()) {
                toolbar.setBackgroundColor(Color.parseColor("#000000"));
            }

            // Replace rather than add, so the frame holds one SettingsFragment even when the
            // activity is recreated with a fragment restored into it.
            getFragmentManager().beginTransaction().replace(R.id.content_frame, new SettingsFragment()).commit();
        } catch (Exception e) {
            // A failure anywhere above, including before super.onCreate runs, is only reported and
            // logged.
            FirebaseCrashlytics.getInstance().recordException(e);
            if (AppConstants.verboseLogging) e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Mirrors onBackPressed so the app theme preference is also cleared when the activity ends
        // another way.
        if (PrefManager.prefs.getBoolean(AppConstants.appThemePreferenceKey, false)) {
            PrefManager.MuzeiPrefs.setAppThemePreference(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Home is consumed only on a sub-page. On the main list it returns false, so this method
        // does not handle the event.
        if (id == android.R.id.home) {
            if (showingSubPage) {
                showingSubPage = false;
                getFragmentManager().beginTransaction().replace(R.id.content_frame, new SettingsFragment()).commit();
                setToolbarTitle(getResources().getString(R.string.settings_title));
                return true;
            } else {
                return false;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Logs 'app deactivate' App Event.
        AppEventsLogger.deactivateApp(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs 'app activate' App Event.
        AppEventsLogger.activateApp(this);
    }

    /**
     * The main settings list. onCreate inflates the preferences and registers this fragment as
     * their click listener, and onPreferenceClick dispatches on the preference key. The
     * shared-preference listener is added in onResume and removed in onPause, so it hears changes
     * only while the fragment is resumed.
     */
    public static class SettingsFragment extends PreferenceFragment implements Preference.OnPreferenceClickListener, SharedPreferences.OnSharedPreferenceChangeListener {


        /**
         * Counts taps on the analytics checkbox; it goes back to 0 after the tenth tap, and each
         * new fragment instance starts again at 0.
         */
        public int tapCount = 0;

        /**
         * The preference keys for this fragment
         */
        public String changeLogKey = "change_log";
        public String deleteWallKey = "delete_wall";
        public String clearCacheKey = "clear_cache";
        public String clearingDataKey = "clearing_data";
        public String widgetShortcutKey = "widget_shortcut";
        public String rateKey = "rate";
        public String widgetMuzeiKey = "widget_muzei_settings";
        public String thumbnailKey = "thumbnail";
        public String analyticsKey = "cbp_analytics";
        public String appNameKey = "app_name";
        public String notifyKey = "notify";
        public String aboutKey = "about";
        public String findUsKey = "find_us";
        public String muzeiSettingsKey = "muzei_settings";

        /**
         * The preference objects of the fragment
         */
        public Preference changeLogPreference;
        public CheckBoxPreference improveAppPreference;
        public Preference clearDataPreference;
        public Preference widgetClickCountPreference;
        public Preference widgetMuzeiPreference;
        public Preference widgetShortcutPreference;
        public Preference ratePreference;
        public Preference thumbnailPreference;
        public Preference aboutPreference;
        public Preference notifyPreference;
        public Preference findUsPreference;
        public Preference muzeiPreference;
        public Preference appThemesPreference;
        public MyCustomPreferenceCategory appNameCategory;


        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // Binds the activity's toolbar as the action bar again once the activity exists,
            // looking it up by id.
            Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
            ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            PrefManager.SettingsPrefs.trackScreen("Settings_onCreate", "Settings_Fragment",
                    "Settings created", "Preferences", getActivity());
            // Preferences must be inflated before the findPreference calls below. Each result is
            // used at once without a null check, so a key missing from pref_settings throws and
            // stops onCreate.
            addPreferencesFromResource(R.xml.pref_settings);

            changeLogPreference = findPreference(changeLogKey);
            changeLogPreference.setOnPreferenceClickListener(this);
            findPreference(clearCacheKey).setOnPreferenceClickListener(this);
            findPreference(deleteWallKey).setOnPreferenceClickListener(this);
            // Looked up through the preference manager and cast, so the analytics entry must be
            // declared as a CheckBoxPreference in the XML.
            improveAppPreference = (CheckBoxPreference) getPreferenceManager().findPreference(analyticsKey);


            clearDataPreference = findPreference(clearingDataKey);
            clearDataPreference.setOnPreferenceClickListener(this);

            widgetClickCountPreference = findPreference("widget_click_count");
            // The summary shows the stored widget click count, for example "Count : 3". It is set
            // only here, so it changes only when the fragment is created again.
            widgetClickCountPreference.setSummary("Count : " + PrefManager.SettingsPrefs.getWidgetClickCount());

            widgetMuzeiPreference = findPreference(widgetMuzeiKey);
            widgetMuzeiPreference.setOnPreferenceClickListener(this);

            widgetShortcutPreference = findPreference(widgetShortcutKey);
            widgetShortcutPreference.setOnPreferenceClickListener(this);

            ratePreference = findPreference(rateKey);
            ratePreference.setOnPreferenceClickListener(this);

            // The cast succeeds only if the app_name entry is declared as
            // MyCustomPreferenceCategory in the XML.
            appNameCategory = (MyCustomPreferenceCategory) findPreference(appNameKey);
            appNameCategory.setTitle(getActivity().getResources().getString(R.string.app_name));

            // The title and summary each append a space and the app name to their resource text.
            improveAppPreference.setTitle(getActivity().getResources().getString(R.string.pref_title_improve_app) + " " + getActivity().getResources().getString(R.string.app_name));

            improveAppPreference.setSummary(getActivity().getResources().getString(R.string.pref_description_improve_app) + " " + getActivity().getResources().getString(R.string.app_name));
            improveAppPreference.setOnPreferenceClickListener(this);


            muzeiPreference = findPreference(muzeiSettingsKey);
            muzeiPreference.setOnPreferenceClickListener(this);

            thumbnailPreference = findPreference(thumbnailKey);
            thumbnailPreference.setOnPreferenceClickListener(this);

            notifyPreference = findPreference(notifyKey);
            notifyPreference.setOnPreferenceClickListener(this);

            aboutPreference = findPreference(aboutKey);
            aboutPreference.setOnPreferenceClickListener(this);


            findUsPreference = findPreference(findUsKey);
            findUsPreference.setOnPreferenceClickListener(this);


            appThemesPreference = findPreference("app_themes");
            appThemesPreference.setOnPreferenceClickListener(this);
        }

        @Override
        public void onPause() {
            super.onPause();
            // Removes the listener added in onResume, so no change callbacks reach a paused
            // fragment.
            getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        }

        @Override
        public boolean onPreferenceClick(Preference preference) {
            try {
                // Keys are compared ignoring case, except app_themes, which uses exact equals. A
                // null key makes the first comparison throw, and the click then ends in the catch
                // and returns false.
                String key = preference.getKey();

                if (key.equalsIgnoreCase(clearCacheKey)) {
                    PrefManager.SettingsPrefs.trackScreen("Clear Cache", "Settings_Fragment", "Clearing cache", "Preferences", getActivity());
                    ClearCacheDialog newFragment = new ClearCacheDialog();
                    newFragment.show(getFragmentManager(), "tag");
                    return true;

                } else if (key.equalsIgnoreCase(changeLogKey)) {
                    PrefManager.SettingsPrefs.trackScreen("Change Log", "Settings_Fragment", "Change Log", "Preferences", getActivity());
                    ChangeLogDialog newFragment = new ChangeLogDialog();
                    newFragment.show(getFragmentManager(), "tag");
                    return true;
                } else if (key.equalsIgnoreCase(deleteWallKey)) {
                    // Unlike the other dialog branches, this one records no tracking event before
                    // showing the dialog.
                    DeleteWallDialog newFragment = new DeleteWallDialog();
                    newFragment.show(getFragmentManager(), "tag");
                    return true;
                } else if (key.equalsIgnoreCase(clearingDataKey)) {
                    PrefManager.SettingsPrefs.trackScreen("Clear Data Dialog", "Settings", "Settings", "Settings", getActivity());
                    ClearDataDialog newFragment = new ClearDataDialog();
                    newFragment.show(getFragmentManager(), "tag");
                    return true;
                } else if (key.equalsIgnoreCase(widgetShortcutKey)) {
                    PrefManager.SettingsPrefs.trackScreen("Widget Shortcut Added", "Settings", "Settings", "Settings", getActivity());
                    startActivity(new Intent(getActivity().getApplicationContext(), RandomWidgetAdder.class));
                    return true;
                } else if (key.equalsIgnoreCase(rateKey)) {
                    PrefManager.SettingsPrefs.trackScreen("Rating", "Settings", "Rating", "Settings", getActivity());

                    if (AppConstants.featureFlagB) {
                        AppController.getInstance().getPrefManager().rateApp();
                    } else {
                        AppController.getInstance().getPrefManager().rateApp();
                    }
                    return true;
                } else if (key.equalsIgnoreCase(widgetMuzeiKey)) {
                    PrefManager.SettingsPrefs.trackScreen("Widget Settings", "Settings", "Settings", "Settings", getActivity());
                    // The flag and title are set before the replace, so back or home on
                    // WidgetSelectFragment returns to this list with the default title.
                    showingSubPage = true;
                    PreferencesActivity.setToolbarTitle(getResources().getString(R.string.pref_header_widget_muzei) + " " + getResources().getString(R.string.settings_title));
                    getFragmentManager().beginTransaction().replace(R.id.content_frame, new WidgetSelectFragment()).commit();
                    return true;
                } else if (key.equalsIgnoreCase(thumbnailKey)) {
                    PrefManager.SettingsPrefs.trackScreen("Thumbnail Dialog", "Settings", "Settings", "Settings", getActivity());
                    ThumbnailQualityDialog newFragment = new ThumbnailQualityDialog();
                    newFragment.show(getFragmentManager(), "tag");
                    return true;
                } else if (key.equalsIgnoreCase(analyticsKey)) {
                    // Every tap is tracked with its running count. For example, taps 1 to 9 only
                    // log, tap 10 runs the block below and resets the count to 0, and tap 11 logs
                    // count 1 again.
                    tapCount++;

                    PrefManager.SettingsPrefs.trackScreen("Tapping Build Number Count: " + tapCount, "Settings_Fragment", "Settings", "Preferences", getActivity());

                    if (tapCount == 10) {
                        // On the tenth tap, the stored messaging registration id is read, the
                        // device subscribes to the "development" topic, and the id is copied to
                        // the clipboard.
                        String savedMessagingId = PrefManager.MuzeiPrefs.getFcmRegId();

                        FirebaseMessaging.getInstance().subscribeToTopic("development");

                        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                        // The clip is labelled "regid", and its text is whatever getFcmRegId
                        // returns.
                        ClipData clip = ClipData.newPlainText("regid", savedMessagingId);
                        clipboard.setPrimaryClip(clip);
                        Toast toast = Toast.makeText(getActivity(), "    ¯\\_(ツ)_/¯    ", Toast.LENGTH_SHORT);

                        // getView() is null for custom-less toasts on newer platforms; the toast
                        // then shows unstyled.
                        View view = toast.getView();
                        if (view != null) {
                            view.setBackgroundColor(Color.WHITE);
                            TextView text = view.findViewById(android.R.id.message);
                            text.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorDarkPrimaryDeepPurple));
                        }
                        toast.show();
                        // Reset after the toast, so another ten taps are needed before this runs
                        // again.
                        tapCount = 0;
                    }

                    return true;

                } else if (key.equalsIgnoreCase(notifyKey)) {
                    PrefManager.SettingsPrefs.trackScreen("NotificationData Dialog ", "Settings_Fragment", "Settings", "Preferences", getActivity());
                    NotificationsDialog newFragment = new NotificationsDialog();
                    newFragment.show(getFragmentManager(), "tag");
                    return true;
                } else if (key.equalsIgnoreCase(aboutKey)) {
                    PrefManager.SettingsPrefs.trackScreen("About Dialog ", "Settings_Fragment", "Settings", "Preferences", getActivity());
                    // Uses activeInstance rather than getActivity() as the start context, then
                    // applies the fade transition to the hosting activity.
                    startActivity(new Intent(activeInstance, About.class));
                    getActivity().overridePendingTransition(R.xml.fade_in, R.xml.fade_out);
                    return true;
                } else if (key.equalsIgnoreCase(findUsKey)) {
                    PrefManager.SettingsPrefs.trackScreen("Find us preference click ", "Settings_Fragment", "Settings", "Preferences", getActivity());
                    // This sub-page keeps the plain settings title, unlike the widget page, which
                    // adds a prefix.
                    showingSubPage = true;
                    PreferencesActivity.setToolbarTitle(getResources().getString(R.string.settings_title));
                    getFragmentManager().beginTransaction().replace(R.id.content_frame, new FindUsFragment()).commit();
                    return true;
                } else if (key.equals("app_themes")) {

                    PrefManager.SettingsPrefs.trackScreen("App Themes", "Settings_Fragment", "Settings", "Preferences", getActivity());

                    // Sets the themes slider flag before DefaultIntro starts. apply updates the
                    // in-memory preferences at once and writes to disk later, so the new activity
                    // already reads true.
                    PrefManager.editor = PrefManager.prefs.edit();
                    PrefManager.editor.putBoolean(AppConstants.themesSliderKey, true);
                    PrefManager.editor.apply();
                    startActivity(new Intent(getActivity(), DefaultIntro.class));
                    getActivity().overridePendingTransition(R.xml.fade_in, R.xml.fade_out);

                    return true;
                } else if (key.equalsIgnoreCase(muzeiSettingsKey)) {
                    PrefManager.SettingsPrefs.trackScreen("Muzei Settings", "Settings_Fragment", "Settings", "Preferences", getActivity());
                    startActivity(new Intent(getActivity(), MuzeiSettingsActivity.class));
                    getActivity().overridePendingTransition(R.xml.fade_in, R.xml.fade_out);
                    return true;
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                if (AppConstants.verboseLogging) e.printStackTrace();
            }

            // Reached for an unrecognised key or after a caught exception, so the click is
            // reported as not handled.
            return false;
        }

        @Override
        public void onResume() {
            super.onResume();
            // Paired with the unregister in onPause, so registration lasts only while the fragment
            // is resumed.
            getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // Acts only when the analytics value becomes false, then unchecks the checkbox to
            // match; a true value changes nothing, and a missing value counts as true.
            if (key.equalsIgnoreCase("cbp_analytics")) {
                if (!sharedPreferences.getBoolean("cbp_analytics", true)) {
                    improveAppPreference.setChecked(false);
                }
            }
        }
    }
}
