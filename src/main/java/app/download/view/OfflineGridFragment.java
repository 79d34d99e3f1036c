package app.download.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.velneria.walloid.R;
import com.velneria.walloid.chirag.app.AppController;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Downloads grid: the files in the gallery directory (sub-folders such as .SetWallCache left out),
 * shown through DownloadGridAdapter. A tap opens SliderFragment on the same list at that position.
 */
public class OfflineGridFragment extends Fragment {

    /**
     * Refilled on each onCreateView. The click listener reads this field, so the slider gets the
     * same list the grid shows.
     */
    public ArrayList<File> files = new ArrayList<>();

    public static OfflineGridFragment newInstance(boolean offline) {
        OfflineGridFragment fragment = new OfflineGridFragment();
        Bundle b = new Bundle();
        // Read back on a tap and passed on to SliderFragment under the same key.
        b.putBoolean("OFFLINE_FLAG", offline);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_offline_grid, container, false);
        // Listed on every view creation, so returning from the slider after a delete shows the
        // files left.
        files = new ArrayList<>();
        File[] listed = AppController.getInstance().getPrefManager().getGalleryDirectory().listFiles();
        // listFiles returns null when the directory is missing or can't be read; the grid is then
        // empty.
        if (listed != null) {
            // Sorted by path, so grid positions follow name order and match the list handed to the
            // slider.
            Arrays.sort(listed);
            for (File file : listed) {
                if (file.isFile()) files.add(file);
            }
        }
        GridView gridView = rootView.findViewById(R.id.grid_view);
        gridView.setAdapter(new DownloadGridAdapter(getActivity(), files, 0));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle b = new Bundle();
                b.putInt("Pos", position);
                // The whole list goes along, so the slider can page from the tapped file through
                // all the others.
                b.putSerializable("LIST", files);
                b.putBoolean("OFFLINE_FLAG", getArguments().getBoolean("OFFLINE_FLAG"));
                SliderFragment fragment = new SliderFragment();
                fragment.setArguments(b);
                getActivity().getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out)
                        .replace(R.id.frame_container, fragment)
                        .addToBackStack("DownloadSlider")
                        .commit();
            }
        });
        return rootView;
    }
}
