package app.widget.update;

import android.content.Context;

import com.velneria.walloid.chirag.util.PrefManager;
import com.velneria.walloid.chirag.widget.Widget;
import com.velneria.walloid.chirag.widget.WidgetIntentReceiver;

/**
 * The {@link Runnable} class that is run when the
 * widget should be refreshed.
 */
public class WidgetRefreshTask implements Runnable {
    public final Context context;

    /**
     * The receiver argument is not kept; only the context is stored and used when the task runs.
     */
    public WidgetRefreshTask(WidgetIntentReceiver service, Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        // Refresh the widget
        new Widget(context).loadWallpapers(null);
        // Runs only after loadWallpapers returns, so the refresh is recorded even when the load
        // was handed a null argument.
        PrefManager.SettingsPrefs.incrementWidgetClickCount();
    }
}
