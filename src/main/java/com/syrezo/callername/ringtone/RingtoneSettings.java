/*
 * Puts RingsFragment in as the activity's whole content; SettingsScreensTest finds it under
 * android.R.id.content.
 */
package com.syrezo.callername.ringtone;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockActivity;

/**
 * Shows RingsFragment, where ringtone, notification and alarm sounds are picked.
 */
public class RingtoneSettings extends SherlockActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Skipped on recreation, when the fragment manager brings back the fragment already
		// attached.
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction()
					.replace(android.R.id.content, new RingsFragment()).commit();
		}
	}
}
