/*
 * Abstract task base that adds an interval, in seconds, for subclasses.
 */
package analytics.core;

public abstract class TimedTask extends SafeRunnable {
    public int intervalSeconds;
}
