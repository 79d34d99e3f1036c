/*
 * Shows saved wallpaper files in a full-screen swipeable slider, starting at the position passed
 * in the arguments, and lets the user set, quick-set, edit, delete or inspect the current one.
 * onCreate reads the file list and, for eight or more files, plans interstitial ad positions and
 * preloads two interstitials. onPageScrollStateChanged shows one of those interstitials when the
 * user lands on a planned position. onCreateView rebuilds the slider from the same arguments with
 * one captioned slide per file and wires the floating buttons, which all act on the slider's
 * current position.
 */
package app.download.view;

import android.app.WallpaperManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.velneria.walloid.R;
import com.velneria.walloid.chirag.app.AppController;
import com.velneria.walloid.chirag.util.PrefManager;
import com.velneria.walloid.chirag.util.Utils;

import app.constants.AppConstants;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

public class SliderFragment extends Fragment implements ViewPagerEx.OnPageChangeListener {
    /**
     * Holds the extension parsed by the most recent set, quick-set or edit action.
     */
    public String extension = "";
    public SliderLayout slider;
    public TextSliderView sliderView;
    public View rootView;
    public AdRequest adRequest;
    public int startPosition;
    public InterstitialAd interstitialAd;
    public InterstitialAd nextInterstitialAd;
    /**
     * A raw list of Integer slider positions at which an interstitial is due. Entries are removed
     * when shown, so each position fires once.
     */
    public List adPositions = new ArrayList<>();
    public int adInterval = 8;
    public List<File> wallpapers;
    public ProgressBar loader;
    public FloatingActionsMenu actionsMenu;

