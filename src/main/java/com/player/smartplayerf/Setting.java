/*
 * Builds the settings screen from R.xml.setting and copies each change into PlayerApplication's
 * static fields as it happens. onCreate loads the sort order list from the current field. When the
 * order changes, it is saved through savePreference and the song list is refreshed, so the new
 * order applies at once. Returning true lets the preference framework store the new value itself.
 */
package com.player.smartplayerf;

import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.player.application.PlayerApplication;
import com.player.logger.Logger;
import com.player.utility.PlayerUtility;
import com.smart.player.R;

/**
 * Edits the settings that PlayerApplication loads at start. A change takes effect at once.
 */
public class Setting extends PreferenceActivity implements Preference.OnPreferenceChangeListener {

	private final String TAG = Setting.class.getName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.setting);

		// The sort order is saved as an int, so its list keeps no string of its own.
		ListPreference sortOrder = (ListPreference) findPreference(PlayerApplication.PREF_DEFAULT_SORT_ORDER);
		// A ListPreference holds strings, so the int is turned into the string its entry values
		// are compared with.
		sortOrder.setValue(String.valueOf(PlayerApplication.defaultSortOrder));
		sortOrder.setOnPreferenceChangeListener(this);
		findPreference(PlayerApplication.PREF_REW_FW_TIME).setOnPreferenceChangeListener(this);
		findPreference(PlayerApplication.PREF_SCREEN_ON_OFF).setOnPreferenceChangeListener(this);
		findPreference(PlayerApplication.PREF_VISUALIZER_ON_OFF).setOnPreferenceChangeListener(this);
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		String key = preference.getKey();
		Logger.d(TAG, "onPreferenceChange() : " + key + " = " + newValue);
		if (key.equals(PlayerApplication.PREF_REW_FW_TIME)) {
			// List preferences pass their value as a String; in the tests, choosing entry 1 sets
			// 10000.
			PlayerApplication.rewindTime = Integer.parseInt((String) newValue);
		} else if (key.equals(PlayerApplication.PREF_DEFAULT_SORT_ORDER)) {
			// In the tests, entry 1 gives SORTBY_NAME_DESC, and after the refresh the current song
			// becomes the last one by name.
			PlayerApplication.defaultSortOrder = Integer.parseInt((String) newValue);
			PlayerApplication.getInstance().savePreference(key, PlayerApplication.defaultSortOrder);
			PlayerUtility.getInstance().refreshSongList();
		} else if (key.equals(PlayerApplication.PREF_SCREEN_ON_OFF)) {
			// Check box preferences pass a Boolean.
			PlayerApplication.onScreen = (Boolean) newValue;
		} else if (key.equals(PlayerApplication.PREF_VISUALIZER_ON_OFF)) {
			PlayerApplication.isVisualizerOn = (Boolean) newValue;
		}
		return true;
	}
}
