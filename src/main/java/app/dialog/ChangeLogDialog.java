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

import app.constants.AppConstants;

import com.velneria.walloid.R;
import com.velneria.walloid.chirag.util.PrefManager;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Dialog showing a changelog in a WebView; the content depends on which saved Muzei flag is set.
 */
public class ChangeLogDialog extends DialogFragment
{
    public String title = "ChangeLog WebView";
    public WebView webView;
    /**
     * Host of the docs pages; links to it stay in the WebView.
     */
    public String docsHost = Uri.parse(AppConstants.baseUrl).getHost();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        PrefManager.SettingsPrefs.trackScreen(title, title, title, title, getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.layout_webview, null);
        webView = view.findViewById(R.id.webview);
        webView.setWebViewClient(new ChangeLogWebViewClient());
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setSupportZoom(true);

        // Theme flags are checked in order light, minimal light, minimal dark, dark and the first
        // true one wins; the light ones show changeLogPage, the dark ones changeLogDarkPage. If none
        // is set, nothing is loaded and the view stays blank.
        if (PrefManager.MuzeiPrefs.isLightTheme())
            webView.loadUrl(AppConstants.baseUrl + AppConstants.changeLogPage);
        else if (PrefManager.MuzeiPrefs.isMinimalLightTheme())
            webView.loadUrl(AppConstants.baseUrl + AppConstants.changeLogPage);
        else if (PrefManager.MuzeiPrefs.isMinimalDarkTheme())
            webView.loadUrl(AppConstants.baseUrl + AppConstants.changeLogDarkPage);
        else if (PrefManager.MuzeiPrefs.isDarkTheme())
            webView.loadUrl(AppConstants.baseUrl + AppConstants.changeLogDarkPage);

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

        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        builder.customView(view, false);
        builder.positiveText("OK");
        return builder.build();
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
            // Any link off the docs host goes to an external ACTION_VIEW activity.
            if (docsHost.equals(uri.getHost()))
            {
                return false;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            try
            {
                startActivity(intent);
            }
            catch (ActivityNotFoundException e)
            {
                // no installed app can view this link, so it is left unopened
            }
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
            // Only a failure of the page itself is shown; a failed image or other subresource is not.
            if (request.isForMainFrame())
                onReceivedError(view, error.getErrorCode(),
                    error.getDescription().toString(), request.getUrl()
                            .toString());
        }

    }
}
