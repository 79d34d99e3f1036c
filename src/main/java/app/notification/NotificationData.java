/*
 * Holds the fields of one notification for NotificationHelper.showNotification, which reads its
 * intent, title, message, image URL, tag, album id and date. The three boolean flags are read from
 * PrefManager.prefs as each instance is created, so PrefManager.prefs must already be set up
 * before any NotificationData is built.
 */
package app.notification;

import android.content.Context;
import android.content.Intent;

import com.velneria.walloid.chirag.util.PrefManager;

public class NotificationData {

    public Context context;
    public String title,
            message,
            imageUrl,
            tag,
            albumId,
            date;
    public Intent intent;
    /**
     * Comes out true when either the flagship key or the all-devices key reads true, both
     * defaulting to true, and false otherwise.
     */
    public boolean notificationsEnabled = PrefManager.prefs.getBoolean("NotificationData Flagship ", true) ? Boolean.TRUE : PrefManager.prefs.getBoolean("NotificationData All Devices", true) ? Boolean.TRUE : PrefManager.prefs.getBoolean("No notification", false) ? Boolean.FALSE
            : Boolean.FALSE;
    public boolean flagshipEnabled = PrefManager.prefs.getBoolean("NotificationData Flagship ", true);
    public boolean allDevicesEnabled = PrefManager.prefs.getBoolean("NotificationData All Devices", true);

    public NotificationData(Context context, Intent intent, String title, String message,
                            String imageUrl, String tag, String albumId, String url,
                            String explore, String date, int resId, int albumCount,
                            boolean isFlagShip, boolean isQuotes, boolean isHd, boolean isLocked) {
        this.context = context;
        this.intent = intent;
        this.title = title;
        this.message = message;
        this.imageUrl = imageUrl;
        this.tag = tag;
        this.albumId = albumId;
        this.date = date;
    }

}
