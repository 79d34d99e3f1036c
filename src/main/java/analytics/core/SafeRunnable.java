/*
 * Runnable base class. Its final run calls execute, then prints and swallows any Throwable, so
 * errors from execute do not propagate to the executing thread.
 */
package analytics.core;

public abstract class SafeRunnable implements Runnable {
    public static final String tag = SafeRunnable.class.getSimpleName();

    @Override
    public final void run() {
        try {
            execute();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public abstract void execute();

}
