package com.velneria.walloid.havan;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.ShareActionProvider;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.internal.view.SupportMenuItem;
import androidx.core.view.ActionProvider;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.velneria.walloid.R;
import com.velneria.walloid.chirag.SplashActivity;
import com.velneria.walloid.chirag.app.AppController;
import com.velneria.walloid.chirag.model.Category;
import com.velneria.walloid.chirag.model.Wallpaper;
import com.velneria.walloid.chirag.util.PrefManager;
import com.velneria.walloid.chirag.util.Utils;
import com.velneria.walloid.havan.settings.PreferencesActivity;
import com.velneria.walloid.havan.sliders.DefaultIntro;

import app.dialog.CrackDialog;
import app.dialog.DisclaimerDialog;
import app.dialog.DocsDialogFragment;
import app.dialog.PermissionDeniedDialog;
import app.dialog.RateReminderDialog;
import app.dialog.ShareReminderDialog;
import app.dialog.ThumbnailQualityDialog;
import app.ui.category.CategoryListFragment;
import app.ui.category.GridFragment;
import app.ui.category.NoInternetFragment;
import app.ui.category.CategoryListFragment2;
import app.constants.AppConstants;
import app.download.view.OfflineGridFragment;

import com.velneria.walloid.chirag.model.AlbumNames;

import it.neokree.materialnavigationdrawer.MaterialNavigationDrawer;
import it.neokree.materialnavigationdrawer.elements.MaterialAccount;
import it.neokree.materialnavigationdrawer.elements.MaterialSection;
import it.neokree.materialnavigationdrawer.elements.listeners.MaterialSectionListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Activity that is used to handle intents, start services,
 * set up navigation drawer and switch to other corresponding activities.
 */
