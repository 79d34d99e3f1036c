// Stand-in for tr.xip.errorview:library (ErrorView, not served by the registry): a centred column
// with an image, a title, a subtitle and a retry button that calls the RetryListener. The retry
// button shows once a RetryListener is set.
package tr.xip.errorview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ErrorView extends LinearLayout {

    public interface RetryListener {
        void onRetry();
    }

    private final TextView title;
    private final TextView subtitle;
    private final Button retry;
    private RetryListener retryListener;

    public ErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int pad = Math.round(16 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        ImageView image = new ImageView(context);
        image.setImageResource(android.R.drawable.ic_dialog_alert);
        addView(image);
        title = new TextView(context);
        title.setTextSize(20);
        title.setGravity(Gravity.CENTER);
        addView(title);
        subtitle = new TextView(context);
        subtitle.setGravity(Gravity.CENTER);
        addView(subtitle);
        retry = new Button(context);
        retry.setText("Retry");
        retry.setVisibility(GONE);
        retry.setOnClickListener(v -> {
            if (retryListener != null) retryListener.onRetry();
        });
        addView(retry);
    }

    public void setOnRetryListener(RetryListener listener) {
        retryListener = listener;
        retry.setVisibility(listener == null ? GONE : VISIBLE);
    }

    public void setTitle(int res) {
        title.setText(res);
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setSubtitle(String text) {
        subtitle.setText(text);
    }

    public void setTitleColor(int color) {
        title.setTextColor(color);
    }

    public void setSubtitleColor(int color) {
        subtitle.setTextColor(color);
    }

    public void setRetryButtonText(String text) {
        retry.setText(text);
    }

    public void setRetryButtonTextColor(int color) {
        retry.setTextColor(color);
    }

    /** Shows an HTTP status as the subtitle: its code and reason, e.g. "408 Request Timeout". */
    public void setError(int errorCode) {
        setSubtitle(errorCode + " " + reason(errorCode));
    }

    private static String reason(int code) {
        switch (code) {
            case 400: return "Bad Request";
            case 401: return "Unauthorized";
            case 403: return "Forbidden";
            case 404: return "Not Found";
            case 408: return "Request Timeout";
            case 429: return "Too Many Requests";
            case 500: return "Internal Server Error";
            case 502: return "Bad Gateway";
            case 503: return "Service Unavailable";
            case 504: return "Gateway Timeout";
            default: return code >= 500 ? "Server Error" : code >= 400 ? "Client Error" : "Error";
        }
    }
}
