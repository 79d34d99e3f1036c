package analytics.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The agent's state across runs: errors logged, whether the previous report got through, the first
 * run time, and the reports moved from the older agent's file.
 */
public class AgentController
{
    public final List<ErrorLog> errors = new ArrayList<ErrorLog>();
    public int errorCount;
    public final AtomicInteger errorIdGenerator = new AtomicInteger();

    public boolean previousSuccessfulReport;
    public long initialRunTime;

    /** The older agent's file, moved into reportStore once. */
    public final File persistFile;
    public final ReportStore<List<SessionReport>> reportStore;
    public final List<SessionReport> loadedReports = new ArrayList<SessionReport>();

    public AgentController()
    {
        AgentCore core = AgentCore.instance;
        // Files are named per API key: the hex of its hashCode, e.g. 255 gives "ff" and -1 gives
        // "-1". A different key reads and writes different files.
        String keyHash = Integer.toString(core.apiKey.hashCode(), 16);
        final SessionReportQueue queue = ReportManager.getInstance().queue;
        persistFile = core.appContext.getFileStreamPath(".flurryagent." + keyHash);
        reportStore = new ReportStore<List<SessionReport>>(
                core.appContext.getFileStreamPath(".yflurryreport." + keyHash),
                ".yflurryreport." + keyHash, 2, new SessionReportListFactory(queue));
        // Three tasks are posted. The hand-off below finds reports only if ReportLoadTask has
        // filled loadedReports before it runs.
        core.post(new PrefsLoadTask(this));
        core.post(new ReportLoadTask(this));
        core.post(new SafeRunnable()
        {
            @Override
            public void execute()
            {
                // Loaded reports are handed to the send queue once and the store emptied.
                synchronized (AgentController.this)
                {
                    // With nothing loaded, the store file is left as it is.
                    if (loadedReports.isEmpty()) return;
                    for (SessionReport report : loadedReports)
                    {
                        queue.addReport(report);
                    }
                    loadedReports.clear();
                    // The store is overwritten with the now empty list, so the same reports are
                    // not queued again on a later run.
                    reportStore.save(loadedReports);
                }
            }
        });
    }

    /** Stores the previous-report flag and the first run time. */
    public synchronized void updateSessionState()
    {
        SharedPreferences prefs =
                AgentCore.instance.appContext.getSharedPreferences("FLURRY_SHARED_PREFERENCES", Context.MODE_PRIVATE);
        // apply updates the preferences in memory at once and writes them to disk asynchronously.
        prefs.edit()
                .putBoolean("com.flurry.sdk.previous_successful_report", previousSuccessfulReport)
                .putLong("com.flurry.sdk.initial_run_time", initialRunTime)
                .apply();
    }

    /**
     * Every call replaces the flag. The first run time is set only while it is still 0 or
     * negative, and later calls keep it.
     */
    public static void updateState(AgentController controller, boolean successful, long time)
    {
        synchronized (controller)
        {
            controller.previousSuccessfulReport = successful;
            if (controller.initialRunTime <= 0)
            {
                controller.initialRunTime = time;
            }
            controller.updateSessionState();
        }
    }
}
