/*
 * Sets up the home screen widget so that its sync button sends an explicit broadcast to
 * WidgetIntentReceiver, and supplies the same PendingIntent builder that the receiver uses for its
 * own redraws.
 */
package com.velneria.walloid.chirag.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.velneria.walloid.R;
import com.velneria.walloid.chirag.util.PrefManager;

public class WidgetProvider extends AppWidgetProvider {

    public static PendingIntent createUpdatePendingIntent(Context context) {
        WidgetIntentReceiver.updateCount++;
        // Explicit: from targetSdk 26 an implicit broadcast skips receivers declared in the manifest.
        Intent intent = new Intent(context, WidgetIntentReceiver.class);
        intent.setAction("com.velneria.walloid.chirag.widget.Widget.intent.action.UPDATE_WIDGET");
        // Request code 0 with FLAG_UPDATE_CURRENT makes repeated calls return the same
        // PendingIntent, with its intent's extras replaced rather than a new one created.
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        // Only the first id is read, and only for the log line; the update below reaches every
        // instance by component name.
        int appWidgetId = appWidgetIds[0];
        RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
        PrefManager.SettingsPrefs.logDebug("WIDGET", "ID:" + appWidgetId);
        remoteView.setOnClickPendingIntent(R.id.sync_button, createUpdatePendingIntent(context));

        // get the component name so we can update itself
        ComponentName widget = new ComponentName(context, WidgetProvider.class);
        AppWidgetManager.getInstance(context).updateAppWidget(widget, remoteView);
    }

}
