/*
 * Worker-thread task that flushes the given session; logEvent posts it right after the task that
 * adds an event.
 */
package analytics.core;

public class ReportFlushTask extends SafeRunnable
{
  public final SessionState session;

  public ReportFlushTask(SessionState session)
  {
    this.session = session;
  }

  @Override
  public void execute()
  {
    session.flush();
  }
}
