/*
 * Shows a web page inside a dialog with an OK button. A custom WebViewClient keeps links on the
 * page's own host inside the web view and hands other links to an outside app. When loading fails,
 * or the page title reports it was not found, the client or a WebChromeClient replaces the page
 * with a short error message.
 */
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

import app.constants.AppConstants;

import com.afollestad.materialdialogs.MaterialDialog;

public class DocsDialogFragment extends DialogFragment {

    /**
     * Set in onCreateDialog; the error handler loads its error page into this field.
     */
    public WebView webView;
    public String url;

    public DocsDialogFragment() {
        // The page this dialog loads; links on its host stay inside the web view.
        url = AppConstants.baseUrl + AppConstants.announcementsPage;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View dialoglayout = LayoutInflater.from(getActivity()).inflate(R.layout.layout_webview, null);
        webView = dialoglayout.findViewById(R.id.webview);
        webView.setWebViewClient(new DocsWebViewClient());
        // The page starts zoomed out to fit its content width, and zooming is allowed.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setSupportZoom(true);
        boolean isZoomable = AppConstants.featureFlagB;
        webView.loadUrl(url);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // A title containing "Not Found" is treated as a missing page. Loading stops and
                // the same error message used by onReceivedError replaces it.
                if (title.contains("Not Found")) {
                    view.stopLoading();
                    view.loadData("<html><body><p>" + getResources().getString(R.string.error_occur_try_again) + "</p></body></html>", "text/html", "utf-8");
                }
            }
        });


        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        // The web view layout is the dialog's custom view and is not wrapped in a scroll view, so
        // the web view does its own scrolling.
        builder.customView(dialoglayout, false);
        builder.positiveText("OK");
        return builder.build();
    }

    public class DocsWebViewClient extends WebViewClient {
        /**
         * Returning false lets the web view load a link whose host equals the host of url. Any
         * other link, including one with no host, is offered to other apps through ACTION_VIEW,
         * and returning true stops the web view from loading it.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String urlToLoad) {
            Uri uri = Uri.parse(urlToLoad);
            String host = uri.getHost();
            if (host != null && host.equals(Uri.parse(url).getHost())) {
                return false;
            }
            Intent launchBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse(urlToLoad));
            try {
                startActivity(launchBrowser);
            } catch (ActivityNotFoundException e) {
                // no installed app can view this link, so it is left unopened
            }
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Replaces the page with a one-paragraph HTML message from the error string resource.
            // The error code, description and failing URL are not shown.
            String errorPage = "<html><body><p>" + getResources().getString(R.string.error_occur_try_again) + "</p></body></html>";
            webView.loadData(errorPage, "text/html", "utf-8");
        }

        @TargetApi(23)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError error) {
            // Redirect to deprecated method, so you can use it in all SDK versions
            // Only a failure of the page itself is shown; a failed image or other subresource is not.
            if (req.isForMainFrame())
                onReceivedError(view, error.getErrorCode(), error.getDescription().toString(), req.getUrl().toString());
        }
    }
}
