package analytics.core;

/**
 * Starts the session's report at the timer's start time.
 */
public class SessionStartTask extends SafeRunnable
{
    public final SessionTimer timer;

    public SessionStartTask(SessionTimer timer)
    {
        this.timer = timer;
    }

    @Override
    public void execute()
    {
        SessionState session = SessionModule.getInstance().session;
        synchronized (session)
        {
            // Runs under the session's lock, like SessionManager.flush, so a start cannot
            // interleave with a flush.
            session.start(timer.sessionStart);
        }
    }
}
