/*
 * Task that copies two values from the app's private shared preferences into the controller:
 * whether the previous report succeeded, which defaults to false, and the initial run time.
 */
package analytics.core;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsLoadTask extends SafeRunnable {
    public final AgentController controller;


    public PrefsLoadTask(AgentController agentController) {
        controller = agentController;
    }

    @Override
    public void execute() {
        SharedPreferences prefs = AgentCore.instance.appContext.getSharedPreferences("FLURRY_SHARED_PREFERENCES", Context.MODE_PRIVATE);
        controller.previousSuccessfulReport = prefs.getBoolean("com.flurry.sdk.previous_successful_report", false);
        // The default is evaluated on every run, so when the key is absent the current clock time
        // becomes the initial run time.
        controller.initialRunTime = prefs.getLong("com.flurry.sdk.initial_run_time", Clock.getInstance().now());
    }
}
