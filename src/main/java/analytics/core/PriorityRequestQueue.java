package analytics.core;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;

public final class PriorityRequestQueue extends PriorityThreadPool<Task> {
    public static PriorityRequestQueue instance;

    public PriorityRequestQueue() {
        // Up to five threads; idle ones end after 5000 ms, and tasks are taken in comparator
        // order. The queue is unbounded, so the pool grows only through its core size.
        super(PriorityRequestQueue.class.getName(),
              5, 5, 5000L,
              TimeUnit.MILLISECONDS,
              new PriorityBlockingQueue<Task>(11,
                                              new PriorityComparator()));
        allowCoreThreadTimeOut(true);
    }

    /**
     * Lazily created once under the class lock.
     */
    public static synchronized PriorityRequestQueue getInstance() {
        if (instance == null) {
            instance = new PriorityRequestQueue();
        }
        return instance;
    }
}