public class MainActivity extends MaterialNavigationDrawer implements MaterialSectionListener, FragmentManager.OnBackStackChangedListener,
        RateReminderDialog.RateReminderListener, ShareReminderDialog.ShareReminderListener, DrawerLayout.DrawerListener,
        PermissionDeniedDialog.PermissionDeniedListener, ThumbnailQualityDialog.ThumbnailQualityListener {

    /**
     * Log tag for this class; it is assigned from the class's simple name in the static
     * initializer.
     */
    public static String TAG;

    /**
     * The sections are static so that the static selectSection can compare them by identity. They
     * are reassigned each time init runs, so they always refer to the most recently built drawer.
     */
    public static MaterialSection wallpapersSection;
    public static MaterialSection customRomSection;
    public static MaterialSection helpSection;
    public static MaterialSection tagsSection;
    public static MaterialSection favouritesSection;
    public static MaterialSection settingsSection;
    public static MaterialSection downloadsSection;
    public static MaterialSection widgetHistorySection;
    public static MaterialSection muzeiHistorySection;
    public static MaterialSection setWallHistorySection;
    public static MaterialSection introSection;
    public static MaterialSection materialWallsSection;
    public static MaterialSection notificationSection;

    /**
     * Album passed in the intent extra "notificationAlbum". When it is present, init builds a
     * notification section that opens a GridFragment for it.
     */
    public Category notificationAlbum;
    /**
     * Tag categories from the intent extra "TAGS"; the Tags section hands them to
     * CategoryListFragment2 under "Exp".
     */
    public List<Category> tagCategories;
    /**
     * Stock, custom and material album lists are read from PrefManager in init. categories feeds
     * showMainFragment, customRomCategories feeds section 2, and only the first entry of
     * materialCategories is used.
     */
    public List<Category> categories;
    public List<Category> customRomCategories;
    public List<Category> materialCategories;
    /**
     * Albums for a notification tag, read from the intent extra "notificationTagAlbum" and passed
     * on under "Exp" when notificationTag is set.
     */
    public List<Category> notificationTagAlbums;
    /**
     * All three flags are set to true by checkVersionChange on a first run or an upgrade, and are
     * then written to the launch preferences under the showcaseflag_* keys.
     */
    public static boolean showSliderFlag;
    public static boolean showDownloadSliderFlag;
    public static boolean showOfflineSliderFlag;
    /**
     * Built in init with the "OEM" and TYPE arguments, and used as the fragment of
     * wallpapersSection.
     */
    public static CategoryListFragment wallpapersFragment;
    public ShareActionProvider shareActionProvider;


    /**
     * Nothing in this class adds to this list, so the "OEM" argument handed to wallpapersFragment
     * is an empty list.
     */
    public ArrayList<String> oemList = new ArrayList<>();

    /**
     * Taken from the intent extra "OFFLINE" (false when absent). It chooses between the full
     * drawer and the offline-only drawer in init.
     */
    public Boolean offline;
    /**
     * Launch counters loaded from the preferences named after the package. appOpenedCount drives
     * the rate prompt and the cache clearing, and shareOpenedCount drives the share prompt.
     */
    public int appOpenedCount;
    public int shareOpenedCount;


    /**
     * Static copies of the notification extras. A non-null notificationAlbumId selects the album
     * branch in init, and otherwise a non-null notificationTag selects the tag branch.
     */
    public static String notificationAlbumId;
    public static String notificationTag;
    /**
     * Set to true only in init's offline branch. While it is true, onStart skips the connectivity
     * dialog, onBackStackChanged does not reset the toolbar, init does not request storage
     * permissions, and a permission grant restarts the app.
     */
    public boolean offlineMode = false;

    public RelativeLayout rootLayout;

    /**
     * Set in onRequestPermissionsResult when the read-storage permission is denied. If the system
     * will no longer show a rationale it is true, and onPermissionDenialAcknowledged then opens
     * the app settings page instead of asking again.
     */
    public boolean storagePermanentlyDenied;

    static {
        // Runs when the class is first loaded, so PrefManager.prefs must already be set by then.
        // The boolean read here is discarded.
        PrefManager.prefs.getBoolean("ANNOUNCEMENT_STATUS", false);
        TAG = MainActivity.class.getSimpleName();
    }

    public MainActivity() {
        // The page constants are only read here, their values are not used
        String base = AppConstants.baseUrl;
        String page = AppConstants.defaultPage;
        String announcementsBase = AppConstants.baseUrl;
        String announcements = AppConstants.announcementsPage;
        String announcementsProBase = AppConstants.baseUrl;
        String announcementsPro = AppConstants.announcementsProPage;
    }

    // Tablet landscape handling is disabled, so this always returns false
    private boolean isTabletLandscape() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                && getResources().getConfiguration().smallestScreenWidthDp >= 600) {
        }
        return false;
    }

    /**
     * Static wrapper around isTabletLandscape, so at present it always gives false.
     */
    public static boolean updateTabletLayout(MainActivity mainActivity) {
        return mainActivity.isTabletLandscape();
    }

    /**
     * Drawer setup hook of the base class. The whole body sits in a catch-all try, so an exception
     * part way through is sent to Crashlytics and leaves the drawer holding only the sections
     * added up to that point.
     */
    @Override
    public void init(Bundle savedInstanceState) {
        PrefManager.SettingsPrefs.trackScreen("MainActivity", "MainActivity", "MainActivity", "MainActivity", this);

        try {
            String regId = PrefManager.MuzeiPrefs.getFcmRegId();
            PrefManager.SettingsPrefs.logDebug(TAG, "Firebase reg id >>>>>> " + regId);

            // The content area's background follows the stored theme. The four theme checks are
            // tested in order and the first match wins; if none matches, the layout and toolbar
            // keep their defaults.
            rootLayout = getContent();

            //set the theme colors
            if (PrefManager.MuzeiPrefs.isLightTheme()) {
                rootLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
                getToolbar().setPopupTheme(R.style.MyToolBarPopUpTheme);
            } else if (PrefManager.MuzeiPrefs.isDarkTheme()) {
                rootLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.dark_theme_background));
                getToolbar().setPopupTheme(R.style.MyToolBarPopUpDarkTheme);
            } else if (PrefManager.MuzeiPrefs.isMinimalDarkTheme()) {
                rootLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.dark_theme_background));
                getToolbar().setPopupTheme(R.style.MyToolBarPopUpDarkTheme);
            } else if (PrefManager.MuzeiPrefs.isMinimalLightTheme()) {
                rootLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.dark_theme_background));
                getToolbar().setPopupTheme(R.style.MyToolBarPopUpDarkTheme);
            }

            // Initialize the SDK before executing any other operations,
            FacebookSdk.sdkInitialize(getApplicationContext());


            /*Do a crack check*/

            String packageName = this.getPackageName();
            PrefManager.SettingsPrefs.logDebug(TAG, "Package Name: " + packageName);
            // The CrackDialog is shown only when the crack check is enabled in settings, the
            // package name equals the literal shown, and the stored crack flag is set. All three
            // must hold.
            if (PrefManager.SettingsPrefs.getCrackCheckStatus()) {
                if (packageName.equals("com.velneria.walloid") && PrefManager.MuzeiPrefs.getCrackFlag()) {
                    PrefManager.SettingsPrefs.logDebug(TAG, "App is cracked");
                    new CrackDialog().show(getFragmentManager(), "tag");
                }
            }


            // Getting supportFragmentManager
            Bundle wallpapersBundle;
            FragmentManager supportFragmentManager = getSupportFragmentManager();

            FragmentTransaction fragmentTransaction;

            fragmentTransaction = supportFragmentManager.beginTransaction();
            // Registers this activity so that onBackStackChanged runs each time the back stack
            // changes. That callback restores the stock section's title and colours whenever the
            // stack empties.
            supportFragmentManager.addOnBackStackChangedListener(this);

            Intent intent = getIntent();

            tagCategories = intent.getParcelableArrayListExtra("TAGS");

            categories = AppController.getInstance().getPrefManager().getStockRomAlbums();
            customRomCategories = AppController.getInstance().getPrefManager().getCustomRomAlbums();
            materialCategories = AppController.getInstance().getPrefManager().getMaterialWalls();
            notificationTagAlbums = intent.getParcelableArrayListExtra("notificationTagAlbum");
            // Reads a missing OFFLINE extra as false, so a normal launch builds the full drawer.
            offline = intent.getBooleanExtra("OFFLINE", false);
            notificationAlbumId = intent.getStringExtra("notificationAlbumId");
            notificationAlbum = intent.getParcelableExtra("notificationAlbum");
            notificationTag = intent.getStringExtra("notificationTag");

            wallpapersBundle = new Bundle();
            final NoInternetFragment noInternetFragment = new NoInternetFragment();


            //for stock roms
            wallpapersBundle.putStringArrayList("OEM", oemList);
            wallpapersBundle.putString("TYPE", AppConstants.stockThemeKey);


            wallpapersFragment = new CategoryListFragment();

            // With readAgain set to false, the default values in pref_settings are written only
            // the first time, and later calls leave changed settings alone.
            PreferenceManager.setDefaultValues(this, R.xml.pref_settings, false);

            wallpapersFragment.setArguments(wallpapersBundle);

            // This must run before the launch counters are read further down. On a first run or an
            // upgrade it resets both counters to 0 with apply(), and since apply() updates
            // SharedPreferences in memory at once, the getInt calls below read the 0.
            checkVersionChange();
            allowArrowAnimation();

            try {
                try {
                    /*Delete the .SetWallCache folder if it exists*/
                    File deleteFolder = new File(AppController.getInstance().getPrefManager().getGalleryDirectory().getAbsolutePath() + "/.SetWallCache");

                    PrefManager.SettingsPrefs.logError("mainAA", deleteFolder.getAbsolutePath());
                    if (deleteFolder.exists()) {
                        AppController.getInstance().getPrefManager().deleteRecursively(deleteFolder);
                    }
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    if (AppConstants.verboseLogging)
                        e.printStackTrace();
                }

                //Drawer Sections
                addAccount(new MaterialAccount(getResources(), "", "", null, R.drawable.ic_nowpaper));


                // create sections
                settingsSection = newSection(getResources().getString(R.string.action_settings), ContextCompat.getDrawable(this, R.drawable.ic_settings_black_24dp), new MaterialSectionListener() {
                    @Override
                    public void onClick(MaterialSection section) {
                        PrefManager.SettingsPrefs.trackScreen("Settings section clicked", "MaterialNavigationDrawer", "Settings",
                                "NavDraw", MainActivity.this);
                        Intent intent = new Intent(MainActivity.this, PreferencesActivity.class);
                        // Settings is started with request code 100; onActivityResult restarts the
                        // app when it returns result code 95.
                        startActivityForResult(intent, 100);
                        overridePendingTransition(R.xml.fade_in, R.xml.fade_out);
                    }
                });

                // The branches below build the full drawer; the else branch at the end builds the
                // offline-only one.
                if (!offline) {
                    if (notificationAlbumId != null) {
                        getSupportFragmentManager()
                                .beginTransaction()
                                .setCustomAnimations(android.R.anim.fade_in,
                                        android.R.anim.fade_out,
                                        android.R.anim.fade_in,
                                        android.R.anim.fade_out)
                        ;
                        AppController.getInstance().getPrefManager();
                        PrefManager.SettingsPrefs.trackScreen("NotificationData Click", "NotificationData Click", "NotificationData Click", "Robin", this);


                        if (notificationAlbum != null) {
                            // Storing "NotificationFragment" now means a first tap on the
                            // notification section while its page is already on show finds the
                            // name unchanged and does nothing.
                            setCurrentFragment("NotificationFragment");
                            // The album title is used both as the section label and as the toolbar
                            // title when the section is tapped.
                            final String notifTitle = AlbumNames.name(notificationAlbum, 0, true, true);
                            final GridFragment fragment = GridFragment.newAlbumInstance(
                                    notificationAlbum, false
                            );
                            notificationSection = newSection(notifTitle, ContextCompat.getDrawable(this, R.drawable.ic_wallpapers_stock), fragment);
                            setToolbarColors("#3F51B5", "#303F9F");
                            notificationSection.setOnClickListener(new MaterialSectionListener() {
                                @Override
                                public void onClick(MaterialSection section) {
                                    // selectSection does not reset the stored fragment name for
                                    // notificationSection, so the setCurrentFragment check below
                                    // skips a tap on a page that is already showing.
                                    selectSection(MainActivity.this, MainActivity.this.getCurrentSection());
                                    if (!setCurrentFragment("NotificationFragment")) {
                                        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                                        fragmentTransaction.setCustomAnimations(
                                                android.R.anim.fade_in,
                                                android.R.anim.fade_out,
                                                android.R.anim.fade_in,
                                                android.R.anim.fade_out);

                                        if (!AppController.getInstance().getPrefManager().isNetworkConnected()) {
                                            // Compares object identity with the top fragment, so
                                            // the same NoInternetFragment instance is not put in
                                            // again on repeated taps while offline.
                                            if (!(noInternetFragment == (getCurrentFragment()))) {
                                                fragmentTransaction.replace(R.id.frame_container, noInternetFragment, "NoInternet");
                                                fragmentTransaction.commit();
                                            }
                                        } else {
                                            // Replaces the container without a back-stack entry,
                                            // so Back from the notification album goes straight to
                                            // the activity's default back handling.
                                            fragmentTransaction.replace(R.id.frame_container, fragment, null);
                                            fragmentTransaction.commit();
                                            wallpapersSection.unSelect();
                                        }

                                        notificationSection.select();
                                        setToolbarColors("#3F51B5", "#303F9F");
                                        getToolbar().setTitle(notifTitle);
                                    }
                                }
                            });
                        }
                    } else if (notificationTag != null) {
                        // Same guard as the album branch: storing the name first keeps the
                        // section's handler from reloading the tag page when it is tapped while
                        // already shown.
                        setCurrentFragment("NotificationFragment");
                        PrefManager.SettingsPrefs.logDebug("MainActivity", "Entering the Else If part");


                        // For example, a notificationTag of "Pixel" gives the section and toolbar
                        // title "Pixel Devices".
                        final String tagTitle = notificationTag + " Devices";

                        final CategoryListFragment2 fragment = new CategoryListFragment2();
                        Bundle gridBundle = new Bundle();
                        // The cast assumes that the intent extra was read as an ArrayList, which
                        // getParcelableArrayListExtra returns. A null extra is passed on as null.
                        gridBundle.putParcelableArrayList("Exp", (ArrayList<Category>) notificationTagAlbums);
                        gridBundle.putString("TYPE", "TAGS");
                        gridBundle.putString("BadgeName", notificationTag);
                        gridBundle.putBoolean("ONLY_TAG", false);
                        fragment.setArguments(gridBundle);
                        // create the section
                        notificationSection = newSection(tagTitle, ContextCompat.getDrawable(this, R.drawable.ic_wallpapers_stock), fragment);
                        setToolbarColors("#3F51B5", "#303F9F");


                        // Loads the stock category list into the container so there is a page
                        // under the notification section at start.
                        showMainFragment(false);

                        // With no network at start, the outer transaction replaces the container
                        // with the NoInternetFragment, and no custom click listener is attached to
                        // the tag section.
                        if (!AppController.getInstance().getPrefManager().isNetworkConnected()) {
                            if (!(noInternetFragment == (getCurrentFragment()))) {
                                fragmentTransaction.replace(R.id.frame_container, noInternetFragment, "NoInternet");
                                fragmentTransaction.commit();
                            }
                        } else {
                            notificationSection.setOnClickListener(new MaterialSectionListener() {
                                @Override
                                public void onClick(MaterialSection section) {

                                    selectSection(MainActivity.this, MainActivity.this.getCurrentSection());
                                    if (!setCurrentFragment("NotificationFragment")) {
                                        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                                        fragmentTransaction.setCustomAnimations(
                                                android.R.anim.fade_in,
                                                android.R.anim.fade_out,
                                                android.R.anim.fade_in,
                                                android.R.anim.fade_out);

                                        if (!AppController.getInstance().getPrefManager().isNetworkConnected()) {
                                            if (!(noInternetFragment == (getCurrentFragment()))) {
                                                fragmentTransaction.replace(R.id.frame_container, noInternetFragment, "NoInternet");
                                                fragmentTransaction.commit();
                                            }
                                        } else {
                                            fragmentTransaction.replace(R.id.frame_container, fragment, null);
                                            fragmentTransaction.commit();
                                            wallpapersSection.unSelect();
                                        }

                                        notificationSection.select();

                                        setToolbarColors("#3F51B5", "#303F9F");
                                        getToolbar().setTitle(tagTitle);
                                    }

                                }
                            });
                        }
                    }


                    // This section's fragment is the static wallpapersFragment built above with an
                    // empty OEM list and the stock theme key.
                    wallpapersSection = newSection(
                            getResources().getString(R.string.section1), ContextCompat.getDrawable(this, R.drawable.ic_wallpapers_stock), wallpapersFragment
                    );
                    // The Stock ROM section shows at start: colour the toolbar for it as its tap does.
                    setToolbarColors("#3F51B5", "#303F9F");

                    wallpapersSection.setOnClickListener(new MaterialSectionListener() {
                        @Override
                        public void onClick(MaterialSection section) {
                            // Saved index 0, 1 or 2 records which wallpaper section was chosen
                            // last; onSaveInstanceState copies it into the bundle under "index".
                            PrefManager.MuzeiPrefs.setSavedIndex(0);
                            selectSection(MainActivity.this, MainActivity.this.getCurrentSection());
                            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                            fragmentTransaction.setCustomAnimations(
                                    android.R.anim.fade_in,
                                    android.R.anim.fade_out,
                                    android.R.anim.fade_in,
                                    android.R.anim.fade_out);

                            if (!AppController.getInstance().getPrefManager().isNetworkConnected()) {
                                if (!(noInternetFragment == (getCurrentFragment()))) {
                                    fragmentTransaction.replace(R.id.frame_container, noInternetFragment, "NoInternet");
                                    fragmentTransaction.commit();
                                }
                            } else {
                                // Passing true also closes the drawer, resets the title to
                                // section1 and unselects every section after the first one before
                                // reloading the stock list.
                                showMainFragment(true);
                            }

                            setToolbarColors("#3F51B5", "#303F9F");
                            getToolbar().setTitle(getResources().getString(R.string.section1));
                            wallpapersSection.select();
                        }
                    });


                    //section2
                    customRomSection = newSection(
                            getResources().getString(R.string.section2), ContextCompat.getDrawable(this, R.drawable.ic_wallpapers_stock), new MaterialSectionListener() {
                                @Override
                                public void onClick(MaterialSection section) {
                                    PrefManager.MuzeiPrefs.setSavedIndex(1);
                                    selectSection(MainActivity.this, MainActivity.this.getCurrentSection());
                                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                                    fragmentTransaction.setCustomAnimations(
                                            android.R.anim.fade_in,
                                            android.R.anim.fade_out,
                                            android.R.anim.fade_in,
                                            android.R.anim.fade_out);

                                    if (!AppController.getInstance().getPrefManager().isNetworkConnected()) {
                                        if (!(noInternetFragment == (getCurrentFragment()))) {
                                            fragmentTransaction.replace(R.id.frame_container, noInternetFragment, "NoInternet");
                                            fragmentTransaction.commit();
                                        }
                                    } else {
                                        // The custom-ROM list is stacked on top of a freshly reset
                                        // stock list. Pressing Back pops the "CustomRom" entry,
                                        // the stack count drops to 0, and onBackStackChanged turns
                                        // the toolbar back to the stock section.
                                        CategoryListFragment fragment = new CategoryListFragment();
                                        Bundle bundle = new Bundle();
                                        bundle.putParcelableArrayList("TEMP", (ArrayList<Category>) customRomCategories);
                                        bundle.putString("TYPE", AppConstants.customThemeKey);

                                        fragment.setArguments(bundle);

                                        // showMainFragment(false) commits its own reset
                                        // transaction first. Clearing the stack synchronously
                                        // fires onBackStackChanged, which sets the stock title and
                                        // colours, and so the colours and title below must be set
                                        // after this call to stick.
                                        showMainFragment(false);

                                        // Uses add instead of replace, so the stock list stays in
                                        // the container under the new fragment while it is on the
                                        // back stack.
                                        fragmentTransaction.addToBackStack("CustomRom");
                                        fragmentTransaction.add(R.id.frame_container, fragment, null);

                                        fragmentTransaction.commit();
                                    }
                                    wallpapersSection.unSelect();
                                    customRomSection.select();
                                    setToolbarColors("#009688", "#00796B");
                                    getToolbar().setTitle(getResources().getString(R.string.section2));
                                }
                            });

                    materialWallsSection = newSection(
                            getString(R.string.material_walls_title), ContextCompat.getDrawable(this, R.drawable.ic_wallpapers_stock), new MaterialSectionListener() {
                                @Override
                                public void onClick(MaterialSection section) {
                                    PrefManager.MuzeiPrefs.setSavedIndex(2);
                                    selectSection(MainActivity.this, MainActivity.this.getCurrentSection());
                                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                                    fragmentTransaction.setCustomAnimations(
                                            android.R.anim.fade_in,
                                            android.R.anim.fade_out,
                                            android.R.anim.fade_in,
                                            android.R.anim.fade_out);

                                    if (!AppController.getInstance().getPrefManager().isNetworkConnected()) {
                                        if (!(noInternetFragment == (getCurrentFragment()))) {
                                            fragmentTransaction.replace(R.id.frame_container, noInternetFragment, "NoInternet");
                                            fragmentTransaction.commit();
                                        }
                                    } else {
                                        PrefManager.SettingsPrefs.trackScreen("Material Walls", "Material Walls", "Material Walls", "Robin", MainActivity.this);

                                        // Only the first material album is opened, so an empty
                                        // materialCategories list throws here; the throw stays
                                        // inside this click handler.
                                        GridFragment fragment = GridFragment.newAlbumInstance(
                                                materialCategories.get(0), false
                                        );
                                        showMainFragment(false);

                                        fragmentTransaction.addToBackStack("MaterialSection");
                                        fragmentTransaction.add(R.id.frame_container, fragment, null);

                                        fragmentTransaction.commit();
                                    }
                                    wallpapersSection.unSelect();
                                    setToolbarColors("#F44336", "#D32F2F");
                                    getToolbar().setTitle(getResources().getString(R.string.material_walls_title));
                                    materialWallsSection.select();
                                }
                            });


                    tagsSection = newSection(
                            "Tags", ContextCompat.getDrawable(this, R.drawable.ic_drawer_promotions_24dp), new MaterialSectionListener() {
                                @Override
                                public void onClick(MaterialSection section) {
                                    selectSection(MainActivity.this, MainActivity.this.getCurrentSection());
                                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                                    fragmentTransaction.setCustomAnimations(
                                            android.R.anim.fade_in,
                                            android.R.anim.fade_out,
                                            android.R.anim.fade_in,
                                            android.R.anim.fade_out);

                                    if (!AppController.getInstance().getPrefManager().isNetworkConnected()) {
                                        if (!(noInternetFragment == (getCurrentFragment()))) {
                                            fragmentTransaction.replace(R.id.frame_container, noInternetFragment, "NoInternet");
                                            fragmentTransaction.commit();
                                        }
                                    } else {
                                        CategoryListFragment2 fragment = new CategoryListFragment2();
                                        Bundle bundle = new Bundle();
                                        // Passes ONLY_TAG true, whereas the notification tag page
                                        // passes false together with a BadgeName.
                                        bundle.putParcelableArrayList("Exp", (ArrayList<Category>) tagCategories);
                                        bundle.putString("TYPE", "TAGS");
                                        bundle.putBoolean("ONLY_TAG", true);

                                        fragment.setArguments(bundle);

                                        showMainFragment(false);

                                        fragmentTransaction.addToBackStack("TagSection");
                                        fragmentTransaction.add(R.id.frame_container, fragment, null);


                                        fragmentTransaction.commit();
                                    }
                                    tagsSection.select();
                                    wallpapersSection.unSelect();
                                    setToolbarColors("#00BCD4", "#0097A7");
                                    getToolbar().setTitle(R.string.tags_section);
                                }
                            });


                    helpSection = newSection(
                            getResources().getString(R.string.section3), ContextCompat.getDrawable(this, R.drawable.ic_help), new MaterialSectionListener() {
                                @Override
                                public void onClick(MaterialSection section) {
                                    PrefManager.SettingsPrefs.trackScreen("Help", "MaterialNavigationDrawer", "Help",
                                            "NavDraw", MainActivity.this);
                                    Activity mainActivity = MainActivity.this;
                                    // Any failure while building the support email, such as
                                    // getPackageInfo throwing, is recorded, and the section is
                                    // still unselected below.
                                    try {
                                        Intent sendEmail = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                                                "mailto", "support@mail.example", null));


                                        sendEmail.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        boolean isCracked = AppConstants.isCracked;


                                        String currentVersionName = mainActivity.getPackageManager().getPackageInfo(mainActivity.getPackageName(), 0).versionName;
                                        int currentVersionCode = mainActivity.getPackageManager().getPackageInfo(mainActivity.getPackageName(), 0).versionCode;
                                        String currentAppId = mainActivity.getPackageName();

                                        // The subject is put together from the version name, the
                                        // version code and the package name; for example version
                                        // 2.1 with code 14 gives "Walloid v2.1 (14) |
                                        // (<package>)".
                                        sendEmail.putExtra(Intent.EXTRA_SUBJECT, "Walloid v" + currentVersionName + " (" + currentVersionCode + ") | (" + currentAppId + ")");
                                        sendEmail.putExtra(Intent.EXTRA_TEXT, "[DO NOT MODIFY THE SUBJECT. WRITE YOUR PROBLEM/FEEDBACK HERE]");
                                        // The chooser is opened only if some app can handle a
                                        // mailto intent. Otherwise the tap does nothing and no
                                        // exception is raised.
                                        if (sendEmail.resolveActivity(mainActivity.getPackageManager()) != null) {
                                            mainActivity.startActivity(Intent.createChooser(sendEmail, "Send Via"));
                                            if (Build.VERSION.SDK_INT <= 19)
                                                mainActivity.overridePendingTransition(R.xml.fade_in, R.xml.fade_out);
                                        }
                                    } catch (Exception e) {
                                        FirebaseCrashlytics.getInstance().recordException(e);
                                        if (AppConstants.verboseLogging) {
                                            e.printStackTrace();
                                        }
                                    }
                                    // Help opens another app and no page here, so its section is
                                    // unselected at once instead of staying highlighted.
                                    helpSection.unSelect();
                                }
                            });

                    favouritesSection = newSection(
                            getResources().getString(R.string.section4), ContextCompat.getDrawable(this, R.drawable.ic_favorites), new MaterialSectionListener() {
                                @Override
                                public void onClick(MaterialSection section) {
                                    selectSection(MainActivity.this, MainActivity.this.getCurrentSection());
                                    // Stores "FavouritseFragment" as the current name, spelled as
                                    // shown. Because selectSection keeps the name for
                                    // favouritesSection, a second tap while the favourites page is
                                    // up returns true here and changes nothing.
                                    if (!setCurrentFragment("FavouritseFragment")) {
                                        GridFragment fragment;
                                        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                                        fragmentTransaction.setCustomAnimations(
                                                android.R.anim.fade_in,
                                                android.R.anim.fade_out,
                                                android.R.anim.fade_in,
                                                android.R.anim.fade_out);
                                        if (!AppController.getInstance().getPrefManager().isNetworkConnected()) {
                                            if (!(noInternetFragment == (getCurrentFragment()))) {
                                                fragmentTransaction.replace(R.id.frame_container, noInternetFragment, "NoInternet");
                                                fragmentTransaction.commit();
                                            }
                                        } else {
                                            // GridFragment.newFavWidgetInstance is also used for
                                            // the three history lists; the second argument picks
                                            // the list, here "Favourites".
                                            fragment = GridFragment.newFavWidgetInstance(
                                                    true, "Favourites"
                                            );

                                            showMainFragment(false);


                                            fragmentTransaction.addToBackStack("Favourite");
                                            fragmentTransaction.add(R.id.frame_container, fragment, null);

                                            fragmentTransaction.commit();
                                            wallpapersSection.unSelect();
                                            // The title, colours and selection are changed only in
                                            // the online branch; with no network, the
                                            // NoInternetFragment appears under whatever title was
                                            // there before.
                                            getToolbar().setTitle(getResources().getString(R.string.section4));
                                            setToolbarColors("#8BC34A", "#689F38");
                                            favouritesSection.select();
                                        }
                                    }
                                }
                            });
                    /*History Sections Starts here*/
                    widgetHistorySection = newSection(
                            getResources().getString(R.string.widget_history), ContextCompat.getDrawable(this, R.drawable.q_ic_drawer_watch_history_normal), new MaterialSectionListener() {
                                @Override
                                public void onClick(MaterialSection section) {
                                    selectSection(MainActivity.this, MainActivity.this.getCurrentSection());

                                    // selectSection keeps the stored name for
                                    // widgetHistorySection, so repeated taps while this page is up
                                    // are ignored. The muzei and set-wall history sections are
                                    // reset by selectSection, so their pages are rebuilt on every
                                    // tap.
                                    if (!setCurrentFragment("WidgetHistoryFragment")) {
                                        // Unlike the wallpaper sections, the history transactions
                                        // set no custom fade animations.
                                        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

                                        if (!AppController.getInstance().getPrefManager().isNetworkConnected()) {
                                            if (!(noInternetFragment == (getCurrentFragment()))) {
                                                fragmentTransaction.replace(R.id.frame_container, noInternetFragment, "NoInternet");
                                                fragmentTransaction.commit();
                                            }
                                        } else {
                                            GridFragment fragment = GridFragment.newFavWidgetInstance(
                                                    true,
                                                    "Widget History List");

                                            showMainFragment(false);

                                            fragmentTransaction.addToBackStack("WIDGET_HISTORY");
                                            fragmentTransaction.add(R.id.frame_container, fragment, null);

                                            fragmentTransaction.commit();
                                            wallpapersSection.unSelect();
                                            getToolbar().setTitle(getResources().getString(R.string.widget_history));
                                            setToolbarColors("#795548", "#5D4037");
                                            widgetHistorySection.select();

                                        }
                                    }
                                }
                            });


                    muzeiHistorySection = newSection(
                            getResources().getString(R.string.muzei_history), ContextCompat.getDrawable(this, R.drawable.ic_muzei_logo), new MaterialSectionListener() {
                                @Override
                                public void onClick(MaterialSection section) {
                                    selectSection(MainActivity.this, MainActivity.this.getCurrentSection());

                                    if (!setCurrentFragment("MuzeiHistoryFragment")) {
                                        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

                                        if (!AppController.getInstance().getPrefManager().isNetworkConnected()) {
                                            if (!(noInternetFragment == (getCurrentFragment()))) {
                                                fragmentTransaction.replace(R.id.frame_container, noInternetFragment, "NoInternet");
                                                fragmentTransaction.commit();
                                            }
                                        } else {
                                            GridFragment fragment = GridFragment.newFavWidgetInstance(
                                                    true,
                                                    "Muzei History List");

                                            showMainFragment(false);

                                            fragmentTransaction.addToBackStack("MUZEI_HISTORY");
                                            fragmentTransaction.add(R.id.frame_container, fragment, null);

                                            fragmentTransaction.commit();
                                            wallpapersSection.unSelect();
                                            getToolbar().setTitle(getResources().getString(R.string.muzei_history));
                                            setToolbarColors("#00BCD4", "#0097A7");
                                            muzeiHistorySection.select();

                                        }
                                    }
                                }
                            });

                    setWallHistorySection = newSection(
                            getResources().getString(R.string.set_wall_history), ContextCompat.getDrawable(this, R.drawable.ic_done_all_white_48dp), new MaterialSectionListener() {
                                @Override
                                public void onClick(MaterialSection section) {
                                    selectSection(MainActivity.this, MainActivity.this.getCurrentSection());
                                    if (!setCurrentFragment("SetWallHistoryFragment")) {
                                        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

                                        if (!AppController.getInstance().getPrefManager().isNetworkConnected()) {
                                            if (!(noInternetFragment == (getCurrentFragment()))) {
                                                fragmentTransaction.replace(R.id.frame_container, noInternetFragment, "NoInternet");
                                                fragmentTransaction.commit();
                                            }
                                        } else {
                                            GridFragment fragment = GridFragment.newFavWidgetInstance(
                                                    true,
                                                    "Set Wall History List");

                                            showMainFragment(false);

                                            fragmentTransaction.addToBackStack("SET_WALL_HISTORY");
                                            fragmentTransaction.add(R.id.frame_container, fragment, null);

                                            fragmentTransaction.commit();
                                            wallpapersSection.unSelect();
                                            getToolbar().setTitle(getResources().getString(R.string.set_wall_history));
                                            setToolbarColors("#607D8B", "#455A64");
                                            setWallHistorySection.select();

                                        }
                                    }
                                }
                            });


                    /*history Sections Ends here*/
                    downloadsSection = newSection(
                            getResources().getString(R.string.downloads), ContextCompat.getDrawable(this, R.drawable.icon_download), new MaterialSectionListener() {
                                @Override
                                public void onClick(MaterialSection section) {
                                    selectSection(MainActivity.this, MainActivity.this.getCurrentSection());


                                    // selectSection keeps the stored name for downloadsSection, so
                                    // a second tap while the downloads page is up is ignored.
                                    if (!setCurrentFragment("DownloadFragment")) {

                                        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

                                        // Downloads work without a network, so this handler does
                                        // not use the NoInternetFragment.
                                        OfflineGridFragment newfragment = OfflineGridFragment.newInstance(
                                                false
                                        );

                                        // Online, the downloads page is stacked above a reset
                                        // stock list so that Back returns to it. Offline, the
                                        // downloads page replaces the container with no back-stack
                                        // entry, because the stock list needs the network.
                                        if (AppController.getInstance().getPrefManager().isNetworkConnected()) {
                                            showMainFragment(false);

                                            fragmentTransaction.addToBackStack("Downloads");
                                            fragmentTransaction.add(R.id.frame_container, newfragment, null);

                                            fragmentTransaction.commit();
                                        } else {
                                            fragmentTransaction.replace(R.id.frame_container, newfragment, null);

                                            fragmentTransaction.commit();
                                        }
                                        wallpapersSection.unSelect();

                                        setToolbarColors("#FF5722", "#E64A19");
                                        downloadsSection.select();
                                        getToolbar().setTitle(getResources().getString(R.string.downloads));
                                    }
                                }
                            });


                    introSection = newSection(
                            getResources().getString(R.string.cham_pos_resp), ContextCompat.getDrawable(this, R.drawable.ic_about_us), new MaterialSectionListener() {
                                @Override
                                public void onClick(MaterialSection section) {
                                    selectSection(MainActivity.this, MainActivity.this.getCurrentSection());

                                    // Sets the default slider key to true before starting
                                    // DefaultIntro; apply() writes it in memory right away, so
                                    // DefaultIntro can read the new value.
                                    PrefManager.editor = PrefManager.prefs.edit();
                                    PrefManager.editor.putBoolean(AppConstants.defaultSliderKey, true);
                                    PrefManager.editor.apply();
                                    startActivity(new Intent(MainActivity.this, DefaultIntro.class));
                                    overridePendingTransition(R.xml.fade_in, R.xml.fade_out);
                                    introSection.unSelect();
                                }
                            });


                    //Adding sections to drawer
                    if (notificationAlbum != null || notificationTag != null) {
                        addSection(notificationSection);
                    }

                    addSubheader(getResources().getString(R.string.header1));
                    // Each section is added only when its AppConstants flag is true. The drawer
                    // order is: notification, wallpapers group, go-pro, tags, favourites,
                    // downloads, history group, help and settings.
                    if (AppConstants.stockRomWallpapersSection)
                        addSection(wallpapersSection);
                    if (AppConstants.customRomWallpapersSection)
                        addSection(customRomSection);
                    if (AppConstants.materialWallpapersSection)
                        addSection(materialWallsSection);
                    addDivider();

                    boolean isCracked = AppConstants.isCracked;
                    if (AppConstants.goProSection)
                        addSection(introSection);
                    addDivider();
                    if (AppConstants.tagsSection)
                        addSection(tagsSection);
                    if (AppConstants.favouriteSection)
                        addSection(favouritesSection);
                    if (AppConstants.downloadSection)
                        addSection(downloadsSection);

                    addSubheader(getResources().getString(R.string.history_header));
                    if (AppConstants.widgetHistorySection)
                        addSection(widgetHistorySection);
                    if (AppConstants.muzeiHistorySection)
                        addSection(muzeiHistorySection);
                    if (AppConstants.setWallHistorySection)
                        addSection(setWallHistorySection);

                    addSubheader(getResources().getString(R.string.pref_header_general));
                    if (AppConstants.helpSection) {
                        addSection(helpSection);
                    }

                    if (AppConstants.settingsSection)
                        addSection(settingsSection);

                    disableLearningPattern();


                    // listeners
                    setDrawerListener(this);

                    // updateDrawerCounts uses the muzei, set-wall and widget history sections and
                    // the favourites and downloads sections, which are all assigned above, so it
                    // must run after they are created.
                    updateDrawerCounts();

                    SharedPreferences prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
                    // A missing key counts as 1. After checkVersionChange has reset the counter on
                    // a first run or an upgrade, the value read is 0.
                    appOpenedCount = prefs.getInt("app_opened_count", 1); // Get the app's launch count from shared preference


                    shareOpenedCount = prefs.getInt("app_opened_count_share", 1); // Get the app's launch count from shared preference


                    // Increment launch counter
                    if (!((AppController) getApplication()).wasConfigChangedWithin(10 * 1000)) {
                        appOpenedCount++;

                        prefs.edit().putInt("app_opened_count", appOpenedCount).commit(); // Save new value
                        shareOpenedCount++;
                        prefs.edit().putInt("app_opened_count_share", shareOpenedCount).commit(); // Save new value
                    }

                    // Each prompt is shown only at an exact count. After a fresh install the
                    // counter goes 0 to 1 on the first launch, so the rate dialog appears on the
                    // fifth counted launch and the share dialog on the seventh; after either one
                    // the counter moves past the value and no longer matches.
                    if (appOpenedCount == 5) {
                        showRateDialog();
                    }
                    if (shareOpenedCount == 7) {
                        showShareDialog();
                    }

                    // The cache is cleared on every third counted launch, at counts 3, 6, 9 and so
                    // on. A count of 0, which happens when the increment is skipped just after a
                    // reset, also matches.
                    if (appOpenedCount % 3 == 0) {
                        AppController.getInstance().getPrefManager().clearCache();

                    }
                } else {
                    offlineMode = true;
                    // In offline mode the drawer holds one downloads-style section under header1,
                    // with settings at the bottom. The section's fragment comes from
                    // OfflineGridFragment.newInstance(true).
                    OfflineGridFragment offlineGridFragment = OfflineGridFragment.newInstance(true);
                    MaterialSection offlineSection = newSection("Offline Mode", ContextCompat.getDrawable(this, R.drawable.ic_get_app_black_24dp), offlineGridFragment);
                    offlineSection.setOnClickListener(new MaterialSectionListener() {
                        @Override
                        public void onClick(MaterialSection section) {
                            selectSection(MainActivity.this, MainActivity.this.getCurrentSection());
                            DrawerLayout mDrawerLayout = findViewById(R.id.drawer_layout);
                            RelativeLayout mDrawerRelative = findViewById(R.id.drawer);
                            updateTabletLayout(MainActivity.this);
                            if (mDrawerLayout.isDrawerOpen(mDrawerRelative)) {
                                mDrawerLayout.closeDrawer(mDrawerRelative, true);
                            }
                            OfflineGridFragment newfragment = OfflineGridFragment.newInstance(true);

                            FragmentManager fragmentManager = getSupportFragmentManager();
                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                            //Clean the back stack
                            fragmentManager.executePendingTransactions();
                            // The pending transactions are run first so that the pop sees every
                            // entry, and the inclusive pop with a null name empties the whole
                            // stack before the offline page replaces the container.
                            fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

                            fragmentTransaction.replace(R.id.frame_container, newfragment, "OFFLINE_MODE");
                            fragmentTransaction.commit();


                        }
                    });
                    addSubheader(getResources().getString(R.string.header1));
                    addSection(offlineSection);
                    addBottomSection(settingsSection);
                    disableLearningPattern();
                    closeDrawer();
                    getToolbar().setTitle(R.string.offline);


                }


                // Storage permissions are requested only in the full drawer; the answer arrives in
                // onRequestPermissionsResult with request code 124.
                if (!offlineMode) {
                    PrefManager.SettingsPrefs.requestStoragePermissions(this);
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            if (AppConstants.verboseLogging)
                e.printStackTrace();
        }

    }

    @Override
    public void onRateClicked() {
        PrefManager.SettingsPrefs.trackScreen("Rating Dialog", "Rating Dialog", "Rating Dialog", "Rating Dialog", this);
        boolean isCracked = AppConstants.isCracked;

        AppController.getInstance().getPrefManager().rateApp();
    }

    /**
     * Resets the container to the stock category list. It pops the whole back stack synchronously
     * and then commits a replace tagged with the stock theme key. With setTitle set to true it
     * also closes the drawer, sets the section1 title and unselects every section after index 0.
     */
    public void showMainFragment(boolean setTitle) {
        try {

            if (setTitle) {
                DrawerLayout mDrawerLayout = findViewById(R.id.drawer_layout);
                RelativeLayout mDrawerRelative = findViewById(R.id.drawer);


                isTabletLandscape();
                if (mDrawerLayout.isDrawerOpen(mDrawerRelative)) {
                    mDrawerLayout.closeDrawer(mDrawerRelative, true);
                }

                List<MaterialSection> sections = getSectionList();

                getToolbar().setTitle(getResources().getString(R.string.section1));

                for (int i = 1; i < sections.size(); i++) {
                    sections.get(i).unSelect();
                }
            }

            CategoryListFragment fragment = new CategoryListFragment();
            Bundle bundle = new Bundle();
            // The cast holds when PrefManager returns an ArrayList. A null list reaches the
            // fragment as a null "TEMP" argument.
            bundle.putParcelableArrayList("TEMP", (ArrayList<Category>) categories);
            bundle.putString("TYPE", AppConstants.stockThemeKey);

            fragment.setArguments(bundle);

            FragmentManager fragmentManager = getSupportFragmentManager();

            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

            //Clean the back stack
            fragmentManager.executePendingTransactions();
            // The synchronous pop fires onBackStackChanged with a count of 0 before this method
            // returns, which resets the toolbar to the stock title and colours.
            fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

            //Load Main Fragment
            fragmentTransaction.replace(R.id.frame_container, fragment, AppConstants.stockThemeKey);
            fragmentTransaction.commit();


        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            if (AppConstants.verboseLogging) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onRateRemindLater() {
        SharedPreferences prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        appOpenedCount = prefs.getInt("app_opened_count", 1); // Get the app's launch count from shared preference
        // The value just read is overwritten with 0, so the next counted launch stores 1 and the
        // rate prompt comes back four counted launches after that, when the count reaches 5 again.
        appOpenedCount = 0;

        prefs.edit().putInt("app_opened_count", appOpenedCount).commit(); // Save new value

    }

    //Stores the given fragment name as the current one.
    //Returns true if it already was the current fragment, false otherwise.
    public final boolean setCurrentFragment(String fragment) {
        PrefManager.SettingsPrefs.logDebug(TAG, "Old Fragment=" + PrefManager.prefs.getString("currentFragment", "Nothing") + " New Fragment=" + fragment);
        // The comparison ignores case and uses "Nothing" when no name is stored. Calling with
        // "Nothing" on an empty store returns true and writes nothing.
        if (PrefManager.prefs.getString("currentFragment", "Nothing").equalsIgnoreCase(fragment)) {
            return true;
        } else {
            PrefManager.editor = PrefManager.prefs.edit();
            PrefManager.editor.putString("currentFragment", fragment);
            // commit() writes synchronously, so the new name is on disk before the section handler
            // goes on.
            PrefManager.editor.commit();
            return false;
        }
    }

    public Fragment getCurrentFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The fragment on top is the last one added. An empty fragment list makes this throw.
        return fragmentManager.getFragments().get(fragmentManager.getFragments().size() - 1);
    }

    @Override
    public void onPermissionDenialAcknowledged() {
        // The flag comes from the most recent permission result. Settings is opened when the
        // system would no longer show a rationale; otherwise the permissions are requested again.
        if (storagePermanentlyDenied) {
            // Open the app settings page so the permission can be granted there
            Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            i.setData(Uri.fromParts("package", getPackageName(), null));
            startActivity(i);

        } else {

            PrefManager.SettingsPrefs.requestStoragePermissions(this);
        }
    }

    /**
     * Both reminder dialogs use the platform FragmentManager from getFragmentManager() rather than
     * the support one used for the pages.
     */
    public final void showRateDialog() {
        new RateReminderDialog().show(getFragmentManager(), "rate");
    }

    public final void showShareDialog() {
        new ShareReminderDialog().show(getFragmentManager(), "share");
    }

    /**
     * In the light and minimal-dark themes the given colours are used, and in the dark and
     * minimal-light themes the toolbar goes black. With no theme matched nothing changes.
     * Color.parseColor throws IllegalArgumentException on a malformed string.
     */
    public void setToolbarColors(String colorPrimaryDefault, String colorPrimaryDarkDefault) {


        if (PrefManager.MuzeiPrefs.isLightTheme()) {
            changeToolbarColor(Color.parseColor(colorPrimaryDefault), Color.parseColor(colorPrimaryDarkDefault));
        } else if (PrefManager.MuzeiPrefs.isDarkTheme()) {
            changeToolbarColor(Color.parseColor("#000000"), Color.parseColor("#000000"));
        } else if (PrefManager.MuzeiPrefs.isMinimalDarkTheme()) {
            changeToolbarColor(Color.parseColor(colorPrimaryDefault), Color.parseColor(colorPrimaryDarkDefault));
        } else if (PrefManager.MuzeiPrefs.isMinimalLightTheme()) {
            changeToolbarColor(Color.parseColor("#000000"), Color.parseColor("#000000"));
        }

    }

    public final void showWhatsNewDialog() {
        try {
            PrefManager.SettingsPrefs.trackScreen("Whats New Dialog", "MaterialNavigationDrawer", "Whats New",
                    "NavDraw", this);
            // The disclaimer is shown only while disclaimerKey is unset or true; it is then set to
            // false, so later upgrades only log the screen view.
            boolean isFirstTime = PrefManager.prefs.getBoolean(AppConstants.disclaimerKey, true);
            if (isFirstTime) {
                new DisclaimerDialog().show(getFragmentManager(), "tag");
                PrefManager.editor = PrefManager.prefs.edit();
                PrefManager.editor.putBoolean(AppConstants.disclaimerKey, false);
                PrefManager.editor.apply();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            if (AppConstants.verboseLogging) {
                e.printStackTrace();
            }
        }

    }

    public final void checkVersionChange() {
        try {
            SharedPreferences prefs =
                    getSharedPreferences("myapp", Context.MODE_PRIVATE);
            // The stored code defaults to 0 and the code read from the package manager also falls
            // back to 0. On a first install the stored 0 is lower than the real code, so the
            // upgrade branch runs; if the package info cannot be read, the branch is skipped.
            int savedVersionCode = prefs.getInt("version_number", 0);
            int currentVersionCode = 0;
            try {
                currentVersionCode = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode;
            } catch (Exception e) {
                // the version code stays 0 if it cannot be read
            }
            // The pro announcements page is preferred. A DocsDialogFragment is shown for whichever
            // page holds real content, that is, not empty, not its default file name and not the
            // error text shown. These checks run on every start, not only after an upgrade.
            if (!AppConstants.announcementsProPage.equals("") && !AppConstants.announcementsProPage.equals("announcements_pro.html") && !AppConstants.announcementsProPage.equals("Oops! Error Occurred. Please Try Again later")) {
                new DocsDialogFragment().show(getFragmentManager(), "tag");
            } else if (!AppConstants.announcementsPage.equals("") && !AppConstants.announcementsPage.equals("announcements.html") && !AppConstants.announcementsPage.equals("Oops! Error Occurred. Please Try Again later")) {
                new DocsDialogFragment().show(getFragmentManager(), "tag");
            }
            // Check for first run or upgrade
            if (currentVersionCode > savedVersionCode) {
                PrefManager.SettingsPrefs.logError("SHOW WHATS NEW DIALOG", "MY TASK IS CALLED");

                showWhatsNewDialog();

                // For example, moving from a stored 13 to 14 clears the widget click count,
                // favourites, set-wall history and muzei history once. A later start with 14
                // stored does not reach this branch.
                if (currentVersionCode == 14) {
                    //version 14 clears the stored history and favourites

                    PrefManager.SettingsPrefs.resetWidgetClickCount();
                    PrefManager.MuzeiPrefs.clearFavourites();
                    PrefManager.SettingsPrefs.clearSetWallHistory();
                    PrefManager.MuzeiPrefs.clearMuzeiHistory();

                }
                showSliderFlag = true;
                showDownloadSliderFlag = true;
                showOfflineSliderFlag = true;

                SharedPreferences.Editor editor = prefs.edit();


                SharedPreferences launchPrefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
                appOpenedCount = launchPrefs.getInt("app_opened_count", 1); // Get the app's launch count from shared preference
                // Both counters are forced to 0 and stored with apply(). init then reads these
                // zeros and raises them to 1, so a first run or upgrade starts the rate and share
                // countdowns again.
                appOpenedCount = 0;

                shareOpenedCount = launchPrefs.getInt("app_opened_count_share", 1); // Get the app's launch count from shared preference
                shareOpenedCount = 0;

                launchPrefs.edit().putInt("app_opened_count", appOpenedCount).apply(); // Save new value
                launchPrefs.edit().putInt("app_opened_count_share", shareOpenedCount).apply(); // Save new value


                launchPrefs.edit().putBoolean("showcaseflag_slider", showSliderFlag).apply(); // Save new value
                launchPrefs.edit().putBoolean("showcaseflag_downloadslider", showDownloadSliderFlag).apply(); // Save new value
                launchPrefs.edit().putBoolean("showcaseflag_offlineslider", showOfflineSliderFlag).apply(); // Save new value


                // The new version code is stored last, with a synchronous commit, so the upgrade
                // branch runs only once per version.
                editor.putInt("version_number", currentVersionCode);
                editor.commit();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            if (AppConstants.verboseLogging) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Static helper that every section handler calls first. It selects the tapped section and, for
     * the notification section, closes the drawer if it is open.
     */
    public static void selectSection(MainActivity mainActivity, MaterialSection drawerSection) {
        DrawerLayout mDrawerLayout = mainActivity.findViewById(R.id.drawer_layout);
        RelativeLayout mDrawerRelative = mainActivity.findViewById(R.id.drawer);


        // For any section but these four, the stored current-fragment name is reset to "Nothing"
        // before the section handler runs. These four keep it, so their handler's own
        // setCurrentFragment check sees the section already shown and does not add it again.
        if (drawerSection != downloadsSection && drawerSection != widgetHistorySection && drawerSection != favouritesSection && drawerSection != notificationSection) {
            mainActivity.setCurrentFragment("Nothing");
        }
        // The other sections close the drawer through showMainFragment(true) or through the drawer
        // base class, not here.
        drawerSection.select();
        if (drawerSection == notificationSection) {
            mainActivity.isTabletLandscape();
            if (mDrawerLayout.isDrawerOpen(mDrawerRelative)) {
                mDrawerLayout.closeDrawer(mDrawerRelative, true);
            }

        }

    }

    /**
     * Refreshes the badge numbers on the history, favourites and downloads sections. It runs at
     * the end of building the full drawer and each time the drawer opens, and it reads every one
     * of those static sections, so they must already be built.
     */
    public final void updateDrawerCounts() {

        muzeiHistorySection.setNotifications(PrefManager.MuzeiPrefs.getMuzeiHistoryCount());
        setWallHistorySection.setNotifications(PrefManager.SettingsPrefs.getSetWallHistoryCount());
        widgetHistorySection.setNotifications(PrefManager.SettingsPrefs.getWidgetHistoryCount());
        int count = 0;
        List<Wallpaper> list = PrefManager.MuzeiPrefs.getFavourites();
        // A null favourites list counts as 0.
        count = (list == null ? 0 : list.size());

        favouritesSection.setNotifications(count);

        PrefManager prefManager = AppController.getInstance().getPrefManager();
        new Utils(prefManager.context);


        int hiddenFileCount = 0;
        List<File> imageFileList = new ArrayList<>();
        new PrefManager(prefManager.context);
        File directory = prefManager.getGalleryDirectory();
        // Check for SD Card Status
        if (!directory.exists()) {
            // A missing gallery directory is created, and its count stays 0.
            directory.mkdir();
        } else {
            try {
                // If listing the directory fails, the exception is recorded and the list stays
                // empty, which gives a count of 0.
                imageFileList = Arrays.asList(AppController.getInstance().getPrefManager().getGalleryDirectory().listFiles());
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                if (AppConstants.verboseLogging)
                    e.printStackTrace();
            }
            if (imageFileList != null) {
                hiddenFileCount = imageFileList.size();
            }
        }
        // The set-wall cache folder is taken out of the count. For example, 4 images plus the
        // cache folder make 5 entries, and the badge shows 4.
        if (hiddenFileCount != 0 && AppController.getInstance().getPrefManager().getSetWallCacheDirectory().exists())
            --hiddenFileCount;

        downloadsSection.setNotifications(hiddenFileCount);

    }

    @Override
    public void onThumbnailQualityChanged() {
        Toast.makeText(this, getResources().getString(R.string.change_thumbnail), Toast.LENGTH_SHORT).show();
        // The cache is cleared through PrefManager right after the quality setting changes.
        AppController.getInstance().getPrefManager().clearCache();
    }

    @Override
    public void onShareRemindLater() {
        SharedPreferences prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        shareOpenedCount = prefs.getInt("app_opened_count_share", 1); // Get the app's launch count from shared preference
        // As with the rate counter, the share count restarts at 0, so the share prompt comes back
        // when the counter reaches 7 again.
        shareOpenedCount = 0;
        prefs.edit().putInt("app_opened_count_share", shareOpenedCount).commit(); // Save new value
    }

    @Override
    public void onActivityResult(int requestCode, final int resultCode, Intent data) {

        // Result code 95 from any started activity ends this activity and starts SplashActivity
        // again with a fade. Every other result goes to the base class.
        if (resultCode == 95) {
            finish();
            Intent intent = new Intent(this, SplashActivity.class);
            startActivity(intent);
            overridePendingTransition(R.xml.fade_in, R.xml.fade_out);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // The settings section is unselected on Back, since tapping it opens another activity
            // and leaves it highlighted.
            if (settingsSection.isSelected()) {
                settingsSection.unSelect();
            }
            DrawerLayout mDrawerLayout = findViewById(R.id.drawer_layout);
            RelativeLayout mDrawerRelative = findViewById(R.id.drawer);
            isTabletLandscape();
            // The first Back closes an open drawer. Only when the drawer is closed does the stored
            // name reset to "Nothing" and the default back handling run, so the page below can be
            // opened again from the drawer.
            if (mDrawerLayout.isDrawerOpen(mDrawerRelative)) {
                mDrawerLayout.closeDrawer(mDrawerRelative, true);
            } else {

                setCurrentFragment("Nothing");
                super.onBackPressed();

            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            if (AppConstants.verboseLogging) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_main, menu);
        MenuItem shareItemMain = menu.findItem(R.id.action_share_main);
        ActionProvider actionProvider;
        // The ShareActionProvider is reached through SupportMenuItem. When the item is not one,
        // the provider is null and the setShareIntent call below throws.
        if (shareItemMain instanceof SupportMenuItem) {
            actionProvider = ((SupportMenuItem) shareItemMain).getSupportActionProvider();
        } else {
            Log.w("MenuItemCompat", "getActionProvider: item does not implement SupportMenuItem; returning null");
            actionProvider = null;
        }
        shareActionProvider = (ShareActionProvider) actionProvider;

        // Both the toolbar share provider and the direct_share item send the same subject and text
        // string resources as plain text.
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        boolean isCracked = AppConstants.isCracked;

        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.shareactionprovidersubject));
        shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.shareactionprovidertext));
        shareActionProvider.setShareIntent(shareIntent);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        // Opening the drawer refreshes the badges, so counts changed on other pages are current
        // whenever the drawer is seen.
        updateDrawerCounts();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only direct_share is handled here; every item, this one included, still goes on to the
        // base class.
        if (item.getItemId() == R.id.direct_share) {

            try {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");

                boolean isCracked = AppConstants.isCracked;

                shareIntent.putExtra(Intent.EXTRA_SUBJECT, this.getString(R.string.shareactionprovidersubject));
                shareIntent.putExtra(Intent.EXTRA_TEXT, this.getString(R.string.shareactionprovidertext));
                startActivity(Intent.createChooser(shareIntent, getString(R.string.shareactionprovidersubject)));
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                if (AppConstants.verboseLogging) {
                    e.printStackTrace();
                }
            }
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onPause() {
        super.onPause();
        // Paired with activateApp at the end of onStart, so the Facebook app events logger sees
        // each pause and resume.
        AppEventsLogger.deactivateApp(this);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // 124 is the request code the storage permission requests get answered with; every
            // other code goes to the base class.
            case 124: {
                // Map to hold final results
                Map<String, Integer> permissionResults = new HashMap<>();

                // The current state of both permissions is put in first, so a permission missing
                // from the result still has a value and the Integer lookups below are never null.
                permissionResults.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE));

                permissionResults.put(Manifest.permission.READ_EXTERNAL_STORAGE, ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE));

                // Results are written over the current states. A permission the system did not
                // return, one already granted or an interrupted request, keeps its state.
                for (int i = 0; i < permissions.length; i++) {

                    permissionResults.put(permissions[i], grantResults[i]);
                }

                // Both permissions received
                if (permissionResults.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && permissionResults.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                    // When both permissions are granted in offline mode, this activity ends and
                    // SplashActivity is started, so the app starts over through the splash screen.
                    if (offlineMode) {
                        finish();
                        Intent intent = new Intent(this, SplashActivity.class);
                        startActivity(intent);
                    }

                    PrefManager.SettingsPrefs.trackScreen("Android M Permissions Granted", "Granted Successfully", "Permissions Granted", "Android M", MainActivity.this);
                } else {
                    int i = 0;
                    for (String permission : permissions) {
                        // The index i keeps each grantResults entry in step with its permission.
                        // Only a denied READ_EXTERNAL_STORAGE shows a PermissionDeniedDialog; a
                        // denied write permission alone shows nothing.
                        if (grantResults[i] == PackageManager.PERMISSION_DENIED) {

                            // When the system will not show a rationale, the denial is treated as
                            // permanent and the dialog's acknowledgement opens the app settings
                            // page; otherwise the acknowledgement asks for the permissions again.
                            if (!ActivityCompat.shouldShowRequestPermissionRationale(
                                    this, permission)) {
                                if (permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                    storagePermanentlyDenied = true;
                                    new PermissionDeniedDialog().show(getFragmentManager(), "tag");
                                }
                            } else {
                                if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)) {
                                    storagePermanentlyDenied = false;
                                    new PermissionDeniedDialog().show(getFragmentManager(), "tag");
                                }
                            }
                        }
                        ++i;
                    }


                    PrefManager.SettingsPrefs.trackScreen("Android M Permissions Denied", "Denied Successfully", "Permissions Denied", "Android M", this);

                }
                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            }
        }

    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Copies the stored wallpaper section index (0 stock, 1 custom, 2 material, default 0)
        // into the saved state under "index".
        outState.putInt("index", PrefManager.prefs.getInt(AppConstants.savedIndexKey, 0));
    }

    @Override
    public void onStart() {
        super.onStart();
        // The connectivity check is skipped in offline mode, where no network is needed.
        if (!offlineMode) {
            // Check if device is connected to internet
            boolean isConnected = false;

            boolean isWiFi = false;
            boolean isMobile = false;
            ConnectivityManager cm = (ConnectivityManager) this
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo[] netInfo = cm.getAllNetworkInfo();

            // Only networks typed WIFI or MOBILE count, and only while they are connected; every
            // other type leaves isConnected false.
            for (NetworkInfo ni : netInfo) {
                if (ni.getTypeName().equalsIgnoreCase("WIFI"))
                    if (ni.isConnected())
                        isWiFi = true;
                if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
                    if (ni.isConnected())
                        isMobile = true;
            }
            if (isWiFi || isMobile)
                isConnected = true;


            if (!(isConnected)) {


                // The dialog cannot be cancelled, so one of three buttons must be picked: Wi-Fi
                // settings, closing this activity, or the general or network-operator settings
                // depending on the SDK level.
                MaterialDialog alertDialog = new MaterialDialog.Builder(this)
                        .title(R.string.network_test_title)
                        .content(R.string.network_test_message)
                        .cancelable(false)
                        .positiveText(R.string.dilogposivitvemsg)
                        .negativeText(R.string.dilognegativemsg)
                        .neutralText(R.string.dilogneturalmsg)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                // Activity to launch Wifi settings
                                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));

                            }
                        })
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                finish();
                            }
                        })
                        .onNeutral(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                // From SDK 21 the general settings screen opens; on older releases
                                // the network operator settings open.
                                if (Build.VERSION.SDK_INT >= 21) {
                                    startActivity(new Intent(Settings.ACTION_SETTINGS));
                                } else {
                                    startActivity(new Intent(Settings.ACTION_NETWORK_OPERATOR_SETTINGS));
                                }

                            }
                        })
                        .build();
                // Showing Alert Message
                alertDialog.show();
            }

        }

        AppEventsLogger.activateApp(this);
    }

    @Override
    public void onBackStackChanged() {
        try {
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            List<Fragment> fragmentList = new ArrayList<>();

            //Page has Shifted back to Categorylist fragment
            if (supportFragmentManager.getBackStackEntryCount() == 0 && wallpapersSection != null && !offlineMode) {
                getToolbar().setTitle(getResources().getString(R.string.section1));
                setToolbarColors("#3F51B5", "#303F9F");
                List<MaterialSection> sections = getSectionList();
                // skip the first section
                for (int i = 1; i < sections.size(); i++) {
                    sections.get(i).unSelect();
                }
                // The stock section is selected after the loop because it is not always at index
                // 0; a notification section added first takes that place.
                wallpapersSection.select();

            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            if (AppConstants.verboseLogging) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onShare() {
        PrefManager.SettingsPrefs.trackScreen("Sharing Dialog", "Sharing Dialog", "Sharing Dialog", "Sharing Dialog", this);

        try {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            boolean isCracked = AppConstants.isCracked;
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.shareactionprovidersubject));
            sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.shareactionprovidertext));
            // The share chooser opens only when some app can handle plain-text sends; on SDK 19
            // and lower a fade transition is also applied.
            if (sendIntent.resolveActivity(getPackageManager()) != null) {
                startActivity(Intent.createChooser(sendIntent, "Share Via"));
                if (Build.VERSION.SDK_INT <= 19)
                    overridePendingTransition(R.xml.fade_in, R.xml.fade_out);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            if (AppConstants.verboseLogging) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The share prompt's decline does nothing, so the share counter keeps running past 7 and the
     * prompt does not come back.
     */
    @Override
    public void onDecline() {

    }

    @Override
    public void onRateDeclined() {
        // "No, thanks": the prompt fires only when the launch counter is exactly 5, so leaving the
        // counter running (unlike onRateRemindLater) keeps it from coming back.
        PrefManager.SettingsPrefs.trackScreen("Rating Dialog Declined", "Rating Dialog", "Rating Dialog", "Rating Dialog", this);
    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

    }

    @Override
    public void onDrawerClosed(View drawerView) {

    }

    public void onDismissDialog() {

    }
}
