package com.valneno.android.app.vakantieparkchecker;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;

import com.valneno.android.app.vakantieparkchecker.domain.ParkListItem;
import com.valneno.android.app.vakantieparkchecker.utils.ParkListStore;

import java.util.List;

/**
 * A list fragment representing the parks of the {@link ParkListStore}. Activities containing
 * this fragment must implement the {@link Callbacks} interface.
 */
public class ParkListFragment extends ListFragment {

	private Callbacks callbacks = null;
	private List<ParkListItem> parkListItemList = null;

	/**
	 * A callback interface that all activities containing this fragment must implement.
	 */
	public interface Callbacks {

		/**
		 * Callback for when the park with the given id has been selected.
		 */
		public void onItemSelected(String id);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		if (!(activity instanceof Callbacks)) {
			throw new IllegalStateException("Activity must implement fragment's callbacks.");
		}

		callbacks = (Callbacks) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ParkListStore.getInstance().initialize(getActivity());
		parkListItemList = ParkListStore.getInstance().getParkListItemList(ParkListItem.ParkListItemType.Park);
		setListAdapter(new ParkListItemArrayAdapter(getActivity(), android.R.id.text1, parkListItemList));
	}

	@Override
	public void onListItemClick(ListView listView, View view, int position, long id) {
		super.onListItemClick(listView, view, position, id);

		callbacks.onItemSelected(parkListItemList.get(position).getId());
	}

	/**
	 * Turns on activate-on-click mode. When this mode is on, list items will be given the
	 * 'activated' state when touched.
	 */
	public void setActivateOnItemClick(boolean activateOnItemClick) {
		getListView().setChoiceMode(activateOnItemClick ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_NONE);
	}
}
