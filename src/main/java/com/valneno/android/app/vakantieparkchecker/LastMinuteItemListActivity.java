package com.valneno.android.app.vakantieparkchecker;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NavUtils;
import android.view.MenuItem;
import android.view.Window;

/**
 * An activity representing a list of LastMinuteItems. This activity has
 * different presentations for handset and tablet-size devices. On handsets, the
 * activity presents a list of items, which when touched, lead to a
 * {@link LastMinuteItemDetailActivity} representing item details. On tablets,
 * the activity presents the list of items and item details side-by-side using
 * two vertical panes.
 * <p>
 * The activity makes heavy use of fragments. The list of items is a
 * {@link LastMinuteItemListFragment} and the item details (if present) is a
 * {@link LastMinuteItemDetailFragment}.
 * <p>
 * This activity also implements the required
 * {@link LastMinuteItemListFragment.Callbacks} interface to listen for item
 * selections.
 */
public class LastMinuteItemListActivity extends FragmentActivity implements LastMinuteItemListFragment.Callbacks, LastMinuteItemDetailFragment.LastMinuteItemDetailListener {

	/**
	 * Whether or not the activity is in two-pane mode, i.e. running on a tablet
	 * device.
	 */
	private boolean mTwoPane = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be called before setContentView. It enables the indeterminate progress indicator
		// that the detail fragment hides when results arrive.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.activity_lastminuteitem_list);

		// Show the Up button in the action bar.
		getActionBar().setDisplayHomeAsUpEnabled(true);

		// Two-pane mode depends only on whether the inflated layout contains the detail container.
		// The layout variant chosen for the device decides this.
		if (findViewById(R.id.lastminuteitem_detail_container) != null) {
			// If the detail container view is present, then the
			// activity should be in two-pane mode.
			mTwoPane = true;

			// In two-pane mode, list items should be given the
			// 'activated' state when touched.
			((LastMinuteItemListFragment) getSupportFragmentManager().findFragmentById(R.id.lastminuteitem_list)).setActivateOnItemClick(true);
		}
	}

	/**
	 * Callback method from {@link LastMinuteItemListFragment.Callbacks}
	 * indicating that the item with the given ID was selected.
	 */
	@Override
	public void onItemSelected(Integer id) {
		if (mTwoPane) {
			// In two-pane mode, show the detail view in this activity by
			// replacing the detail fragment using a
			// fragment transaction.
			Bundle arguments = new Bundle();
			arguments.putInt(LastMinuteItemDetailFragment.ARG_ITEM_ID, id);
			LastMinuteItemDetailFragment fragment = new LastMinuteItemDetailFragment();
			fragment.setArguments(arguments);
			// Replacing keeps a single detail fragment in the container. The transaction is not on
			// the back stack, so Back leaves the activity.
			getSupportFragmentManager().beginTransaction().replace(R.id.lastminuteitem_detail_container, fragment).commit();

		} else {
			// In single-pane mode, simply start the detail activity
			// for the selected item ID.
			Intent detailIntent = new Intent(this, LastMinuteItemDetailActivity.class);
			// The detail activity reads the same ARG_ITEM_ID key, so both paths hand over the id
			// the same way.
			detailIntent.putExtra(LastMinuteItemDetailFragment.ARG_ITEM_ID, id);
			startActivity(detailIntent);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			// This ID represents the Home or Up button. In the case of this
			// activity, the Up button is shown. Use NavUtils to allow users
			// to navigate up one level in the application structure.
			NavUtils.navigateUpFromSameTask(this);
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}

		return result;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.valneno.android.app.vakantieparkchecker.LastMinuteItemDetailFragment
	 * .LastMinuteItemDetailListener#updateList()
	 */
	@Override
	public void updateList() {
		// Only in two-pane mode is the list shown beside the details, so refreshing it is needed
		// only then.
		if (mTwoPane) {
			LastMinuteItemListFragment lastMinuteItemListFragment = (LastMinuteItemListFragment) getSupportFragmentManager().findFragmentById(R.id.lastminuteitem_list);
			lastMinuteItemListFragment.updateList();
		}
	}

}
