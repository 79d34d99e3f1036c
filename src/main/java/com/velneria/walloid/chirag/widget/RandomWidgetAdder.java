/*
 * Adds a launcher shortcut that opens RandomWidget, then finishes. It broadcasts the legacy
 * install-shortcut intent on every version. From Android 8.0 it also asks ShortcutManager to pin a
 * shortcut with the fixed id "my-shortcut", so each run requests the same id. The success toast is
 * shown without waiting for the launcher's answer.
 */
package com.velneria.walloid.chirag.widget;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.velneria.walloid.R;
import com.velneria.walloid.chirag.app.AppController;

public class RandomWidgetAdder extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FacebookSdk.sdkInitialize(getApplicationContext());
        int iconRes = R.mipmap.ic_random_1;
        String name = "Random Wallpaper Loader";

        Intent shortcutIntent = new Intent(getApplicationContext(), RandomWidget.class);
        // setFlags replaces any earlier flags, and the next two addFlags calls repeat flags
        // already set. NO_ANIMATION is the only one added.
        shortcutIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

        final Intent shortcut = new Intent();
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(getApplicationContext(), iconRes));

        // Each setAction replaces the previous one, so the broadcast carries only the install
        // action.
        shortcut.setAction("com.android.launcher.action.UNINSTALL_SHORTCUT");
        shortcut.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        getApplicationContext().sendBroadcast(shortcut);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ShortcutManager shortcutManager = getSystemService(ShortcutManager.class);
            // ShortcutInfo.Builder rejects an intent without an action, so ACTION_MAIN is set
            // before the shortcut is built.
            shortcutIntent.setAction(Intent.ACTION_MAIN);

            ShortcutInfo pinShortcutInfo =
                    new ShortcutInfo.Builder(AppController.appContext, "my-shortcut")
                            .setShortLabel("Random Wallpaper Loader")
                            .setIcon(Icon.createWithResource(AppController.appContext, R.mipmap.ic_random_1))
                            .setIntent(shortcutIntent)
                            .build();

            Intent pinnedShortcutCallbackIntent =
                    shortcutManager.createShortcutResultIntent(pinShortcutInfo);

            // The system sends this broadcast only if the pin succeeds. It carries the result
            // intent created for this shortcut, with request code 0 and no flags.
            PendingIntent successCallback = PendingIntent.getBroadcast(this, 0,
                    pinnedShortcutCallbackIntent, 0);

            shortcutManager.requestPinShortcut(pinShortcutInfo,
                    successCallback.getIntentSender());
        }
        Toast.makeText(this, getResources().getString(R.string.widget_success_added), Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();

        AppEventsLogger.deactivateApp(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        AppEventsLogger.activateApp(this);
    }
}
