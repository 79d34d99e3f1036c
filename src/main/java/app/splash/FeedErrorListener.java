package app.splash;

import com.velneria.walloid.chirag.SplashActivity;
import com.velneria.walloid.chirag.util.PrefManager;

import f.b.b.p;
import f.b.b.t;

/**
 * Error listener for the folder request. It logs the details, shows the error and closes the
 * splash screen.
 */
public class FeedErrorListener implements p.a {

    public final SplashActivity.CloudinaryLoadTask owner;

    public FeedErrorListener(SplashActivity.CloudinaryLoadTask owner) {
        this.owner = owner;
    }

    @Override
    public void a(t error) {
        // errors without a server reply carry no response details
        if (error.a != null) {
            PrefManager.SettingsPrefs.logError(SplashActivity.TAG, "Volley Error1 : " + error.a.b);
            PrefManager.SettingsPrefs.logError(SplashActivity.TAG, "Volley Error1 : " + error.a.c);
            PrefManager.SettingsPrefs.logError(SplashActivity.TAG, "Volley Error1 : " + error.a.a);
        }
        // Logged in every case, since toString works with or without a response.
        PrefManager.SettingsPrefs.logError(SplashActivity.TAG, "Volley Error3: " + error.toString());
        PrefManager.showError(error);
        owner.splashActivity.finish();
    }
}
