/*
 * Posts app notifications and offers static helpers for cancelling them, parsing their date
 * strings and checking whether the app is in the foreground. showNotification adds the album id or
 * tag to the intent. If the image URL looks like a web URL and its download decodes, it posts a
 * big-picture notification; otherwise it posts a text notification through
 * showFallbackNotification. Both paths use the same channel id, created on Android O and above
 * before notifying, and use the parsed date as the shown time. The image is downloaded on the
 * calling thread, so showNotification blocks until the download ends or fails.
 */
package app.notification;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.Patterns;

import com.velneria.walloid.R;

import androidx.core.app.NotificationCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.constants.AppConstants;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class NotificationHelper {

    public Context context;

    public NotificationHelper(Context context) {
        this.context = context;
    }

    /**
     * Removes every notification this app has posted, whichever method in this class posted it.
     */
    public static void cancelAll(Context context) {
        NotificationManager manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // Cancelar todas las notificaciones
        manager.cancelAll();
    }

    /**
     * Parses year-month-day hour:minute:second text, as set by the pattern, into epoch
     * milliseconds in the device's default time zone. Unparseable text is recorded with
     * Crashlytics and gives 0, which the notification builders then use as the shown time.
     */
    public static long parseDate(String date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            return format.parse(date).getTime();
        } catch (ParseException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            if (AppConstants.verboseLogging) e.printStackTrace();
            return 0;
        }
    }

    /**
     * Returns true when the app is not in the foreground and false when one of its packages is.
     */
    public static boolean isAppInBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // On SDK levels above KITKAT_WATCH, the app counts as in front if any foreground process
        // lists this package. If no such process is found, it counts as in the background.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                    .getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    for (String procName : appProcess.pkgList) {
                        if (procName.equals(context.getPackageName()))
                            return false;
                    }
                }
            }
            return true;
        }

        // Older levels instead compare this package with the package of the top activity in the
        // most recent task.
        ComponentName componentInfo = activityManager.getRunningTasks(1)
                .get(0).topActivity;
        return !componentInfo.getPackageName().equals(context.getPackageName());
    }

    public void showNotification(NotificationData info) {

        // A notification without message text is not posted at all.
        if (TextUtils.isEmpty(info.message))
            return;

        // At most one extra is added: the album id when present, otherwise the tag, otherwise
        // none.
        if (info.albumId != null) {
            info.intent.putExtra("notificationAlbumId", info.albumId);
        } else if (info.tag != null) {
            info.intent.putExtra("notificationTag", info.tag);
        }

        // If the target activity is already in the task, the activities above it are closed and
        // that instance receives the intent instead of a new one starting.
        info.intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // FLAG_CANCEL_CURRENT with the fixed request code 0 cancels any earlier matching pending
        // intent, so the extras set above are the ones delivered.
        PendingIntent pendingIntent =
                PendingIntent.getActivity(context, 0, info.intent, PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "Walloid Channel");
        Uri soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/raw/notification");

        // The picture path needs a non-empty URL longer than four characters that matches the web
        // URL pattern; anything else goes straight to the text notification.
        if (!TextUtils.isEmpty(info.imageUrl) && info.imageUrl != null && info.imageUrl.length() > 4 && Patterns.WEB_URL.matcher(info.imageUrl).matches()) {
            Bitmap myBitmap = null;

            // A failed connection or read is recorded and leaves myBitmap null. Data that
            // BitmapFactory cannot decode also leaves it null, so both cases fall back to the text
            // notification.
            try {
                URL url = new URL(info.imageUrl);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                myBitmap = BitmapFactory.decodeStream(input);
                input.close();
                connection.disconnect();
            } catch (IOException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                if (AppConstants.verboseLogging) e.printStackTrace();
            }

            if (myBitmap != null) {
                NotificationCompat.BigPictureStyle bigPictureStyle =
                        new NotificationCompat.BigPictureStyle();
                bigPictureStyle.setBigContentTitle(info.title);
                // The summary shows the message with its HTML markup removed, while the content
                // text below uses the raw message.
                bigPictureStyle.setSummaryText(Html.fromHtml(info.message).toString());
                bigPictureStyle.bigPicture(myBitmap);

                notificationBuilder.setSmallIcon(R.mipmap.ic_launcher_3);
                notificationBuilder.setTicker(info.title);
                notificationBuilder.setWhen(0L);
                notificationBuilder.setAutoCancel(true);
                notificationBuilder.setContentTitle(info.title);
                notificationBuilder.setContentIntent(pendingIntent);
                notificationBuilder.setStyle(bigPictureStyle);
                // The parsed date replaces the zero time set above; if parsing failed, the time
                // stays 0.
                long dateInMillis = parseDate(info.date);
                notificationBuilder.setWhen(dateInMillis);
                notificationBuilder.setSmallIcon(R.drawable.ic_notf_white_new);
                notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                        R.mipmap.ic_launcher_3));
                notificationBuilder.setContentText(info.message);
                notificationBuilder.setChannelId("Walloid Channel");
                notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
                Notification notification = notificationBuilder.build();

                NotificationManager notificationManager;
                // From Android O, a notification needs its channel to exist. The channel is
                // therefore created with high importance, lights and vibration before posting.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    int importance = NotificationManager.IMPORTANCE_HIGH;
                    NotificationChannel notificationChannel = new NotificationChannel("Walloid Channel", "Walloid Wallpapers Updates", importance);
                    notificationChannel.setDescription("Get notifications about the latest wallpapers.");
                    notificationChannel.enableLights(true);
                    notificationChannel.setLightColor(Color.BLUE);
                    notificationChannel.enableVibration(true);
                    notificationChannel.setShowBadge(true);
                    notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.createNotificationChannel(notificationChannel);
                    // This branch posts with id 100 and the older-SDK branch with 101. A later
                    // post with id 100 from either method replaces this one.
                    notificationManager.notify(100, notification);
                } else {
                    notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.notify(101, notification);
                }
            } else {
                showFallbackNotification(notificationBuilder, R.mipmap.ic_launcher_3, info, pendingIntent);
            }
        } else {
            showFallbackNotification(notificationBuilder, R.mipmap.ic_launcher_3, info, pendingIntent);
        }
    }

    /**
     * Posts a text-only notification with the message as its single inbox-style line. It uses the
     * same title, intent, time, channel and priority as the picture path. smallIcon becomes the
     * large icon, while the small icon ends as the fixed notification drawable.
     */
    public final void showFallbackNotification(NotificationCompat.Builder builder, int smallIcon,
                                               NotificationData info, PendingIntent intent) {
        NotificationCompat.InboxStyle inboxStyle =
                new NotificationCompat.InboxStyle();
        inboxStyle.addLine(info.message);

        builder.setSmallIcon(smallIcon);
        builder.setTicker(info.title);
        builder.setWhen(0L);
        builder.setAutoCancel(true);
        builder.setContentTitle(info.title);
        builder.setContentIntent(intent);
        builder.setStyle(inboxStyle);
        long dateInMillis = parseDate(info.date);
        builder.setWhen(dateInMillis);
        builder.setSmallIcon(R.drawable.ic_notf_white_new);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), smallIcon));
        builder.setContentText(info.message);
        builder.setChannelId("Walloid Channel");
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        Notification notification = builder.build();

        // Same channel setup as showNotification. Both SDK branches post with id 100, replacing
        // any notification already shown under that id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel("Walloid Channel", "Walloid Wallpapers Updates", importance);
            notificationChannel.setDescription("Get notifications about the latest wallpapers.");
            notificationChannel.setLightColor(Color.BLUE);
            notificationChannel.enableLights(true);
            notificationChannel.enableVibration(true);
            notificationChannel.setShowBadge(true);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(notificationChannel);
            notificationManager.notify(100, notification);
        } else {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(100, notification);
        }
    }

}
