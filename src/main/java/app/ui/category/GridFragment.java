/*
 * Shows a grid of wallpapers in one of two modes chosen by the arguments bundle: an album grid,
 * whose images are fetched from a remote feed, or a grid of a list saved in preferences
 * (favourites, widget history, Muzei history or set-wallpaper history). The two static factory
 * methods fill the bundle, and onCreateView reads it to pick one layout: a no-connection error
 * view, an empty-list error view, or the populated grid with its adapter and ad. Tapping a cell
 * opens the Slider fragment with the list and the tapped position. onSaveInstanceState stores the
 * toolbar title and the drawer position, and onCreateView reads them back to reselect the section.
 * onPrepareOptionsMenu compares stored list counts with the shown list and swaps in a fresh
 * instance when they differ.
 */
package app.ui.category;

import static com.velneria.walloid.chirag.util.PrefManager.SettingsPrefs.logDebug;
import static com.velneria.walloid.chirag.util.PrefManager.SettingsPrefs.logError;
import static com.velneria.walloid.chirag.util.PrefManager.SettingsPrefs.trackScreen;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.velneria.walloid.R;
import com.velneria.walloid.chirag.app.AppController;
import com.velneria.walloid.chirag.fragments.Slider;
import com.velneria.walloid.chirag.model.Category;
import com.velneria.walloid.chirag.model.Wallpaper;
import com.velneria.walloid.chirag.util.PrefManager;
import com.velneria.walloid.chirag.util.Utils;
import com.velneria.walloid.chirag.widget.RandomWidgetAdder;
import com.velneria.walloid.havan.sliders.DefaultIntro;
import com.pnikosis.materialishprogress.ProgressWheel;

import com.velneria.walloid.chirag.model.AlbumNames;

import app.constants.AppConstants;
import app.grid.WallpaperGridAdapter;
import app.grid.WallpaperLoader;

import it.neokree.materialnavigationdrawer.elements.MaterialSection;

import it.neokree.materialnavigationdrawer.MaterialNavigationDrawer;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import tr.xip.errorview.ErrorView;

/**
 * Fragment class for photos grid.
 */
public class GridFragment extends Fragment {

    /**
     * Used as the log tag for the album id and info-banner messages.
     */
    public static final String TAG = GridFragment.class.getSimpleName();

    /**
     * Stays null when onCreateView returns an error layout, because it is only looked up in the
     * grid layout before the network check.
     */
    public GridView gridView;
    /**
     * Created only on the path that builds the grid, over the current contents of wallpapers.
     */
    public WallpaperGridAdapter adapter;
    /**
     * Filled only for saved-list grids, from the matching preference list; an empty or null result
     * leads to an error layout instead of the grid.
     */
    public List<Wallpaper> savedWallpapers;
    /**
     * Backing list for the adapter and, on album grids, the same list object handed to the
     * wallpaper loader. On saved-list grids it is replaced by savedWallpapers when that list is
     * non-null.
     */
    public List<Wallpaper> wallpapers;
    /**
     * Only looked up on the album path, so saved-list grids pass null to the adapter.
     */
    public ProgressWheel progressWheel;
    /**
     * Set from the "album" argument; null for instances built by newFavWidgetInstance.
     */
    public Category category;
    public PrefManager prefManager;
    /**
     * Points at the background of whichever layout was inflated last, so each error branch
     * reassigns it before colouring it.
     */
    public RelativeLayout backgroundLayout;
    public TextView infoText;
    /**
     * Copied from the category id by newAlbumInstance and substituted into the feed URL.
     */
    public String albumId;
    /**
     * Either the "GRID_TYPE" argument or, when that is absent, a name derived from the category.
     * It is matched case-insensitively against the four saved-list names, and also used in the
     * back-stack name.
     */
    public String gridType;
    /**
     * Scratch values written only in onSaveInstanceState just before they are put into the bundle.
     */
    public String title;
    public int position;
    /**
     * True only for saved-list grids. It switches on the 8-item cap for the slider, the panel
     * button and the count checks in onPrepareOptionsMenu.
     */
    public boolean favWidgetFlag = false;
    /**
     * Filled from the activity's drawer only when restoring from a saved state.
     */
    public List<MaterialSection> drawerItems;

    /**
     * Builds an album grid. "fav_widget_flag" is never put into the bundle, so Bundle.getBoolean
     * returns false for it in onCreateView and the album path runs. The category must be non-null
     * because its id is read here.
     */
    public static GridFragment newAlbumInstance(Category category, boolean hasLatestPortion) {
        GridFragment f = new GridFragment();
        f.setArguments(null);
        String albumId = category.categoryId;
        Bundle b = new Bundle();
        // Logged at error level so the chosen album id shows up even when debug logging is
        // filtered.
        logError(TAG, "Selected album albumPath: " + albumId);
        b.putParcelable("album", category);
        b.putString("albumId", albumId);
        b.putBoolean("All_flag", hasLatestPortion);
        f.setArguments(b);
        return f;
    }

    /**
     * Builds a saved-list grid. gridtitle should be one of "Favourites", "Widget History List",
     * "Muzei History List" or "Set Wall History List" for a list to load. With favWidget false and
     * no album in the bundle, onCreateView shows the error view. favWidget is unboxed by
     * putBoolean, so a null Boolean throws here.
     */
    public static GridFragment newFavWidgetInstance(Boolean favWidget, String gridtitle) {
        GridFragment f = new GridFragment();
        f.setArguments(null);
        Bundle b = new Bundle();
        b.putBoolean("fav_widget_flag", favWidget);
        b.putString("GRID_TYPE", gridtitle);
        f.setArguments(b);
        logDebug("FAV_FLAg", "Call recieved");
        return f;
    }

