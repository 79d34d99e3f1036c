/*
 * Handles a failed folder request of the splash screen's CloudinaryLoadTask. It logs the response
 * body, headers and status when the server replied, logs the error itself, shows it through
 * PrefManager.showError and closes the splash activity.
 */
package app.splash;

import com.velneria.walloid.chirag.SplashActivity;
import com.velneria.walloid.chirag.util.PrefManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class FeedErrorListener implements Response.ErrorListener {

    public final SplashActivity.CloudinaryLoadTask owner;

    public FeedErrorListener(SplashActivity.CloudinaryLoadTask owner) {
        this.owner = owner;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // errors without a server reply carry no response details
        if (error.networkResponse != null) {
            PrefManager.SettingsPrefs.logError(SplashActivity.TAG, "Volley Error1 : " + error.networkResponse.data);
            PrefManager.SettingsPrefs.logError(SplashActivity.TAG, "Volley Error1 : " + error.networkResponse.headers);
            PrefManager.SettingsPrefs.logError(SplashActivity.TAG, "Volley Error1 : " + error.networkResponse.statusCode);
        }
        PrefManager.SettingsPrefs.logError(SplashActivity.TAG, "Volley Error3: " + error.toString());
        PrefManager.showError(error);
        // The splash is closed without setting owner.success or calling onPostExecute, so no retry
        // or MainActivity launch follows from here.
        owner.splashActivity.finish();
    }
}
