/*
 * Handles uncaught exceptions. It optionally records each one as an error on the session
 * controller, then pauses and flushes all tracked session state before reports are flushed. start
 * must run first. It reads the capture flag from preferences, subscribes to changes of that flag,
 * and adds this object to a lazily created handler registry. The flag can change at any time
 * through onValueChanged.
 */
package analytics.core;

import android.content.Context;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.Map;

public class CrashReporter implements Lifecycle, Preferences.PreferenceListener, Thread.UncaughtExceptionHandler {
    public static final String tag = CrashReporter.class.getSimpleName();

    public boolean enabled;

    @Override
    public void start(Context context) {
        Preferences prefs = ConfigStore.getPreferences();
        // The cast unboxes the value, so a missing preference value throws NullPointerException.
        enabled = (boolean) prefs.get("CaptureUncaughtExceptions");
        prefs.register("CaptureUncaughtExceptions", this);

        ExceptionHandlerRegistry reg;
        // Locking on the class lets concurrent starts create and share one registry instance.
        synchronized (ExceptionHandlerRegistry.class) {
            if (ExceptionHandlerRegistry.instance == null) {
                ExceptionHandlerRegistry.instance = new ExceptionHandlerRegistry();
            }
            reg = ExceptionHandlerRegistry.instance;
        }
        synchronized (reg.handlers) {
            // Adds this reporter to the registry's handler map as a key with a null value, under
            // that map's lock.
            reg.handlers.put(this, null);
        }
    }

    @Override
    public void onValueChanged(String key, Object value) {
        if (key.equals("CaptureUncaughtExceptions")) {
            enabled = (boolean) value;
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // The stack trace is printed whether or not capture is enabled.
        throwable.printStackTrace();

        if (enabled) {
            logException(throwable);
        }

        // Pause all tracked activities.
        SessionManager manager = SessionManager.getInstance();
        // Each tracked activity gets a PAUSE event with its own context and timestamp, dispatched
        // under the manager's lock.
        synchronized (manager) {
            for (Map.Entry<Context, TrackedActivity> eachEntry : manager.activities.entrySet()) {
                SessionEvent event = new SessionEvent();
                event.contextRef = new WeakReference<Context>(eachEntry.getKey());
                event.activity = eachEntry.getValue();
                event.type = SessionEvent.SessionEventType.PAUSE;
                event.timestamp = Clock.getInstance().now();
                event.dispatch();
            }

            // The map is cleared only after the loop has finished iterating its entrySet.
            manager.activities.clear();

            manager.flush();
        }

        // Report flushing runs after the session manager has flushed, under the report manager's
        // lock.
        ReportManager reportManager = ReportManager.getInstance();
        synchronized (reportManager) {
            reportManager.flush();
        }
    }

    /**
     * Builds a short message and stores an ErrorLog on the controller, if one exists, under the
     * controller's lock.
     */
    private void logException(Throwable throwable) {
        // With a stack and the message "boom", message becomes " (boom)\n". With a stack but no
        // message, it stays empty. With no stack, it is the bare message.
        String message = "";
        StackTraceElement[] frames = throwable.getStackTrace();

        if (frames != null && frames.length > 0) {
            StringBuilder sb = new StringBuilder();

            if (throwable.getMessage() != null) {
                sb.append(" (" + throwable.getMessage() + ")\n");
            }

            message = sb.toString();
        } else if (throwable.getMessage() != null) {
            message = throwable.getMessage();
        }

        AgentController controller = SessionModule.getInstance().getController();
        if (controller != null) {
            String className = throwable.getClass().getName();
            synchronized (controller) {
                controller.errorCount++;
                // Fewer than 50 stored errors means the new error is appended. errorCount grows
                // for every call, even when nothing is stored.
                if (controller.errors.size() < 50) {
                    Long timestamp = System.currentTimeMillis();
                    // The id comes from incrementAndGet, so each logged error gets the next
                    // counter value.
                    ErrorLog errorLog = new ErrorLog(controller.errorIdGenerator.incrementAndGet(), timestamp,
                            "uncaught", message, className, throwable);
                    controller.errors.add(errorLog);
                    LogUtil.log(Log.WARN, "v0", "Error logged: " + errorLog.errorId);
                } else if (true) {
                    // List is full: replace the first entry that is not an uncaught exception
                    for (int i = 0; i < controller.errors.size(); i++) {
                        ErrorLog errorLog = controller.errors.get(i);
                        if (errorLog.errorId != null && !"uncaught".equals(errorLog.errorId)) {
                            Long timestamp = System.currentTimeMillis();
                            ErrorLog replacement = new ErrorLog(controller.errorIdGenerator.incrementAndGet(), timestamp,
                                    "uncaught", message, className, throwable);
                            controller.errors.set(i, replacement);
                            break;
                        }
                    }
                } else {
                    LogUtil.log(Log.WARN, "v0", "Max errors logged. No more errors logged.");
                }
            }
        }
    }
}
