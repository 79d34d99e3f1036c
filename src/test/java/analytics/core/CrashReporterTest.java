package analytics.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.flurry.sdk.hh;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CrashReporterTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before public void setUp() { AgentTestSupport.reset(); }

    @After public void tearDown() { AgentTestSupport.reset(); }

    @Test
    public void uncaughtExceptionsAreLoggedUpToFiftyAndSaved() {
        AgentCore.init(context, "key1");
        AgentTestSupport.idleWorker();
        hh.a().b = false;
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertSame(ExceptionHandlerRegistry.instance, handler);
        AgentController controller = SessionModule.getInstance().getController();

        // One more than the cap of 50: the count goes on to 51 while the stored errors stop at 50.
        for (int i = 0; i < 51; i++) {
            handler.uncaughtException(Thread.currentThread(), new RuntimeException("boom " + i));
        }
        assertEquals(51, controller.errorCount);
        assertEquals(50, controller.errors.size());
        // Index 49 is the fiftieth error, the last one kept.
        assertEquals("uncaught", controller.errors.get(49).errorId);
        assertTrue(SessionManager.getInstance().activities.isEmpty());
        assertTrue(SessionManager.getInstance().timer.foregroundMillis >= 0);

        AgentTestSupport.idleWorker();
        List<SessionReport> saved = ReportManager.getInstance().queue.store.load();
        // One saved report per exception. The last report holds the first 50 errors, so boom 50 is
        // missing from it.
        assertEquals(51, saved.size());
        String last = new String(saved.get(50).data, StandardCharsets.ISO_8859_1);
        assertTrue(last.contains("boom 49"));
        assertFalse(last.contains("boom 50"));

        // With capture turned off, the handler no longer counts exceptions.
        ConfigStore.getPreferences().set("CaptureUncaughtExceptions", false);
        handler.uncaughtException(Thread.currentThread(), new RuntimeException("ignored"));
        assertEquals(51, controller.errorCount);
    }
}
