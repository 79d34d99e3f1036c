// Stand-in for com.google.android.gms:play-services-analytics (not served by the registry): a
// tracker that adds its own parameters (tracking id and those set()) to each hit and queues it
// in GoogleAnalytics. It can send a screen view for every activity started and an exception
// hit for an uncaught exception.
package com.google.android.gms.analytics;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class Tracker {
    private final GoogleAnalytics analytics;
    private final Map<String, String> params = new HashMap<>();
    private boolean autoActivityTracking;
    private boolean exceptionReporting;
    private boolean activityCallbacksRegistered;
    private boolean exceptionHandlerInstalled;

    Tracker(GoogleAnalytics analytics, String trackingId) {
        this.analytics = analytics;
        set("&tid", trackingId);
    }

    public void set(String key, String value) {
        if (value == null) params.remove(key);
        else params.put(key, value);
    }

    public void send(Map<String, String> hit) {
        Map<String, String> all = new HashMap<>(params);
        all.putAll(hit);
        analytics.queue(all);
    }

    /** Sends a screen view ("&t" screenview, "&cd" the activity's class) as each activity starts. */
    public void enableAutoActivityTracking(boolean enabled) {
        autoActivityTracking = enabled;
        if (!enabled || activityCallbacksRegistered || !(analytics.context instanceof Application)) return;
        activityCallbacksRegistered = true;
        ((Application) analytics.context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                if (!autoActivityTracking) return;
                Map<String, String> hit = new HashMap<>();
                hit.put("&t", "screenview");
                hit.put("&cd", activity.getClass().getCanonicalName());
                send(hit);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle state) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle state) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /** Sends a fatal exception hit for an uncaught exception, then lets the old handler run. */
    public void enableExceptionReporting(boolean enable) {
        exceptionReporting = enable;
        if (!enable || exceptionHandlerInstalled) return;
        exceptionHandlerInstalled = true;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
            if (exceptionReporting) {
                Map<String, String> hit = new HashMap<>();
                hit.put("&t", "exception");
                hit.put("&exd", error.getClass().getSimpleName() + " (@" + thread.getName() + ")");
                hit.put("&exf", "1");
                send(hit);
                analytics.dispatchLocalHits();
            }
            if (previous != null) previous.uncaughtException(thread, error);
        });
    }

    /** Whether hits carry "&ate" (advertising id collection allowed). */
    public void enableAdvertisingIdCollection(boolean enabled) {
        set("&ate", enabled ? "1" : null);
    }
}
