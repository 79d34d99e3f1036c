/*
 * Shows a list of wallpaper categories in one of three modes chosen by the arguments: filtered to
 * one OEM from the "OEM" list, one row per distinct badge when "ONLY_TAG" is set, or every
 * category carrying the badge named by "BadgeName". onCreateView reads the arguments, loads or
 * hides the banner ad and restores the drawer selection. onActivityCreated then builds
 * filteredCategories, sets the mode flags grouped and onlyTag, and hands both to CategoryAdapter.
 * Tapping a row in the one-row-per-badge mode pushes a new instance of this fragment in badge
 * mode; tapping a row in any other mode saves that category as the current album and opens a
 * GridFragment.
 */
package app.ui.category;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.velneria.walloid.R;
import com.velneria.walloid.chirag.app.AppController;
import com.velneria.walloid.chirag.model.Category;
import com.velneria.walloid.chirag.util.PrefManager;

import app.constants.AppConstants;
import app.grid.CategoryAdapter;
import it.neokree.materialnavigationdrawer.elements.MaterialSection;

import it.neokree.materialnavigationdrawer.MaterialNavigationDrawer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CategoryListFragment2 extends Fragment {

    public PrefManager prefManager;
    public ListView listView;
    /**
     * OEM names passed in under "OEM"; a non-null list selects OEM mode, and position picks which
     * entry to filter by.
     */
    public ArrayList<String> oemList = new ArrayList<>();
    /**
     * Full category list from the "Exp" argument; every mode builds its rows from it, and the
     * badge-row click passes it on unchanged.
     */
    public List<Category> categories = new ArrayList<>();
    /**
     * Rows handed to the adapter; the click handler indexes it by row position, so it must stay
     * the same list object the adapter was given.
     */
    public List<Category> filteredCategories = new ArrayList<>();
    /**
     * Scratch list used only in OEM mode to hold badged categories while they are moved to the
     * front.
     */
    public List<Category> groupedCategories = new ArrayList<>();

    //vars for drawer
    public String title;
    /**
     * Drawer sections read back from the host activity when saved state is restored.
     */
    public List<MaterialSection> sections;
    public int selectedPosition;

    /**
     * Loop counter kept as a field; each loop in onActivityCreated resets it to 0 before use.
     */
    public int index;
    /**
     * Index into oemList from the "position" argument, default 0; the click listener's own
     * position parameter shadows it inside onItemClick.
     */
    public int position;
    public FragmentTransaction fragmentTransaction;

    /**
     * Mode flags passed to CategoryAdapter: grouped is true only in badge mode, and onlyTag is
     * true only in the one-row-per-badge mode.
     */
    public Boolean grouped;
    public Boolean onlyTag;
    /**
     * Badge to keep in badge mode, read from the "BadgeName" argument.
     */
    public String badgeName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.activity_list_view,
                container, false);
        // The instance is retained, so these list fields outlive a configuration change.
        // onActivityCreated clears filteredCategories and groupedCategories before filling them.
        setRetainInstance(true);
        super.onCreate(savedInstanceState);
        try {

            // With no network the banner is hidden and no ad request is built; otherwise an empty
            // AdRequest is loaded.
            final AdView mAdView = rootView.findViewById(R.id.adView_list);

            boolean featureEnabled = AppConstants.featureEnabled;
            if (!AppController.getInstance()
                    .getPrefManager().isNetworkConnected()) {
                mAdView.setVisibility(View.GONE);
            } else {
                PrefManager.SettingsPrefs.logDebug("AD SIZE", "AD SIZE"+mAdView.getAdSize());
                AdRequest adRequest = new AdRequest.Builder().build();
                mAdView.loadAd(adRequest);
            }

            try {
                // Any failure here, including absent arguments, is caught by the inner handler: a
                // toast is shown and the exception is recorded, and the drawer restore below still
                // runs.
                oemList = getArguments().getStringArrayList("OEM");
                categories = getArguments().getParcelableArrayList("Exp");
                position = getArguments().getInt("position",0);
                onlyTag = getArguments().getBoolean("ONLY_TAG");
                if(onlyTag == null){
                    onlyTag = Boolean.FALSE;
                }
                badgeName = getArguments().getString("BadgeName");
                // Screen tracking uses the oem of the first category, so it is skipped for an
                // empty or missing list.
                if(categories != null && categories.size() > 0) {
                    PrefManager.SettingsPrefs.trackScreen(categories.get(0).oem,"ListDevice",
                            "Device_onCreateView","Morgan", getActivity());
                }
                setHasOptionsMenu(true);
            }catch (Exception nle){
                Toast.makeText(AppController.appContext, getResources().
                        getString(R.string.error_occur_try_again), Toast.LENGTH_SHORT).show();
                FirebaseCrashlytics.getInstance().recordException(nle);
                if(AppConstants.verboseLogging){
                    nle.printStackTrace();
                }
            }

            // This restores the drawer title and selected section saved in onSaveInstanceState.
            // Section 0 is unselected and the saved section selected. The cast assumes the host
            // activity is a MaterialNavigationDrawer.
            if (savedInstanceState != null) {
                ((MaterialNavigationDrawer) getActivity()).getToolbar()
                        .setTitle(savedInstanceState.getString("title"));
                sections = ((MaterialNavigationDrawer) getActivity()).getSectionList();
                MaterialSection toBeSelected = sections.get(savedInstanceState.getInt("position"));
                sections.get(0).unSelect();
                toBeSelected.select();
            }
        }catch (Exception e){
            // Failures in the ad setup or the drawer restore end here, for example a host that
            // cannot be cast; the inflated view is still returned.
            Toast.makeText(AppController.appContext, getResources().
                    getString(R.string.error_occur_try_again), Toast.LENGTH_SHORT).show();
            FirebaseCrashlytics.getInstance().recordException(e);
            if(AppConstants.verboseLogging){
                e.printStackTrace();
            }
        }
        return  rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Facebook SDK is initialised with the application context before onResume calls
        // AppEventsLogger.activateApp.
        FacebookSdk.sdkInitialize(AppController.appContext);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // The list comes from the view inflated in onCreateView; if no theme flag below
            // matches, the layout's own background is kept.
            listView = getView().findViewById(R.id.list11);

            if (PrefManager.MuzeiPrefs.isLightTheme()) {
                listView.setBackgroundColor(ContextCompat.getColor(AppController.appContext, R.color.switch_compat_track_color_default));
            } else if (PrefManager.MuzeiPrefs.isMinimalLightTheme()) {
                listView.setBackgroundColor(ContextCompat.getColor(AppController.appContext, R.color.switch_compat_track_color_default));
            } else if (PrefManager.MuzeiPrefs.isDarkTheme()) {
                listView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.dark_theme_background));
            } else if (PrefManager.MuzeiPrefs.isMinimalDarkTheme()) {
                listView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.dark_theme_background));
            }
            if(listView != null) {
                ArrayList<String> badges = new ArrayList<>();
                grouped = Boolean.FALSE;
                String img = null;
                // OEM mode keeps only categories whose oem equals oemList.get(position); e.g.
                // oemList [X, Y] with position 1 keeps every category with oem Y. A position out
                // of range throws and ends in the outer catch with a toast.
                if (oemList != null) {
                    grouped = Boolean.FALSE;
                    onlyTag = Boolean.FALSE;
                    filteredCategories.clear();
                    groupedCategories.clear();
                    for (index = 0; index < categories.size(); index++) {
                        if (oemList.get(position).equals(categories
                                .get(index).oem)) {
                            filteredCategories.add(categories.get(index));
                        }
                    }
                    // The header image is the icon of the first match in input order, taken before
                    // sorting; in the other two modes img stays null.
                    if (filteredCategories.size() > 0) {
                        img = filteredCategories.get(0).icon;
                    }

                    // The first pass orders by title, descending and ignoring case;
                    // Collections.sort is stable, so the badge sort below keeps this order among
                    // rows it treats as equal.
                    Collections.sort(filteredCategories, new  Comparator() {
                        @Override
                        public int compare(Object lhs, Object rhs) {
                            Category category1 = (Category) lhs;
                            Category category2 = (Category) rhs;
                            return category2.title.compareToIgnoreCase(category1.title);
                        }
                    });

                    // Rows with a badge come first, ordered by badge descending; rows without one
                    // follow, ordered by device ascending. Example: badges "a", null, "b" sort as
                    // "b", "a", null. Integer.compare(res, 0) only normalises res to -1, 0 or 1.
                    Collections.sort(filteredCategories,new java.util.Comparator<Category>() {
                        public int compare(Category v1, Category v2) {
                            int res = 0;
                            if (v2.badge == null && v1.badge == null){
                                res = v1.device.compareToIgnoreCase(v2.device);
                            }else {
                                if(v2.badge != null){
                                    if(v1.badge != null){
                                res = v2.badge.compareToIgnoreCase(v1.badge);
                                }else{
                                res = v2.badge == null ? -1 : 1;
                                }
                                } else{
                                res =  v2.badge == null ? -1 : 1;
                                }
                            }
                            return Integer.compare(res, 0);
                        }
                    });
                } else {
                    // arl and filteredCategories are the same list object here, so the clear below
                    // also empties arl.
                    List<Category> arl = filteredCategories;
                    if (onlyTag) {
                        filteredCategories.clear();
                        // This keeps the first category seen for each distinct badge, null
                        // included. The badges list is built in step with the rows, so
                        // badges.get(position) gives the badge of the clicked row.
                        for (index = 0; index < categories.size(); index++) {
                            if (!badges.contains(categories.get(index).badge)) {
                                badges.add(categories.get(index).badge);
                                arl.add(categories.get(index));
                            }
                            filteredCategories = arl;
                        }
                    } else {
                        // This empties the retained list object before filteredCategories is
                        // pointed at the full categories list for the scan; it is pointed back at
                        // arl afterwards.
                        arl.clear();
                        filteredCategories = categories;
                        grouped = Boolean.TRUE;
                        onlyTag = Boolean.FALSE;
                        // If badgeName is null, arl stays empty and the list shows nothing. A
                        // category without a badge is left out.
                        if (badgeName != null) {
                            for (index = 0; index < filteredCategories.size(); index++) {
                                if (badgeName.equals(filteredCategories.get(index).badge)) {
                                    arl.add(filteredCategories.get(index));
                                }
                            }
                        }
                        filteredCategories = arl;
                        // Badge-mode rows are ordered by title ascending, ignoring case.
                        Collections.sort(arl,new Comparator<Category>() {
                            public int compare(final Category object1, final Category object2) {
                                return object1.title.compareToIgnoreCase(object2.title);
                            }
                        });
                    }
                }

                // Indices of badged rows in the sorted list, in ascending order, used to delete
                // the originals once copies sit at the front.
                ArrayList<Integer> removeArray = new ArrayList<>();
                // Only OEM mode reaches this block, and it is the only mode that cleared
                // groupedCategories beforehand.
                if (!grouped && !onlyTag) {
                    // move badged categories to the front of the list
                    for (index = 0; index < filteredCategories.size(); index++) {
                        if (filteredCategories.get(index).badge != null) {
                            // Inserting at the front reverses the order of groupedCategories
                            // relative to the scan.
                            groupedCategories.add(0, filteredCategories.get(index));
                            removeArray.add(index);
                        }
                    }

                    // Inserting each grouped entry at index 0 reverses the list again, so the
                    // badged rows reappear at the front in scan order.
                    for (index = 0; index < groupedCategories.size(); index++) {
                        filteredCategories.add(0,groupedCategories.get(index));
                    }
                    // Each original has shifted right by removeArray.size() insertions, less the
                    // removals already made. Example: badged A, B and unbadged C give [A, B, A, B,
                    // C]; removeArray [0, 1] removes index 0+2-0=2, then 1+2-1=2, leaving [A, B,
                    // C]. The Integer plus int sum is an int, so remove deletes by position.
                    for (index = 0; index < removeArray.size(); index++) {
                        filteredCategories.remove(removeArray.get(index) + removeArray.size() - index);
                    }
                }

                CategoryAdapter lvAdapter = new CategoryAdapter(getActivity(),
                                filteredCategories,
                        "OEM", grouped, onlyTag, img);

                    if(listView != null) {
                        listView.setAdapter(lvAdapter);
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> arg0, View v,
                                                    int position, long id) {

                                // Each click begins its own transaction; add keeps this fragment
                                // underneath in frame_container, and addToBackStack lets Back
                                // remove the new one with the fade pop animations.
                                fragmentTransaction = getActivity()
                                        .getSupportFragmentManager().beginTransaction();

                                fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);

                                fragmentTransaction.addToBackStack("fragB");

                                prefManager = AppController.getInstance().getPrefManager();
                                // The new instance gets no "OEM" list and ONLY_TAG false, so it
                                // opens in badge mode showing every category carrying the clicked
                                // row's badge.
                                if(onlyTag){
                                    Fragment gf;
                                    gf = new CategoryListFragment2();
                                    Bundle b = new Bundle();
                                    prefManager.saveCurrentAlbum(filteredCategories.get(position));
                                    b.putParcelableArrayList("Exp",
                                            (ArrayList) categories);
                                    b.putString("TYPE", "TAGS");
                                    b.putString("BadgeName", badges.get(position));
                                    b.putBoolean("ONLY_TAG", false);
                                    gf.setArguments(b);
                                    fragmentTransaction.add(R.id.frame_container,gf);
                                    fragmentTransaction.commit();
                                }else{
                                    // The category is saved as the current album before the grid
                                    // opens; a failed commit is only recorded, so this list stays
                                    // on screen.
                                    prefManager.saveCurrentAlbum(filteredCategories.get(position));

                                    GridFragment gf2 = GridFragment.
                                            newAlbumInstance(filteredCategories.get(position), false);
                                    try {
                                        fragmentTransaction.add(R.id.frame_container, gf2);
                                        fragmentTransaction.commit();
                                    }catch (Exception e){
                                        FirebaseCrashlytics.getInstance().recordException(e);
                                        if(AppConstants.verboseLogging){
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        });
                    }
            } else {
              // This runs only when listView is null: it goes back to the previous screen.
              getFragmentManager().popBackStack();
            }

        }catch (Exception e){
            Toast.makeText(AppController.appContext, getResources().
                    getString(R.string.error_occur_try_again), Toast.LENGTH_SHORT).show();
            FirebaseCrashlytics.getInstance().recordException(e);
            if(AppConstants.verboseLogging){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with activateApp in onResume for Facebook app event tracking.
        AppEventsLogger.deactivateApp(getActivity());
    }

    @Override
    public void onResume(){
        super.onResume();
        AppEventsLogger.activateApp(getActivity());
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Title and current drawer section are stored under "title" and "position", the keys
        // onCreateView reads back from savedInstanceState.
        title = ((MaterialNavigationDrawer) getActivity()).getToolbar().getTitle().toString();
        outState.putString("title", title);
        selectedPosition = ((MaterialNavigationDrawer) getActivity()).getCurrentSection().getPosition();
        outState.putInt("position", selectedPosition);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
        // No items are added here, so this fragment contributes nothing to the menu even though it
        // asked for options-menu callbacks.
        super.onCreateOptionsMenu(menu, inflater);
    }
}
