/*
 * Lets the user choose which OEM categories a widget uses, as an AndroidX fragment that also saves
 * the drawer state. onActivityCreated lists one switch row per distinct OEM from the saved albums,
 * puts "Favourites" at row 0, and binds a SwitchListAdapter. Clicking row 0 opens DefaultIntro.
 * Clicking any other row adds or removes its name from the widget selection through
 * PrefManager.SettingsPrefs, unless a count limit sends it to DefaultIntro as well. The menu
 * selects or clears every name at once, and onSaveInstanceState stores the drawer title and
 * section.
 */
package app.ui.category;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.velneria.walloid.R;
import com.velneria.walloid.chirag.app.AppController;
import com.velneria.walloid.chirag.model.Category;
import com.velneria.walloid.chirag.util.PrefManager;
import com.velneria.walloid.havan.sliders.DefaultIntro;

import app.constants.AppConstants;
import app.grid.SwitchListAdapter;

import it.neokree.materialnavigationdrawer.MaterialNavigationDrawer;

import java.util.ArrayList;
import java.util.List;

public class WidgetSelectListFragment extends Fragment {

    /**
     * Row labels; categoryIcons holds the icon at the same index, so the two lists must change
     * together.
     */
    public final List<String> categoryNames = new ArrayList<String>();
    public final List<String> categoryIcons = new ArrayList<String>();
    public ListView listView;
    public SwitchListAdapter adapter;
    /**
     * The frame_container view from the inflated layout, looked up again each time onCreateView
     * runs.
     */
    public RelativeLayout container;

    /**
     * Drawer title and section index captured in onSaveInstanceState.
     */
    public String title;
    public int position;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        setRetainInstance(true);
        View rootView = inflater.inflate(R.layout.activity_widget_select_list_view, container, false);
        // The parameter named container shadows this field, hence the this qualifier.
        this.container = rootView.findViewById(R.id.frame_container);


        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, the menu callbacks below are not invoked for this fragment.
        setHasOptionsMenu(true);
        FacebookSdk.sdkInitialize(AppController.appContext);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.menu_wid_select, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);



        try {
            listView = getView().findViewById(R.id.list11);
            // The fragment is retained, so a re-created view builds its rows afresh.
            categoryNames.clear();
            categoryIcons.clear();

            final List<Category> savedAlbumsList = AppController.getInstance().getPrefManager().getAlbums();

            // Deduplication is by oem, first seen wins, so categoryIcons.get(i) is the icon of
            // the first album for categoryNames.get(i). The size check is redundant with contains
            // but harmless.
            for (int i = 0; i < savedAlbumsList.size(); i++) {

                Category c = savedAlbumsList.get(i);

                if (categoryNames.size() <= 0) {
                    categoryNames.add(c.oem);
                    categoryIcons.add(c.icon);
                } else {
                    if (!categoryNames.contains(c.oem)) {
                        categoryNames.add(c.oem);
                        categoryIcons.add(c.icon);
                    }
                }
            }

            // Row 0 becomes "Favourites" and reuses the first OEM's icon. If there are no saved
            // albums, categoryIcons.get(0) throws and the catch below leaves the list without an
            // adapter.
            categoryNames.add(0, "Favourites");
            categoryIcons.add(0, categoryIcons.get(0));

            adapter = new SwitchListAdapter(getActivity(),
                    categoryNames,
                    categoryIcons);

            listView.setAdapter(adapter);

            listView.setScrollingCacheEnabled(false);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View v, int position,
                                        long id) {

                    final int selectionCount = PrefManager.SettingsPrefs.getWidgetSelectionCount();

                    SwitchCompat checkBox = v.findViewById(R.id.checkbox);

                    // Row 0 (Favourites) never toggles: it sets the widget slider flag and opens
                    // DefaultIntro with a fade.
                    if(position == 0){
                        boolean featureEnabled = AppConstants.featureEnabled;
                        PrefManager.MuzeiPrefs.setWidgetSlider(true);
                        startActivity(new Intent(getActivity(), DefaultIntro.class));
                        getActivity().overridePendingTransition(R.xml.fade_in, R.xml.fade_out);
                    }else {
                        if (checkBox.isChecked()) {
                            boolean featureEnabled = AppConstants.featureEnabled;
                            // Unselect limit: with 6 rows (Favourites plus 5 OEMs) and 3 selected,
                            // 6 - 3 = 3, so the click opens the intro instead of removing.
                            if (selectionCount == categoryNames.size() - 3) {
                                PrefManager.MuzeiPrefs.setWidgetSlider(true);
                                startActivity(new Intent(getActivity(), DefaultIntro.class));
                                getActivity().overridePendingTransition(R.xml.fade_in, R.xml.fade_out);
                            } else {
                                PrefManager.SettingsPrefs.removeWidgetSelection(getActivity(),
                                        categoryNames.get(position));
                                // Flipping the switch by hand after the preference update keeps
                                // the row in step without redrawing.
                                checkBox.setChecked(!checkBox.isChecked());

                            }
                        } else {
                            PrefManager.SettingsPrefs.logError("LVWS", "selectedCount =" + selectionCount);
                            boolean featureEnabled = AppConstants.featureEnabled;
                            // Adding is allowed while 0 to 2 names are selected, so clicks can
                            // reach at most 3; past that the intro opens instead.
                            if (selectionCount > 2) {
                                PrefManager.MuzeiPrefs.setWidgetSlider(true);
                                startActivity(new Intent(getActivity(), DefaultIntro.class));
                                getActivity().overridePendingTransition(R.xml.fade_in, R.xml.fade_out);
                            } else {
                                PrefManager.SettingsPrefs.addWidgetSelection(getActivity(), categoryNames.get(position));
                                checkBox.setChecked(!checkBox.isChecked());
                            }


                        }
                    }
                }
            });

        }catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
            if(AppConstants.verboseLogging){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with activateApp in onResume for Facebook app event tracking; onCreate initialised
        // the SDK first.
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
        try {
            // Both reads cast the host to MaterialNavigationDrawer; a failure is recorded, and the
            // bundle keeps whatever was put before it.
            title = ((MaterialNavigationDrawer) getActivity()).getToolbar().getTitle().toString();
            outState.putString("title", title);
            position = ((MaterialNavigationDrawer) getActivity()).getCurrentSection().getPosition();
            outState.putInt("position", position);
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
            if(AppConstants.verboseLogging){
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            if (item.getItemId() == R.id.select_all) {
                // Every row name, Favourites included, becomes the selection; the cast holds since
                // categoryNames is an ArrayList, and notifyDataSetInvalidated makes the list
                // rebuild each row.
                PrefManager.SettingsPrefs.saveWidgetSelection(getActivity(),
                        (ArrayList<String>) categoryNames);
                adapter.notifyDataSetInvalidated();
            } else if (item.getItemId() == R.id.unselect_all) {
                PrefManager.SettingsPrefs.clearWidgetSelection();
                adapter.notifyDataSetInvalidated();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            if (AppConstants.verboseLogging) {
                e.printStackTrace();
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        try {
            MenuItem menuItem1 = menu.findItem(R.id.select_all);
            MenuItem menuItem2 = menu.findItem(R.id.unselect_all);
            // The unselect item is assumed present whenever the select item is; both are pinned to
            // the action bar.
            if(menuItem1 != null){
                menuItem1.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                menuItem2.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            if (AppConstants.verboseLogging) {
                e.printStackTrace();
            }
        }
    }
}
