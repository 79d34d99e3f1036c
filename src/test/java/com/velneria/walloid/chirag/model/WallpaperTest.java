package com.velneria.walloid.chirag.model;

import static org.junit.Assert.assertEquals;

import com.velneria.walloid.chirag.util.PrefManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.constants.AppConstants;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

    @After
    public void restoreRemoteConfig() {
        AppConstants.switchToCloudinary = false;
        AppConstants.replaceTextInFullResolutionUrl = false;
        AppConstants.replaceExtensionInFullResolutionUrl = false;
        AppConstants.cloudinaryUploadPath = "";
        AppConstants.cloudinaryUploadPathAlt = "";
    }

    private static String fullUrl(String url) {
        // Only the URL varies here; fullResolutionUrl is computed in the constructor from
        // AppConstants and the slash setting at that moment.
        return new Wallpaper("p", url, "1080", "1920", "Acme X1 1", new Category(), "t").fullResolutionUrl;
    }

    @Test
    public void fullResolutionUrlIsRewrittenFromTheRemoteConfig() {
        // Picasa: a "d" segment before the file name, per the feed's Slash flag
        assertEquals("https://h/s0/d/a.jpg", fullUrl("https://h/s0/a.jpg"));
        // The first check ran with the slash setting as found, and this turns it off.
        PrefManager.SettingsPrefs.setSlashStatus(false);
        assertEquals("https://h/s0d/a.jpg", fullUrl("https://h/s0/a.jpg"));

        // Cloudinary: the configured text and extension replacements, each behind its switch
        AppConstants.switchToCloudinary = true;
        AppConstants.cloudinaryUploadPath = "upload/";
        AppConstants.cloudinaryUploadPathAlt = "upload/q_90/";
        // With both replacement switches off, the URL is left as given even on Cloudinary.
        assertEquals("https://c/upload/a.jpg", fullUrl("https://c/upload/a.jpg"));
        AppConstants.replaceTextInFullResolutionUrl = true;
        AppConstants.replaceExtensionInFullResolutionUrl = true;
        Wallpaper wallpaper = new Wallpaper("p", "https://c/upload/a.jpg", "1080", "1920", "Acme X1 1", new Category(), "t");
        // "upload/" becomes "upload/q_90/" and ".jpg" becomes ".webp", e.g. ".../upload/a.jpg"
        // becomes ".../upload/q_90/a.webp".
        assertEquals("https://c/upload/q_90/a.webp", wallpaper.fullResolutionUrl);
    }
}
