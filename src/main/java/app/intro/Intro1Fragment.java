package app.intro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.velneria.walloid.R;

/**
 * Inflates the first intro page from R.layout.intro1 and keeps its offset image view in a public
 * field for other code to reach. Creating the view starts the Facebook SDK, and resume and pause
 * mark the app active and inactive with AppEventsLogger.
 */
public class Intro1Fragment extends Fragment  {

	public ImageView imageView;

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState)
	{

		final View rootView = inflater.inflate(R.layout.intro1, container,
				false);

		imageView = rootView.findViewById(R.id.imageViewOffset);

		// Uses the application context, so the SDK is given no reference to this fragment's
		// activity.
		FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
		return rootView;

	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Paired with activateApp in onResume, so app events see the app as active only while this
		// page is shown.
		AppEventsLogger.deactivateApp(getActivity());
	}

	@Override
	public void onResume()
	{
		super.onResume();
		AppEventsLogger.activateApp(getActivity());
	}

}
