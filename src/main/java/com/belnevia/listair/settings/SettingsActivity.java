package com.belnevia.listair.settings;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.belnevia.listair.R;

/**
 * The app's settings: the font size of the notes, stored under R.string.sk_fontsize.
 */
public class SettingsActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
