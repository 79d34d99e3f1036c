/*
 * Worker task that, if the session has started, records the current clock time into it and saves
 * it, holding the session lock for the whole check, record and save.
 */
package analytics.core;

public class SessionCheckTask extends SafeRunnable
{
  public SessionCheckTask(AgentController agent)
  {

  }

  @Override
  public void execute()
  {
    SessionState session = SessionModule.getInstance().session;
    synchronized(session)
    {
      if (!session.started) return;
      CoreUtils.ensureWorker();
      session.record(Clock.getInstance().now());
      session.save();
    }
  }
}
