package analytics.core;

import android.content.Context;

/**
 * The session module: the current session's state and the agent controller.
 */
public class SessionModule implements Lifecycle
{
    public SessionState session;
    public AgentController controller;

    public static SessionModule getInstance()
    {
        return (SessionModule) AgentCore.instance.getModule(SessionModule.class);
    }

    @Override
    public void start(Context context)
    {
        session = new SessionState();
        // controller is null until start runs. SessionState.flush and SessionReportQueue read it
        // through getController.
        controller = new AgentController();
    }

    public AgentController getController()
    {
        return controller;
    }
}
