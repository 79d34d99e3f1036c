/*
 * Lists the categories of one theme type grouped by OEM, one row per OEM, and opens a deeper list
 * or a wallpaper grid when a row is tapped. onCreateView runs first: with a network connection it
 * inflates the list layout, colors it for the active theme and loads a banner ad, and without one
 * it inflates a themed error view whose retry restarts the activity. onActivityCreated then reads
 * the "TYPE" argument, loads and sorts the matching categories, builds the index-aligned oemNames
 * and oemIcons lists and wires the tap handler. onSaveInstanceState stores the toolbar title and
 * drawer position that onCreateView restores after recreation. Setup failures in either method
 * become a toast and a Crashlytics record.
 */
package app.ui.category;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.velneria.walloid.chirag.SplashActivity;
import com.velneria.walloid.chirag.app.AppController;
import com.velneria.walloid.chirag.model.Category;
import com.velneria.walloid.chirag.util.PrefManager;

import app.constants.AppConstants;
import app.grid.WallpaperCardAdapter;

import it.neokree.materialnavigationdrawer.elements.MaterialSection;

import it.neokree.materialnavigationdrawer.MaterialNavigationDrawer;
import it.neokree.materialnavigationdrawer.util.MaterialDrawerLayout;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import tr.xip.errorview.ErrorView;

public class CategoryListFragment extends Fragment {

    /**
     * Null when the inflated layout has no view with this id, which sends onActivityCreated to its
     * else branch.
     */
    public ListView listView;
    public String title;
    public int position;
    public List<MaterialSection> sections;
    public RelativeLayout errorBackground;
    public RelativeLayout frameContainer;
    /**
     * Replaced in onActivityCreated; if TYPE matches neither theme key it stays this empty list,
     * so an empty list is shown rather than the restart branch.
     */
    public List<Category> categories = new ArrayList<>();
    /**
     * Row labels for the adapter; index i here pairs with index i of oemIcons and is the tap
     * position used in the click handler.
     */
    public ArrayList<String> oemNames = new ArrayList<>();
    public ArrayList<String> oemIcons = new ArrayList<>();
    /**
     * Default only; onActivityCreated overwrites it from the "TYPE" argument before it is used.
     */
    public String type = AppConstants.stockThemeKey;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // Needs the view returned by onCreateView; if that returned null, getView() is null
            // and the NullPointerException is handled by the catch below.
            listView = getView().findViewById(R.id.list11);
            type = getArguments().getString("TYPE");
            // Keys are matched ignoring case; a missing TYPE makes equalsIgnoreCase throw, which
            // the catch turns into the error toast.
            if (type.equalsIgnoreCase(AppConstants.stockThemeKey))
                categories = AppController.getInstance().getPrefManager().getStockRomAlbums();
            else if(type.equalsIgnoreCase(AppConstants.customThemeKey))
                categories = AppController.getInstance().getPrefManager().getCustomRomAlbums();



