/*
 * Shows an about screen with a version label and six buttons, each of which opens a dialog
 * fragment. onCreate inflates the layout, writes the version text from a string resource plus the
 * build version, then binds every button with this activity as their shared click listener.
 * onClick switches on the clicked view id, records a screen-tracking event, and shows the matching
 * dialog through the fragment manager. Both paths catch any exception, report it to Crashlytics,
 * and print the stack trace only when verbose logging is on. onResume and onPause send paired
 * activate and deactivate app events to the Facebook logger.
 */
package com.velneria.walloid.havan.settings;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.velneria.walloid.R;
import com.velneria.walloid.chirag.util.PrefManager;

import app.constants.AppConstants;
import app.dialog.CreditsDialog;
import app.dialog.DisclaimerDialog;
import app.dialog.DmcaDialog;
import app.dialog.DocsDialog;
import app.dialog.LicensesDialog;
import app.dialog.PrivacyPolicyDialog;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class About extends AppCompatActivity implements View.OnClickListener {


    /**
     * Screen, event and category labels shared by every trackScreen call in onClick; only the
     * first argument changes per button.
     */
    public String screenName = "Settings - About";
    public String eventName = "Showing Material Dialog";
    public String eventCategory = "WebViews - About file";
    /**
     * Button fields are assigned in onCreate; the disclaimer button is held only in a local
     * variable there, so it has no field.
     */
    public Button creditsButton;
    public Button dmcaButton;
    public Button licencesButton;
    public Button trademarksButton;
    public Button privacyPolicyButton;

    @Override
    public void onClick(View v) {
        try {
            // An id not listed below matches no case and the click does nothing. Every dialog is
            // shown under the same "tag", so the tag alone cannot tell them apart when looking a
            // fragment up.
            switch (v.getId()) {
                case R.id.bCredits: {
                    PrefManager.SettingsPrefs.trackScreen("Credits", screenName, eventName, eventCategory, this);
                    CreditsDialog newFragment = new CreditsDialog();
                    newFragment.show(getFragmentManager(), "tag");
                }
                break;
                case R.id.bDisclaimer: {
                    PrefManager.SettingsPrefs.trackScreen("Disclaimer", screenName, eventName, eventCategory, this);
                    DisclaimerDialog newFragment = new DisclaimerDialog();
                    newFragment.show(getFragmentManager(), "tag");
                }
                break;
                case R.id.bPrivacyPolicy: {
                    PrefManager.SettingsPrefs.trackScreen("Privacy Policy", screenName, eventName, eventCategory, this);
                    PrivacyPolicyDialog newFragment = new PrivacyPolicyDialog();
                    newFragment.show(getFragmentManager(), "tag");
                }
                break;
                case R.id.bDMCA: {
                    PrefManager.SettingsPrefs.trackScreen("DMCA", screenName, eventName, eventCategory, this);
                    DmcaDialog newFragment = new DmcaDialog();
                    newFragment.show(getFragmentManager(), "tag");
                }
                break;
                // The trademarks button opens DocsDialog and is tracked under the name
                // "Trademarks".
                case R.id.bTrademarks: {
                    PrefManager.SettingsPrefs.trackScreen("Trademarks", screenName, eventName, eventCategory, this);
                    DocsDialog newFragment = new DocsDialog();
                    newFragment.show(getFragmentManager(), "tag");
                }
                break;
                case R.id.bLicences: {
                    PrefManager.SettingsPrefs.trackScreen("Licenses", screenName, eventName, eventCategory, this);
                    LicensesDialog newFragment = new LicensesDialog();
                    newFragment.show(getFragmentManager(), "tag");
                }
                break;
            }
        } catch (Exception e) {
            // Any failure in tracking or showing a dialog is reported and swallowed, so a click
            // does not end the activity.
            FirebaseCrashlytics.getInstance().recordException(e);
            if (AppConstants.verboseLogging) e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_about);
        // The Facebook SDK is initialised during onCreate, so this happens before onResume calls
        // AppEventsLogger.activateApp.
        FacebookSdk.sdkInitialize(getApplicationContext());

        final TextView versionNumberTextView = findViewById(R.id.textView5);
        try {
            Resources res = getResources();
            String versionLabel = res.getString(R.string.version);
            // The label is the version resource, a single space, then the build version; with a
            // resource of "Version" and a build version of "2.1" it reads "Version 2.1".
            versionNumberTextView.setText(versionLabel + " " + PrefManager.MuzeiPrefs.getAppBuildVersion());


            //Binding the credits, licences, disclaimer buttons
            creditsButton = findViewById(R.id.bCredits);
            Button disclaimerButton = findViewById(R.id.bDisclaimer);
            dmcaButton = findViewById(R.id.bDMCA);
            licencesButton = findViewById(R.id.bLicences);
            privacyPolicyButton = findViewById(R.id.bPrivacyPolicy);
            trademarksButton = findViewById(R.id.bTrademarks);

            // If a findViewById above returned null, the matching setOnClickListener throws and
            // the catch reports it, and every button after that one is left without a listener.
            creditsButton.setOnClickListener(this);
            disclaimerButton.setOnClickListener(this);
            dmcaButton.setOnClickListener(this);
            licencesButton.setOnClickListener(this);
            privacyPolicyButton.setOnClickListener(this);
            trademarksButton.setOnClickListener(this);

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            if (AppConstants.verboseLogging) e.printStackTrace();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Logs 'app deactivate' App Event.
        AppEventsLogger.deactivateApp(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs 'app activate' App Event.
        AppEventsLogger.activateApp(this);
    }
}
