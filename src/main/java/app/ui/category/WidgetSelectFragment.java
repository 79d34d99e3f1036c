/*
 * Lets the user choose which OEM categories a widget uses: one switch row per distinct OEM among
 * the saved albums, with a "Favourites" row on top. onActivityCreated builds the parallel name and
 * icon lists and attaches the click handler, which adds or removes the clicked row's name through
 * PrefManager.SettingsPrefs and flips the row's switch. When a count limit is reached, the click
 * opens the DefaultIntro screen instead. The options menu selects or clears every row at once and
 * asks the list to redraw. It extends the framework android.app.Fragment, not the AndroidX one.
 */
package app.ui.category;

import android.app.Fragment;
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

import androidx.appcompat.widget.SwitchCompat;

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

import java.util.ArrayList;
import java.util.List;

public class WidgetSelectFragment extends Fragment {

    /**
     * Row labels; categoryIcons holds the icon at the same index, so the two lists must change
     * together.
     */
    public final List<String> categoryNames = new ArrayList<String>();
    public final List<String> categoryIcons = new ArrayList<String>();
    public ListView listView;
    /**
     * Created anew in each onActivityCreated; the menu handlers redraw through it.
     */
    public SwitchListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        setRetainInstance(true);
        View rootView = inflater.inflate(R.layout.activity_widget_select_list_view, container, false);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);



       try {
           listView = getView().findViewById(R.id.list11);
           // The fragment is retained, so a re-created view builds its rows afresh.
           categoryNames.clear();
           categoryIcons.clear();

           // One row per distinct oem, with the first album seen supplying the icon; later albums
           // with the same oem are skipped.
           final List<Category> savedAlbumsList = AppController.getInstance().getPrefManager().getAlbums();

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

           // Favourites takes row 0 and borrows the first OEM's icon; with no saved albums get(0)
           // throws, and the catch only records it, so no adapter is set.
           categoryNames.add(0, "Favourites");
           categoryIcons.add(0, categoryIcons.get(0));

           adapter = new SwitchListAdapter(getActivity(),
                   categoryNames,
                   categoryIcons);
           listView.setAdapter(adapter);

           listView.setScrollingCacheEnabled(false);
           listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
               @Override
               public void onItemClick(AdapterView<?> parent, View v, int position,
                                       long id) {

                   final int selectionCount = PrefManager.SettingsPrefs.getWidgetSelectionCount();
                   SwitchCompat checkBox = v.findViewById(R.id.checkbox);

                   // A checked switch means the click tries to unselect. Example: 4 distinct OEMs
                   // give 5 rows, so with 2 selected (5 - 3) the intro opens instead.
                   if (checkBox.isChecked()) {
                       boolean featureEnabled = AppConstants.featureEnabled;
                       // Unchecking is blocked when the count equals the row count minus three.
                       if (selectionCount == categoryNames.size() - 3) {
                           PrefManager.MuzeiPrefs.setWidgetSlider(true);
                           startActivity(new Intent(getActivity(), DefaultIntro.class));
                           getActivity().overridePendingTransition(R.xml.fade_in, R.xml.fade_out);
                       } else {
                           PrefManager.SettingsPrefs.removeWidgetSelection
                                   (getActivity(), categoryNames.get(position));
                           // The switch is flipped by hand after the preference changes, so the
                           // row matches without redrawing the list.
                           checkBox.setChecked(!checkBox.isChecked());

                       }
                   } else {
                       PrefManager.SettingsPrefs.logError("LVWS", "selectedCount =" + selectionCount);
                       boolean featureEnabled = AppConstants.featureEnabled;
                       // Adding is allowed while 0 to 2 names are selected, so clicks can reach at
                       // most 3; past that the intro opens with the widget slider flag set.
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
        AppEventsLogger.deactivateApp(getActivity());
    }

    @Override
    public void onResume(){
        super.onResume();
        AppEventsLogger.activateApp(getActivity());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            // Select all stores every row name, Favourites included; the cast holds because
            // categoryNames is an ArrayList, and notifyDataSetInvalidated makes the list rebuild
            // its rows.
            if (item.getItemId() == R.id.select_all) {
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
            // Both items are pinned to the action bar whenever the select item is found; the
            // unselect item is assumed to come with it.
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
