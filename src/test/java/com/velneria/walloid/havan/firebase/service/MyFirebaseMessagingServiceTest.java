package com.velneria.walloid.havan.firebase.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import androidx.core.app.NotificationCompat;
import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.messaging.RemoteMessage;
import com.velneria.walloid.R;
import com.velneria.walloid.chirag.SplashActivity;
import com.velneria.walloid.chirag.model.Category;
import com.velneria.walloid.havan.MainActivity;
import com.velneria.walloid.havan.settings.PreferencesActivity;

import app.constants.AppConstants;
import app.dialog.NotificationsDialog;
import app.notification.NotificationHelper;
import app.ui.category.GridFragment;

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
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/** J30: a push message through the gating to a posted notification, and its tap into the app. */
@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    /**
     * Shared with every test: the push's album id is derived from this title, and the tap test
     * expects the album to come back under it.
     */
    private static final String ALBUM = "M*Material_Flat";
    /**
     * Serves the stub feed files from this folder, on a base URL that start() returns.
     */
    private final FeedServer server = new FeedServer(new File("stubs/feed-data"));
    /**
     * The host is a static field that other tests read too, so its value is kept here and put back
     * after each test.
     */
    private final String picasaFeedHost = AppConstants.picasaFeedHost;
    private String base;

    @Before
    public void startServer() throws Exception {
        base = server.start();
        // The base URL ends in a slash, which images append "img/" to; the host is stored without
        // it.
        AppConstants.picasaFeedHost = base.substring(0, base.length() - 1);
    }

    @After
    public void stopServer() {
        server.stop();
        AppConstants.picasaFeedHost = picasaFeedHost;
        // These statics on SplashActivity outlive the test, so they are cleared to keep a tapped
        // album from leaking into the next one.
        SplashActivity.notificationAlbumId = null;
        SplashActivity.notificationTag = null;
    }

    /** The stand-in server's id of an album folder. */
    private static String albumId(String title) {
        // The mask reads the hash as unsigned 32-bit, so the id is never negative: a hash of -1
        // gives "4294967295".
        return Long.toString(title.hashCode() & 0xffffffffL);
    }

    /** Every field handleDataPayload reads: a plain push for all devices, no version limit. */
    private static JSONObject data(String image) throws Exception {
        return new JSONObject().put("title", "New walls").put("message", "Fresh Material walls")
                .put("is_background", false).put("image", image).put("timestamp", "2020-03-04 05:06:07")
                .put("tag", "").put("albumId", albumId(ALBUM)).put("payload", new JSONObject())
                .put("versionCodeException", "0").put("versionCodeTarget", "0").put("isTest", false)
                .put("isFlagship", false).put("isNonFlagship", true).put("isNonMaskableNotification", false)
                .put("browserUrl", "").put("dirName", "");
    }

    /** Delivers the message as Firebase Messaging does; returns the notifications posted by it. */
    private static int push(JSONObject data) {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Cleared first so the returned count covers only this message and not earlier pushes in
        // the same test.
        nm.cancelAll();
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // The whole payload travels as one JSON string under the single key "data".
        service.onMessageReceived(new RemoteMessage.Builder("x@fcm.googleapis.com").addData("data", data.toString()).build());
        return shadowOf(nm).getAllNotifications().size();
    }

    private static Notification posted() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Only valid after a push that posted something; with no notifications get(0) throws.
        return shadowOf(nm).getAllNotifications().get(0);
    }

    /** Picks an item of the Notifications setting, as the user does in Settings. */
    private static void choose(PreferencesActivity settings, int which) {
        NotificationsDialog dialog = new NotificationsDialog();
        dialog.show(settings.getFragmentManager(), "tag");
        // Lets the show commit so getDialog() is not null below.
        shadowOf(Looper.getMainLooper()).idle();
        ((MaterialDialog) dialog.getDialog()).setSelectedIndex(which);
        ((MaterialDialog) dialog.getDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Runs the click's posted work so the choice is stored before the next push.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void dataPayloadPostsBigPictureNotificationOpeningSplashWithTheAlbum() throws Exception {
        // The image URL points at the stub server, so the big picture can be fetched and attached.
        assertEquals(1, push(data(base + "img/" + albumId(ALBUM) + "/s0/1.png")));

        Notification n = posted();
        assertEquals("Walloid Channel", n.getChannelId());
        assertEquals("New walls", n.extras.getString(NotificationCompat.EXTRA_TITLE));
        assertEquals(NotificationHelper.parseDate("2020-03-04 05:06:07"), n.when);
        assertNotNull(n.extras.getParcelable(NotificationCompat.EXTRA_PICTURE));
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(albumId(ALBUM), tap.getStringExtra("notificationAlbumId"));
    }

    @Test
    public void testFlagUserChoiceAndVersionDecideWhetherItShows() throws Exception {
        // The version assertions pass only if 53 matches this build: a target of 53 shows and 60
        // hides, an exception of 53 hides and 60 shows.
        assertEquals(0, push(data("").put("isTest", true)));
        assertEquals(1, push(data("").put("versionCodeTarget", "53")));
        assertEquals(0, push(data("").put("versionCodeTarget", "60")));
        assertEquals(0, push(data("").put("versionCodeException", "53")));
        assertEquals(1, push(data("").put("versionCodeException", "60")));

        PreferencesActivity settings = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
        // data() sets isNonFlagship and not isFlagship, so under this choice only the flagship
        // push gets through.
        choose(settings, 1); // flagship devices only
        assertEquals(0, push(data("")));
        assertEquals(1, push(data("").put("isFlagship", true)));

        choose(settings, 2); // no notifications: only a non-maskable push still shows
        assertEquals(0, push(data("").put("isFlagship", true)));
        assertEquals(1, push(data("").put("isNonMaskableNotification", true)));
    }

    @Test
    public void tapOpensTheAlbumSectionInMain() throws Exception {
        push(data(""));
        Intent tap = shadowOf(posted().contentIntent).getSavedIntent();

        // Wi-Fi up, with the type names MainActivity reads (Robolectric's default networks have none).
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi is handled last so that it is the one left as the active network; swapping the
        // order leaves mobile, disconnected, active.
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            boolean wifi = type == ConnectivityManager.TYPE_WIFI;
            NetworkInfo info = ShadowNetworkInfo.newInstance(wifi ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, true, wifi ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
            ReflectionHelpers.setField(info, "mTypeName", wifi ? "WIFI" : "MOBILE");
            shadowOf(cm).setNetworkInfo(type, info);
            shadowOf(cm).setActiveNetworkInfo(info);
        }

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, tap).setup().get();
        // Waits up to 1000 × 10 ms, about 10 s, for the splash to finish: the sleep lets work off
        // the main thread progress, and idle runs what it posts back. If the splash never
        // finishes, no activity is started and the next line fails.
        for (int i = 0; i < 1000 && !splash.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(ALBUM, ((Category) main.getParcelableExtra("notificationAlbum")).title);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        assertTrue(shown instanceof GridFragment);
        assertEquals(albumId(ALBUM), shown.getArguments().getString("albumId"));
        assertTrue(MainActivity.notificationSection.isSelected());
    }
}