    @Override
    public void onPageScrolled(final int position, float positionOffset, int positionOffsetPixels) {
        if (wallpapers.size() == 0) {
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (getActivity() != null) getActivity().supportInvalidateOptionsMenu();
        boolean fels = AppConstants.featureFlag;
        // An ad is due only with more than ten wallpapers and only when the current page is a
        // planned position. Removing the entry first lets the remaining count choose the ad. With
        // planned positions [10, 18], reaching 10 leaves one entry (odd) and shows
        // nextInterstitialAd; reaching 18 leaves none (even) and shows interstitialAd. The shown
        // ad is loaded again at once.
        if (wallpapers != null && wallpapers.size() > 10 & slider != null && adPositions.contains(slider.getCurrentPosition())) {
            // indexOf is needed because remove(int) on this list removes by index, not by value.
            adPositions.remove(adPositions.indexOf(slider.getCurrentPosition()));
            if (adPositions.size() % 2 == 0) {
                interstitialAd.show();
                interstitialAd.loadAd(adRequest);
            } else {
                nextInterstitialAd.show();
                nextInterstitialAd.loadAd(adRequest);
            }
        }
    }

    @Override
    public void onPageSelected(int currentPosition) {
        // Wraps the reported position into the list's range before it reaches the indicator; for
        // example, 23 with 20 wallpapers becomes 3.
        currentPosition %= wallpapers.size();
        slider.getPagerIndicator().onPageSelected(currentPosition);
        // Closes an open action menu on page change so that its buttons are not left over a
        // different wallpaper.
        if (actionsMenu != null && actionsMenu.isExpanded()) actionsMenu.collapse();
    }

    /**
     * Derives a display name from a path. It takes the text after the last '/', drops the last
     * four characters as a dot and extension, turns underscores into spaces and cuts at the first
     * '-'. For example, "/walls/Blue_Sky-1080.jpg" gives "Blue Sky". A path with no '/' starts at
     * index 0.
     */
    public String getWallpaperName(String fileName) {
        String name = fileName.substring(fileName.lastIndexOf(("/")) + 1, fileName.length() - 4);
        name = name.replace("_", " ");
        if (name.contains("-")) {
            name = name.substring(0, name.indexOf('-'));
        }
        return name;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FacebookSdk.sdkInitialize(AppController.appContext);
        // Needs an arguments bundle with a serialized List of Files under LIST; the start position
        // comes from Pos and defaults to 0.
        startPosition = getArguments().getInt("Pos", 0);
        wallpapers = (List) getArguments().getSerializable("LIST");
        boolean fromOffline = getArguments().getBoolean("OFFLINE_FLAG", !AppController.getInstance().getPrefManager().isNetworkConnected());
        setHasOptionsMenu(true);
        getActivity().invalidateOptionsMenu();
        // Ads are planned for eight or more wallpapers, but onPageScrollStateChanged shows them
        // only when there are more than ten.
        if (wallpapers.size() >= 8) {
            boolean fels = AppConstants.featureFlag;
            interstitialAd = new InterstitialAd(getActivity());
            nextInterstitialAd = new InterstitialAd(getActivity());
            interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID_1");
            nextInterstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID_2");
            // Each index i whose (i + 1) is divisible by adInterval, other than the start
            // position, yields a position shifted by startPosition % adInterval, kept only if it
            // lies inside the list. For example, start 3 with 20 files gives adMod 3, and i = 7
            // and i = 15 give positions 10 and 18.
            int adMod = startPosition % adInterval;
            for (int i = 0; i < wallpapers.size(); i++) {
                if ((((i + 1) % adInterval) == 0) && (i != startPosition))
                    if ((i + adMod) < wallpapers.size()) {
                        adPositions.add(i + adMod);
                    }
            }
            // One shared request is built here, and both interstitials start loading so they are
            // ready when a planned position is reached.
            adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
            nextInterstitialAd.loadAd(adRequest);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.menu_download_slider, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The instance is retained across configuration changes, so adPositions and the
        // interstitials survive rotation while the view is rebuilt.
        setRetainInstance(true);
        rootView = inflater.inflate(R.layout.activity_slider, container, false);
        PrefManager.SettingsPrefs.trackScreen("Download Slider", "DeviceFragment", "Device_onCreateView", "Alex", getActivity());
        slider = rootView.findViewById(R.id.slider);
        loader = rootView.findViewById(R.id.pbLoader);
        loader.setVisibility(View.INVISIBLE);
        AdView mAdView = rootView.findViewById(R.id.adView12);
        boolean fels = AppConstants.featureFlag;
        // The banner loads only when a network connection is reported; otherwise the ad view is
        // removed from the layout.
        if (!AppController.getInstance().getPrefManager().isNetworkConnected()) {
            mAdView.setVisibility(View.GONE);
        } else {
            PrefManager.SettingsPrefs.logDebug("AD SIZE", "AD SIZE" + mAdView.getAdSize());
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            mAdView.loadAd(adRequest);
        }
        slider.stopAutoCycle();
        slider.addOnPageChangeListener(this);
        startPosition = getArguments().getInt("Pos", 0);
        wallpapers = (List) getArguments().getSerializable("LIST");
        boolean fromOffline = getArguments().getBoolean("OFFLINE_FLAG", !AppController.getInstance().getPrefManager().isNetworkConnected());
        slider.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);
        // Slides are added one per file in list order, so a slide index equals a list index. Every
        // button and menu action relies on this to map slider.getCurrentPosition() back to a File.
        // Captions read only the image header.
        for (int i = 0; i < wallpapers.size(); i++) {
            String path = wallpapers.get(i).getAbsolutePath();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int bmpWidth = options.outWidth;
            int bmpHeight = options.outHeight;
            sliderView = new TextSliderView(getActivity().getApplicationContext());
            sliderView.description("Wallpaper " + (i + 1) + "\t[" + bmpWidth + " x " + bmpHeight + "]");
            sliderView.image(wallpapers.get(i)).setScaleType(BaseSliderView.ScaleType.CenterInside);
            slider.addSlider(sliderView);
        }
        // Set after all slides are added so that the start index refers to an existing slide.
        slider.setCurrentPosition(startPosition);
        Utils utils = new Utils(getActivity().getApplicationContext());
        FloatingActionButton downloadFab = rootView.findViewById(R.id.download_wall_fab);
        final FloatingActionButton set_wall_fab = rootView.findViewById(R.id.set_wall_fab);
        FloatingActionButton start_slide_fab = rootView.findViewById(R.id.start_slide_fab);
        FloatingActionButton quick_set_wall_fab = rootView.findViewById(R.id.quick_set_wall_fab);
        FloatingActionButton edit_wall_fab = rootView.findViewById(R.id.edit_wall_fab);
        actionsMenu = rootView.findViewById(R.id.multiple_actions_top);
        // These files are already on the device, so the download button is hidden.
        downloadFab.setVisibility(View.GONE);
        quick_set_wall_fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    PrefManager.SettingsPrefs.trackScreen("Quick Set Download Wallpaper", "Download Slider", "DFab Action 2", "Alex", getActivity());
                    // A File's toString is its path, which supplies both the name and the
                    // extension; for example, "/walls/Sea.png" gives "Sea" and "png".
                    String name = wallpapers.get(slider.getCurrentPosition()).toString();
                    String titleWallpaper = getWallpaperName(name);
                    // The extension is everything after the last '.' in the full path.
                    extension = name.substring((name.lastIndexOf('.') + 1));
                    FileInputStream imageFile = new FileInputStream(wallpapers.get(slider.getCurrentPosition()));
                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(AppController.appContext);
                    // Applies the file directly as the system wallpaper through WallpaperManager,
                    // with no chooser or crop step.
                    wallpaperManager.setStream(imageFile);
                    imageFile.close();
                    Toast toast = Toast.makeText(AppController.appContext, getResources().getString(R.string.wall_info) + titleWallpaper, Toast.LENGTH_LONG);
                    // getView() may return null, and then the text is left uncentred.
                    TextView v = toast.getView() == null ? null : (TextView) toast.getView().findViewById(android.R.id.message);
                    if (v != null)
                        v.setGravity(Gravity.CENTER);
                    toast.show();
                    Toast.makeText(AppController.appContext, R.string.set_wall_pos_res, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Toast.makeText(AppController.appContext, getResources().getString(R.string.error_occur_try_again), Toast.LENGTH_SHORT).show();
                    FirebaseCrashlytics.getInstance().recordException(e);
                    if (AppConstants.verboseLogging) e.printStackTrace();
                }
            }
        });
        set_wall_fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    PrefManager.SettingsPrefs.trackScreen("Downloaded wallpaper set as", "Downloadslider wallpaper", "DFab Action 2", "Alex", getActivity());
                    String name = wallpapers.get(slider.getCurrentPosition()).toString();
                    String titleWallpaper = getWallpaperName(name);
                    extension = name.substring((name.lastIndexOf('.') + 1));
                    // Passes the file URI, name and extension to PrefManager.setAsWallpaper
                    // instead of writing the stream here as quick set does.
                    AppController.getInstance().getPrefManager().setAsWallpaper(Uri.fromFile(wallpapers.get(slider.getCurrentPosition())), titleWallpaper, extension);
                } catch (Exception e) {
                    Toast.makeText(AppController.appContext, getResources().getString(R.string.error_occur_try_again), Toast.LENGTH_SHORT).show();
                    FirebaseCrashlytics.getInstance().recordException(e);
                    if (AppConstants.verboseLogging) e.printStackTrace();
                }
            }
        });
        edit_wall_fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    PrefManager.SettingsPrefs.trackScreen("Downloaded wallpaper set as", "Downloadslider wallpaper", "DFab Action 2", "Alex", getActivity());
                    String name = wallpapers.get(slider.getCurrentPosition()).toString();
                    String titleWallpaper = getWallpaperName(name);
                    extension = name.substring((name.lastIndexOf('.') + 1));
                    AppController.getInstance().getPrefManager().editWallpaper(Uri.fromFile(wallpapers.get(slider.getCurrentPosition())), titleWallpaper, extension);
                } catch (Exception e) {
                    Toast.makeText(AppController.appContext, getResources().getString(R.string.error_occur_try_again), Toast.LENGTH_SHORT).show();
                    FirebaseCrashlytics.getInstance().recordException(e);
                    if (AppConstants.verboseLogging) e.printStackTrace();
                }
            }
        });
        actionsMenu.setOnFloatingActionsMenuUpdateListener(new FloatingActionsMenu.OnFloatingActionsMenuUpdateListener() {
            @Override
            public void onMenuExpanded() {
                getActivity().getApplicationContext().getSharedPreferences("MyPref", 0).edit();
                // Opening the action menu stops a running slideshow, because toggleAutoCycle is
                // called only while auto-cycle is on.
                if (PrefManager.SettingsPrefs.getAutoCycle()) {
                    PrefManager.SettingsPrefs.toggleAutoCycle(slider);
                    PrefManager.SettingsPrefs.logDebug("AutoCycle State", "Changed");
                }
            }

            @Override
            public void onMenuCollapsed() {

            }
        });
        start_slide_fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PrefManager.SettingsPrefs.trackScreen("Slideshow FAB", "Slider", "Fab Action", "Alex", getActivity());
                // The same button starts and stops the slideshow by toggling auto-cycle.
                PrefManager.SettingsPrefs.toggleAutoCycle(slider);
            }
        });
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.delete_wallpaper) {
            // When the last remaining wallpaper is deleted, the screen closes. Otherwise the file
            // is deleted and its page leaves the list and the slider.
            if (wallpapers.size() == 1) {
                AppController.getInstance().getPrefManager().deleteWallpaperFile(wallpapers.get(slider.getCurrentPosition()));
                getFragmentManager().popBackStack();
            } else {
                AppController.getInstance().getPrefManager().deleteWallpaperFile(wallpapers.get(slider.getCurrentPosition()));
                // The position is read before removal, and the same index is removed from both the
                // list and the slider so they stay aligned.
                int position = slider.getCurrentPosition();
                wallpapers.remove(position);
                slider.removeSliderAt(position);
            }
        } else if (itemId == R.id.wall_info) {
            String name = wallpapers.get(slider.getCurrentPosition()).toString();
            name = getWallpaperName(name);
            Toast.makeText(getActivity(), name, Toast.LENGTH_SHORT).show();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause and resume report app deactivation and activation to the Facebook app-events
        // logger.
        AppEventsLogger.deactivateApp(getActivity());
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.delete_wallpaper);
        menu.findItem(R.id.wall_info);
    }

    @Override
    public void onResume() {
        super.onResume();
        AppEventsLogger.activateApp(getActivity());
    }
}
