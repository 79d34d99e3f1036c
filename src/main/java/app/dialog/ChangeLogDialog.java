package app.dialog;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.DialogFragment;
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

import app.constants.AppConstants;

import com.velneria.walloid.R;
import com.velneria.walloid.chirag.util.PrefManager;

/**
 * Dialog showing a changelog in a WebView; the content depends on which saved Muzei flag is set.
 */
public class ChangeLogDialog extends DialogFragment
{
    public String title = "ChangeLog WebView";
    public WebView webView;
    /**
     * Never assigned here, so it stays null unless set from outside before links are clicked.
     */
    public String docsHost;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        PrefManager.SettingsPrefs.trackScreen(title, title, title, title, getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.layout_webview, null);
        webView = (WebView) view.findViewById(R.id.webview);
        webView.setWebViewClient(new ChangeLogWebViewClient());
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setSupportZoom(true);

        // Flags are checked in order P, R, Q, N and the first true one wins; P and R both show
        // errorPageHtml1, Q and N show errorPageHtml2. If none is set, nothing is loaded and the
        // view stays blank.
        if (PrefManager.MuzeiPrefs.getSavedFlagP())
            webView.loadDataWithBaseURL(null, AppConstants.errorPageHtml1,
                    "text/html", "utf-8", null);
        else if (PrefManager.MuzeiPrefs.getSavedFlagR())
            webView.loadDataWithBaseURL(null, AppConstants.errorPageHtml1,
                    "text/html", "utf-8", null);
        else if (PrefManager.MuzeiPrefs.getSavedFlagQ())
            webView.loadDataWithBaseURL(null, AppConstants.errorPageHtml2,
                    "text/html", "utf-8", null);
        else if (PrefManager.MuzeiPrefs.getSavedFlagN())
            webView.loadDataWithBaseURL(null, AppConstants.errorPageHtml2,
                    "text/html", "utf-8", null);

        webView.setWebChromeClient(new WebChromeClient()
        {
            @Override
            public void onReceivedTitle(WebView view, String title)
            {
                super.onReceivedTitle(view, title);
                // On a page whose title contains "Not Found", loading stops and the localized
                // error text is shown instead.
                if (title.contains("Not Found"))
                {
                    view.stopLoading();
                    view.loadData("<html><body><p>"
                            + getResources().getString(
                            R.string.error_occur_try_again)
                            + "</p></body></html>", "text/html", "utf-8");

                }
            }
        });

        f.a.a.g_2.a builder = new f.a.a.g_2.a(getActivity());
        builder.b(view, false);
        builder.m = "OK";
        return new f.a.a.g_2(builder);
    }

    /**
     * Error and link handling for the changelog WebView, matching DocsDialog.
     */
    public class ChangeLogWebViewClient extends WebViewClient
    {
        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl)
        {
            String errorMessage = "<html><body><p>"
                    + getResources().getString(R.string.error_occur_try_again)
                    + "</p></body></html>";
            // Loads into the field webView, not the view argument; both refer to the same view
            // once onCreateDialog has run.
            webView.loadData(errorMessage, "text/html", "utf-8");
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url)
        {
            Uri uri = Uri.parse(url);
            // With docsHost null, equals always returns false, so every link goes to an external
            // ACTION_VIEW activity. A URL with no host makes getHost() return null and this line
            // throws.
            if (uri.getHost().equals(docsHost))
            {
                return false;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
            return true;
        }

        /**
         * API 23+ overload; it forwards to the legacy callback so error handling lives in one
         * place.
         */
        @TargetApi(23)
        @Override
        public void onReceivedError(WebView view,
                                    WebResourceRequest request, WebResourceError error)
        {
            onReceivedError(view, error.getErrorCode(),
                    error.getDescription().toString(), request.getUrl()
                            .toString());
        }

    }
}
