package app.dialog;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velneria.walloid.R;
import com.velneria.walloid.chirag.util.PrefManager;
import app.constants.AppConstants;
import com.afollestad.materialdialogs.MaterialDialog;

/** Dialog that details the application's privacy policy */
public class PrivacyPolicyDialog extends DialogFragment {
    /**
     * Assigned in onCreateDialog. It stays null until the dialog has been created once, so the
     * error handler below must not run earlier.
     */
    public WebView webView;
    /**
     * Built once when the field is initialised, by concatenating the docs base address with the page
     * constant. Later changes to the constant do not update it.
     */
    public String baseUrl = AppConstants.baseUrl + AppConstants.privacyPolicyPage;
    public String title = "Privacy Policy WebView";
    public PrivacyPolicyDialog() {
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Tracking runs before the view is inflated, so the screen is recorded even if inflation
        // fails.
        PrefManager.SettingsPrefs.trackScreen(title,title,title,title,getActivity());

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        final View webviewLayout = inflater.inflate(R.layout.layout_webview, null);

        webView = webviewLayout.findViewById(R.id.webview);

        // Set the Web View Client to our custom WebViewClient class
        webView.setWebViewClient(new PrivacyPolicyWebClient());

        // Zoom support and overview mode are set before content loads, so the first render already
        // uses them.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setSupportZoom(true);

        // Load the page from the docs address
        webView.loadUrl(baseUrl);

        webView.setWebChromeClient(new WebChromeClient() {
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The title may be null before any page supplies one. Calling contains on it would
                // then throw.
                if (title.contains("Not Found")) {
                    view.stopLoading();
                    String summary = "<html><body><p>" + getResources().getString(R.string.error_occur_try_again) + "</p></body></html>";
                    view.loadData(summary, "text/html", "utf-8");
                }
            }
        });

        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        builder.customView(webviewLayout,false);
        builder.positiveText("OK");
        return builder.build();
    }

    /**
     * Inner (non-static) class so that it can reach the fragment's webView field, getResources and
     * startActivity.
     */
    public class PrivacyPolicyWebClient extends WebViewClient {

        // Override the deprecated method
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            // Local error
            String summary = "<html><body><p>" + getResources().getString(R.string.error_occur_try_again) + "</p></body></html>";
            // Writes to the field rather than to the view parameter. Both refer to the same
            // WebView only while the field still holds the view passed in.
            webView.loadData(summary, "text/html", "utf-8");
        }

        // Open links outside our own host in an external app
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Check if the host is same as our provided base url
            if (Uri.parse(baseUrl).getHost().equals(Uri.parse(url).getHost())) {

                // Returning false lets the WebView load the URL itself.
                return false;
            }

            // Every other URL is handed to whichever app handles ACTION_VIEW. If no app can handle
            // it, startActivity throws ActivityNotFoundException.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // no installed app can view this link, so it is left unopened
            }
            return true;
        }

        // This is only called on Android M+
        @TargetApi(23)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Sends errors reported through the API 23 callback to the older handler, so both
            // paths show the same message.
            // Only a failure of the page itself is shown; a failed image or other subresource is not.
            if (request.isForMainFrame())
                onReceivedError(view, error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());
        }
    }
}
