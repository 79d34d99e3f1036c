package com.facebook.ads.click;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.facebook.ads.a.b.a;

import java.util.Map;

public class OpenLinkClickHandler extends NativeClickHandler {

    public static final String TAG = "d";
    public final Context context;
    public final Uri uri;

    public OpenLinkClickHandler(Context context, Uri uri) {
        this.context = context;
        this.uri = uri;
    }

    @Override
    public void handleAction(Map map) {
        // Tracking runs before the launch, so the click is reported even when no activity can open
        // the link.
        trackClick(this.context, this.uri);
        String link = this.uri.getQueryParameter("link");
        // A click URI without a link has nothing to open once the click is reported.
        if (link == null) {
            return;
        }

        Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // startActivity needs FLAG_ACTIVITY_NEW_TASK when the context is not an Activity.
        marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A failed launch is only logged, never rethrown to the caller.
        try {
            this.context.startActivity(marketIntent);
            return;
        } catch (Exception e) {
            Log.d(TAG, "Failed to open market url: " + this.uri.toString(), e);
            return;
        }
    }

    @Override
    public a getActionType() {
        return a.OPEN_LINK;
    }
}
