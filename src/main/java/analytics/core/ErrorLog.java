package analytics.core;

/**
 * One logged error (its index and throwable are not kept).
 */
public class ErrorLog
{
    public final long timestamp;
    public final String errorId;
    public final String message;
    public final String errorClass;

    public ErrorLog(int index, Long timestamp, String errorId, String message, String errorClass,
                    Throwable throwable)
    {
        // The timestamp is unboxed here, so a null Long throws NullPointerException.
        this.timestamp = timestamp;
        this.errorId = errorId;
        this.message = message;
        this.errorClass = errorClass;
    }
}
