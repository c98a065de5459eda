/*
 * Shows a settings screen inflated from the spectrum_setting XML resource, with no further
 * handling of its values here.
 */
package com.velbelix;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.smart.player.R;

public class SpectrumsPreference extends PreferenceActivity {

	private final String TAG = "SpectrumsPreference";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.spectrum_setting);
	}

}
