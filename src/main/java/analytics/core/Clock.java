package analytics.core;

import android.content.Context;
import android.os.SystemClock;

/**
 * The agent's time source: wall-clock time and the time elapsed since the agent started.
 */
public class Clock implements Lifecycle
{
    public long startElapsed;

    public static Clock getInstance()
    {
        return (Clock) AgentCore.instance.getModule(Clock.class);
    }

    @Override
    public void start(Context context)
    {
        startElapsed = SystemClock.elapsedRealtime();
    }

    public long now()
    {
        // Wall-clock time can jump when the device clock is changed.
        return System.currentTimeMillis();
    }

    public long elapsed()
    {
        // Not affected by wall-clock changes. Before start runs, startElapsed is 0, so this
        // returns the time since boot.
        return SystemClock.elapsedRealtime() - startElapsed;
    }
}
