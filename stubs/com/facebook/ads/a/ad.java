// Stand-in for com.facebook.ads.a.ad of the old Audience Network SDK (no served version has it):
// an AsyncTask that requests each given URL with a GET.
package com.facebook.ads.a;

import android.os.AsyncTask;
import android.util.Log;

import java.net.HttpURLConnection;
import java.net.URL;

public class ad extends AsyncTask<String, Void, Void> {
    @Override
    protected Void doInBackground(String... urls) {
        for (String url : urls) {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.getResponseCode();
            } catch (Exception e) {
                Log.d("FBAudienceNetworkLog", "Request failed: " + url, e);
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
        return null;
    }
}
