package analytics.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import analytics.server.AnalyticsServer;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AgentCoreTest {
    /**
     * Throws on start, so init must leave it out without failing the other modules.
     */
    public static class FailingModule implements Lifecycle {
        @Override public void start(Context context) { throw new IllegalStateException("no"); }
    }

    public static class FutureModule implements Lifecycle {
        @Override public void start(Context context) { }
    }

    private final Context context = RuntimeEnvironment.getApplication();

    @Before public void setUp() { AgentTestSupport.reset(); }

    @After public void tearDown() {
        // Registrations are static, so they are removed here to keep later tests from creating
        // these modules.
        ModuleRegistry.registeredModules.remove(FailingModule.class);
        ModuleRegistry.registeredModules.remove(FutureModule.class);
        AgentTestSupport.reset();
    }

    @Test
    public void initKeepsOneKeyAndCreatesTheModulesThatSuit() {
        try {
            // Runs before any valid init, so the empty key is checked with no agent in place.
            AgentCore.init(context, "");
            fail("an empty key must throw");
        } catch (IllegalArgumentException expected) { }
        ModuleRegistry.register(FailingModule.class, 1);
        // 1000 is an SDK level above the test runtime's, so this module is never created.
        ModuleRegistry.register(FutureModule.class, 1000);

        AgentCore.init(context, "key1");
        AgentCore agent = AgentCore.instance;
        // The same key again keeps the existing agent instead of building a new one.
        AgentCore.init(context, "key1");
        assertSame(agent, AgentCore.instance);
        try {
            AgentCore.init(context, "key2");
            fail("another key must throw");
        } catch (IllegalStateException expected) { }

        agent.getModule(Clock.class);
        agent.getModule(SessionModule.class);
        agent.getModule(CrashReporter.class);
        agent.getModule(com.flurry.sdk.i_2.class);
        try {
            agent.getModule(FailingModule.class);
            fail("a module that failed to start is left out");
        } catch (IllegalStateException expected) { }
        try {
            agent.getModule(FutureModule.class);
            fail("a module for a later SDK level is not created");
        } catch (IllegalStateException expected) { }
    }

    @Test
    public void startUpReportAndEventsReachTheServer() {
        AgentCore.init(context, "key1");
        AgentTestSupport.idleWorker();
        assertTrue(SessionModule.getInstance().session.started);
        // The single report at this point is the start-up report sent by init.
        assertEquals(1, AnalyticsServer.received.size());

        AgentCore.logEvent("Settings", Collections.singletonMap("Screen Name", "Settings"));
        AgentTestSupport.idleWorker();
        assertEquals(2, AnalyticsServer.received.size());
        // Index 1 is the event's report, after the start-up report at 0.
        String report = new String(AnalyticsServer.received.get(1), StandardCharsets.ISO_8859_1);
        assertTrue(report.contains("Screen Name"));
        assertTrue(ReportManager.getInstance().queue.reports.isEmpty());
        assertTrue(SessionModule.getInstance().getController().previousSuccessfulReport);
    }

    @Test
    public void templateAndVersionHelpersUseTheAgentsValues() {
        AgentCore.init(context, "key1");
        String resolved = new TemplateProcessor().resolveTemplate(
                "t=%{timestamp_epoch_millis}&d=%{session_duration_millis}&x=%{unknown}");
        assertTrue(resolved, resolved.matches("t=\\d{13}&d=\\d+&x="));
        assertEquals("1.0", VersionNameProvider.getInstance().getVersionName());
    }
}
