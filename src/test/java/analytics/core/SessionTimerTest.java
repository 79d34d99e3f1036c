package analytics.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;

import org.robolectric.RuntimeEnvironment;

import java.lang.ref.WeakReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SessionTimerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before public void setUp() { AgentTestSupport.reset(); }

    @After public void tearDown() { AgentTestSupport.reset(); }

    private void send(SessionEvent.SessionEventType type, TrackedActivity activity) {
        SessionEvent event = new SessionEvent();
        event.contextRef = new WeakReference<Context>(context);
        event.activity = activity;
        event.type = type;
        event.dispatch();
    }

    @Test
    public void sessionEventsOfTheActiveActivityAreTimed() {
        AgentCore.init(context, "key1");
        AgentTestSupport.idleWorker();
        SessionManager manager = SessionManager.getInstance();
        SessionTimer timer = manager.timer;
        // init tracks the app context as the first activity, and the timer holds it as the active
        // one.
        TrackedActivity active = manager.activities.get(context);
        assertSame(active, timer.activeRef.get());
        assertTrue(SessionModule.getInstance().session.started);
        assertEquals(timer.sessionStart, SessionModule.getInstance().session.data.startTime);

        send(SessionEvent.SessionEventType.PAUSE, active);
        assertTrue(timer.foregroundMillis >= 0);
        // the foreground time token gives the time up to the pause, not the session's duration
        SystemClock.sleep(1000);
        // The sleep would raise a live duration, so equality shows the token gives the stored
        // value.
        assertEquals(Long.toString(timer.foregroundMillis), new TemplateProcessor().resolveTemplate("%{fg_timespent_millis}"));

        // Backdated by 5 s, so a resume that counts adds at least 5000 ms.
        manager.resumedAt = System.currentTimeMillis() - 5000;
        // A resume from an activity other than the tracked one adds no time.
        send(SessionEvent.SessionEventType.RESUME, new TrackedActivity());
        assertEquals(0, timer.totalTimeSpent);
        send(SessionEvent.SessionEventType.RESUME, active);
        assertTrue(timer.totalTimeSpent >= 5000);

        // After END, further resumes are not timed.
        send(SessionEvent.SessionEventType.END, active);
        long spent = timer.totalTimeSpent;
        send(SessionEvent.SessionEventType.RESUME, active);
        assertEquals(spent, timer.totalTimeSpent);
    }
}
