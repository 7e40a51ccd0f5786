package com.valneno.android.app.vakantieparkchecker;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valneno.android.app.vakantieparkchecker.db.HolidayParkDbAdapter;
import com.valneno.android.app.vakantieparkchecker.domain.SearchCriteria;

import java.text.MessageFormat;
import java.util.List;

/**
 * A list fragment representing the stored search criteria, each with the number of last minute
 * items stored for it. Activities containing this fragment must implement the {@link Callbacks}
 * interface.
 */
public class LastMinuteItemListFragment extends ListFragment {

	private Callbacks callbacks = null;
	private HolidayParkDbAdapter holidayParkDbAdapter = null;

	/**
	 * A callback interface that all activities containing this fragment must implement.
	 */
	public interface Callbacks {

		/**
		 * Callback for when the search criteria with the given id has been selected.
		 */
		public void onItemSelected(Integer id);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		if (!(activity instanceof Callbacks)) {
			throw new IllegalStateException("Activity must implement fragment's callbacks.");
		}

		callbacks = (Callbacks) activity;
		holidayParkDbAdapter = HolidayParkDbAdapter.getInstance(activity);
	}

	@Override
	public void onListItemClick(ListView listView, View view, int position, long id) {
		super.onListItemClick(listView, view, position, id);

		callbacks.onItemSelected(((SearchCriteria) getListAdapter().getItem(position)).getId());
	}

	@Override
	public void onResume() {
		super.onResume();

		// The counts change while a detail screen stores the items it finds.
		updateList();
	}

	/**
	 * Turns on activate-on-click mode. When this mode is on, list items will be given the
	 * 'activated' state when touched.
	 */
	public void setActivateOnItemClick(boolean activateOnItemClick) {
		getListView().setChoiceMode(activateOnItemClick ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_NONE);
	}

	/**
	 * Reloads the search criteria and their counts from the database.
	 */
	public void updateList() {
		setListAdapter(new SearchCriteriaArrayAdapter(getActivity(), holidayParkDbAdapter.getSearchCriteriaList()));
	}

	/** The array adapter for search criteria with their number of last minute items. */
	private class SearchCriteriaArrayAdapter extends ArrayAdapter<SearchCriteria> {

		public SearchCriteriaArrayAdapter(Context context, List<SearchCriteria> objects) {
			super(context, android.R.layout.simple_list_item_activated_2, android.R.id.text1, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = super.getView(position, convertView, parent);
			SearchCriteria searchCriteria = getItem(position);

			((TextView) row.findViewById(android.R.id.text1)).setText(searchCriteria.getName());
			((TextView) row.findViewById(android.R.id.text2)).setText(MessageFormat.format(getString(R.string.lastMinuteItemCount),
					holidayParkDbAdapter.countLastMinuteItems(searchCriteria.getId())));
			return row;
		}
	}
}
