package analytics.core;

import android.util.Log;

import java.io.Closeable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class CoreUtils
{
    public static void closeQuietly(Closeable closeable)
    {
        if (closeable == null) return;
        try
        {
            // Every Throwable from close is ignored, so this can run in a finally block without
            // hiding the first error.
            closeable.close();
        }
        catch (Throwable ignore)
        {
        }
    }

    /** Throws unless called on the agent's worker thread. */
    public static void ensureWorker()
    {
        // Compares against the worker thread object itself, so a thread with the same name does
        // not pass.
        if (Thread.currentThread() != AgentCore.instance.workerThread)
        {
            throw new IllegalStateException("Must be called on the FlurryAgent thread");
        }
    }

    /** URL-encodes a value put into a URL template. */
    public static String sanitize(String value)
    {
        try
        {
            // UTF-8 is always supported, so the empty fallback is never used. Spaces become "+",
            // e.g. "a b&c" gives "a+b%26c".
            return URLEncoder.encode(value, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            return "";
        }
    }

    public static void flushLog()
    {
        LogUtil.log(Log.DEBUG, "FlurryAgent", "Flushing session report");
    }
}
