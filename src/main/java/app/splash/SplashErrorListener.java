/*
 * Handles a failed feed request of the splash screen's PicasaLoadTask by showing the error through
 * PrefManager.showError and closing the splash activity. It logs no response details and leaves
 * the task's success flag untouched.
 */
package app.splash;

import com.velneria.walloid.chirag.SplashActivity;
import com.velneria.walloid.chirag.util.PrefManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class SplashErrorListener implements Response.ErrorListener {

    public final SplashActivity.PicasaLoadTask owner;

    public SplashErrorListener(SplashActivity.PicasaLoadTask owner) {
        this.owner = owner;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        PrefManager.showError(error);
        owner.splashActivity.finish();
    }
}