    // Returns the color for the given section title
    public int getSectionColor(String gridType) {
        // The default is returned for any title that matches none of the three names. For example
        // "custom rom wallpapers" matches case-insensitively and yields #009688. gridType must be
        // non-null because equalsIgnoreCase is called on it.
        int color = Color.parseColor("#3F51B5");
        if (gridType.equalsIgnoreCase("Stock ROM Wallpapers")) {
            color = Color.parseColor("#3F51B5");
        } else if (gridType.equalsIgnoreCase("Custom ROM Wallpapers")) {
            color = Color.parseColor("#009688");
        } else if (gridType.equalsIgnoreCase("Tags Section")) {
            color = Color.parseColor("#00BCD4");
        }

        return color;
    }

    /**
     * Returns an inflated error view only when the network check reports no connection. It returns
     * null when connected, and also returns null after showing a toast when anything throws. When
     * it inflates, it also reassigns the backgroundLayout field.
     */
    public View createErrorView(LayoutInflater inflater, ViewGroup container) {
        View view = null;

        try {
            // Captured as a final local so the retry listener sees the value from when the view
            // was built; it is not re-queried on retry.
            final boolean connected = AppController.getInstance().getPrefManager().isNetworkConnected();
            if (!connected) {
                view = inflater.inflate(R.layout.error_view, container, false);

                final ErrorView errorView = view.findViewById(R.id.error_view);
                backgroundLayout = view.findViewById(R.id.errorViewBackground1);

                // Light and minimal-light themes get light backgrounds with dark text, while
                // minimal-dark and dark themes get the dark background with white titles. When no
                // theme flag is set, the layout keeps its own colours.
                if (PrefManager.MuzeiPrefs.isLightTheme()) {
                    errorView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.switch_compat_track_color_default));
                    errorView.setTitleColor(ContextCompat.getColor(getActivity(), R.color.error_view_text));
                    errorView.setSubtitleColor(ContextCompat.getColor(getActivity(), R.color.error_view_text_light));
                    backgroundLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.switch_compat_track_color_default));
                } else if (PrefManager.MuzeiPrefs.isMinimalLightTheme()) {
                    errorView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.switch_compat_track_color_default));
                    errorView.setTitleColor(ContextCompat.getColor(getActivity(), R.color.error_view_text));
                    errorView.setSubtitleColor(ContextCompat.getColor(getActivity(), R.color.error_view_text_light));
                    backgroundLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.switch_compat_track_color_default));
                } else if (PrefManager.MuzeiPrefs.isMinimalDarkTheme()) {
                    errorView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.dark_theme_background));
                    errorView.setTitleColor(ContextCompat.getColor(getActivity(), R.color.white));
                    errorView.setSubtitleColor(ContextCompat.getColor(getActivity(), R.color.error_view_text_light));
                    backgroundLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.dark_theme_background));
                } else if (PrefManager.MuzeiPrefs.isDarkTheme()) {
                    errorView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.dark_theme_background));
                    errorView.setTitleColor(ContextCompat.getColor(getActivity(), R.color.white));
                    errorView.setSubtitleColor(ContextCompat.getColor(getActivity(), R.color.error_view_text_light));
                    backgroundLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.dark_theme_background));
                }

                // The retry handler either restarts the activity with a fade or shows a "retrying"
                // toast. After a two-second pause it switches the error view to a client-timeout
                // state.
                errorView.setOnRetryListener(new ErrorView.RetryListener() {
                    @Override
                    public void onRetry() {
                        if (connected) {
                            getActivity().finish();
                            // Relaunches the same intent after finish, so the activity is rebuilt
                            // with its original extras.
                            getActivity().startActivity(getActivity().getIntent());
                            getActivity().overridePendingTransition(R.xml.fade_in, R.xml.fade_out);
                        } else
                            Toast.makeText(getActivity(), R.string.info_retrying, Toast.LENGTH_SHORT).show();
                        try {
                            // Sleeps on the thread that delivers the retry callback before the
                            // error state changes.
                            Thread.sleep(2000);
                        } catch (InterruptedException ex) {
                            FirebaseCrashlytics.getInstance().recordException(ex);
                            if (AppConstants.verboseLogging)
                                ex.printStackTrace();
                        }
                        // HTTP_CLIENT_TIMEOUT is 408, so the view shows the timeout error with the
                        // custom title set next.
                        errorView.setError(HttpURLConnection.HTTP_CLIENT_TIMEOUT);
                        errorView.setTitle(R.string.error_title_damn);
                    }
                });
            }
        } catch (Exception e) {
            // Any failure while inflating or theming becomes a toast plus a crash report, and the
            // caller receives null.
            Toast.makeText(AppController.appContext, this.getResources().getString(R.string.error_occur_try_again), Toast.LENGTH_SHORT).show();
            FirebaseCrashlytics.getInstance().recordException(e);
            if (AppConstants.verboseLogging) {
                e.printStackTrace();
            }
            return null;
        }
        return view;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Calls when Device is rotated
        // Currently having only 2 states,Landscape(3 columns grid) and Portrait(2 columns grid)
        int newNumber = (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) ? 3 : 2;
        // Called on the retained instance, so it relies on the grid layout having been built in
        // onCreateView.
        gridView.setNumColumns(newNumber);
        trackScreen("Grid Orientation", "Grid_onConfig", "Changed orientation", "Robin", getActivity());
        // The superclass is called after the column change and the tracking event.
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first means items already added to this menu are not duplicated when menu_main
        // is inflated into it.
        menu.clear();
        inflater.inflate(R.menu.menu_main, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Stays null if the first inflate throws, in which case the catch at the end leaves the
        // fragment with no view.
        View rootView = null;
        // Keeps this instance, and therefore all its fields, across configuration changes; that is
        // why onConfigurationChanged can reuse gridView.
        setRetainInstance(true);


        try {
            // Initialised here so the Facebook event logger used in onResume and onPause has an
            // SDK to report to.
            FacebookSdk.sdkInitialize(AppController.getAppContext());
            rootView = inflater.inflate(R.layout.fragment_grid, container, false);

            backgroundLayout = rootView.findViewById(R.id.Relative_Grid_Grid);

            // The four theme flags are checked in order light, minimal light, minimal dark, dark and the first true one wins; if
            // none is set the layout keeps its own background.
            if (PrefManager.MuzeiPrefs.isLightTheme()) {
                backgroundLayout.setBackgroundColor(ContextCompat.getColor(AppController.getAppContext(), R.color.switch_compat_track_color_default));
            } else if (PrefManager.MuzeiPrefs.isMinimalLightTheme()) {
                backgroundLayout.setBackgroundColor(ContextCompat.getColor(AppController.getAppContext(), R.color.switch_compat_track_color_default));
            } else if (PrefManager.MuzeiPrefs.isMinimalDarkTheme()) {
                backgroundLayout.setBackgroundColor(ContextCompat.getColor(AppController.getAppContext(), R.color.dark_theme_background));
            } else if (PrefManager.MuzeiPrefs.isDarkTheme()) {
                backgroundLayout.setBackgroundColor(ContextCompat.getColor(AppController.getAppContext(), R.color.dark_theme_background));
            }

            // The grid, ad view, load-more layout and info text are all looked up in the grid
            // layout before the network check. In the error branches these references point into a
            // layout that is never shown.
            gridView = rootView.findViewById(R.id.grid_view);

            new Utils(getActivity());
            AdView adView = rootView.findViewById(R.id.adView_grid);

            LinearLayout linearLayout = rootView.findViewById(R.id.ComboAdLoadMore);

            infoText = rootView.findViewById(R.id.infoTextView);
            setHasOptionsMenu(true);

            // Starts as an empty list so the adapter always gets a non-null list, even for an
            // unknown grid type or before the loader has run.
            wallpapers = new ArrayList<>();
            prefManager = new PrefManager(getActivity());

            // Offline: the grid layout is dropped and a no-retry error view with the no-internet
            // texts is returned before any arguments are read.
            if (!AppController.getInstance().getPrefManager().isNetworkConnected()) {
                logDebug("GRID", "No internet connection");
                rootView = inflater.inflate(R.layout.error_view_no_retry, container, false);

                final ErrorView errorv = rootView.findViewById(R.id.ev_no_fav);
                backgroundLayout = rootView.findViewById(R.id.errorViewBackground2);

                // Same theme mapping as in createErrorView, applied to the no-retry layout.
                if (PrefManager.MuzeiPrefs.isLightTheme()) {
                    errorv.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.switch_compat_track_color_default));
                    errorv.setTitleColor(ContextCompat.getColor(getActivity(), R.color.error_view_text));
                    errorv.setSubtitleColor(ContextCompat.getColor(getActivity(), R.color.error_view_text_light));
                    backgroundLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.switch_compat_track_color_default));
                } else if (PrefManager.MuzeiPrefs.isMinimalLightTheme()) {
                    errorv.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.switch_compat_track_color_default));
                    errorv.setTitleColor(ContextCompat.getColor(getActivity(), R.color.error_view_text));
                    errorv.setSubtitleColor(ContextCompat.getColor(getActivity(), R.color.error_view_text_light));
                    backgroundLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.switch_compat_track_color_default));
                } else if (PrefManager.MuzeiPrefs.isMinimalDarkTheme()) {
                    errorv.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.dark_theme_background));
                    errorv.setTitleColor(ContextCompat.getColor(getActivity(), R.color.white));
                    errorv.setSubtitleColor(ContextCompat.getColor(getActivity(), R.color.error_view_text_light));
                    backgroundLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.dark_theme_background));
                } else if (PrefManager.MuzeiPrefs.isDarkTheme()) {
                    errorv.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.dark_theme_background));
                    errorv.setTitleColor(ContextCompat.getColor(getActivity(), R.color.white));
                    errorv.setSubtitleColor(ContextCompat.getColor(getActivity(), R.color.error_view_text_light));
                    backgroundLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.dark_theme_background));
                }

                errorv.setTitle(getString(R.string.error_no_internet));
                errorv.setSubtitle(getString(R.string.error_no_internet_desc));

                return rootView;
            } else {
                AppController.getInstance().getPrefManager();
                // Bundle.getBoolean returns false when the key is absent, which is the case for
                // album instances.
                boolean drawerFlag = getArguments().getBoolean("fav_widget_flag");

                // Neither an album nor a saved-list request: the no-retry layout is shown with the
                // no-internet texts.
                if (getArguments().getParcelable("album") == null && !drawerFlag) {
                    rootView = inflater.inflate(R.layout.error_view_no_retry, container, false);

                    final ErrorView errorv = rootView.findViewById(R.id.ev_no_fav);
                    backgroundLayout = rootView.findViewById(R.id.errorViewBackground2);

                    if (PrefManager.MuzeiPrefs.isLightTheme()) {
                        errorv.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.switch_compat_track_color_default));
                        errorv.setTitleColor(ContextCompat.getColor(getActivity(), R.color.error_view_text));
                        errorv.setSubtitleColor(ContextCompat.getColor(getActivity(), R.color.error_view_text_light));
                        backgroundLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.switch_compat_track_color_default));
                    } else if (PrefManager.MuzeiPrefs.isMinimalLightTheme()) {
                        errorv.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.switch_compat_track_color_default));
                        errorv.setTitleColor(ContextCompat.getColor(getActivity(), R.color.error_view_text));
                        errorv.setSubtitleColor(ContextCompat.getColor(getActivity(), R.color.error_view_text_light));
                        backgroundLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.switch_compat_track_color_default));
                    } else if (PrefManager.MuzeiPrefs.isMinimalDarkTheme()) {
                        errorv.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.dark_theme_background));
                        errorv.setTitleColor(ContextCompat.getColor(getActivity(), R.color.white));
                        errorv.setSubtitleColor(ContextCompat.getColor(getActivity(), R.color.error_view_text_light));
                        backgroundLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.dark_theme_background));
                    } else if (PrefManager.MuzeiPrefs.isDarkTheme()) {
                        errorv.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.dark_theme_background));
                        errorv.setTitleColor(ContextCompat.getColor(getActivity(), R.color.white));
                        errorv.setSubtitleColor(ContextCompat.getColor(getActivity(), R.color.error_view_text_light));
                        backgroundLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.dark_theme_background));
                    }

                    errorv.setTitle(getString(R.string.error_no_internet));
                    errorv.setSubtitle(getString(R.string.error_no_internet_desc));

                    createErrorView(inflater, container);
                    return rootView;
                } else {
                    // Both category and albumId are null for saved-list instances; they are only
                    // used on the album path.
                    category = getArguments().getParcelable("album");
                    albumId = getArguments().getString("albumId");
                    logDebug(TAG, "Selected album id: " + albumId);
                    favWidgetFlag = getArguments().getBoolean("fav_widget_flag");

                    gridType = getArguments().getString("GRID_TYPE");

                    // Album instances carry no GRID_TYPE, so the type name is derived from the
                    // category instead.
                    if (gridType == null) {
                        gridType = AlbumNames.name(category, 0, true, false);
                    }

                    // The screen is tracked only when a grid type name is known.
                    if (gridType != null) {
                        trackScreen(gridType, "GridType", "Creating View", "Robin", getActivity());
                    }

                    // Album path: set up the title banner, start the remote load and show the
                    // spinner.
                    if (!favWidgetFlag) {
                        String title = AlbumNames.name(category, 0, true, true);
                        // The banner is hidden when the album title is "Material" or already
                        // equals the toolbar title, so the same text is not shown twice. The cast
                        // requires the host activity to be a MaterialNavigationDrawer; otherwise
                        // the outer catch handles the ClassCastException.
                        if (title.equalsIgnoreCase("Material") || title.equalsIgnoreCase(((MaterialNavigationDrawer) getActivity()).getToolbar().getTitle().toString())) {
                            infoText.setVisibility(View.GONE);
                        } else {
                            infoText.setText(title);
                            infoText.setGravity(Gravity.CENTER_HORIZONTAL);
                            // Light and minimal-dark themes colour the banner by section, using
                            // getSectionColor on the toolbar title; minimal-light and dark themes
                            // use black. The text is white in every theme.
                            if (PrefManager.MuzeiPrefs.isLightTheme()) {
                                infoText.setBackgroundColor(getSectionColor(((MaterialNavigationDrawer) getActivity()).getToolbar().getTitle().toString()));
                            } else if (PrefManager.MuzeiPrefs.isMinimalLightTheme()) {
                                infoText.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.black_color));
                            } else if (PrefManager.MuzeiPrefs.isMinimalDarkTheme()) {
                                infoText.setBackgroundColor(getSectionColor(((MaterialNavigationDrawer) getActivity()).getToolbar().getTitle().toString()));
                            } else if (PrefManager.MuzeiPrefs.isDarkTheme()) {
                                infoText.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.black_color));
                            }
                            infoText.setTextColor(Color.WHITE);
                            logError(TAG, "InfoTextView changed with title : " + title);
                        }

                        progressWheel = rootView.findViewById(R.id.pbLoader);
                        // The feed source is chosen by AppConstants.switchToCloudinary. Both
                        // loaders receive the grid, the spinner and the shared wallpapers list.
                        if (!AppConstants.switchToCloudinary) {
                            // The template placeholders are replaced with the Google user name
                            // from preferences and the album id. For example, album id "123" gives
                            // ".../albumid/123?alt=json&deprecation-extension=true" after the feed
                            // host. String.replace throws if either replacement is null.
                            String url_stock = (AppConstants.picasaFeedHost + "/data/feed/api/user/_PICASA_USER_/albumid/_ALBUM_ID_?alt=json&deprecation-extension=true")
                                    .replace("_PICASA_USER_", prefManager.getGoogleUsername())
                                    .replace("_ALBUM_ID_", albumId);
                            WallpaperLoader.loadPicasaWallpapers(
                                    getActivity(), url_stock, category, gridView, progressWheel, wallpapers,
                                    false, getActivity(), null, 0, 0);
                        } else {
                            // The Cloudinary URL is the resources URL followed by the album id and
                            // a slash. For example, album id "abc" gives resourcesUrl + "abc/".
                            String url_cloudinary = (AppConstants.cloudinaryResourcesUrl
                                    + albumId + "/");

                            // replaceAll treats the placeholder as a regex; it has no
                            // metacharacters, so it matches literally. The folder value is used as
                            // a regex replacement string, however.
                            url_cloudinary = url_cloudinary.replaceAll("_CLOUDINARY_CLOUD_NAME", AppConstants.cloudinaryFolder);
                            WallpaperLoader.loadCloudinaryWallpapers(
                                    getActivity(), url_cloudinary, category,
                                    gridView, progressWheel, wallpapers,
                                    false, getActivity(), null,
                                    0, 0);
                        }

                        // The grid is hidden and the spinner shown right after the load is
                        // started; both views are handed to the loader.
                        gridView.setVisibility(View.GONE);
                        progressWheel.setVisibility(View.VISIBLE);
                    } else if (gridType != null) {
                        // Saved-list path: each of the four names reads its own stored list. A
                        // null or empty list returns an error layout early, so no adapter, click
                        // listener, ad or panel button is set up.
                        if (gridType.equalsIgnoreCase("Favourites")) {
                            savedWallpapers = PrefManager.MuzeiPrefs.getFavourites();
                            if (savedWallpapers == null || savedWallpapers.size() == 0) {
                                rootView = inflater.inflate(R.layout.error_view_no_retry, container, false);

                                final ErrorView errorv = rootView.findViewById(R.id.ev_no_fav);
                                backgroundLayout = rootView.findViewById(R.id.errorViewBackground2);

                                if (PrefManager.MuzeiPrefs.isLightTheme()) {
                                    errorv.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.switch_compat_track_color_default));
                                    errorv.setTitleColor(ContextCompat.getColor(getActivity(), R.color.error_view_text));
                                    errorv.setSubtitleColor(ContextCompat.getColor(getActivity(), R.color.error_view_text_light));
                                    backgroundLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.switch_compat_track_color_default));
                                } else if (PrefManager.MuzeiPrefs.isMinimalLightTheme()) {
                                    errorv.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.switch_compat_track_color_default));
                                    errorv.setTitleColor(ContextCompat.getColor(getActivity(), R.color.error_view_text));
                                    errorv.setSubtitleColor(ContextCompat.getColor(getActivity(), R.color.error_view_text_light));
                                    backgroundLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.switch_compat_track_color_default));
                                } else if (PrefManager.MuzeiPrefs.isMinimalDarkTheme()) {
                                    errorv.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.dark_theme_background));
                                    errorv.setTitleColor(ContextCompat.getColor(getActivity(), R.color.white));
                                    errorv.setSubtitleColor(ContextCompat.getColor(getActivity(), R.color.error_view_text_light));
                                    backgroundLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.dark_theme_background));
                                } else if (PrefManager.MuzeiPrefs.isDarkTheme()) {
                                    errorv.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.dark_theme_background));
                                    errorv.setTitleColor(ContextCompat.getColor(getActivity(), R.color.white));
                                    errorv.setSubtitleColor(ContextCompat.getColor(getActivity(), R.color.error_view_text_light));
                                    backgroundLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.dark_theme_background));
                                }

                                errorv.setTitle(getString(R.string.error_no_fav));

                                createErrorView(inflater, container);
                                return rootView;
                            }
                        } else if (gridType.equalsIgnoreCase("Widget History List")) {
                            savedWallpapers = PrefManager.SettingsPrefs.getWidgetHistory();
                            if (savedWallpapers == null || savedWallpapers.size() == 0) {
                                // Widget history uses the layout that has a retry button, and the
                                // retry opens the widget adder screen instead of reloading.
                                rootView = inflater.inflate(R.layout.error_view_with_retry, container, false);

                                final ErrorView errorv = rootView.findViewById(R.id.ev_no_history);
                                backgroundLayout = rootView.findViewById(R.id.errorViewBackground3);

                                if (PrefManager.MuzeiPrefs.isLightTheme()) {
                                    errorv.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.switch_compat_track_color_default));
                                    errorv.setTitleColor(ContextCompat.getColor(getActivity(), R.color.error_view_text));
                                    errorv.setSubtitleColor(ContextCompat.getColor(getActivity(), R.color.error_view_text_light));
                                    backgroundLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.switch_compat_track_color_default));
                                    // Retry-button text is dark on the light themes and light on
                                    // the dark themes.
                                    errorv.setRetryButtonTextColor(ContextCompat.getColor(getActivity(), R.color.error_view_text_dark));
                                } else if (PrefManager.MuzeiPrefs.isMinimalLightTheme()) {
                                    errorv.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.switch_compat_track_color_default));
                                    errorv.setTitleColor(ContextCompat.getColor(getActivity(), R.color.error_view_text));
                                    errorv.setSubtitleColor(ContextCompat.getColor(getActivity(), R.color.error_view_text_light));
                                    backgroundLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.switch_compat_track_color_default));
                                    errorv.setRetryButtonTextColor(ContextCompat.getColor(getActivity(), R.color.error_view_text_dark));
                                } else if (PrefManager.MuzeiPrefs.isMinimalDarkTheme()) {
                                    errorv.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.dark_theme_background));
                                    errorv.setTitleColor(ContextCompat.getColor(getActivity(), R.color.white));
                                    errorv.setSubtitleColor(ContextCompat.getColor(getActivity(), R.color.error_view_text_light));
                                    backgroundLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.dark_theme_background));
                                    errorv.setRetryButtonTextColor(ContextCompat.getColor(getActivity(), R.color.error_view_text_light));
                                } else if (PrefManager.MuzeiPrefs.isDarkTheme()) {
                                    errorv.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.dark_theme_background));
                                    errorv.setTitleColor(ContextCompat.getColor(getActivity(), R.color.white));
                                    errorv.setSubtitleColor(ContextCompat.getColor(getActivity(), R.color.error_view_text_light));
                                    backgroundLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.dark_theme_background));
                                    errorv.setRetryButtonTextColor(ContextCompat.getColor(getActivity(), R.color.error_view_text_light));
                                }

                                errorv.setTitle(getString(R.string.error_no_widget_history));
                                errorv.setSubtitle(getString(R.string.error_no_widget_history_subtitle));
                                errorv.setRetryButtonText(getString(R.string.error_no_widget_history_retry));
                                errorv.setOnRetryListener(new ErrorView.RetryListener() {
                                    @Override
                                    public void onRetry() {
                                        Intent intent = new Intent(getActivity().getApplicationContext(), RandomWidgetAdder.class);
                                        startActivity(intent);
                                    }
                                });

                                return rootView;
                            }
                        } else if (gridType.equalsIgnoreCase("Muzei History List")) {
                            savedWallpapers = PrefManager.MuzeiPrefs.getMuzeiHistory();
                            if (savedWallpapers == null || savedWallpapers.size() == 0) {
                                rootView = inflater.inflate(R.layout.error_view_no_retry, container, false);

                                final ErrorView errorv = rootView.findViewById(R.id.ev_no_fav);
                                backgroundLayout = rootView.findViewById(R.id.errorViewBackground2);

                                if (PrefManager.MuzeiPrefs.isLightTheme()) {
                                    errorv.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.switch_compat_track_color_default));
                                    errorv.setTitleColor(ContextCompat.getColor(getActivity(), R.color.error_view_text));
                                    errorv.setSubtitleColor(ContextCompat.getColor(getActivity(), R.color.error_view_text_light));
                                    backgroundLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.switch_compat_track_color_default));
                                } else if (PrefManager.MuzeiPrefs.isMinimalLightTheme()) {
                                    errorv.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.switch_compat_track_color_default));
                                    errorv.setTitleColor(ContextCompat.getColor(getActivity(), R.color.error_view_text));
                                    errorv.setSubtitleColor(ContextCompat.getColor(getActivity(), R.color.error_view_text_light));
                                    backgroundLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.switch_compat_track_color_default));
                                } else if (PrefManager.MuzeiPrefs.isMinimalDarkTheme()) {
                                    errorv.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.dark_theme_background));
                                    errorv.setTitleColor(ContextCompat.getColor(getActivity(), R.color.white));
                                    errorv.setSubtitleColor(ContextCompat.getColor(getActivity(), R.color.error_view_text_light));
                                    backgroundLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.dark_theme_background));
                                } else if (PrefManager.MuzeiPrefs.isDarkTheme()) {
                                    errorv.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.dark_theme_background));
                                    errorv.setTitleColor(ContextCompat.getColor(getActivity(), R.color.white));
                                    errorv.setSubtitleColor(ContextCompat.getColor(getActivity(), R.color.error_view_text_light));
                                    backgroundLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.dark_theme_background));
                                }

                                errorv.setTitle(getString(R.string.error_no_muzei_history));
                                // The subtitle is the description followed by a space and the app
                                // name.
                                errorv.setSubtitle(getString(R.string.error_no_muzei_history_desc) + " " + getResources().getString(R.string.app_name));

                                return rootView;
                            }
                        } else if (gridType.equalsIgnoreCase("Set Wall History List")) {
                            savedWallpapers = PrefManager.SettingsPrefs.getSetWallHistory();
                            if (savedWallpapers == null || savedWallpapers.size() == 0) {
                                rootView = inflater.inflate(R.layout.error_view_no_retry, container, false);

                                final ErrorView errorv = rootView.findViewById(R.id.ev_no_fav);
                                backgroundLayout = rootView.findViewById(R.id.errorViewBackground2);

                                if (PrefManager.MuzeiPrefs.isLightTheme()) {
                                    errorv.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.switch_compat_track_color_default));
                                    errorv.setTitleColor(ContextCompat.getColor(getActivity(), R.color.error_view_text));
                                    errorv.setSubtitleColor(ContextCompat.getColor(getActivity(), R.color.error_view_text_light));
                                    backgroundLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.switch_compat_track_color_default));
                                } else if (PrefManager.MuzeiPrefs.isMinimalLightTheme()) {
                                    errorv.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.switch_compat_track_color_default));
                                    errorv.setTitleColor(ContextCompat.getColor(getActivity(), R.color.error_view_text));
                                    errorv.setSubtitleColor(ContextCompat.getColor(getActivity(), R.color.error_view_text_light));
                                    backgroundLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.switch_compat_track_color_default));
                                } else if (PrefManager.MuzeiPrefs.isMinimalDarkTheme()) {
                                    errorv.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.dark_theme_background));
                                    errorv.setTitleColor(ContextCompat.getColor(getActivity(), R.color.white));
                                    errorv.setSubtitleColor(ContextCompat.getColor(getActivity(), R.color.error_view_text_light));
                                    backgroundLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.dark_theme_background));
                                } else if (PrefManager.MuzeiPrefs.isDarkTheme()) {
                                    errorv.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.dark_theme_background));
                                    errorv.setTitleColor(ContextCompat.getColor(getActivity(), R.color.white));
                                    errorv.setSubtitleColor(ContextCompat.getColor(getActivity(), R.color.error_view_text_light));
                                    backgroundLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.dark_theme_background));
                                }

                                errorv.setTitle(getString(R.string.error_set_wall));
                                errorv.setSubtitle(getString(R.string.error_set_wall_desc));

                                return rootView;
                            }
                        }
                        // Reached only with a non-empty list, or with null when gridType matched
                        // none of the four names. In the null case wallpapers stays the empty list
                        // and the banner stays as laid out.
                        if (savedWallpapers != null) {
                            wallpapers = savedWallpapers;
                            infoText.setVisibility(View.GONE);
                        }
                    }

                    // The adapter holds the same list object that the loader received on album
                    // grids.
                    adapter = new WallpaperGridAdapter(getActivity(), wallpapers, progressWheel, favWidgetFlag);
                    logError("GridFrag", "Photolist size Recieved= " + wallpapers.size());
                    gridView.setAdapter(adapter);

                    // Restores the toolbar title and drawer selection saved by
                    // onSaveInstanceState. Section 0 is unselected before the saved section is
                    // selected, so a saved position of 0 ends up selected. A missing "position"
                    // key reads as 0.
                    if (savedInstanceState != null) {
                        ((MaterialNavigationDrawer) getActivity()).getToolbar().setTitle(savedInstanceState.getString("title"));

                        drawerItems = ((MaterialNavigationDrawer) getActivity()).getSectionList();
                        // A saved position outside the current section list throws here. The outer
                        // catch then skips the ad, click listener and panel setup below.
                        MaterialSection drawerSection = drawerItems.get(savedInstanceState.getInt("position"));

                        MaterialSection drawerSectionPrimary = drawerItems.get(0);
                        drawerSectionPrimary.unSelect();

                        drawerSection.select();
                    }

                    // The network is checked again: offline hides both the ad and the load-more
                    // container, and online requests an ad.
                    if (!AppController.getInstance().getPrefManager().isNetworkConnected()) {
                        adView.setVisibility(View.GONE);
                        linearLayout.setVisibility(View.GONE);
                    } else {
                        logDebug("AD SIZE", "AD SIZE" + adView.getAdSize());
                        adView.loadAd(new AdRequest.Builder().build());
                    }

                    // Each tap copies the list into a new ArrayList for the Slider arguments,
                    // passing the tapped index as "Pos" and the grid type along with it.
                    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                            try {
                                List<Wallpaper> model_list = new ArrayList<>();

                                // The favourites/history grids pass at most 8 wallpapers to the slider
                                int listSize = wallpapers.size();
                                // Saved-list grids pass at most the first 8 items, so a 12-item
                                // favourites list yields indices 0 to 7. Album grids pass every
                                // item.
                                if (favWidgetFlag && listSize > 8)
                                    listSize = 8;
                                for (int i = 0; i < listSize; i++) {
                                    model_list.add(wallpapers.get(i));
                                }
                                Bundle b = new Bundle();
                                b.putInt("Pos", position);
                                b.putParcelableArrayList("LIST", (ArrayList<? extends Parcelable>) model_list);
                                b.putString("GRID_TYPE", gridType);
                                Slider fragment = new Slider();
                                fragment.setArguments(b);

                                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction().setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
                                // Named after the grid type, for example "Favourites_GRID", so
                                // Back pops the slider and shows this grid again.
                                fragmentTransaction.addToBackStack(gridType + "_GRID");
                                // Replace rather than add, so this grid's view is removed while
                                // the slider is shown.
                                fragmentTransaction.replace(R.id.frame_container, fragment);
                                fragmentTransaction.commit();
                            } catch (Exception ex) {
                                // Failures while opening the slider are only recorded; the user
                                // sees no message.
                                FirebaseCrashlytics.getInstance().recordException(ex);
                                if (AppConstants.verboseLogging)
                                    ex.printStackTrace();
                            }
                        }
                    });

                    boolean latestFeatureFlag = AppConstants.featureFlagB;
                    // The panel button is only used by saved-list grids with more than 8 items,
                    // which is where the slider cap applies.
                    final Button ibtn = rootView.findViewById(R.id.pro_panel);

                    if (!favWidgetFlag) {
                        ibtn.setVisibility(View.GONE);
                    } else {
                        if ((favWidgetFlag && wallpapers.size() > 8)) {
                            ibtn.setVisibility(View.VISIBLE);

                            // With the listener set, the button shows only while the last cell is
                            // on screen. For example, first visible 6 plus 6 visible cells equals
                            // 12 total, so it shows; at first visible 0 it hides.
                            gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
                                @Override
                                public void onScrollStateChanged(AbsListView view, int scrollState) {
                                }

                                @Override
                                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                                    if (firstVisibleItem + visibleItemCount == totalItemCount) {
                                        ibtn.setVisibility(View.VISIBLE);
                                    } else {
                                        // Skips the call when the button is already hidden.
                                        if (ibtn.getVisibility() != View.GONE)
                                            ibtn.setVisibility(View.GONE);
                                    }
                                }
                            });

                            ibtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Writes historySliderKey as true through the shared static
                                    // editor, then opens the intro screen with a fade.
                                    PrefManager.editor = PrefManager.prefs.edit();
                                    PrefManager.editor.putBoolean(AppConstants.historySliderKey, true);
                                    PrefManager.editor.apply();

                                    Intent intent = new Intent(getActivity(), DefaultIntro.class);
                                    startActivity(intent);
                                    getActivity().overridePendingTransition(R.xml.fade_in, R.xml.fade_out);
                                }
                            });
                        } else {
                            ibtn.setVisibility(View.GONE);
                        }
                    }
                    // The restored title is applied once more after all setup, so it wins over any
                    // title change made above.
                    if (savedInstanceState != null)
                        ((MaterialNavigationDrawer) getActivity()).getToolbar().setTitle(savedInstanceState.getString("title"));
                }
            }
        } catch (Exception e) {
            // rootView keeps whatever was inflated before the failure, possibly a partly
            // configured grid, or null if the first inflate threw.
            Toast.makeText(AppController.getAppContext(), this.getResources().getString(R.string.error_occur_try_again), Toast.LENGTH_SHORT).show();
            FirebaseCrashlytics.getInstance().recordException(e);
            if (AppConstants.verboseLogging) {
                e.printStackTrace();
            }
        }

        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            // The two ids are checked separately. WidgetAdd opens the widget adder activity.
            if (item.getItemId() == R.id.WidgetAdd) {
                Intent i = new Intent(getActivity().getApplicationContext(), RandomWidgetAdder.class);
                startActivity(i);
            }
            if (item.getItemId() == R.id.WidgetSettings) {
                // The widget list fragment is added on top of this grid rather than replacing it,
                // and named "fragC1" so Back removes it.
                FragmentManager fmActivity = getActivity().getSupportFragmentManager();
                FragmentTransaction transaction = fmActivity.beginTransaction();
                WidgetSelectListFragment fragment = new WidgetSelectListFragment();
                transaction.addToBackStack("fragC1");
                // Add the Fragment
                transaction.add(R.id.frame_container, fragment);
                // Commit the Fragment
                transaction.commit();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            if (AppConstants.verboseLogging) {
                e.printStackTrace();
            }
        }
        // Whether the selection counts as handled is left to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with activateApp in onResume, so the Facebook activity tracking follows this
        // fragment's resume and pause.
        AppEventsLogger.deactivateApp(getActivity());
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        try {
            // Runs only when the inflated menu contains the share item, as menu_main is inflated
            // in onCreateOptionsMenu.
            if (menu.findItem(R.id.action_share_main) != null) {
                // Album grids have favWidgetFlag false, so the short-circuit keeps
                // equalsIgnoreCase off a gridType that may be null.
                if (favWidgetFlag && gridType.equalsIgnoreCase("Favourites")) {
                    List<Wallpaper> list = PrefManager.MuzeiPrefs.getFavourites();
                    // A null stored list counts as 0. For example, 5 shown favourites and 4 stored
                    // after a removal gives 4 != 5, so a fresh Favourites instance replaces this
                    // one and reloads.
                    int listSize = (list == null) ? 0 : list.size();
                    if (wallpapers != null && listSize != wallpapers.size()) {
                        FragmentManager fm = getActivity().getSupportFragmentManager();
                        FragmentTransaction ft = fm.beginTransaction();
                        Fragment fragment = newFavWidgetInstance(true, "Favourites");
                        ft.replace(R.id.frame_container, fragment);
                        ft.commit();
                    }
                } else if (favWidgetFlag && gridType.equalsIgnoreCase("Widget History List")) {
                    int widget_count = PrefManager.SettingsPrefs.getWidgetHistoryCount();
                    // The widget add and settings items are made visible only on the widget
                    // history grid.
                    MenuItem item1 = menu.findItem(R.id.WidgetAdd);
                    MenuItem item2 = menu.findItem(R.id.WidgetSettings);
                    if (item1 != null) {
                        item1.setVisible(true);
                        item2.setVisible(true);
                    }
                    // Compared with the stored count rather than the list, so adding a widget
                    // elsewhere refreshes the grid on the next menu preparation.
                    if (wallpapers != null && widget_count != wallpapers.size()) {
                        FragmentManager fm = getActivity().getSupportFragmentManager();
                        FragmentTransaction ft = fm.beginTransaction();
                        Fragment fragment = newFavWidgetInstance(true, "Widget History List");
                        ft.replace(R.id.frame_container, fragment);
                        ft.commit();
                    }
                }
                // The same count check is applied to Muzei history. An empty history leaves
                // wallpapers at size 0, so a later count of 1 also triggers a refresh.
                if (favWidgetFlag && gridType.equalsIgnoreCase("Muzei History List")) {
                    int muzei_count = PrefManager.MuzeiPrefs.getMuzeiHistoryCount();
                    if (wallpapers != null && muzei_count != wallpapers.size()) {
                        FragmentManager fm = getActivity().getSupportFragmentManager();
                        FragmentTransaction ft = fm.beginTransaction();
                        Fragment fragment = newFavWidgetInstance(true, "Muzei History List");
                        ft.replace(R.id.frame_container, fragment);
                        ft.commit();
                    }
                }
                // The same count check is applied to set-wallpaper history.
                if (favWidgetFlag && gridType.equalsIgnoreCase("Set Wall History List")) {
                    int setWall_count = PrefManager.SettingsPrefs.getSetWallHistoryCount();
                    if (wallpapers != null && setWall_count != wallpapers.size()) {
                        FragmentManager fm = getActivity().getSupportFragmentManager();
                        FragmentTransaction ft = fm.beginTransaction();
                        Fragment fragment = newFavWidgetInstance(true, "Set Wall History List");
                        ft.replace(R.id.frame_container, fragment);
                        ft.commit();
                    }
                }
            }
        } catch (Exception e) {
            // Errors while checking counts or replacing the fragment are only recorded.
            FirebaseCrashlytics.getInstance().recordException(e);
            if (AppConstants.verboseLogging)
                e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts Facebook app-event tracking for the period this fragment is resumed.
        AppEventsLogger.activateApp(getActivity());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Requires the host to be a MaterialNavigationDrawer. The title and section position saved
        // here are read back in onCreateView under the same keys.
        title = ((MaterialNavigationDrawer) getActivity()).getToolbar().getTitle().toString();
        outState.putString("title", title);
        position = ((MaterialNavigationDrawer) getActivity()).getCurrentSection().getPosition();
        outState.putInt("position", position);
    }

}
