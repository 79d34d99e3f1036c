// Stand-in for com.google.android.gms:play-services-analytics (not served by the registry): the
// Google Analytics entry point, without network. Trackers hand it their hits; they wait in a local
// queue until dispatched (every local dispatch period, or on dispatchLocalHits()) and are then
// kept in getDispatchedHits(), which a test can read. In dry-run mode dispatched hits are dropped.
package com.google.android.gms.analytics;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.os.Handler;
import android.os.Looper;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class GoogleAnalytics {
    private static GoogleAnalytics instance;

    final Context context;
    private final List<Map<String, String>> pending = new ArrayList<>();
    private final List<Map<String, String>> dispatched = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int dispatchPeriodSeconds;
    private boolean dryRun;
    private boolean appOptOut;
    private final Runnable periodicDispatch = new Runnable() {
        @Override
        public void run() {
            dispatchLocalHits();
            handler.postDelayed(this, dispatchPeriodSeconds * 1000L);
        }
    };

    private GoogleAnalytics(Context context) {
        this.context = context;
        setLocalDispatchPeriod(1800);
    }

    /** One instance per application. */
    public static synchronized GoogleAnalytics getInstance(Context context) {
        Context app = context.getApplicationContext();
        // A new application context gives a fresh instance with an empty queue, whereas the real
        // library keeps its first instance.
        if (instance == null || instance.context != app) instance = new GoogleAnalytics(app);
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(this, trackingId);
    }

    /**
     * A tracker configured by an XML resource: string ga_trackingId, bools ga_autoActivityTracking
     * and ga_reportUncaughtExceptions.
     */
    public Tracker newTracker(int configResId) {
        String trackingId = null;
        boolean autoActivityTracking = false;
        boolean reportExceptions = false;
        try (XmlResourceParser parser = context.getResources().getXml(configResId)) {
            String name = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    name = parser.getAttributeValue(null, "name");
                } else if (event == XmlPullParser.TEXT && name != null) {
                    String text = parser.getText().trim();
                    // Other tracker settings the real library reads, such as ga_sampleFrequency or
                    // ga_anonymizeIp, are ignored here.
                    if (name.equals("ga_trackingId")) trackingId = text;
                    else if (name.equals("ga_autoActivityTracking")) autoActivityTracking = Boolean.parseBoolean(text);
                    else if (name.equals("ga_reportUncaughtExceptions")) reportExceptions = Boolean.parseBoolean(text);
                } else if (event == XmlPullParser.END_TAG) {
                    name = null;
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("Unreadable tracker configuration " + configResId, e);
        }
        Tracker tracker = new Tracker(this, trackingId);
        if (autoActivityTracking) tracker.enableAutoActivityTracking(true);
        if (reportExceptions) tracker.enableExceptionReporting(true);
        return tracker;
    }

    /** Dispatches the queued hits every given number of seconds; 0 or less: only on request. */
    public void setLocalDispatchPeriod(int seconds) {
        dispatchPeriodSeconds = seconds;
        handler.removeCallbacks(periodicDispatch);
        if (seconds > 0) handler.postDelayed(periodicDispatch, seconds * 1000L);
    }

    public synchronized void dispatchLocalHits() {
        if (!dryRun) dispatched.addAll(pending);
        pending.clear();
    }

    public void setDryRun(boolean dryRun) {
        this.dryRun = dryRun;
    }

    /** Opted out, the queued hits are dropped and no new hit is kept. */
    public synchronized void setAppOptOut(boolean optOut) {
        appOptOut = optOut;
        if (optOut) pending.clear();
    }

    /** The hits dispatched so far (stand-in only: there is no server to read them). */
    public synchronized List<Map<String, String>> getDispatchedHits() {
        return new ArrayList<>(dispatched);
    }

    synchronized void queue(Map<String, String> hit) {
        if (!appOptOut) pending.add(hit);
    }
}
