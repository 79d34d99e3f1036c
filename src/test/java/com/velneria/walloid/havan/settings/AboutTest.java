package com.velneria.walloid.havan.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.os.Looper;

import com.velneria.walloid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.constants.AppConstants;
import app.dialog.CreditsDialog;
import app.dialog.DisclaimerDialog;
import app.dialog.DmcaDialog;
import app.dialog.DocsDialog;
import app.dialog.LicensesDialog;
import app.dialog.PrivacyPolicyDialog;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    /**
     * Every dialog here is shown under the tag "tag"; the idle lets the show commit before the
     * lookup.
     */
    private static DialogFragment click(About about, int button) {
        about.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment shown = (DialogFragment) about.getFragmentManager().findFragmentByTag("tag");
        assertTrue(shown.getDialog().isShowing());
        return shown;
    }

    @Test
    public void eachButtonOpensItsDialogWithTheRemotePage() {
        String page = AppConstants.trademarksPage;
        // Set before the activity is built so the trademarks dialog reads the overridden page; it
        // is put back before the asserts so a failure cannot leak it into other tests.
        AppConstants.trademarksPage = "trademarks_v2.html";
        About about = Robolectric.buildActivity(About.class).setup().get();

        CreditsDialog credits = (CreditsDialog) click(about, R.id.bCredits);
        // a link that no installed app can view is left unopened, and the dialog stays
        shadowOf(about.getApplication()).checkActivities(true);
        // True means the WebView does not load the link itself.
        assertTrue(shadowOf(credits.webView).getWebViewClient().shouldOverrideUrlLoading(credits.webView, "mailto:team@example.org"));
        shadowOf(about.getApplication()).checkActivities(false);
        assertEquals(DisclaimerDialog.class, click(about, R.id.bDisclaimer).getClass());
        assertEquals(PrivacyPolicyDialog.class, click(about, R.id.bPrivacyPolicy).getClass());
        assertEquals(DmcaDialog.class, click(about, R.id.bDMCA).getClass());
        assertEquals(LicensesDialog.class, click(about, R.id.bLicences).getClass());
        DocsDialog trademarks = (DocsDialog) click(about, R.id.bTrademarks);
        AppConstants.trademarksPage = page;
        // The trademarks dialog loads the docs page the remote config names under trademarksPage.
        assertEquals(AppConstants.baseUrl + "trademarks_v2.html", shadowOf(trademarks.webView).getLastLoadedUrl());
    }
}
