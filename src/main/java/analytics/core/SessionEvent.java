package analytics.core;

import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * A session start, pause, resume or end for one tracked context.
 */
public class SessionEvent extends Event
{
    /**
     * Weak, so the event does not keep the context alive. get() may return null.
     */
    public WeakReference<Context> contextRef;
    public TrackedActivity activity;
    public SessionEventType type;
    public long timestamp;

    public SessionEvent()
    {
        // Listeners register under this name to receive session events.
        super("com.flurry.android.sdk.FlurrySessionEvent");
    }

    public enum SessionEventType
    {
        START, PAUSE, RESUME, END
    }
}
