package analytics.core;

import static org.robolectric.Shadows.shadowOf;

import analytics.server.AnalyticsServer;
import com.flurry.sdk.hh;

/** Starts every test with no agent in the process and lets tests wait for its worker thread. */
class AgentTestSupport {
    static void reset() {
        if (AgentCore.instance != null) {
            // The worker is stopped and joined so no task of the old agent runs into the next
            // test.
            AgentCore.instance.workerThread.quit();
            try {
                AgentCore.instance.workerThread.join();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        if (ExceptionHandlerRegistry.instance != null) {
            // Restores the handler that was the default before the agent installed its own.
            Thread.setDefaultUncaughtExceptionHandler(ExceptionHandlerRegistry.instance.previous);
        }
        AgentCore.instance = null;
        ExceptionHandlerRegistry.instance = null;
        SessionManager.instance = null;
        ReportManager.instance = null;
        EventDispatcher.instance = null;
        ConfigStore.preferences = null;
        VersionNameProvider.instance = null;
        hh.instance = null;
        AnalyticsServer.received.clear();
    }

    /** Runs the worker's tasks, including those they post, until none is left. */
    static void idleWorker() {
        // Five passes cover tasks that post further tasks, up to that depth.
        for (int i = 0; i < 5; i++) shadowOf(AgentCore.instance.workerThread.getLooper()).idle();
    }
}
