package com.velneria.walloid.havan.firebase.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.RemoteMessage;
import com.velneria.walloid.chirag.SplashActivity;

import app.notification.NotificationHelper;

import feedserver.FeedServer;

import java.io.File;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    private final FeedServer server = new FeedServer(new File("stubs/feed-data"));
    private String base;

    @Before
    public void startServer() throws Exception {
        base = server.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static String albumId(String title) {
        return Long.toString(title.hashCode() & 0xffffffffL);
    }

    private static JSONObject data(String image) throws Exception {
        return new JSONObject().put("title", "New walls").put("message", "Fresh Material walls")
                .put("is_background", false).put("image", image).put("timestamp", "2020-03-04 05:06:07")
                .put("tag", "").put("albumId", albumId("M*Material_Flat")).put("payload", new JSONObject())
                .put("versionCodeException", "0").put("versionCodeTarget", "0").put("isTest", false)
                .put("isFlagship", false).put("isNonFlagship", true).put("isNonMaskableNotification", false)
                .put("browserUrl", "").put("dirName", "");
    }

    private static void push(JSONObject data) {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage.Builder("x@fcm.googleapis.com").addData("data", data.toString()).build());
    }

    @Test
    public void dataPayloadPostsNotificationThatOpensTheAlbum() throws Exception {
        push(data(base + "img/" + albumId("M*Material_Flat") + "/s0/1.png"));

        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Walloid Channel", n.getChannelId());
        assertEquals(NotificationHelper.parseDate("2020-03-04 05:06:07"), n.when);
        assertNotNull(n.extras.getParcelable(NotificationCompat.EXTRA_PICTURE));
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(albumId("M*Material_Flat"), tap.getStringExtra("notificationAlbumId"));
        assertNull(tap.getStringExtra("notificationTag"));
    }

    @Test
    public void tapProbe() throws Exception {
        push(data(""));
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Intent tap = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
        app.constants.AppConstants.picasaFeedHost = base.substring(0, base.length() - 1);
        long t0 = System.currentTimeMillis();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, tap).setup().get();
        System.out.println("SETUP " + (System.currentTimeMillis() - t0));
        Intent main = null;
        for (int i = 0; i < 200 && main == null; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            main = shadowOf(splash).getNextStartedActivity();
            Thread.sleep(50);
        }
        System.out.println("MAIN " + (System.currentTimeMillis() - t0) + " " + main + " " + (main == null ? null : main.getExtras().keySet().toString()) + main.getParcelableExtra("notificationAlbum"));
        if (true) return;
        com.velneria.walloid.havan.MainActivity m = Robolectric.buildActivity(com.velneria.walloid.havan.MainActivity.class, main).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        System.out.println("FRAG " + m.getSupportFragmentManager().getFragments());
    }
}
