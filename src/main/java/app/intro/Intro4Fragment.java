/*
 * Inflates the fourth intro page from R.layout.intro4 with no fields or view handling. Its view
 * creation starts the Facebook SDK, and onResume and onPause call AppEventsLogger to mark the app
 * active or inactive for as long as this page is in front.
 */
package app.intro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.velneria.walloid.R;

public class Intro4Fragment extends Fragment
{
    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstanceState)
    {
        final View rootView = inflater.inflate(R.layout.intro4, container,
                false);

        // Passes the application context to the SDK in place of the activity.
        FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
        return rootView;

    }

    @Override
    public void onPause()
    {
        super.onPause();
        AppEventsLogger.deactivateApp(getActivity());
    }

    @Override
    public void onResume()
    {
        super.onResume();
        AppEventsLogger.activateApp(getActivity());
    }
}
