package analytics.core;

import analytics.server.AnalyticsServer;

/**
 * The queue of session reports, sent to the analytics server.
 */
public class SessionReportQueue extends ReportQueue<SessionReport>
{
    public void sendReport(SessionReport report)
    {
        // Counted before the post, so failed attempts count too.
        report.attempts++;
        if (AnalyticsServer.post(report.data))
        {
            markSent(report);
            // The controller update is posted, not run here.
            AgentCore.instance.post(new ControllerUpdateTask(SessionModule.getInstance().getController()));
        }
        else
        {
            // Not taken: it stays queued and the pass goes on with the next report.
            AgentCore.instance.post(new ReportSendTask(this));
        }
    }
}
