/*
 * Application subclass that sets up process-wide services at start and then hands them out.
 * onCreate initialises the ad SDK, Firebase and the analytics agent, copies remote config values
 * into AppConstants, and publishes itself and the application context through static fields. The
 * Volley request queue, bitmap cache, preference manager and analytics trackers are built on first
 * use and kept for the life of the process, so every caller shares one of each. The static
 * accessors return null until onCreate has assigned them.
 */
package com.velneria.walloid.chirag.app;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import app.constants.AppConstants;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.velneria.walloid.R;
import com.velneria.walloid.chirag.util.LruBitmapCache;
import com.velneria.walloid.chirag.util.PrefManager;

import analytics.core.AgentCore;

import java.util.Date;
import java.util.HashMap;

public class AppController extends Application {
    public static final String TAG = AppController.class
            .getSimpleName();

    public enum TrackerType {
        APP_TRACKER,
        GLOBAL_TRACKER,
    }

    /**
     * Holds one Tracker per TrackerType, filled lazily by getTracker and never evicted, so
     * repeated calls return the same Tracker.
     */
    public HashMap<TrackerType, Tracker> mTrackers = new HashMap<TrackerType, Tracker>();

    /**
     * Assigned only in onCreate, so getInstance returns null before the application has been
     * created.
     */
    public static AppController mInstance;
    /**
     * Wall-clock milliseconds of the latest configuration change, or 0 if none has happened yet.
     */
    public long lastConfigChangeTime;

    public RequestQueue mRequestQueue;

    public ImageLoader mImageLoader;

    public LruBitmapCache mLruBitmapCache;

    public PrefManager prefManager;

    /**
     * Application context, set in onCreate; it lives as long as the process, so holding it
     * statically keeps no activity alive.
     */
    public static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    /**
     * Tags every request with TAG so requests queued here can be handled as a group by that tag.
     * Requests already queued go on.
     */
    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    public LruBitmapCache getBitmapCache() {
        // Built on the first call and reused afterwards.
        if (mLruBitmapCache == null) {
            mLruBitmapCache = new LruBitmapCache();
        }
        return mLruBitmapCache;
    }

    public PrefManager getPrefManager() {
        // onCreate already assigns prefManager, so this branch only runs for calls made before
        // onCreate.
        if (prefManager == null) {
            prefManager = new PrefManager(this);
        }

        return prefManager;
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            // Created with the application context, so the queue is not tied to any activity and
            // serves every request made through this class.
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }

