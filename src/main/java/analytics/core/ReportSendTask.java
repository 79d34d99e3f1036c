package analytics.core;

/**
 * Sends the queue's next unsent report.
 */
public class ReportSendTask extends SafeRunnable
{
    public final ReportQueue queue;

    public ReportSendTask(ReportQueue queue)
    {
        this.queue = queue;
    }

    @Override
    public void execute()
    {
        // Each run handles one report. SessionReportQueue posts a new task to go on after a failed
        // send.
        ReportQueue.sendNext(queue);
    }
}
