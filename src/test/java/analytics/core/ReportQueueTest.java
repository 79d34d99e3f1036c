package analytics.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import analytics.server.AnalyticsServer;
import com.flurry.sdk.hh;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReportQueueTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before public void setUp() { AgentTestSupport.reset(); }

    @After public void tearDown() { AgentTestSupport.reset(); }

    @Test
    public void offlineReportsAreSavedRetriedWithDoublingDelayAndSentWhenOnline() {
        AgentCore.init(context, "key1");
        AgentTestSupport.idleWorker();
        AnalyticsServer.received.clear();
        SessionReportQueue queue = ReportManager.getInstance().queue;

        hh.a().b = false;
        SessionReport expired = new SessionReport(new byte[] {1});
        // Already expired when added, so it is dropped rather than saved or sent.
        expired.expiryTime = System.currentTimeMillis() - 1;
        SessionReport pending = new SessionReport(new byte[] {2, 3});
        queue.addReport(expired);
        queue.addReport(pending);
        AgentTestSupport.idleWorker();
        assertTrue(AnalyticsServer.received.isEmpty());
        // One failed send sets the delay to 20 seconds, twice the 10 seconds it returns to after a
        // success.
        assertEquals(20000L, queue.retryDelay);
        // Unsent reports are written to this file in the app's files directory.
        assertTrue(context.getFileStreamPath(".yflurryanreporter").exists());
        List<SessionReport> saved = queue.store.load();
        assertEquals(1, saved.size());
        assertEquals(pending.reportId, saved.get(0).reportId);
        assertArrayEquals(pending.data, saved.get(0).data);

        // Each retry that fails again doubles the delay: 20000 to 40000 ms.
        AgentCore.instance.post(queue.retryTask);
        AgentTestSupport.idleWorker();
        assertEquals(40000L, queue.retryDelay);

        hh.a().b = true;
        NetworkStateEvent online = new NetworkStateEvent();
        online.connected = true;
        // A connected event sends the pending report without waiting out the retry delay.
        online.dispatch();
        AgentTestSupport.idleWorker();
        assertEquals(1, AnalyticsServer.received.size());
        assertArrayEquals(pending.data, AnalyticsServer.received.get(0));
        assertTrue(queue.reports.isEmpty());
        assertTrue(queue.store.load().isEmpty());
        // A successful send resets the delay to 10000 ms and empties the saved file.
        assertEquals(10000L, queue.retryDelay);
    }

    @Test
    public void codecAndSerializersRoundTrip() throws Exception {
        ObjectCodec<List<TextRecord>> codec =
                new ObjectCodec<List<TextRecord>>("records", new ListRecordFactory(null).createSerializer(1));
        byte[] encoded = codec.encode(Arrays.asList(new TextRecord("first"), new TextRecord("zweite Ü")));
        // The encoded bytes must not contain the plain text.
        assertFalse(new String(encoded, "ISO-8859-1").contains("first"));
        List<TextRecord> decoded = codec.decode(encoded);
        assertEquals("first", decoded.get(0).text);
        assertEquals("zweite Ü", decoded.get(1).text);

        Report report = new Report();
        report.data = new byte[] {5, 6, 7};
        GzipSerializer gzip = new GzipSerializer(new ReportFactory(null).createSerializer(1));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        gzip.write(out, report);
        assertArrayEquals(report.data, ((Report) gzip.read(new ByteArrayInputStream(out.toByteArray()))).data);

        File file = new File(context.getFilesDir(), "dir/text");
        assertTrue(FileUtils.ensureParentDirs(file));
        FileUtils.writeString(file, "saved");
        assertEquals("saved", FileUtils.readString(file));
        // After null is written, readString returns null.
        FileUtils.writeString(file, null);
        assertNull(FileUtils.readString(file));
    }
}
