// Stand-in for com.facebook.ads.a.p of the old Audience Network SDK (no served version has it):
// writes a log line for the given context.
package com.facebook.ads.a;

import android.content.Context;
import android.util.Log;

public class p {
    public static void a(Context context, String message) {
        Log.d("FBAudienceNetworkLog", context.getPackageName() + ": " + message);
    }
}
