package com.valneno.android.app.vakantieparkchecker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The launcher activity. It shows the {@link HomeFragment} grid and opens the screen of the
 * selected cell.
 */
public class MainActivity extends Activity implements HomeFragment.Callbacks {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The fragment manager re-adds the fragment after a configuration change.
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction().add(android.R.id.content, new HomeFragment()).commit();
		}
	}

	/**
	 * Positions follow the grid built by HomeFragment: 0 browse, 1 search criteria, 2
	 * notifications, 3 preferences.
	 */
	@Override
	public void onItemSelected(int position) {
		Class<?> activityClass = null;

		switch (position) {
		case 0:
			activityClass = ParkListActivity.class;
			break;
		case 1:
			activityClass = SearchCriteriaListActivity.class;
			break;
		case 2:
			activityClass = LastMinuteItemListActivity.class;
			break;
		case 3:
			activityClass = PreferencesActivity.class;
			break;
		}

		if (activityClass != null) {
			startActivity(new Intent(this, activityClass));
		}
	}
}
