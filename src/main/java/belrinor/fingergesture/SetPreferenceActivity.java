/*
 * Shows the settings list from R.xml.preferences, kept in SHERAZ_PREFS instead of the default
 * preference file.
 */
package belrinor.fingergesture;

import android.os.Bundle;
import android.preference.PreferenceActivity;

public class SetPreferenceActivity extends PreferenceActivity {

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The settings are kept in the file the other screens read.
		getPreferenceManager().setSharedPreferencesName("SHERAZ_PREFS");
		addPreferencesFromResource(R.xml.preferences);
	}
}
