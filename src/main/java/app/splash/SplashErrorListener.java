package app.splash;

import com.velneria.walloid.chirag.SplashActivity;
import com.velneria.walloid.chirag.util.PrefManager;

import f.b.b.p;
import f.b.b.t;

/**
 * Feed request failed. It shows the error and closes the splash screen without opening
 * MainActivity.
 */
public class SplashErrorListener implements p.a {

    public final SplashActivity.PicasaLoadTask owner;

    public SplashErrorListener(SplashActivity.PicasaLoadTask owner) {
        this.owner = owner;
    }

    @Override
    public void a(t error) {
        PrefManager.showError(error);
        owner.splashActivity.finish();
    }
}
