package com.facebook.ads.click;

import android.content.Context;
import android.net.Uri;

import com.facebook.ads.a.ad;
import com.facebook.ads.a.ag;
import com.facebook.ads.a.p;
import com.facebook.ads.a.b.a;

import java.util.Map;

public abstract class NativeClickHandler {

    public abstract a getActionType();

    public abstract void handleAction(Map localMap);

    // Sends the click report in the background when the URI carries a report URL.
    public void trackClick(Context context, Uri uri) {
        // The report URL travels as a query parameter of the click URI; when ag.a rejects it,
        // nothing is sent or logged.
        String clickReportUrl = uri.getQueryParameter("native_click_report_url");
        if (ag.a(clickReportUrl)) {
            return;
        }
        new ad().execute(clickReportUrl);
        p.a(context, "Click logged");
    }
}
