package analytics.core;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The process's default uncaught-exception handler: hands each exception to the registered
 * handlers, then to the handler that was the default before.
 */
public class ExceptionHandlerRegistry implements Thread.UncaughtExceptionHandler
{
    public static ExceptionHandlerRegistry instance;

    /**
     * Weak keys: a handler referenced nowhere else drops out on its own. The values are not read.
     * The map is not thread-safe, so every access locks on it.
     */
    public final Map<Thread.UncaughtExceptionHandler, Object> handlers =
            new WeakHashMap<Thread.UncaughtExceptionHandler, Object>();
    public final Thread.UncaughtExceptionHandler previous;

    public ExceptionHandlerRegistry()
    {
        // Constructing a registry installs it as the default. The handler it replaces is kept and
        // called last.
        previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable)
    {
        List<Thread.UncaughtExceptionHandler> copy;
        synchronized (handlers)
        {
            copy = new ArrayList<Thread.UncaughtExceptionHandler>(handlers.keySet());
        }
        for (Thread.UncaughtExceptionHandler handler : copy)
        {
            try
            {
                handler.uncaughtException(thread, throwable);
            }
            catch (Throwable ignore)
            {
                // One failing handler does not keep the exception from the others.
            }
        }
        // Called after every registered handler, so the earlier crash handling still takes place.
        if (previous != null)
        {
            previous.uncaughtException(thread, throwable);
        }
    }
}
