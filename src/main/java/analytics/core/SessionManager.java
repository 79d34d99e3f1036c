package analytics.core;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Tracks the contexts that have a session and sends their session events.
 */
public class SessionManager
{
    public static SessionManager instance;

    /**
     * Contexts are held as strong keys. Starting again with the same context replaces its
     * TrackedActivity.
     */
    public final Map<Context, TrackedActivity> activities = new HashMap<Context, TrackedActivity>();
    public SessionTimer timer;
    /** Wall-clock time the session was (re)started at. */
    public long resumedAt;

    public static synchronized SessionManager getInstance()
    {
        if (instance == null)
        {
            instance = new SessionManager();
        }
        return instance;
    }

    /** Starts a session for the context (the app's context at agent start). */
    public synchronized void start(Context context)
    {
        // One timer is kept across all starts.
        if (timer == null)
        {
            timer = new SessionTimer();
        }
        TrackedActivity activity = new TrackedActivity();
        activities.put(context, activity);
        // resumedAt and the event's timestamp are the same wall-clock value.
        resumedAt = Clock.getInstance().now();

        SessionEvent event = new SessionEvent();
        event.contextRef = new WeakReference<Context>(context);
        event.activity = activity;
        event.type = SessionEvent.SessionEventType.START;
        event.timestamp = resumedAt;
        // Dispatched while this manager's lock is held, so listeners run inside it.
        event.dispatch();
    }

    /** Writes the session's report into the report queue now, on the caller's thread. */
    public synchronized void flush()
    {
        // Lock order here is manager, then session, then controller inside session.flush. Code
        // taking these in another order can deadlock.
        SessionState session = SessionModule.getInstance().session;
        synchronized (session)
        {
            session.flush();
        }
    }
}
