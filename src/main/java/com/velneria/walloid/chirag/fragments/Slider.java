/*
 * Full-screen pager over a list of wallpapers passed in the fragment arguments, with a banner ad,
 * interstitials shown at chosen pages, a floating action menu and a favourites menu. onCreate
 * reads the arguments and, for lists of 8 or more, picks the interstitial pages into adPositions.
 * onCreateView then builds one slide per wallpaper, jumps to the opened one and wires the buttons.
 * Each button and menu action, and the favourite state, use the wallpaper at the slider's current
 * position. The page listeners show an interstitial when a chosen page is reached and collapse the
 * action menu on each page change, and the toolbar title and drawer section are saved and restored
 * across recreation.
 */
package com.velneria.walloid.chirag.fragments;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.constants.AppConstants;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.velneria.walloid.R;
import com.velneria.walloid.chirag.app.AppController;
import com.velneria.walloid.chirag.model.Wallpaper;
import com.velneria.walloid.chirag.util.PrefManager;
import com.velneria.walloid.chirag.util.Utils;

import it.neokree.materialnavigationdrawer.MaterialNavigationDrawer;
import it.neokree.materialnavigationdrawer.elements.MaterialSection;

import java.util.ArrayList;
import java.util.List;

public class Slider extends Fragment implements ViewPagerEx.OnPageChangeListener {

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (wallpapers.size() == 0) {
        }
    }

    @Override
    public void onPageScrollStateChanged(int position) {
        if (getActivity() != null) {
            getActivity().supportInvalidateOptionsMenu();
        }
        if (AppConstants.featureFlagB) {

        }

        // Interstitials and adRequest exist only when onCreate saw at least 8 wallpapers; this
        // path needs more than 10.
        if ((wallpapers != null)
                && (sliderLayout != null)
                & (wallpapers.size() > 10)) {
            // Each chosen page fires once: it is removed from adPositions, the parity of what is
            // left picks the ad, and that ad is then reloaded for next time. With 30 wallpapers
            // opened at 5, adPositions is [12, 20, 28]; reaching 20 leaves two entries, so the
            // even ad shows, and reaching 12 next leaves one, so the odd ad shows.
            if (adPositions.contains(sliderLayout.getCurrentPosition())) {
                adPositions.remove(adPositions.indexOf(sliderLayout
                        .getCurrentPosition()));
                if (adPositions.size() % 2 == 0) {
                    interstitialAdEven.show();
                    interstitialAdEven
                            .loadAd(adRequest);
                } else {
                    interstitialAdOdd.show();
                    interstitialAdOdd
                            .loadAd(adRequest);
                }
            }
        }

    }

    @Override
    public void onPageSelected(int position) {
        // Folds the pager position into the range 0 to size-1 before passing it to the indicator,
        // so 23 with 20 wallpapers becomes 3; the list must not be empty here.
        position = position
                % wallpapers.size();
        sliderLayout
                .getPagerIndicator()
                .onPageSelected(position);

        /*to close fab menu when sliding views*/
        if (fabMenu != null) {
            if (fabMenu.isExpanded()) {
                fabMenu.collapse();
            }
        }
    }

    /**
     * Drawer sections of the host activity, read only when restoring saved state.
     */
    public List<MaterialSection> sectionList;

    public String title;
    /**
     * Drawer section index written to the saved state under "position".
     */
    public int savedPosition;

    public View rootView;
    public boolean isFavourite;
    public Utils utils;

    public TextSliderView slideDescriptor;
    /*
     * List containing wall list
     */
    public List<Wallpaper> wallpapers;

    /**
     * Index of the wallpaper the slider opened on, taken from the "Pos" argument.
     */
    public int position;
    public SliderLayout sliderLayout;

    /**
     * Value of the "GRID_TYPE" argument; passed to screen tracking and compared with "Favourites"
     * to pick the removal message.
     */
    public String gridType;

    public ProgressBar pbLoader;

    public InterstitialAd interstitialAdEven;
    public InterstitialAd interstitialAdOdd;

    public AdRequest adRequest;

    /**
     * Spacing, in wallpapers, between the interstitial pages picked in onCreate.
     */
    public int adInterval = 8;
    /**
     * Pages still due an interstitial; filled in onCreate and shrunk as each ad is shown.
     */
    public List adPositions = new ArrayList<Integer>();

    public FloatingActionsMenu fabMenu;

    public Slider() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            FacebookSdk.sdkInitialize(AppController.appContext);

            // "Pos" defaults to 0, but "LIST" must be present because its size is read at once; a
            // missing list ends in the catch block below.
            this.position = getArguments().getInt("Pos", 0);
            wallpapers = getArguments().getParcelableArrayList(
                    "LIST");
            gridType = getArguments().getString(
                    "GRID_TYPE");

            setHasOptionsMenu(true);

            getActivity().invalidateOptionsMenu();

            // Lists shorter than 8 get no interstitials, so both ads and adRequest stay null.
            if (wallpapers.size() >= 8) {
                if (AppConstants.featureFlagB) {

                }

                interstitialAdEven = new InterstitialAd(
                        getActivity());
                interstitialAdOdd = new InterstitialAd(
                        getActivity());

                /* set ad unit id */
                interstitialAdEven
                        .setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/EVEN_AD_UNIT_ID");

                interstitialAdOdd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/ODD_AD_UNIT_ID");

                // Shifts every chosen page by the opened index modulo adInterval. Opened at 13
                // with 8 per chunk, the offset is 5, so the chunk ends 7, 15 and 23 become pages
                // 12, 20 and 28.
                final int adChunkOffset = position % adInterval;

                // one interstitial position per chunk of adInterval wallpapers, skipping the opened one
                for (int positionCounter = 0; positionCounter < wallpapers
                        .size(); positionCounter += 1) {

                    if ((positionCounter + 1) % adInterval == 0
                            && positionCounter != position) {
                        int adPosition = positionCounter + adChunkOffset;
                        // A shifted page past the last wallpaper is dropped, so the final chunk of
                        // the list can get no ad.
                        if (adPosition < wallpapers.size()) {
                            adPositions.add(adPosition);
                        }
                    }

                }

                // One request is built here and reused for the first loads below and for each
                // reload after an ad is shown.
                adRequest = new AdRequest.Builder().build();

                interstitialAdEven.loadAd(adRequest);

                interstitialAdOdd.loadAd(adRequest);
            }
        } catch (Exception exception) {
            // Any failure above, such as missing arguments, keeps the fields assigned so far and
            // skips the rest; the user sees a generic error and the exception is reported to
            // Crashlytics.
            Toast.makeText(AppController.appContext,
                    getResources().getString(R.string.error_occur_try_again),
                    Toast.LENGTH_SHORT).show();
            FirebaseCrashlytics.getInstance().recordException(exception);
            if (AppConstants.verboseLogging) {
                exception.printStackTrace();
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first keeps items the host activity added from sitting next to this fragment's
        // favourite and info items.
        menu.clear();
        inflater.inflate(R.menu.menu_fav, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Builds the view anew on each call while the retained fragment keeps its fields, so
     * wallpapers, position and adPositions carry over across recreation. Every step sits in one
     * try block, so a failure part-way leaves the remaining widgets unwired but still returns the
     * inflated view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        setRetainInstance(true);

        rootView = inflater.inflate(R.layout.activity_slider, container,
                false);

        // Runs only on recreation: restores the toolbar title and moves the drawer selection from
        // the first section to the saved one, using the keys that onSaveInstanceState writes.
        if (savedInstanceState != null) {
            /* restore the title and drawer section shown before recreation */
            String savedTitle = savedInstanceState.getString("title");
            ((MaterialNavigationDrawer) getActivity()).getToolbar().setTitle(savedTitle);
            sectionList = ((MaterialNavigationDrawer) getActivity()).getSectionList();
            int sectionPosition = savedInstanceState.getInt("position");
            MaterialSection section = sectionList.get(sectionPosition);
            sectionList.get(0).unSelect();
            section.select();
        }
        getActivity().getSharedPreferences(
                "MyPref", Context.MODE_PRIVATE);

        try {
            // Records the screen view under the opening section's value.
            PrefManager.SettingsPrefs.trackScreen(
                    gridType,
                    "Slider",
                    "Device_onCreateView", "Alex", getActivity());

            /* view pager to preview the image with slide mechanism */
            sliderLayout = rootView.findViewById(R.id.slider);

            pbLoader = rootView
                    .findViewById(R.id.pbLoader);
            pbLoader.setVisibility(View.INVISIBLE);
            // The slider starts still; here only toggleAutoCycle, called from the slideshow button
            // or the menu expand listener, changes that.
            sliderLayout.stopAutoCycle();

            sliderLayout
                    .addOnPageChangeListener(this);

            sliderLayout
                    .setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Visible);

            AdView adView = rootView.findViewById(R.id.adView12);
            if (AppConstants.featureFlagB) {

            }

            // The banner is requested only when a network connection is present; otherwise it is
            // hidden rather than left blank.
            if (AppController.getInstance().getPrefManager().isNetworkConnected()) {
                /* perform network operation */
                AdRequest request = new AdRequest.Builder().build();
                adView.loadAd(request);
            } else {
                /* No network */
                adView.setVisibility(View.GONE);
            }

            sliderLayout
                    .setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);

            // Builds one slide per wallpaper in list order, so slide i shows wallpapers.get(i).
            for (int i = 0; i < wallpapers.size(); i++) {
                slideDescriptor = new TextSliderView(
                        getActivity().getApplicationContext());
                String url = wallpapers.get(i).fullResolutionUrl;

                // When useThumbnailUrlInSlider is set, slides show thumbnails instead of full-resolution
                // images.
                if (AppConstants.useThumbnailUrlInSlider) {
                    url = wallpapers.get(i).thumbnailUrl;
                }

                // The caption is the 1-based number, a tab and the size; the first wallpaper at
                // 1080 by 1920 reads "Wallpaper 1", a tab, then "[1080 x 1920]".
                slideDescriptor
                        .description("Wallpaper "
                                + (i + 1)
                                + "\t"
                                + "["
                                + wallpapers.get(i).width
                                + " x "
                                + wallpapers
                                .get(i).height
                                + "]")
                        .image(url)
                        .setScaleType(BaseSliderView.ScaleType.CenterInside);

                sliderLayout.addSlider(slideDescriptor);
            }

            // Called after all slides are added, so the opened index exists in the pager.
            sliderLayout.setCurrentPosition(position);

            utils = new Utils(getActivity().getApplicationContext());

            ImageButton fabDownloadWall = rootView
                    .findViewById(R.id.download_wall_fab);

            ImageButton fabSetWall = rootView
                    .findViewById(R.id.set_wall_fab);

            ImageButton fabEditWall = rootView
                    .findViewById(R.id.edit_wall_fab);

            ImageButton fabStartSlide = rootView
                    .findViewById(R.id.start_slide_fab);

            ImageButton fabQuickSet = rootView
                    .findViewById(R.id.quick_set_wall_fab);

            // Action menu whose expansion is watched below and which onPageSelected collapses on
            // each page change.
            fabMenu = rootView
                    .findViewById(R.id.multiple_actions_top);

            /*
             * Download wallpaper using fab
             */
            fabDownloadWall.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    PrefManager.SettingsPrefs.trackScreen("Download FAB",
                            "Slider", "Fab Action", "Alex", getActivity());
                    // Each button acts on whichever wallpaper is on screen when tapped, not the
                    // one the slider opened on.
                    final Wallpaper wall = wallpapers.get(sliderLayout
                            .getCurrentPosition());

                    // Download path: the only call with the second flag set to true, and it adds
                    // nothing to the set-wallpaper history.
                    utils.setWallpaper(wall,
                            true,
                            false,
                            false,
                            false, getActivity(), false);
                }
            });


            /*
             * Set wallpaper using fab
             */
            fabSetWall.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    PrefManager.SettingsPrefs.trackScreen("Set_Wallpaper FAB",
                            "Slider", "Fab Action", "Alex", getActivity());
                    Toast.makeText(AppController.appContext, AppController
                            .getAppContext().getResources()
                            .getString(R.string.download_message), Toast.LENGTH_SHORT).show();
                    final Wallpaper wall = wallpapers.get(sliderLayout
                            .getCurrentPosition());
                    // Set, edit and quick-set all record the wallpaper in the set-wallpaper
                    // history before handing it to Utils.
                    PrefManager.SettingsPrefs.addSetWallHistory(AppController
                            .getAppContext(), wall);
                    utils.setWallpaper(
                            wall, false, false,
                            false,
                            false, getActivity(), false);
                }
            });

            /*set edit wallpaper	*/
            fabEditWall.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    PrefManager.SettingsPrefs.trackScreen("Set_Wallpaper FAB",
                            "Slider", "Fab Action", "Alex", getActivity());
                    Toast.makeText(AppController.appContext, AppController
                            .getAppContext().getResources()
                            .getString(R.string.download_message), Toast.LENGTH_SHORT).show();
                    final Wallpaper wall = wallpapers.get(sliderLayout
                            .getCurrentPosition());
                    PrefManager.SettingsPrefs.addSetWallHistory(AppController
                            .getAppContext(), wall);
                    // Same as the set button, except that the last flag is true.
                    utils.setWallpaper(
                            wall,
                            false,
                            false,
                            false,
                            false, getActivity(), true);
                }
            });

            /*set quick set wallpaper	*/
            fabQuickSet.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    PrefManager.SettingsPrefs.trackScreen("Quick_Set_Wallpaper FAB",
                            "Slider", "Fab Action", "Alex", getActivity());
                    Toast.makeText(AppController.appContext, AppController
                            .getAppContext().getResources()
                            .getString(R.string.download_message), Toast.LENGTH_SHORT).show();
                    final Wallpaper wall = wallpapers.get(sliderLayout
                            .getCurrentPosition());
                    PrefManager.SettingsPrefs.addSetWallHistory(AppController
                            .getAppContext(), wall);
                    // Same as the set button, except that the fifth flag is true.
                    utils.setWallpaper(
                            wall,
                            false,
                            false,
                            false,
                            true, getActivity(), false);
                }
            });

            fabMenu.setOnFloatingActionsMenuUpdateListener(new FloatingActionsMenu.OnFloatingActionsMenuUpdateListener() {

                @Override
                public void onMenuExpanded() {
                    // Toggles only while auto-cycle is reported on, so opening the menu flips an
                    // active slideshow and leaves a still slider alone.
                    if (PrefManager.SettingsPrefs.getAutoCycle()) {
                        PrefManager.SettingsPrefs.toggleAutoCycle(sliderLayout);
                    }
                }

                @Override
                public void onMenuCollapsed() {
                }
            });

            /* start or stop the slideshow */
            fabStartSlide.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    PrefManager.SettingsPrefs.trackScreen("Slideshow FAB",
                            "Slider", "Fab Action", "Alex", getActivity());

                    // Each tap calls toggleAutoCycle on the slider, whatever its current state.
                    PrefManager.SettingsPrefs.toggleAutoCycle(sliderLayout);
                }
            });

            getActivity().getSharedPreferences(
                    getActivity().getPackageName(), Context.MODE_PRIVATE);

        } catch (Exception exception) {
            // Same handling as in onCreate; the inflated view is returned either way.
            Toast.makeText(AppController.appContext,
                    getResources().getString(R.string.error_occur_try_again),
                    Toast.LENGTH_SHORT).show();
            FirebaseCrashlytics.getInstance().recordException(exception);
            if (AppConstants.verboseLogging) {
                exception.printStackTrace();
            }
        }

        return rootView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Asks the activity to rebuild the options menu, so that onPrepareOptionsMenu runs again
        // for the new configuration.
        getActivity().invalidateOptionsMenu();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // Saves the toolbar title and the current drawer section index under the keys that
        // onCreateView reads back; the host must be a MaterialNavigationDrawer for both casts.
        title = ((MaterialNavigationDrawer) getActivity()).getToolbar().getTitle()
                .toString();
        savedInstanceState.putString("title", title);
        savedPosition = ((MaterialNavigationDrawer) getActivity()).getCurrentSection().getPosition();
        savedInstanceState.putInt("position", savedPosition);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        final MenuItem item = menu.findItem(R.id.add);
        MenuItem itemRemove = menu
                .findItem(R.id.remove);

        MenuItem itemInfo = menu
                .findItem(R.id.wall_info);

        // Reads the favourite state of the wallpaper now on screen, so the add and remove items
        // swap as the user pages or toggles a favourite.
        isFavourite = PrefManager.MuzeiPrefs.isFavourite(wallpapers
                .get(sliderLayout.getCurrentPosition()));
        if (item != null || itemRemove != null) {
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            itemRemove.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

            item.setVisible(!isFavourite);
            itemRemove.setVisible(isFavourite);
            itemInfo.setVisible(true);

        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Add and remove share one handler, which toggles by the stored state rather than by which
        // item was tapped.
        if (item.getItemId() == R.id.add
                || item.getItemId() == R.id.remove) {
            final Wallpaper wall = wallpapers.get(sliderLayout
                    .getCurrentPosition());

            String activeSectionsTag = gridType;

            try {
                List<Wallpaper> favorites = PrefManager.MuzeiPrefs
                        .getFavourites();
                // No stored favourites yet is treated as an empty list.
                if (favorites == null) {
                    favorites = new ArrayList<>();
                }

                if (PrefManager.MuzeiPrefs.isFavourite(wall)) { // when
                    // already
                    // added
                    // to
                    // fav
                    // list
                    if (activeSectionsTag
                            .equalsIgnoreCase("Favourites")) {
                        // Inside the Favourites section, matched case-insensitively, removal gets
                        // its own message.
                        Toast.makeText(AppController.appContext,
                                R.string.fav_removed_favourites_section,
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(AppController.appContext,
                                R.string.fav_removed, Toast.LENGTH_SHORT)
                                .show();
                    }

                    // An index of -1 means the wallpaper is not in the stored list, so nothing is
                    // removed.
                    int index = PrefManager.MuzeiPrefs.getFavouriteIndex(wall);
                    if (index != -1) {
                        favorites.remove(PrefManager.MuzeiPrefs
                                .getFavouriteIndex(wall));
                    }
                } else {
                    // add new fav wallpaper to the list
                    Toast.makeText(AppController.appContext,
                            R.string.fav_added, Toast.LENGTH_SHORT).show();
                    // New favourites go to the front, which keeps the list newest first.
                    favorites.add(0, wall);
                }

                // The whole list is rewritten as one JSON string under "Favourites", and commit
                // writes it synchronously before the menu is refreshed.
                PrefManager.editor = PrefManager.prefs.edit();
                Gson gson = new Gson();
                String json = gson.toJson(favorites);
                PrefManager.editor.putString(
                        "Favourites", json);
                PrefManager.editor.commit();

            } catch (Exception exception) {
                FirebaseCrashlytics.getInstance().recordException(exception);

                if (AppConstants.verboseLogging) {
                    exception.printStackTrace();
                }
                Toast.makeText(AppController.appContext,
                        R.string.error_occur_try_again, Toast.LENGTH_SHORT).show();
            }
            // Refreshes the menu so that onPrepareOptionsMenu swaps the add and remove items; this
            // also runs after a failure.
            getActivity().supportInvalidateOptionsMenu();
        } else if (item.getItemId() == R.id.wall_info) {
            PrefManager.SettingsPrefs.trackScreen("Wall Info",
                    "Info_Clicked", "Slider", "Alex", getActivity());
            final Wallpaper newWall = wallpapers.get(sliderLayout
                    .getCurrentPosition());
            // Shows the info text of the wallpaper on screen.
            Toast.makeText(getActivity(), newWall.info,
                    Toast.LENGTH_SHORT).show();
        }

        // The superclass result is returned for every item, including the ones handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with activateApp in onResume, marking the app inactive for app event logging
        // while paused.
        AppEventsLogger.deactivateApp(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        AppEventsLogger.activateApp(getActivity());
    }
}
