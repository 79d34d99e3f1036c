package analytics.core;

import java.util.ArrayList;

/**
 * Holds the session report queue.
 */
public class ReportManager
{
    public static ReportManager instance;

    public final SessionReportQueue queue = new SessionReportQueue();

    public static synchronized ReportManager getInstance()
    {
        if (instance == null)
        {
            instance = new ReportManager();
        }
        return instance;
    }

    /** Saves the queued reports to the queue's file now, on the caller's thread. */
    public void flush()
    {
        synchronized (queue)
        {
            // The copy and the save both run under the queue's lock, so the list cannot change
            // while it is encoded. The file is written on the caller's thread.
            queue.store.save(new ArrayList<SessionReport>(queue.reports));
        }
    }
}
