package com.facebook.ads.click;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OpenLinkClickHandlerTest {
    @Test
    public void clickFiresTheReportAndOpensTheLink() throws Exception {
        // Two clicks are handled below, each firing one report, so the latch opens only after the
        // server has seen both.
        final CountDownLatch reported = new CountDownLatch(2);
        // Port 0 lets the system pick a free port, and the report URL is built from the port
        // actually bound.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/click", exchange -> {
            reported.countDown();
            // A length of -1 sends 204 with no body, and closing the exchange ends the request.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        try {
            String report = "http://127.0.0.1:" + server.getAddress().getPort() + "/click";
            Uri uri = Uri.parse("fbad://open?native_click_report_url=" + Uri.encode(report)
                    + "&link=" + Uri.encode("market://details?id=com.example"));
            Application app = RuntimeEnvironment.getApplication();

            new OpenLinkClickHandler(app, uri).handleAction(null);

            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, started.getAction());
            assertEquals("market://details?id=com.example", started.getDataString());
            assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

            // a click without a link is reported and opens nothing
            new OpenLinkClickHandler(app, Uri.parse("fbad://open?native_click_report_url=" + Uri.encode(report))).handleAction(null);
            assertNull(shadowOf(app).getNextStartedActivity());
            // The reports reach the server on its own thread, so the latch is awaited last and for
            // at most 10 seconds.
            assertTrue(reported.await(10, TimeUnit.SECONDS));
        } finally {
            server.stop(0);
        }
    }
}
