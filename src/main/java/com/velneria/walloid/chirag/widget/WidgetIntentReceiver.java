/*
 * Handles the widget's sync button tap by redrawing the widget with a fresh click intent, checking
 * connectivity and then starting a background refresh. WidgetProvider builds the broadcast that
 * this receiver matches by action string, and each time it builds one it increments the shared
 * updateCount here. The receiver keeps the last context it received in a static field and passes
 * both itself and that context to the refresh task.
 */
package com.velneria.walloid.chirag.widget;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.velneria.walloid.R;
import com.velneria.walloid.chirag.app.AppController;
import com.velneria.walloid.chirag.util.PrefManager;

import app.constants.AppConstants;
import app.widget.update.WidgetRefreshTask;

/**
 * Receives update intent from {@link WidgetProvider} for clicked views .
 */
public class WidgetIntentReceiver extends BroadcastReceiver {

    /**
     * Incremented by WidgetProvider.createUpdatePendingIntent each time a click intent is built;
     * being static, it is shared by all receiver instances in the process.
     */
    public static int updateCount;
    /**
     * Overwritten on every onReceive, so it holds whichever context arrived last.
     */
    public static Context receiverContext;

    @Override
    public void onReceive(Context context, Intent intent) {
        receiverContext = context;
        PrefManager.SettingsPrefs.logDebug("AA","Widget clicked");
        if (intent.getAction().equals("com.velneria.walloid.chirag.widget.Widget.intent.action.UPDATE_WIDGET")) {

            // The layout is rebuilt and the click intent attached again so the pushed views still
            // carry a working sync button.
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
            views.setOnClickPendingIntent(R.id.sync_button, WidgetProvider.createUpdatePendingIntent(context));

            // Update the widget itself
            Context ctx = receiverContext.getApplicationContext();
            ComponentName appWidget = new ComponentName(ctx, WidgetProvider.class);
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(ctx);
            // Updating by ComponentName pushes these views to every placed instance of this
            // widget.
            appWidgetManager.updateAppWidget(appWidget, views);


            // Without a connection the user sees a toast and no refresh thread is started.
            if (!AppController.getInstance().getPrefManager().isNetworkConnected())
            {
                Toast.makeText(context, AppController.appContext.getResources().getString(R.string.no_internet_conn_oops), Toast.LENGTH_LONG).show();
                return;
            }

            Toast.makeText(context,R.string.setWall_text1,Toast.LENGTH_LONG).show();
            try
            {

                // The refresh runs on its own thread because onReceive runs on the main thread;
                // the catch below covers only creating or starting the thread, not failures inside
                // the task.
                Thread thread = new Thread(new WidgetRefreshTask(this,context));
                thread.start();
            }
            catch (Exception e)
            {
                Toast.makeText(context, R.string.error_occur_try_again, Toast.LENGTH_SHORT).show();
                FirebaseCrashlytics.getInstance().recordException(e);
                if(AppConstants.verboseLogging)
                    e.printStackTrace();
            }

        }
    }
}
