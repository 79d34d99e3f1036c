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
 * Dialog showing documentation in a WebView, with load errors replaced by a short message.
 */
public class DocsDialog extends DialogFragment {
	public static final String TAG = DocsDialog.class.getSimpleName();
	public WebView webView;
	/**
	 * The docs base address joined with the trademarks page name: the page this dialog loads.
	 */
	public String docsUrl = AppConstants.baseUrl
			+ AppConstants.trademarksPage;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.layout_webview, null);
		PrefManager.SettingsPrefs.trackScreen(TAG, TAG, TAG, TAG, getActivity());
		webView = view.findViewById(R.id.webview);
		webView.setWebViewClient(new DocsWebViewClient());
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setSupportZoom(true);
		webView.loadUrl(docsUrl);
		webView.setWebChromeClient(new WebChromeClient()
		{
			@Override
			public void onReceivedTitle(WebView view, String title)
			{
				super.onReceivedTitle(view, title);
				// Swaps a page whose title contains "Not Found" for the localized error text;
				// matching is case-sensitive.
				if (title.contains("Not Found")) {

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
	 * Handles load errors and sends links outside this dialog to an external viewer.
	 */
	public class DocsWebViewClient extends WebViewClient
	{
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl)
		{
			// Any load error, whatever its code or URL, replaces the whole view with the same
			// message.
			String errorMessage = "<html><body><p>"
					+ getResources().getString(R.string.error_occur_try_again)
					+ "</p></body></html>";
			webView.loadData(errorMessage, "text/html", "utf-8");
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView webView, String url)
		{
			Uri uri = Uri.parse(url);
			// Links on the docs host stay in the WebView; any other link is handed to an
			// ACTION_VIEW activity.
			if (Uri.parse(docsUrl).getHost().equals(uri.getHost()))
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
		 * API 23+ variant; it forwards to the older overload so both paths show the same message.
		 */
		@TargetApi(23)
		@Override
		public void onReceivedError(WebView view,
				WebResourceRequest request, WebResourceError error)
		{
			// Only a failure of the page itself is shown; a failed image or other subresource is not.
			if (request.isForMainFrame())
				onReceivedError(view, error.getErrorCode(), error.getDescription()
					.toString(), request.getUrl().toString());
		}

	}
}
