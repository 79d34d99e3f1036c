/*
 * Task that fills the controller's loaded report list while holding the controller's lock. Reports
 * come from the report store when it returns a list. Otherwise, if the persist file exists, it is
 * parsed, used to restore controller state, then deleted, and the combined reports are saved back
 * to the store.
 */
package analytics.core;

import java.util.Collections;
import java.util.List;

public class ReportLoadTask extends SafeRunnable {

    public final AgentController controller;

    public ReportLoadTask(AgentController agentController) {
        controller = agentController;
    }


    @Override
    public void execute() {
        {
            synchronized (controller) {
                List<SessionReport> buffer = controller.reportStore.load();
                if (buffer != null) {
                    controller.loadedReports.addAll(buffer);
                } else if (!controller.persistFile.exists()) {
                    // do nothing
                } else {

                    LoadResult loadResult = ResultLoader.load(controller.persistFile);
                    if (loadResult != null) {
                        // A start time of 0 or less is replaced by the current clock time.
                        long initialRunTime = (loadResult.startTime <= 0) ? Clock.getInstance().now() : loadResult.startTime;
                        controller.previousSuccessfulReport = loadResult.previousSuccessful;
                        controller.initialRunTime = initialRunTime;

                        // State is updated after previousSuccessfulReport and initialRunTime are
                        // set, so the update sees the loaded values.
                        controller.updateSessionState();

                        List<SessionReport> reports = Collections.unmodifiableList(loadResult.reports);
                        if (reports != null) {
                            controller.loadedReports.addAll(reports);
                        }
                    }

                    // The file is deleted even when parsing returned null, and whatever reports
                    // are loaded are then saved to the store.
                    controller.persistFile.delete();
                    // The lock is already held by this thread, and Java locks are reentrant, so
                    // this block does not block.
                    synchronized (controller) {
                        controller.reportStore.save(controller.loadedReports);
                    }
                }

            }
        }
    }
}
