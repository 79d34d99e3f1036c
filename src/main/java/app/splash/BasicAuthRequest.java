package app.splash;

import android.util.Base64;

import app.constants.AppConstants;

import com.velneria.walloid.chirag.SplashActivity;

import f.b.b.p;
import f.b.b.v.j_2;

import java.util.HashMap;
import java.util.Map;

/**
 * Request that adds HTTP Basic authentication built from the configured API key and secret.
 */
public class BasicAuthRequest extends j_2 {

    public BasicAuthRequest(SplashActivity.CloudinaryLoadTask owner, int method, String url, p.b listener, p.a errorListener) {
        super(method, url, listener, errorListener);
    }

    @Override
    public Map<String, String> p() {
        HashMap<String, String> params = new HashMap<String, String>();
        String creds = String.format("%s:%s", AppConstants.cloudinaryApiKey, AppConstants.cloudinaryApiSecret);
        // Credentials are Base64 encoded as "key:secret". Base64.DEFAULT may append a newline
        // after the encoded value.
        String auth = "Basic " + Base64.encodeToString(creds.getBytes(), Base64.DEFAULT);
        params.put("Authorization", auth);
        return params;
    }


}
