package com.valneno.android.app.vakantieparkchecker;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NavUtils;
import android.view.MenuItem;
import android.view.Window;

/**
 * An activity representing a list of Parks. This activity has different
 * presentations for handset and tablet-size devices. On handsets, the activity
 * presents a list of items, which when touched, lead to a
 * {@link ParkDetailActivity} representing item details. On tablets, the
 * activity presents the list of items and item details side-by-side using two
 * vertical panes.
 * <p>
 * The activity makes heavy use of fragments. The list of items is a
 * {@link ParkListFragment} and the item details (if present) is a
 * {@link ParkDetailFragment}.
 * <p>
 * This activity also implements the required {@link ParkListFragment.Callbacks}
 * interface to listen for item selections.
 */
public class ParkListActivity extends FragmentActivity implements ParkListFragment.Callbacks {

	/**
	 * Whether or not the activity is in two-pane mode, i.e. running on a tablet
	 * device.
	 */
	private boolean mTwoPane = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// This must be called before setContentView. It enables the indeterminate progress
		// indicator that the detail fragment toggles.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.activity_park_list);

		// Show the Up button in the action bar.
		getActionBar().setDisplayHomeAsUpEnabled(true);

		if (findViewById(R.id.park_detail_container) != null) {
			// The detail container view is only present in the
			// large-screen layouts. If this view is present, then the
			// activity should be in two-pane mode.
			mTwoPane = true;

			// In two-pane mode, list items should be given the
			// 'activated' state when touched.
			((ParkListFragment) getSupportFragmentManager().findFragmentById(R.id.park_list)).setActivateOnItemClick(true);
		}
	}

	@Override
	public void onItemSelected(String id) {
		// A null or empty id is ignored.
		if (id != null && id.length() > 0) {

			if (mTwoPane) {
				// In two-pane mode, show the detail view in this activity by
				// adding or replacing the detail fragment using a
				// fragment transaction.
				Bundle arguments = new Bundle();
				arguments.putString(ParkDetailFragment.ARG_ITEM_ID, id);
				ParkDetailFragment fragment = new ParkDetailFragment();
				fragment.setArguments(arguments);
				// Replace keeps a single detail fragment in the container. The transaction is not
				// on the back stack, so Back does not step through earlier selections.
				getSupportFragmentManager().beginTransaction().replace(R.id.park_detail_container, fragment).commit();

			} else {
				// In single-pane mode, simply start the detail activity
				// for the selected item ID.
				Intent detailIntent = new Intent(this, ParkDetailActivity.class);
				detailIntent.putExtra(ParkDetailFragment.ARG_ITEM_ID, id);
				startActivity(detailIntent);
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// true reports the Up button as handled. Other items go to the superclass.
		boolean result = true;

		switch (item.getItemId()) {
		// Respond to the action bar's Up/Home button
		case android.R.id.home:

			NavUtils.navigateUpFromSameTask(this);
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}

		return result;
	}
}
