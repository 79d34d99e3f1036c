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
        AgentController agentController = controller;
        {
            synchronized (agentController) {
                // The report store is tried first; the older persist file is read only when the
                // store has nothing.
                List<SessionReport> buffer = agentController.reportStore.load();
                if (buffer != null) {
                    agentController.reportSources.addAll(buffer);
                } else if (!agentController.persistFile.exists()) {
                    // do nothing
                } else {

                    LoadResult loadResult = ResultLoader.load(agentController.persistFile);
                    if (loadResult != null) {
                        boolean valueOrDefault = loadResult.previousSuccessful;
                        // A missing or non-positive start time falls back to the current time.
                        long initialRunTime = (loadResult.startTime <= 0) ? Clock.getInstance().now() : loadResult.startTime;
                        agentController.previousSuccessfulReport = valueOrDefault;
                        agentController.initialRunTime = initialRunTime;

                        // State is refreshed after both loaded values are set so it sees them
                        // together.
                        agentController.updateSessionState();

                        List<SessionReport> reports = Collections.unmodifiableList(loadResult.reports);
                        if (reports != null) {
                            agentController.reportSources.addAll(reports);
                        }
                    }

                    // The old file is deleted and its reports are rewritten to the store, so this
                    // migration runs once.
                    agentController.persistFile.delete();
                    synchronized (agentController) {
                        agentController.reportStore.save(agentController.reportSources);
                    }
                }

            }
        }
    }
}