        return mRequestQueue;
    }

    /**
     * Synchronized so that two threads asking for the same type cannot both create and store a
     * Tracker; the first call for a type builds it, and later calls read it from mTrackers.
     */
    public synchronized Tracker getTracker(TrackerType trackerId) {
        if (AppConstants.featureFlagB) {

        }
        if (!mTrackers.containsKey(trackerId)) {

            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);

            // APP_TRACKER is built from a tracking id string; GLOBAL_TRACKER and any other value,
            // including null, are built from the same XML configuration.
            Tracker t = (trackerId == TrackerType.APP_TRACKER) ? analytics
                    .newTracker("UA-XXXXXXXX-X")
                    : (trackerId == TrackerType.GLOBAL_TRACKER) ? analytics
                    .newTracker(R.xml.global_tracker_free)
                    : analytics
                    .newTracker(R.xml.global_tracker_free);

            if (AppConstants.featureFlagB) {

            }
            mTrackers.put(trackerId, t);

        }
        return mTrackers.get(trackerId);

    }

    /**
     * True when at most millis milliseconds have passed since the last configuration change. For
     * example, a change at 10,000 ms checked at 10,400 ms with millis 500 gives 400 <= 500, so the
     * result is true. Before any change the stored time is 0, so the difference is the whole
     * wall-clock time and the result is false for any realistic millis.
     */
    public boolean wasConfigChangedWithin(int millis) {
        return (new Date().getTime() - this.lastConfigChangeTime) <= millis;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Stamped with wall-clock time after the superclass has handled the change.
        this.lastConfigChangeTime = new Date().getTime();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        MobileAds.initialize(getApplicationContext(), status -> {
        });

        MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
        // Firebase must be initialised before the FirebaseRemoteConfig.getInstance call below,
        // which uses the default Firebase app.
        FirebaseApp.initializeApp(this);
        // The last activated remote config values (defaults where none), for starts that skip the
        // splash screen, such as the widget and the shortcut.
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        applyRemoteConfig(remoteConfig);

        // mInstance, prefManager and appContext are published only here, after the SDK and remote
        // config setup above.
        mInstance = this;
        prefManager = new PrefManager(this);

        appContext = getApplicationContext();

        // Runs after appContext is assigned, because it is passed the static field rather than
        // this.
        AgentCore.init(appContext, AppConstants.analyticsApiKey);
        AgentCore.setLogEnabled(false);
    }

    /**
     * Copies the active remote config values into AppConstants: at process start, and in the
     * splash screen after each fetch.
     */
    public static void applyRemoteConfig(FirebaseRemoteConfig remoteConfig) {
        // Each call overwrites every listed AppConstants field with the current value of its key,
        // so a call after a fetch replaces what was copied at start; this first group fills the
        // page fields.
        AppConstants.announcementsPage = remoteConfig.getString("remote_config_announcements");
        AppConstants.announcementsProPage = remoteConfig.getString("remote_config_announcements_pro");
        AppConstants.changeLogPage = remoteConfig.getString("remote_config_change_log");
        AppConstants.changeLogDarkPage = remoteConfig.getString("remote_config_change_log_dark");
        AppConstants.creditsPage = remoteConfig.getString("remote_config_credits");
        AppConstants.licensesPage = remoteConfig.getString("remote_config_licenses");
        AppConstants.privacyPolicyPage = remoteConfig.getString("remote_config_privacy_policy");
        AppConstants.trademarksPage = remoteConfig.getString("remote_config_trademarks");
        AppConstants.splashAnnouncementsPage = remoteConfig.getString("remote_config_splash_screen_announcements");

        // Image hosting settings; the long value of select_thumbnail_url goes into
        // refreshIntervalDays as it stands.
        AppConstants.switchToCloudinary = remoteConfig.getBoolean("switch_to_cloudinary");
        AppConstants.cloudinaryFoldersUrl = remoteConfig.getString("url_cloudinary_folders");
        AppConstants.cloudinaryApiKey = remoteConfig.getString("url_cloudinary_username");
        AppConstants.cloudinaryApiSecret = remoteConfig.getString("url_cloudinary_password");
        AppConstants.cloudinaryResourcesUrl = remoteConfig.getString("url_cloudinary_album");
        AppConstants.cloudinaryFolder = remoteConfig.getString("url_cloudinary_cloud_name");
        AppConstants.refreshIntervalDays = remoteConfig.getLong("select_thumbnail_url");
        AppConstants.cloudinaryUploadPath = remoteConfig.getString("url_wallpaper_original_text");
        AppConstants.cloudinaryUploadPathAlt = remoteConfig.getString("url_wallpaper_replace_text");

        AppConstants.useThumbnailUrlInSlider = remoteConfig.getBoolean("use_thumbnail_url_in_slider");
        AppConstants.replaceTextInFullResolutionUrl = remoteConfig.getBoolean("replace_text_in_full_resolution_url");
        AppConstants.replaceExtensionInFullResolutionUrl = remoteConfig.getBoolean("replace_extension_in_full_resolution_url");
        AppConstants.wallpaperOriginalExtension = remoteConfig.getString("url_wallpaper_original_extension");
        AppConstants.imageExtensionWebp = remoteConfig.getString("url_wallpaper_replace_extension");

        // Booleans that fill the per-section flags in AppConstants.
        AppConstants.stockRomWallpapersSection = remoteConfig.getBoolean("stock_rom_wallpapers_section");
        AppConstants.customRomWallpapersSection = remoteConfig.getBoolean("custom_rom_wallpapers_section");
        AppConstants.materialWallpapersSection = remoteConfig.getBoolean("material_wallpapers_section");
        AppConstants.goProSection = remoteConfig.getBoolean("go_pro_section");
        AppConstants.tagsSection = remoteConfig.getBoolean("tags_section");
        AppConstants.favouriteSection = remoteConfig.getBoolean("favourite_section");
        AppConstants.downloadSection = remoteConfig.getBoolean("download_section");
        AppConstants.widgetHistorySection = remoteConfig.getBoolean("widget_history_section");
        AppConstants.muzeiHistorySection = remoteConfig.getBoolean("muzei_history_section");
        AppConstants.setWallHistorySection = remoteConfig.getBoolean("set_wall_history_section");
        AppConstants.helpSection = remoteConfig.getBoolean("help_section");
        AppConstants.settingsSection = remoteConfig.getBoolean("settings_section");
    }
}
