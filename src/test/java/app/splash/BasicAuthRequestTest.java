package app.splash;

import static org.junit.Assert.assertEquals;

import com.android.volley.Request;

import app.constants.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BasicAuthRequestTest {

    @Test
    public void authorizationHeaderIsOneLineOfKeyAndSecret() throws Exception {
        // The credentials are static and shared, so they are saved here and restored in finally
        // for other tests.
        String key = AppConstants.cloudinaryApiKey, secret = AppConstants.cloudinaryApiSecret;
        AppConstants.cloudinaryApiKey = "key";
        AppConstants.cloudinaryApiSecret = "secret";
        try {
            // Null context and listeners are enough: only the headers are read and nothing is
            // sent.
            BasicAuthRequest request = new BasicAuthRequest(null, Request.Method.GET, "http://127.0.0.1/folders", null, null);
            // "key:secret" in Base64, with no line break that would split the header
            assertEquals("Basic a2V5OnNlY3JldA==", request.getHeaders().get("Authorization"));
        } finally {
            AppConstants.cloudinaryApiKey = key;
            AppConstants.cloudinaryApiSecret = secret;
        }
    }
}
