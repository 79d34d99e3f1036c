package analytics.core;

import java.util.UUID;

/**
 * A session's report as queued for sending: its bytes and its send state.
 */
public class SessionReport extends ReportInfo
{
    /** A report not sent within a week is dropped. */
    public static final long MAX_AGE = 7L * 24 * 60 * 60 * 1000;

    public final byte[] data;

    public SessionReport(byte[] data)
    {
        this.data = data;
        reportId = UUID.randomUUID().toString();
        // Expiry is counted from creation, e.g. created at 0 ms it expires at 604,800,000 ms.
        expiryTime = System.currentTimeMillis() + MAX_AGE;
    }
}