            if (categories != null && listView != null) {
                // Sorts the list in place, case-insensitively, so "apple" comes before "Banana"; a
                // null title would throw here and reach the catch.
                Collections.sort(categories, new Comparator<Category>(){
                    public int compare(Category obj1, Category obj2) {
                        // ## Ascending order
                        return obj1.title.compareToIgnoreCase(obj2.title); // To compare string values
                    }
                });

                // Example: sorted titles A (OEM X), B (OEM Y), C (OEM X) give oemNames [X, Y] and
                // oemIcons [icon of A, icon of B].
                for (int i = 0; i < categories.size(); i++) {

                    Category category = categories.get(i);

                    // Keeps the first category seen for each OEM. The list is already sorted by
                    // title, so the icon stored is that of the OEM's alphabetically first
                    // category, and oemNames and oemIcons stay index-aligned.
                    if (oemNames.size() > 0 && oemNames.contains(category.oem)) {

                    } else {
                        // The contains check means a second run of this method on the same
                        // instance adds no duplicate rows. It compares case-sensitively, while the
                        // click handler matches OEMs ignoring case.
                        oemNames.add(category.oem);
                        oemIcons.add(category.icon);
                    }
                }

                // The adapter receives both parallel lists plus the "OEM" mode string, so row
                // position indexes name and icon alike.
                WallpaperCardAdapter adapter = new WallpaperCardAdapter(
                        AppController.appContext, oemNames, oemIcons, "OEM");

                listView.setAdapter(adapter);
                AppController.getInstance().getPrefManager();

                // Runs later on the UI thread, outside the try of onActivityCreated, so exceptions
                // thrown while handling a tap are not caught by that catch.
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, final int position,
                                            long id) {

                        Fragment fragment = null;
                        Bundle bundle = new Bundle();

                        // Counts how many categories belong to the tapped OEM; since every row
                        // came from categories, the count is at least one.
                        int c = 0;
                        String oem = oemNames.get(position);
                        for (int i = 0; i < categories.size(); i++) {
                            Category category = categories.get(i);
                            if (category.oem.equalsIgnoreCase(oem)) {
                                c++;
                            }

                        }
                        // Example: if OEM X owns two categories the tap opens
                        // CategoryListFragment2; if OEM Y owns one the grid for that single
                        // category opens directly.
                        if (c > 1) {
                            bundle.putStringArrayList("OEM", oemNames);
                            // Passes the whole sorted category list, the OEM names and the tapped
                            // row so the next screen gets the same ordering; the cast needs
                            // categories to be an ArrayList whose elements are Parcelable.
                            bundle.putParcelableArrayList("Exp", (ArrayList<? extends Parcelable>) categories);
                            bundle.putInt("position", position);
                            fragment = new CategoryListFragment2();
                            fragment.setArguments(bundle);
                        } else {
                            // With exactly one match, the loop below stops at that category's
                            // index.
                            String selectedoem = oemNames.get(position);
                            // falls back to the first category when no OEM matches
                            int index = 0;
                            for (int i = 0; i < categories.size(); i++) {

                                if (categories.get(i).oem.equalsIgnoreCase(selectedoem)) {
                                    index = i;
                                    break;
                                }
                            }
                            fragment = GridFragment.newAlbumInstance(categories.get(index), false);
                        }

                        // The new fragment is added over frame_container rather than replacing
                        // this one, so this list stays underneath and Back pops to it through the
                        // "fragC1" back stack entry.
                        final FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                        final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        // The four arguments are enter, exit, pop-enter and pop-exit, all fades,
                        // so forward and Back transitions look alike.
                        fragmentTransaction.setCustomAnimations(android.R.anim.fade_in,
                                android.R.anim.fade_out, android.R.anim.fade_in,
                                android.R.anim.fade_out);
                        fragmentTransaction.addToBackStack("fragC1");
                        fragmentTransaction.add(R.id.frame_container, fragment);
                        fragmentTransaction.commit();



                    }

                });
            } else {
                // Reached when categories is null or the list view is missing; when online, the
                // app restarts through the splash screen, and when offline nothing happens because
                // onCreateView already showed the error view.
                if (AppController.getInstance().getPrefManager().isNetworkConnected()) {
                    getActivity().finish();
                    getActivity().startActivity(new Intent(getActivity(), SplashActivity.class));
                    getActivity().overridePendingTransition(R.xml.fade_in, R.xml.fade_out);
                }
            }
        } catch (Exception e) {
            Toast.makeText(AppController.appContext,
                    getResources().getString(R.string.error_occur_try_again), Toast.LENGTH_SHORT).show();
            FirebaseCrashlytics.getInstance().recordException(e);
            if (AppConstants.verboseLogging) e.printStackTrace();
        }
    }

    /**
     * Public no-argument constructor lets the framework re-create the fragment from saved state.
     */
    public CategoryListFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs on every creation of this fragment, before onResume logs app activation.
        FacebookSdk.sdkInitialize(AppController.appContext);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Stays null if an exception hits before inflation, in which case the fragment has no view
        // and onActivityCreated fails into its own catch.
        View v = null;
        try {
            // Connectivity is checked once here, so the choice between list and error layout holds
            // until the activity is restarted.
            if (AppController.getInstance().getPrefManager().isNetworkConnected()) {
                v = inflater.inflate(R.layout.activity_list_view, container, false);
                frameContainer = v.findViewById(R.id.frame_container);

                // Both light variants share one background color and both dark variants another; a
                // theme matching none keeps the layout's own background.
                if (PrefManager.MuzeiPrefs.isLightTheme()) {
                    frameContainer.setBackgroundColor(ContextCompat.getColor(AppController.appContext, R.color.switch_compat_track_color_default));
                } else if (PrefManager.MuzeiPrefs.isMinimalLightTheme()) {
                    frameContainer.setBackgroundColor(ContextCompat.getColor(AppController.appContext, R.color.switch_compat_track_color_default));
                } else if (PrefManager.MuzeiPrefs.isDarkTheme()) {
                    frameContainer.setBackgroundColor(ContextCompat.getColor(AppController.appContext, R.color.dark_theme_background));
                } else if (PrefManager.MuzeiPrefs.isMinimalDarkTheme()) {
                    frameContainer.setBackgroundColor(ContextCompat.getColor(AppController.appContext, R.color.dark_theme_background));
                }

                // Find our drawer view
                MaterialDrawerLayout materialDrawer = v.findViewById(R.id.drawer_layout);
                RelativeLayout drawerRelativeLayout = v.findViewById(R.id.drawer);
                
                AdView adView = v.findViewById(R.id.adView_list);

                if (!AppController.getInstance().getPrefManager().isNetworkConnected()) {
                    adView.setVisibility(View.GONE);
                } else {
                    PrefManager.SettingsPrefs.logDebug("AD SIZE", "AD SIZE" + adView.getAdSize());

                    // Builds a default request and starts loading the banner into the list
                    // layout's ad view.
                    AdRequest adRequest = new AdRequest.Builder().build();
                    adView.loadAd(adRequest);
                }
            } else {
                // Offline path: the error layout is shown instead of the list, and
                // onActivityCreated later finds no list view.
                v = inflater.inflate(R.layout.error_view, container, false);
                final ErrorView errorView = v.findViewById(R.id.error_view);

                errorBackground = v.findViewById(R.id.errorViewBackground1);

                if (PrefManager.MuzeiPrefs.isLightTheme()) {
                    errorView.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.switch_compat_track_color_default));
                    errorView.setTitleColor(ContextCompat.getColor(getActivity(),R.color.error_view_text));
                    errorView.setSubtitleColor(ContextCompat.getColor(getActivity(),R.color.error_view_text_light));

                    errorBackground.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.switch_compat_track_color_default));
                } else if (PrefManager.MuzeiPrefs.isMinimalLightTheme()) {
                    errorView.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.switch_compat_track_color_default));
                    errorView.setTitleColor(ContextCompat.getColor(getActivity(),R.color.error_view_text));
                    errorView.setSubtitleColor(ContextCompat.getColor(getActivity(),R.color.error_view_text_light));

                    errorBackground.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.switch_compat_track_color_default));
                } else if (PrefManager.MuzeiPrefs.isDarkTheme()) {
                    errorView.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.dark_theme_background));
                    errorView.setTitleColor(ContextCompat.getColor(getActivity(),R.color.white));
                    errorView.setSubtitleColor(ContextCompat.getColor(getActivity(),R.color.error_view_text_light));

                    errorBackground.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.dark_theme_background));
                } else if (PrefManager.MuzeiPrefs.isMinimalDarkTheme()) {
                    errorView.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.dark_theme_background));
                    errorView.setTitleColor(ContextCompat.getColor(getActivity(),R.color.white));
                    errorView.setSubtitleColor(ContextCompat.getColor(getActivity(),R.color.error_view_text_light));

                    errorBackground.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.dark_theme_background));
                }

                // When online, retry finishes the activity and relaunches it with its original
                // intent, so onCreateView runs again and can pick the list layout.
                errorView.setOnRetryListener(new ErrorView.RetryListener() {
                    @Override
                    public void onRetry() {
                        if (AppController.getInstance().getPrefManager().isNetworkConnected()) {
                            getActivity().finish();
                            getActivity().overridePendingTransition(R.xml.fade_in, R.xml.fade_out);
                            getActivity().startActivity(getActivity().getIntent());
                        } else {
                            Toast.makeText(getActivity(), R.string.info_retrying, Toast.LENGTH_SHORT).show();
                        }

                        // Two seconds after each retry, even when a restart is already under way,
                        // the error view changes to the 408 state with the alternate title. The
                        // wait is posted, so the UI thread goes on meanwhile.
                        errorView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                errorView.setError(HttpURLConnection.HTTP_CLIENT_TIMEOUT);
                                errorView.setTitle(R.string.error_title_damn);
                            }
                        }, 2000);
                    }
                });
            }

            // The screen is tracked under the title the toolbar shows.
            PrefManager.SettingsPrefs.trackScreen(((MaterialNavigationDrawer)getActivity()).getToolbar().getTitle().toString(), "ListView", "ListView_onCreateView", "Alex", getActivity());

            // Only on recreation: the saved title and drawer position written by
            // onSaveInstanceState are put back.
            if (savedInstanceState != null) {
                ((MaterialNavigationDrawer)getActivity()).getToolbar().setTitle(savedInstanceState.getString("title"));

                sections = ((MaterialNavigationDrawer)getActivity()).getSectionList();
                MaterialSection selectedSection = sections.get(savedInstanceState.getInt("position"));
                // Section 0 is unselected before the saved one is selected, so a saved position of
                // 0 still ends up selected.
                sections.get(0).unSelect();
                selectedSection.select();
            }
        } catch (Exception e) {
            Toast.makeText(AppController.appContext,
                    getResources().getString(R.string.error_occur_try_again), Toast.LENGTH_SHORT).show();
            FirebaseCrashlytics.getInstance().recordException(e);
            if (AppConstants.verboseLogging) e.printStackTrace();
        }
        return v;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onResume so app event logging tracks when this fragment is in the
        // foreground.
        AppEventsLogger.deactivateApp(getActivity());
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        AppEventsLogger.activateApp(getActivity());
    }

    /**
     * Writes the "title" and "position" keys that onCreateView reads; the host activity must be a
     * MaterialNavigationDrawer or the casts throw.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        this.title = ((MaterialNavigationDrawer)getActivity()).getToolbar().getTitle().toString();
        outState.putString("title", this.title);
        this.position = ((MaterialNavigationDrawer)getActivity()).getCurrentSection().getPosition();
        outState.putInt("position", this.position);
    }
}
