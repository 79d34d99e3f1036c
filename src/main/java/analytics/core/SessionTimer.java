/*
 * Tracks session timing by listening for session events from construction until an END event
 * unregisters the listener. START records the active activity and the wall-clock and elapsed start
 * times, then posts a start task. PAUSE and RESUME update the foreground time and the total time
 * spent. Events for any other activity are ignored once one is active.
 */
package analytics.core;

import android.content.Context;
import android.os.SystemClock;

import java.lang.ref.WeakReference;

/**
 * <p>Session timer which measures the time spent in a session.
 * </p>
 *
 */
public class SessionTimer {

    public WeakReference<TrackedActivity> activeRef;


    // Session start wall-clock timestamp
    public long sessionStart = 0;

    // Session start elapsed realtime timestamp
    public long sessionStartElapsed = 0;

    // Measures the foreground session time
    public long foregroundMillis = -1;

    public long totalTimeSpent = 0;

    public final EventListener<SessionEvent> eventListener = new EventListener() {
        @Override
        public void onEvent(Event e) {
            final SessionEvent event = (SessionEvent) e;

            // Only track time for the active activity
            if (activeRef == null || event.activity == activeRef.get()) {
                // The context may be null if it was collected, but none of the handlers below use
                // it.
                final Context context = event.contextRef.get();
                switch (event.type) {
                    case START:
                        startSession(event.activity, context);
                        break;
                    case PAUSE:
                        onActivityPause(context);

                        break;
                    case RESUME:
                        onActivityResume(context);

                        break;
                    case END:
                        endSession(context);
                }
            }
        }
    };


    public SessionTimer() {
        EventDispatcher dispatcher = EventDispatcher.getInstance();
        dispatcher.register("com.flurry.android.sdk.FlurrySessionEvent", eventListener);
    }


    private void startSession(TrackedActivity activity, Context context) {
        activeRef = new WeakReference<TrackedActivity>(activity);
        sessionStart = System.currentTimeMillis();
        // Elapsed realtime keeps counting regardless of wall-clock changes, so pause durations
        // measured from it stay consistent.
        sessionStartElapsed = SystemClock.elapsedRealtime();

        AgentCore agentCore = AgentCore.instance;
        agentCore.post(new SessionStartTask(this));
    }

    private void onActivityPause(Context context) {
        // Foreground time is the elapsed time since START, replaced on each pause rather than
        // added to. A pause 4000 ms after start gives 4000.
        foregroundMillis = SystemClock.elapsedRealtime() - sessionStartElapsed;
    }

    private void onActivityResume(Context context) {
        SessionManager manager = SessionManager.getInstance();
        final long resumeLaunchTimestamp = manager.resumedAt;
        // A resumedAt of 0 or less is skipped. If resumedAt was 1500 ms ago, 1500 is added to
        // totalTimeSpent.
        if (resumeLaunchTimestamp > 0) {
            totalTimeSpent += System.currentTimeMillis() - resumeLaunchTimestamp;
        }
    }

    private void endSession(Context context) {
        EventDispatcher dispatcher = EventDispatcher.getInstance();
        // After this, the timer receives no more session events until a new SessionTimer registers
        // again.
        dispatcher.unregister("com.flurry.android.sdk.FlurrySessionEvent", eventListener);
    }

}
