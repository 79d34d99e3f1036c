package analytics.core;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A thread pool that takes its tasks from a priority queue; its threads carry the pool's name.
 */
public class PriorityThreadPool<T extends Runnable> extends ThreadPoolExecutor
{
    @SuppressWarnings("unchecked")
    public PriorityThreadPool(final String name, int coreSize, int maxSize, long keepAlive,
                              TimeUnit unit, PriorityBlockingQueue<T> queue)
    {
        // The cast is needed because the queue holds T, not Runnable. An unbounded queue means the
        // pool never grows beyond coreSize threads.
        super(coreSize, maxSize, keepAlive, unit, (BlockingQueue) queue, new ThreadFactory()
        {
            @Override
            public Thread newThread(Runnable runnable)
            {
                // Every thread of the pool gets the same name.
                return new Thread(runnable, name);
            }
        });
    }
}
