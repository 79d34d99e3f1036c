package com.velneria.walloid.chirag;

import android.app.DialogFragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.velneria.walloid.R;
import com.velneria.walloid.chirag.app.AppController;
import com.velneria.walloid.chirag.model.Category;
import com.velneria.walloid.chirag.util.PrefManager;
import com.velneria.walloid.havan.MainActivity;
import com.pnikosis.materialishprogress.ProgressWheel;

import app.constants.AppConstants;
import app.dialog.EulaDialog;
import app.notification.NotificationHelper;
import app.splash.AlbumFeedListener;
import app.splash.BasicAuthRequest;
import app.splash.FeedErrorListener;
import app.splash.FolderListener;
import app.splash.SplashErrorListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class SplashActivity extends AppCompatActivity {

    public static final String TAG = SplashActivity.class.getSimpleName();
    private final AtomicInteger counter = new AtomicInteger();
    public List<Category> wallpaperCategories = new ArrayList<>();
    public List<Category> allCategories = new ArrayList<>();
    public List<Category> stockCategories = new ArrayList<>();
    public List<Category> customCategories = new ArrayList<>();
    public List<Category> materialCategories = new ArrayList<>();
    public List<Category> proCategories = new ArrayList<>();
    public Category selectedCategory = null;

    public BroadcastReceiver registrationReceiver;
    public Context context;
    public ProgressWheel progressWheel;

    public static String savedAppVersionName;
    public static String currentAppVersionName;

    public static String notificationAlbumId = null;
    public static String notificationTag = null;
    public String requestUrl;

    public FirebaseRemoteConfig remoteConfig;
    public Task<Boolean> remoteConfigTask;

    /**
     * Applies the remote config settings and defaults, then fetches and activates the remote values
     * and copies them into {@link AppConstants} once the fetch has completed.
     */
    public final void fetchRemoteConfig() {
        // Get Remote Config instance.
        this.remoteConfig = FirebaseRemoteConfig.getInstance();

        // Within 3600 seconds of the last successful fetch, fetchAndActivate uses the cached
        // values instead of contacting the server.
        this.remoteConfig.setConfigSettingsAsync(new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600)
                .build());

        // Default Config
        this.remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);

        // Fetch values from server.
        remoteConfigTask = this.remoteConfig.fetchAndActivate().addOnCompleteListener(this, task -> {
            // The listener runs later, on this activity's main thread. Code after
            // fetchRemoteConfig() in onCreate that needs these values waits for remoteConfigTask.
            if (task.isSuccessful()) {
                PrefManager.SettingsPrefs.logDebug(TAG, "Firebase RemoteConfig Fetch Succeeded");

                AppController.applyRemoteConfig(remoteConfig);
            } else {
                PrefManager.SettingsPrefs.logDebug(TAG, "Firebase RemoteConfig Fetch Failed");
            }
        });
    }

    /**
     * Requests an FCM token only when no reg id is stored. The token is saved in PrefManager and
     * in this activity's own preferences together with the versionCode. The device is then
     * subscribed to the "global" topic and to the topic named after the app version.
     */
    public final void registerForPush() {
        String regId = PrefManager.MuzeiPrefs.getFcmRegId();
        PrefManager.SettingsPrefs.logDebug(TAG, "Firebase reg id >>>>>> " + regId);
        // Check if regId already presents
        if (TextUtils.isEmpty(regId)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The reg id is checked again inside the thread, in case it was stored
                        // after the first check.
                        if (TextUtils.isEmpty(PrefManager.MuzeiPrefs.getFcmRegId())) {
                            // Get updated FCM registration token.
                            Task<String> task = FirebaseMessaging.getInstance().getToken();
                            // The result is delivered on the main thread, outside this thread's
                            // try block. Exceptions thrown in the callback, including the
                            // RuntimeException below, are not caught by the catch below.
                            task.addOnCompleteListener(TaskExecutors.MAIN_THREAD, new OnCompleteListener<String>() {
                                        @Override
                                        public void onComplete(Task<String> task) {
                                            if (!task.isSuccessful()) {
                                                PrefManager.SettingsPrefs.logDebug(TAG, "Fetching FCM registration token failed: " + task.getException());
                                                return;
                                            }

                                            // Get new FCM registration token
                                            String token = task.getResult();

                                            // Saving reg id to shared preferences
                                            PrefManager.editor = PrefManager.prefs.edit();
                                            PrefManager.editor.putString(AppConstants.fcmRegIdKey, token);
                                            PrefManager.editor.apply();
                                            PrefManager.SettingsPrefs.logDebug(TAG, "Firebase refreshedToken: " + token);

                                            // Store the token together with the app version it was obtained on
                                            Context appContext = context;
                                            // This is a separate preferences file from
                                            // PrefManager.prefs, named after this class.
                                            SharedPreferences preferences = SplashActivity.this.getPreferences();
                                            int appVersion;
                                            try {
                                                appVersion = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionCode;
                                            } catch (PackageManager.NameNotFoundException e) {
                                                throw new RuntimeException("Could not get package name: " + e);
                                            }
                                            Log.i(TAG, "Saving regId on app version " + appVersion);
                                            SharedPreferences.Editor editor = preferences.edit();
                                            editor.putString("registration_id", token);
                                            editor.putInt("appVersion", appVersion);
                                            // commit() writes synchronously on the main thread,
                                            // unlike the apply() above.
                                            editor.commit();

                                            // Subscribe to global topic
                                            FirebaseMessaging.getInstance().subscribeToTopic("global");

                                            // Subscribe to app version topic
                                            FirebaseMessaging.getInstance().subscribeToTopic(PrefManager.MuzeiPrefs.getAppBuildVersion());
                                        }
                                    });
                        }
                    } catch (Exception ex) {
                        FirebaseCrashlytics.getInstance().recordException(ex);
                        if (AppConstants.verboseLogging) ex.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * Returns a private preferences file named after the class, "SplashActivity".
     */
    public final SharedPreferences getPreferences() {
        return getSharedPreferences(SplashActivity.class.getSimpleName(), Context.MODE_PRIVATE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Applies a default theme when none of the four themes is stored. This runs before
        // super.onCreate so the theme is settled before any view is inflated.
        if (!PrefManager.MuzeiPrefs.isLightTheme() && !PrefManager.MuzeiPrefs.isDarkTheme()
                && !PrefManager.MuzeiPrefs.isMinimalDarkTheme() && !PrefManager.MuzeiPrefs.isMinimalLightTheme()) {
            PrefManager.MuzeiPrefs.setDefaultTheme();
        }

        super.onCreate(savedInstanceState);

        // Any exception thrown in this block is recorded and ends in a short error toast. Nothing
        // after the failing step runs.
        try {
            // Verifying current version number and compare it with the last saved version number in Shared Preferences.
            savedAppVersionName = PrefManager.MuzeiPrefs.getAppBuildVersion();
            currentAppVersionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            PrefManager.editor = PrefManager.prefs.edit();
            PrefManager.editor.putString(AppConstants.appBuildVersionKey, currentAppVersionName);
            PrefManager.editor.apply();

            // Unsubscribe previous topic if app version is changed and re-subscribe the new topic
            if (!TextUtils.isEmpty(savedAppVersionName) && !savedAppVersionName.equals(currentAppVersionName)
                    && !TextUtils.isEmpty(PrefManager.MuzeiPrefs.getFcmRegId())) {
                // Unsubscribe from app version topic
                FirebaseMessaging.getInstance().unsubscribeFromTopic(savedAppVersionName);

                // Subscribe to new app version topic
                FirebaseMessaging.getInstance().subscribeToTopic(PrefManager.MuzeiPrefs.getAppBuildVersion());
            }

            FacebookSdk.sdkInitialize(getApplicationContext());
            getWindow().getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

            // commit() writes synchronously, so the cleared fragment name is on disk before the
            // layout is set.
            PrefManager.editor = PrefManager.prefs.edit();
            PrefManager.editor.putString("currentFragment", "");
            PrefManager.editor.commit();

            setContentView(R.layout.black_splash);

            // Apply remote config defaults and start fetching the remote values.
            this.fetchRemoteConfig();

            // The catalogue is loaded with the fetched values, once the fetch has completed.
            remoteConfigTask.addOnCompleteListener(this, config -> {
            // When offline, MainActivity is started with OFFLINE=true and this activity finishes.
            if (!AppController.getInstance().getPrefManager().isNetworkConnected()) {
                Intent offlineIntent = new Intent(getApplicationContext(), MainActivity.class);
                offlineIntent.putExtra("OFFLINE", true);
                startActivity(offlineIntent);
                finish();
            } else {
                // The remote switch decides whether the albums are loaded from Cloudinary or from Picasa
                if (AppConstants.switchToCloudinary) {
                    // When a splash announcement page is set, only the dialog is shown instead of loading
                    requestUrl = AppConstants.cloudinaryFoldersUrl;
                    // replaceAll treats its first argument as a regex and its second as a
                    // replacement pattern. A '$' or '\' in cloudinaryFolder therefore has special
                    // meaning here.
                    requestUrl = requestUrl.replaceAll("_CLOUDINARY_CLOUD_NAME", AppConstants.cloudinaryFolder);
                    // A page equal to "splash_screen_announcements.html" or empty means no
                    // announcement, so loading starts. Any other value shows only the EulaDialog.
                    if (AppConstants.splashAnnouncementsPage.equals("splash_screen_announcements.html") || AppConstants.splashAnnouncementsPage.equals("")) {
                        new CloudinaryLoadTask().execute();
                    } else {
                        DialogFragment cloudinaryDialog = new EulaDialog();
                        cloudinaryDialog.show(getFragmentManager(), SplashActivity.TAG);
                    }

                } else {
                    requestUrl = AppConstants.picasaFeedHost + "/data/feed/api/user/_PICASA_USER_?kind=album&alt=json&deprecation-extension=true";
                    // The Picasa album feed URL is built from the stored Google username in place
                    // of the _PICASA_USER_ placeholder.
                    requestUrl = requestUrl.replace("_PICASA_USER_", AppController.getInstance().getPrefManager().getGoogleUsername());
                    // When a splash announcement page is set, only the dialog is shown instead of loading
                    if (AppConstants.splashAnnouncementsPage.equals("splash_screen_announcements.html") || AppConstants.splashAnnouncementsPage.equals("")) {
                        new PicasaLoadTask().execute();
                    } else {
                        DialogFragment picasaDialog = new EulaDialog();
                        picasaDialog.show(getFragmentManager(), SplashActivity.TAG);
                    }
                }
            }
            });

            Intent intent = getIntent();

            // context is set here, before the catalogue loads. The token callback in
            // registerForPush reads this field later, on the main thread.
            progressWheel = findViewById(R.id.progress_wheel);
            context = SplashActivity.this;

            TextView tv = findViewById(R.id.textView5);

            try {
                PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                String version = pInfo.versionName;
                tv.setText(version);
            } catch (PackageManager.NameNotFoundException ex) {
                FirebaseCrashlytics.getInstance().recordException(ex);
                if (AppConstants.verboseLogging) ex.printStackTrace();
            }

            // Move the thumbnails from the old folder into the gallery folder
            try {
                // The directory returned for true is cleared first, then the old folder is copied
                // into the gallery directory, and only then deleted. Deleting before copying would
                // lose the thumbnails.
                if (AppController.getInstance().getPrefManager().getThumbnailDirectory(false).exists()) {
                    AppController.getInstance().getPrefManager().deleteRecursively(AppController.getInstance().getPrefManager().getThumbnailDirectory(true));
                    PrefManager.SettingsPrefs.logError(TAG, "Copying");
                    AppController.getInstance().getPrefManager().copyFiles(AppController.getInstance().getPrefManager().getThumbnailDirectory(false), AppController.getInstance().getPrefManager().getGalleryDirectory());
                    PrefManager.SettingsPrefs.logError(TAG, "Deleting");
                    AppController.getInstance().getPrefManager().deleteRecursively(AppController.getInstance().getPrefManager().getThumbnailDirectory(false));
                }
            } catch (Exception ex) {
                FirebaseCrashlytics.getInstance().recordException(ex);
                if (AppConstants.verboseLogging) ex.printStackTrace();
            }

            // Check for Play Services
            boolean isPlayServiceAvailable = true;
            GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
            int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
            if (resultCode != ConnectionResult.SUCCESS) {
                if (apiAvailability.isUserResolvableError(resultCode)) {
                    // 9000 is the request code passed to the Play Services error dialog.
                    apiAvailability.getErrorDialog(this, resultCode, 9000).show();
                }
                isPlayServiceAvailable = false;
            }

            // registrationReceiver is created only when Play Services is available. Otherwise it
            // stays null when onResume and onPause pass it to LocalBroadcastManager.
            if (isPlayServiceAvailable) {
                PrefManager.SettingsPrefs.logDebug(TAG, "inside check play services if");
                // Broadcast receiver on new reg id generation
                registrationReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        if (intent.getAction().equals("registrationComplete")) {
                            // Subscribe to global topic
                            FirebaseMessaging.getInstance().subscribeToTopic("global");

                            // Subscribe to app version topic
                            FirebaseMessaging.getInstance().subscribeToTopic(PrefManager.MuzeiPrefs.getAppBuildVersion());

                            PrefManager.SettingsPrefs.logDebug(TAG, "inside broadcast receiver if");
                        } else if (intent.getAction().equals("pushNotification")) {
                            String msg = intent.getStringExtra("message");

                            Toast.makeText(getApplicationContext(), "Push notification: "
                                    + msg, Toast.LENGTH_LONG).show();
                        }
                    }
                };
            } else {
                PrefManager.SettingsPrefs.logDebug(TAG, "No valid Google Play Services APK found.");
            }

            // registerForPush is attempted whether or not Play Services was found.
            try {
                registerForPush();
            } catch (Exception ex) {
                FirebaseCrashlytics.getInstance().recordException(ex);
                if (AppConstants.verboseLogging) ex.printStackTrace();
            }

            // These values are stored in static fields, so they outlive this instance.
            notificationAlbumId = intent.getStringExtra("notificationAlbumId");
            notificationTag = intent.getStringExtra("notificationTag");
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
            if (AppConstants.verboseLogging) ex.printStackTrace();
            PrefManager.SettingsPrefs.logError(TAG, ex.toString());
            Toast.makeText(AppController.appContext, getResources().getString(R.string.error_occur_try_again), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPause() {
        // Unregistering Broadcast Message
        LocalBroadcastManager.getInstance(this).unregisterReceiver(registrationReceiver);
        super.onPause();
        // Logs 'deactivate' App Event.
        AppEventsLogger.deactivateApp(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs 'install' and 'app activate' App Events.
        AppEventsLogger.activateApp(this);
        // Registering Broadcast Message
        LocalBroadcastManager.getInstance(this).registerReceiver(registrationReceiver, new IntentFilter("registrationComplete"));
        LocalBroadcastManager.getInstance(this).registerReceiver(registrationReceiver, new IntentFilter("pushNotification"));
        // Every notification shown by NotificationHelper is cleared whenever the splash screen
        // resumes.
        NotificationHelper.cancelAll(getApplicationContext());
    }

    /**
     * Loads the Picasa album feed. doInBackground only queues a Volley request, and the response
     * is handled by AlbumFeedListener or SplashErrorListener.
     */
    public class PicasaLoadTask extends AsyncTask<String, Void, Object> {
        public Boolean success = null;
        public final SplashActivity splashActivity = SplashActivity.this;

        @Override
        public void onPreExecute() {
        }

        @Override
        public Object doInBackground(String... urls) {
            Request request = new JsonObjectRequest(Request.Method.GET,
                    requestUrl, null, new AlbumFeedListener(PicasaLoadTask.this),
                    new SplashErrorListener(PicasaLoadTask.this));
            // One attempt with a 500000 ms (about 8.3 minute) timeout, no retries, and a backoff
            // multiplier of 1.
            request.setRetryPolicy(new DefaultRetryPolicy(500000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Caching is disabled, so every launch fetches the feed from the network.
            request.setShouldCache(false);
            AppController.getInstance().addToRequestQueue(request);

            // This returns as soon as the request is queued. onPostExecute usually runs before the
            // response arrives.
            return "Executed";
        }

        @Override
        public void onPostExecute(Object result) {
            // The error toast and the close or dialog step happen only if success has already been
            // set to false when this runs. It stays null until a listener assigns it.
            if (success != null && !success) {
                PrefManager.SettingsPrefs.logError(TAG, "onPostExecute Method");
                Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_damm_splash_screen), Toast.LENGTH_LONG);

                // toast.getView() can return null for text toasts on newer platform versions. A
                // missing message view is skipped by the null check.
                TextView errorToast = toast.getView() == null ? null : (TextView) toast.getView().findViewById(android.R.id.message);
                if (errorToast != null) {
                    errorToast.setGravity(Gravity.CENTER);
                }

                toast.show();

                // Show the announcement dialog when a splash announcement page is set, otherwise close the splash screen
                if (AppConstants.splashAnnouncementsPage.equals("splash_screen_announcements.html") || AppConstants.splashAnnouncementsPage.equals("")) {
                    finish();
                } else {
                    DialogFragment eulaDialog = new EulaDialog();
                    eulaDialog.show(getFragmentManager(), SplashActivity.TAG);
                }
            }
        }

        @Override
        public void onProgressUpdate(Void... values) {
        }
    }

    /**
     * Loads the Cloudinary folder list through BasicAuthRequest. The response is handled by
     * FolderListener or FeedErrorListener.
     */
    public class CloudinaryLoadTask extends AsyncTask<String, Void, Object> {
        public Boolean success = null;
        public final SplashActivity splashActivity = SplashActivity.this;

        @Override
        public void onPreExecute() {
            // Show the announcement dialog when a splash announcement page is set
            if (!AppConstants.splashAnnouncementsPage.equals("splash_screen_announcements.html") && !AppConstants.splashAnnouncementsPage.equals("")) {
                DialogFragment cloudinaryDialog = new EulaDialog();
                cloudinaryDialog.show(getFragmentManager(), SplashActivity.TAG);
            }
        }

        @Override
        public Object doInBackground(String... urls) {
            BasicAuthRequest basicAuthRequest = new BasicAuthRequest(CloudinaryLoadTask.this, Request.Method.GET,
                    requestUrl, new FolderListener(CloudinaryLoadTask.this),
                    new FeedErrorListener(CloudinaryLoadTask.this));
            // One attempt with a 500000 ms timeout and no retries, matching the Picasa request.
            basicAuthRequest.setRetryPolicy(new DefaultRetryPolicy(500000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            basicAuthRequest.setShouldCache(false);
            AppController.getInstance().addToRequestQueue(basicAuthRequest);

            return "Executed";
        }

        @Override
        public void onPostExecute(Object result) {
            // As in the Picasa task, this acts only when success is already false at the time
            // onPostExecute runs.
            if (success != null && !success) {
                PrefManager.SettingsPrefs.logError(TAG, "onPostExecute Method");
                Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_damm_splash_screen), Toast.LENGTH_LONG);

                TextView errorToast = toast.getView() == null ? null : (TextView) toast.getView().findViewById(android.R.id.message);
                if (errorToast != null) {
                    errorToast.setGravity(Gravity.CENTER);
                }

                toast.show();

                // Show the announcement dialog when a splash announcement page is set, otherwise close the splash screen
                if (AppConstants.splashAnnouncementsPage.equals("splash_screen_announcements.html") || AppConstants.splashAnnouncementsPage.equals("")) {
                    finish();
                } else {
                    DialogFragment eulaDialog = new EulaDialog();
                    eulaDialog.show(getFragmentManager(), SplashActivity.TAG);
                }
            }
        }

        @Override
        public void onProgressUpdate(Void... values) {
        }
    }
}
