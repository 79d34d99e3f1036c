/*
 * Shows a themed error screen with no retry action, telling the user that there is no internet
 * connection. onCreate initializes the Facebook SDK, onCreateView inflates the error layout,
 * colors the error view and its background for the active theme and sets the no-internet texts,
 * and onResume and onPause turn app event logging on and off.
 */
package app.ui.category;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.velneria.walloid.R;
import com.velneria.walloid.chirag.app.AppController;
import com.velneria.walloid.chirag.util.PrefManager;

import tr.xip.errorview.ErrorView;

public class NoInternetFragment extends Fragment {

    /**
     * Set on each onCreateView call from the freshly inflated layout, so it always refers to the
     * current view.
     */
    public RelativeLayout errorBackground;

    /**
     * The framework calls this public no-argument constructor when it re-creates the fragment.
     */
    public NoInternetFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FacebookSdk.sdkInitialize(AppController.appContext);
        if (getArguments() != null) {
            getArguments().getString("param1");
            getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // With the instance retained across configuration changes, onCreate and its SDK
        // initialization do not run again on rotation, while onCreateView still builds a new view
        // each time.
        setRetainInstance(true);
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.error_view_no_retry, container, false);
        ErrorView errorView = v.findViewById(R.id.ev_no_fav);
        errorBackground = v.findViewById(R.id.errorViewBackground2);

        // Light variants share one background and dark variants share another, with white titles
        // on dark; a theme matching none keeps the layout colors.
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

        // Set after the theme colors and regardless of theme, so these texts replace whatever the
        // layout defines.
        errorView.setTitle(getString(R.string.error_no_internet));
        errorView.setSubtitle(getString(R.string.error_no_internet_desc));
        return v;
    }

    @Override
    public void onPause() {
        super.onPause();
        AppEventsLogger.deactivateApp(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        AppEventsLogger.activateApp(getActivity());
    }
}
