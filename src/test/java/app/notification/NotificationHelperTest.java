package app.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.velneria.walloid.chirag.SplashActivity;

import feedserver.FeedServer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationHelperTest {

    /**
     * Only the message, image URL and date vary; the tag is always "Hot", which the tap intent
     * must carry back.
     */
    private static NotificationData info(Context context, String message, String imageUrl, String date) {
        return new NotificationData(context, new Intent(context, SplashActivity.class), "Tagged walls", message,
                imageUrl, "Hot", null, null, null, date, 0, 0, false, false, true, false);
    }

    @Test
    public void imageThatDoesNotAnswerGivesInboxStyleAndTheTapCarriesTheTag() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        FeedServer server = new FeedServer(new File("stubs/feed-data"));
        // A path under the running stub server that the test expects to yield no image, so the
        // picture style cannot be used.
        String missing = server.start() + "img/0/s0/none.png";
        try {
            // With an empty message nothing is posted, as the next assertion checks.
            new NotificationHelper(context).showNotification(info(context, "", missing, "2020-03-04 05:06:07"));
            assertEquals(0, shadowOf(nm).getAllNotifications().size());

            // A date without its time gives 0.
            new NotificationHelper(context).showNotification(info(context, "Fresh walls", missing, "2020-03-04"));
        } finally {
            // Stopped in finally so a throwing helper still frees the server; the checks below
            // read only the posted notification.
            server.stop();
        }
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertNull(n.extras.get(NotificationCompat.EXTRA_PICTURE));
        assertEquals("Fresh walls", n.extras.getCharSequenceArray(NotificationCompat.EXTRA_TEXT_LINES)[0].toString());
        assertEquals("Walloid Channel", n.getChannelId());
        assertEquals(0L, n.when);
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals("Hot", tap.getStringExtra("notificationTag"));
        // Only the tag travels on the tap intent; no album id extra is added.
        assertFalse(tap.hasExtra("notificationAlbumId"));
    }
}
