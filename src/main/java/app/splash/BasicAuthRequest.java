/*
 * A Volley JSON request, sent with no body, that adds an HTTP Basic Authorization header built
 * from the Cloudinary API key and secret held in AppConstants.
 */
package app.splash;

import android.util.Base64;

import app.constants.AppConstants;

import com.velneria.walloid.chirag.SplashActivity;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

public class BasicAuthRequest extends JsonObjectRequest {

    public BasicAuthRequest(SplashActivity.CloudinaryLoadTask owner, int method, String url, Response.Listener listener, Response.ErrorListener errorListener) {
        super(method, url, null, listener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() {
        // Volley asks for headers when it sends the request. A new map is built on every call, and
        // it holds only the Authorization entry.
        HashMap<String, String> params = new HashMap<String, String>();
        String creds = String.format("%s:%s", AppConstants.cloudinaryApiKey, AppConstants.cloudinaryApiSecret);
        // Credentials are Base64 encoded as "key:secret", without a line break.
        String auth = "Basic " + Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP);
        params.put("Authorization", auth);
        return params;
    }


}
