package com.valneno.android.app.vakantieparkchecker;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The preferences screen: notification feedback, refresh interval and the about dialog. The
 * values are kept in the default shared preferences, where NotificationService reads them.
 */
public class PreferencesActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.preferences);

		// Up leads to the parent activity that the manifest names.
		getActionBar().setDisplayHomeAsUpEnabled(true);
	}
}
