/*
 * Builds a preference screen from the pref_nested_find_us XML when the fragment is created.
 */
package app.preferences;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.velneria.walloid.R;

/**
 * This fragment shows Find Us Preferences only.
 */
public class FindUsFragment extends PreferenceFragment {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Runs after super.onCreate, which sets up the preference manager this call needs.
		addPreferencesFromResource(R.xml.pref_nested_find_us);
	}
}
