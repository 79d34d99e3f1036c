// Stand-in for com.google.firebase:firebase-crashlytics: the served SDK can't start offline under
// Robolectric (it needs the build id its Gradle plugin writes and Google's settings server). Like
// the SDK it keeps the latest log lines and writes each recorded exception, with those lines, as a
// report file under files/crashlytics of the default FirebaseApp's context, to be sent later.
package com.google.firebase.crashlytics;

import android.content.Context;
import android.util.Log;

import com.google.firebase.FirebaseApp;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayDeque;

public class FirebaseCrashlytics {
    private static final String TAG = "FirebaseCrashlytics";
    /**
     * The SDK caps its log by size, 64 KB, not by line count; here only the newest 64 lines are
     * kept.
     */
    private static final int MAX_LOG_LINES = 64;
    private static FirebaseCrashlytics instance;

    private final Context context;
    private final ArrayDeque<String> logLines = new ArrayDeque<>();
    private int reportCount;

    private FirebaseCrashlytics(Context context) {
        this.context = context;
    }

    /** The instance of the default FirebaseApp, which must have been initialized. */
    public static synchronized FirebaseCrashlytics getInstance() {
        Context app = FirebaseApp.getInstance().getApplicationContext();
        if (instance == null || instance.context != app) instance = new FirebaseCrashlytics(app);
        return instance;
    }

    public synchronized void log(String message) {
        logLines.addLast(System.currentTimeMillis() + " " + message);
        if (logLines.size() > MAX_LOG_LINES) logLines.removeFirst();
    }

    /** Writes a non-fatal report: the log lines so far, then the stack trace. */
    public synchronized void recordException(Throwable throwable) {
        if (throwable == null) {
            Log.w(TAG, "A null value was passed to recordException. Ignoring.");
            return;
        }
        File dir = new File(context.getFilesDir(), "crashlytics");
        File report = new File(dir, "nonfatal-" + System.currentTimeMillis() + "-" + (++reportCount) + ".txt");
        if (!dir.isDirectory() && !dir.mkdirs()) return;
        try (Writer out = new FileWriter(report)) {
            for (String line : logLines) out.write(line + "\n");
            out.write(Log.getStackTraceString(throwable));
        } catch (IOException e) {
            Log.w(TAG, "Could not write " + report, e);
        }
    }
}
