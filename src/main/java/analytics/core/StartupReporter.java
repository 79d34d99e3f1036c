package analytics.core;

/**
 * The start-up report: once the session has started, its start is recorded and flushed.
 */
public class StartupReporter
{
    public static void report()
    {
        AgentController controller = SessionModule.getInstance().getController();
        // Posted in this order: the session is checked before it is flushed.
        AgentCore.instance.post(new SessionCheckTask(controller));
        AgentCore.instance.post(new SessionFlushTask(controller));
    }
}
