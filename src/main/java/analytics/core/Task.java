package analytics.core;

import java.net.HttpURLConnection;

/**
 * A request task run by PriorityRequestQueue, higher priority first; prepare runs before it.
 */
public class Task extends SafeRunnable
{
    public HttpURLConnection connection;
    public TaskCallback callback;
    public int priority;

    public void prepare()
    {
    }

    /**
     * An override of execute keeps the prepare step only if it calls super or prepare.
     */
    @Override
    public void execute()
    {
        prepare();
    }

    /** The completion callback a task carries (RequestCallback). */
    public interface TaskCallback
    {
    }
}
