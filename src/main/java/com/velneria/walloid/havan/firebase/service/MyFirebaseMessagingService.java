/*
 * Receives Firebase Cloud Messaging pushes and turns them into app notifications. When the app is
 * in the foreground, a notification payload is passed on as a local "pushNotification" broadcast
 * and a bundled sound is played. A data payload is parsed to JSON and passed to handleDataPayload,
 * which reads a fixed set of fields and builds a NotificationData. It then decides from the push
 * flags, the user's settings and two version codes whether to show it. The chosen show method sets
 * task flags on the intent and hands the data to NotificationHelper.
 */
package com.velneria.walloid.havan.firebase.service;

import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.velneria.walloid.chirag.SplashActivity;
import com.velneria.walloid.chirag.util.PrefManager;

import app.constants.AppConstants;
import app.notification.NotificationData;
import app.notification.NotificationHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    public static final String TAG = MyFirebaseMessagingService.class.getSimpleName();

    /**
     * Both fields are overwritten on each push, notificationHelper by the show methods and
     * notificationData by handleDataPayload, so each holds only the latest value.
     */
    public NotificationHelper notificationHelper;
    public NotificationData notificationData;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        PrefManager.SettingsPrefs.logDebug(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null)
        {
            PrefManager.SettingsPrefs.logDebug(TAG, "NotificationData Body: " + remoteMessage.getNotification().getBody());
            // The body becomes the "message" extra of the local broadcast below.
            String msgExtra = remoteMessage.getNotification().getBody();

            // The local broadcast and sound only happen when the app is in the foreground.
            if (!NotificationHelper.isAppInBackground(getApplicationContext()))
            {
                // broadcast the push message
                Intent pushNotification = new Intent("pushNotification");
                pushNotification.putExtra("message", msgExtra);
                // LocalBroadcastManager delivers only to receivers registered in this process for
                // the "pushNotification" action.
                LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);

                // play notification sound
                NotificationHelper notificationHelper = new NotificationHelper(getApplicationContext());
                try {
                    // The sound is addressed as an android.resource URI to the raw resource named
                    // notification in this app's package; any failure to load or play it is
                    // recorded and ignored, so the data payload is still handled.
                    Uri uri = Uri.parse("android.resource://" + notificationHelper.context.getPackageName() + "/raw/notification");
                    RingtoneManager.getRingtone(notificationHelper.context, uri).play();
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    if(AppConstants.verboseLogging)
                        e.printStackTrace();
                }
            }
        }

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            PrefManager.SettingsPrefs.logDebug(TAG, "Data Payload: " + remoteMessage.getData().toString());

            try {
                // Parse failures here are recorded and logged, while handleDataPayload catches its
                // own errors.
                JSONObject json = new JSONObject(remoteMessage.getData().toString());

                //handle a push message
                handleDataPayload(json);
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                if(AppConstants.verboseLogging)
                    e.printStackTrace();

                PrefManager.SettingsPrefs.logDebug(TAG, "Exception: " + e.getMessage());
            }
        }
    }

    public final void handleDataPayload(JSONObject json) {
        PrefManager.SettingsPrefs.logDebug(TAG, "push json: " + json.toString());

        try {
            // Fields are read from a nested "data" object; getString, getBoolean and getJSONObject
            // throw JSONException when a key is missing, so every key below must be present or
            // nothing is shown.
            JSONObject data = json.getJSONObject("data");

            String title = data.getString("title");
            String message = data.getString("message");
            boolean isBackground = data.getBoolean("is_background");
            String imageUrl = data.getString("image");
            String timestamp = data.getString("timestamp");
            String tag = data.getString("tag");
            String albumId = data.getString("albumId");
            JSONObject payload = data.getJSONObject("payload");

            // The version codes arrive as strings; a non-numeric value throws
            // NumberFormatException, which the generic catch at the end handles.
            int versionCodeException = Integer.parseInt(data.getString("versionCodeException"));
            int versionCodeTarget = Integer.parseInt(data.getString("versionCodeTarget"));
            boolean isTest = data.getBoolean("isTest");
            boolean isFlagship = data.getBoolean("isFlagship");
            boolean isNonFlagship = data.getBoolean("isNonFlagship");
            boolean isNonMaskableNotification = data.getBoolean("isNonMaskableNotification");
            String defaultBrowserUrl = data.getString("browserUrl");
            String directoryName = data.getString("dirName");


            PrefManager.SettingsPrefs.logDebug(TAG, "title: " + title);
            PrefManager.SettingsPrefs.logDebug(TAG, "message: " + message);
            PrefManager.SettingsPrefs.logDebug(TAG, "isBackground: " + isBackground);
            PrefManager.SettingsPrefs.logDebug(TAG, "payload: " + payload.toString());
            PrefManager.SettingsPrefs.logDebug(TAG, "imageUrl: " + imageUrl);
            PrefManager.SettingsPrefs.logDebug(TAG, "timestamp: " + timestamp);
            PrefManager.SettingsPrefs.logDebug(TAG, "tag: " + tag);
            PrefManager.SettingsPrefs.logDebug(TAG, "albumId: " + albumId);
            PrefManager.SettingsPrefs.logDebug(TAG, "versionCodeException: " + versionCodeException);
            PrefManager.SettingsPrefs.logDebug(TAG, "versionCodeTarget: " + versionCodeTarget);
            PrefManager.SettingsPrefs.logDebug(TAG, "isTest: " + isTest);
            PrefManager.SettingsPrefs.logDebug(TAG, "isFlagship: " + isFlagship);
            PrefManager.SettingsPrefs.logDebug(TAG, "isNonFlagship: " + isNonFlagship);
            PrefManager.SettingsPrefs.logDebug(TAG, "isNonMaskableNotification: " + isNonMaskableNotification);
            PrefManager.SettingsPrefs.logDebug(TAG, "browserUrl: " + defaultBrowserUrl);
            PrefManager.SettingsPrefs.logDebug(TAG, "dirName: " + directoryName);


            // Empty strings become null so later code, including the TextUtils.isEmpty choice
            // between the text and image notification, treats a blank field as absent.
            if (imageUrl.equalsIgnoreCase(""))
                imageUrl = null;


            if (defaultBrowserUrl.equalsIgnoreCase(""))
                defaultBrowserUrl = null;

            if (albumId.equalsIgnoreCase(""))
                albumId = null;

            if (directoryName.equalsIgnoreCase(""))
                directoryName = null;

            if (tag.equalsIgnoreCase(""))
                tag = null;

            boolean appInBackground = NotificationHelper.isAppInBackground(getApplicationContext());
            Intent resultIntent;

            // The two branches differ only in the context used to build the SplashActivity intent:
            // the service itself here, and the application context in the other branch.
            if (!appInBackground)
            {
                resultIntent = new Intent(this, SplashActivity.class);
                resultIntent.putExtra("message", message);

                notificationData = new NotificationData( getApplicationContext(), resultIntent,
                        title, message, imageUrl,
                        tag, albumId,
                        defaultBrowserUrl, directoryName,
                        timestamp, versionCodeException, versionCodeTarget,
                        isTest, isFlagship, isNonFlagship, isNonMaskableNotification);
            }
            else
            {
                resultIntent = new Intent(getApplicationContext(), SplashActivity.class);
                resultIntent.putExtra("message", message);

                notificationData = new NotificationData( getApplicationContext(), resultIntent,
                        title, message, imageUrl,
                        tag, albumId,
                        defaultBrowserUrl, directoryName,
                        timestamp, versionCodeException, versionCodeTarget,
                        isTest, isFlagship, isNonFlagship, isNonMaskableNotification);
            }
            // In the check that follows, a test push is never shown, and a non-maskable push
            // bypasses both the notifications-enabled setting and the device filters. Otherwise
            // the user must have notifications on and either all devices enabled or, for a
            // flagship push, the flagship setting on. For example, isTest false,
            // notificationsEnabled true, allDevicesEnabled false, isFlagship true and
            // flagshipEnabled true gives true.
            PrefManager.SettingsPrefs.logDebug(TAG, "notificationData.isWantAllNotifications()" + notificationData.allDevicesEnabled);
            PrefManager.SettingsPrefs.logDebug(TAG, "notificationData.isWantFlagshipNotification()" + notificationData.flagshipEnabled);
            // check test push and the user settings
            boolean showNotificationFlag  = !(isTest) && (notificationData.notificationsEnabled || isNonMaskableNotification) && (notificationData.allDevicesEnabled
                    || isFlagship && notificationData.flagshipEnabled
                    || isNonMaskableNotification);

            if(showNotificationFlag)
            {
                // The version gate passes when the target is 0 or 53 and the exception is not 53;
                // for example, target 53 with exception 0 passes, target 0 with exception 53
                // fails, and target 60 fails.
                showNotificationFlag = (versionCodeTarget == 0 || versionCodeTarget == 53) && (versionCodeException == 0 || versionCodeException != 53);
            }

            if (showNotificationFlag) {
                if (TextUtils.isEmpty(imageUrl))
                    showTextNotification(notificationData);
                else
                    showImageNotification(notificationData);
            }

            // This debug message is logged when the app is in the foreground.
            if (!appInBackground)
                PrefManager.SettingsPrefs.logDebug(TAG, "Foreground App");
        } catch (JSONException e) {
            // Missing or mistyped fields land here, and the push is dropped after being recorded
            // to Crashlytics.
            FirebaseCrashlytics.getInstance().recordException(e);
            if(AppConstants.verboseLogging)
                e.printStackTrace();
            PrefManager.SettingsPrefs.logDebug(TAG, "Json Exception: " + e.getMessage());
        } catch (Exception e) {
            // Other failures, such as an unparsable version code, are recorded and logged in the
            // same way.
            FirebaseCrashlytics.getInstance().recordException(e);
            if(AppConstants.verboseLogging)
                e.printStackTrace();
            PrefManager.SettingsPrefs.logDebug(TAG, "Exception: " + e.getMessage());
        }
    }

    /**
     * Show Notification to Device Tray
     *
     * @param notificationData
     */
    public final void showTextNotification(NotificationData notificationData)
    {
        notificationHelper = new NotificationHelper(notificationData.context);
        // NEW_TASK and CLEAR_TASK make the launched SplashActivity start in a fresh task with any
        // existing one cleared; NEW_TASK is required to start an activity from a non-activity
        // context.
        notificationData.intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notificationHelper.showNotification(notificationData);
    }

    public final void showImageNotification(NotificationData notificationData)
    {
        // This follows the same steps as showTextNotification, with the image URL travelling
        // inside notificationData to NotificationHelper.
        notificationHelper = new NotificationHelper(notificationData.context);
        notificationData.intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notificationHelper.showNotification(notificationData);
    }


}
