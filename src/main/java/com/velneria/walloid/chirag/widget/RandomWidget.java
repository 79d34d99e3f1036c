/*
 * A short-lived activity, opened from the home-screen shortcut, that either shows a no-network
 * toast or starts a background thread. On that thread Widget.loadWallpapers picks and applies a
 * random wallpaper, and the widget click count is incremented. The activity finishes at the end of
 * onCreate in both cases. The Facebook app-event logger is activated on resume and deactivated on
 * pause.
 */
package com.velneria.walloid.chirag.widget;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.velneria.walloid.R;
import com.velneria.walloid.chirag.app.AppController;
import com.velneria.walloid.chirag.util.PrefManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.constants.AppConstants;

public class RandomWidget extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FacebookSdk.sdkInitialize(getApplicationContext());
        if (!AppController.getInstance().getPrefManager().isNetworkConnected())
            Toast.makeText(this, getResources().getString(R.string.no_internet_conn_oops), Toast.LENGTH_LONG).show();
        else {
            PrefManager.SettingsPrefs.trackScreen("Widget Clicked:", "Widget", "Widget_OnCreate", "Jordan", this);
            Toast.makeText(this, R.string.setWall_text1, Toast.LENGTH_LONG).show();
            try {
                // The load runs off the main thread. This activity is passed to loadWallpapers as
                // the activity for later messages and permission requests.
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        new Widget(getApplicationContext()).loadWallpapers(RandomWidget.this);
                        PrefManager.SettingsPrefs.incrementWidgetClickCount();
                    }
                });

                t.start();
            } catch (Exception e) {

                Toast.makeText(this, R.string.error_occur_try_again, Toast.LENGTH_SHORT).show();
                FirebaseCrashlytics.getInstance().recordException(e);
                if (AppConstants.debugMode) e.printStackTrace();

            }
        }
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();

        AppEventsLogger.deactivateApp(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        AppEventsLogger.activateApp(this);
    }

}
