// Stand-in for com.google.firebase:firebase-config (Remote Config, not served by the registry):
// in-app defaults read from an XML resource (<defaultsMap><entry><key/><value/></entry>...),
// values fetched from RemoteConfigServer and activated, kept in the app's preferences with the
// time of the last fetch; within the minimum fetch interval the kept values are used and the
// server isn't asked. Getters read the active value, else the default, else ""/false/0.
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseException;

import org.xmlpull.v1.XmlPullParser;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static final List<String> TRUE = Arrays.asList("1", "true", "t", "yes", "y", "on");
    private static final List<String> FALSE = Arrays.asList("0", "false", "f", "no", "n", "off", "");
    private static final String LAST_FETCH = "last_fetch_time_millis";
    private static FirebaseRemoteConfig instance;

    private final Context context;
    private final SharedPreferences active;
    private final SharedPreferences state;
    private final Map<String, String> defaults = new HashMap<>();
    private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();

    private FirebaseRemoteConfig(Context context) {
        this.context = context;
        active = context.getSharedPreferences("frc_activated", Context.MODE_PRIVATE);
        state = context.getSharedPreferences("frc_settings", Context.MODE_PRIVATE);
    }

    /** One instance per application (the default FirebaseApp's). */
    public static synchronized FirebaseRemoteConfig getInstance() {
        Context app = FirebaseApp.getInstance().getApplicationContext();
        if (instance == null || instance.context != app) instance = new FirebaseRemoteConfig(app);
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
        return Tasks.forResult(null);
    }

    /** Reads the defaults from an XML resource: entries of a key and a value. */
    public Task<Void> setDefaultsAsync(int resourceId) {
        Map<String, String> read = new HashMap<>();
        try (XmlResourceParser parser = context.getResources().getXml(resourceId)) {
            String tag = null;
            String key = null;
            String value = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.TEXT) {
                    if ("key".equals(tag)) key = parser.getText().trim();
                    else if ("value".equals(tag)) value = parser.getText();
                } else if (event == XmlPullParser.END_TAG) {
                    if ("entry".equals(parser.getName())) {
                        if (key != null) read.put(key, value == null ? "" : value);
                        key = null;
                        value = null;
                    }
                    tag = null;
                }
            }
        } catch (Exception e) {
            return Tasks.forException(e);
        }
        defaults.clear();
        defaults.putAll(read);
        return Tasks.forResult(null);
    }

    /**
     * Fetches the server's values and makes them the active ones. Within the minimum fetch
     * interval of the last fetch the server isn't asked and the result is false (nothing new).
     */
    public Task<Boolean> fetchAndActivate() {
        long now = System.currentTimeMillis();
        long last = state.getLong(LAST_FETCH, -1);
        if (last >= 0 && now - last < settings.getMinimumFetchIntervalInSeconds() * 1000) {
            return Tasks.forResult(false);
        }
        Map<String, String> fetched = RemoteConfigServer.getServerValues();
        if (fetched == null) {
            // The SDK fails with a FirebaseRemoteConfigException, a subclass of FirebaseException;
            // this stub gives a plain FirebaseException.
            return Tasks.forException(new FirebaseException("Remote Config server unreachable"));
        }
        SharedPreferences.Editor editor = active.edit().clear();
        for (Map.Entry<String, String> entry : fetched.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.commit();
        state.edit().putLong(LAST_FETCH, now).commit();
        return Tasks.forResult(true);
    }

    public String getString(String key) {
        String value = active.getString(key, null);
        if (value == null) value = defaults.get(key);
        return value == null ? "" : value;
    }

    public boolean getBoolean(String key) {
        for (String value : new String[]{active.getString(key, null), defaults.get(key)}) {
            if (value == null) continue;
            String v = value.trim().toLowerCase();
            if (TRUE.contains(v)) return true;
            if (FALSE.contains(v)) return false;
        }
        return false;
    }

    public long getLong(String key) {
        for (String value : new String[]{active.getString(key, null), defaults.get(key)}) {
            if (value == null) continue;
            try {
                return Long.parseLong(value.trim());
            } catch (NumberFormatException e) {
                // not a number: fall back to the default
            }
        }
        return 0;
    }
}
