/*
 * Lists the last minute offers stored for one search criteria and refreshes them from a fetch.
 * onCreate reads the criteria id argument, loads the criteria and its stored offers from the
 * database, and sets the title and action bar indicators; onCreateView shows the stored offers at
 * once and starts the fetch with this fragment as callback, so onCreate must run first.
 * handleLastMinuteItemResult replaces the stored offers with the fetched ones, rebinds the list
 * and tells the host. Each row's options button opens a context menu whose items carry the offer
 * in an intent, used to open park, accommodation or booking pages or to share.
 */
package com.valneno.android.app.vakantieparkchecker;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ShareActionProvider;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vending.billing.utils.Inventory;
import com.valneno.android.app.vakantieparkchecker.db.HolidayParkDbAdapter;
import com.valneno.android.app.vakantieparkchecker.domain.Accommodation;
import com.valneno.android.app.vakantieparkchecker.domain.AccommodationInformation;
import com.valneno.android.app.vakantieparkchecker.domain.LastMinuteItem;
import com.valneno.android.app.vakantieparkchecker.domain.ParkListItem;
import com.valneno.android.app.vakantieparkchecker.domain.SearchCriteria;
import com.valneno.android.app.vakantieparkchecker.utils.AccommodationInformationHelper;
import com.valneno.android.app.vakantieparkchecker.utils.Constants;
import com.valneno.android.app.vakantieparkchecker.utils.DateUtils;
import com.valneno.android.app.vakantieparkchecker.utils.DisplayUtils;
import com.valneno.android.app.vakantieparkchecker.utils.DrawableRetriever;
import com.valneno.android.app.vakantieparkchecker.utils.InventoryStore;
import com.valneno.android.app.vakantieparkchecker.utils.LastMinuteItemHelper;
import com.valneno.android.app.vakantieparkchecker.utils.ParkListStore;

import java.text.MessageFormat;
import java.util.List;

/**
 * A fragment representing a single LastMinuteItem detail screen. This fragment
 * is either contained in a {@link LastMinuteItemListActivity} in two-pane mode
 * (on tablets) or a {@link LastMinuteItemDetailActivity} on handsets.
 */
public class LastMinuteItemDetailFragment extends Fragment implements LastMinuteItemHelper.LastMinuteItemCallback {
	/**
	 * The fragment argument representing the item ID that this fragment
	 * represents.
	 */
	public static final String ARG_ITEM_ID = "item_id";

	/**
	 * Loaded in onCreate from the ARG_ITEM_ID argument; stays null without it, yet is still passed
	 * to the fetch and used as the key when stored offers are deleted.
	 */
	private SearchCriteria searchCriteria = null;
	/**
	 * Holds the stored offers from onCreate until a non-empty fetch result replaces it.
	 */
	private List<LastMinuteItem> lastMinuteItemList = null;
	/**
	 * Only set in onCreateView, so a result that arrives before the view exists is stored but not
	 * bound.
	 */
	private ListView lastMinuteItemListView = null;
	private HolidayParkDbAdapter holidayParkDbAdapter = null;
	/**
	 * Set only when the host activity implements the interface; otherwise no host is told about
	 * new results.
	 */
	private LastMinuteItemDetailListener lastMinuteItemDetailListener = null;

	/**
	 * Lets the host refresh its own list after fresh offers have been written to the database.
	 */
	public interface LastMinuteItemDetailListener {
		public void updateList();
	}

	/**
	 * Fills the lastMinuteItemFormat pattern with {0} the formatted date, {1} the number of
	 * nights, {2} the from price and {3} the for price; used as the info text of each row.
	 */
	private String createMessage(LastMinuteItem lastMinuteItem) {
		return	 MessageFormat.format(
				getString(R.string.lastMinuteItemFormat),
				DateUtils.formatDate(lastMinuteItem.getDate()),
				lastMinuteItem.getNumberOfNights(),
				lastMinuteItem.getFromPrice(),
				lastMinuteItem.getForPrice());
	}

	/**
	 * Builds a plain-text share intent, or null when the item's park id has no park list entry,
	 * as there is no park name or page to share then. The park URL is formatted as formatUrl does.
	 */
	private Intent getSharedIntent(LastMinuteItem lastMinuteItem) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		ParkListItem parkListItem = ParkListStore.getInstance().getParkListItem(lastMinuteItem.getParkId());
		if (parkListItem == null) {
			return null;
		}
		String message = MessageFormat.format(
				getString(R.string.lastMinuteItemShare),
				parkListItem.getName(),
				DateUtils.formatDate(lastMinuteItem.getDate()),
				lastMinuteItem.getNumberOfNights(),
				lastMinuteItem.getFromPrice(),
				lastMinuteItem.getForPrice(),
				formatUrl(parkListItem.getUrl()));
		intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
		intent.putExtra(Intent.EXTRA_TEXT, message);
		intent.putExtra(Intent.EXTRA_TITLE, getString(R.string.app_name));
		// The plain text type is what share targets match on; subject, title and text are the only
		// extras.
		intent.setType("text/plain");
		return intent;
	}

	/**
	 * The booking form opens only when the inventory has been loaded and holds the pro_upgrade
	 * purchase; a null inventory counts as not purchased and shows the upgrade toast instead. The
	 * cast makes the offer id the single {0} argument of the booking URL pattern.
	 */
	private void handleBookingsWebPage(LastMinuteItem lastMinuteItem) {
		Inventory inventory = InventoryStore.getInstance().getInventory();
		if (inventory != null && inventory.hasPurchase("pro_upgrade")) {
			String reservationFormUrl = MessageFormat.format(Constants.BOOKING_RESERVATIONFORM_URL, (Object) lastMinuteItem.getOfferId());
			// No park name is passed, so the booking fragment gets only the URL argument.
			handleWebPageFragment(new WebPageBookingFragment(), null, reservationFormUrl);
		} else {
			Toast.makeText(getActivity(), R.string.proUpgradePurchase, Toast.LENGTH_LONG).show();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.valneno.android.app.vakantieparkchecker.utils.LastMinuteItemHelper
	 * .LastMinuteItemCallback
	 * #handleLastMinuteItemResult(java.util.List)
	 */
	@Override
	public void handleLastMinuteItemResult(List<LastMinuteItem> lastMinuteItemList) {
		// Results are dropped when the activity is gone, finishing, or this fragment is not
		// visible; a null or empty list also leaves the database and the list unchanged.
		if ((getActivity() != null) && (!getActivity().isFinishing())) {
			// handle only results if still connected to the displayed view
			if (isVisible()) {
				// results need to be stored to the database as "backup"
				if (lastMinuteItemList != null && lastMinuteItemList.size() > 0) {
					// Deleting first makes the stored set equal the latest result, so repeated
					// fetches for the same criteria do not pile up duplicates.
					holidayParkDbAdapter.deleteLastMinuteItemsForSearchCriteria(searchCriteria);
					// insert always all lastminuteitems
					for (LastMinuteItem lastMinuteItem : lastMinuteItemList) {
						holidayParkDbAdapter.insertLastMinuteItem(lastMinuteItem);
					}
					// bind the result to the view
					this.lastMinuteItemList = lastMinuteItemList;
					if (lastMinuteItemListView != null) {
						lastMinuteItemListView.setAdapter(new LastMinuteItemArrayAdapter(getActivity(), android.R.layout.simple_list_item_activated_1, lastMinuteItemList));
					}
					if (lastMinuteItemDetailListener != null) {
						// In two-pane mode the host uses this to refresh the criteria list shown
						// next to the detail pane.
						lastMinuteItemDetailListener.updateList();
					}
				}
			}
		}
		// Runs whether or not the result was used, so a dropped or empty result still stops the
		// progress indicator.
		if (getActivity() != null) {
			getActivity().setProgressBarIndeterminateVisibility(false);
		}
	}

	/**
	 * Adds the page on top of the detail container and pushes it on the back stack, so Back
	 * returns to the offer list. The URL is always set; the park name only when given.
	 */
	private void handleWebPageFragment(AbstractWebPageFragment webPageFragment, String parkName, String url) {
		Bundle arguments = new Bundle();
		if (parkName != null) {
			arguments.putString(Constants.PARKNAME, parkName);
		}
		arguments.putString(Constants.URL, url);
		webPageFragment.setArguments(arguments);
		getActivity().getSupportFragmentManager().beginTransaction().add(R.id.lastminuteitem_detail_container, webPageFragment).addToBackStack(null).commit();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof LastMinuteItemDetailListener) {
			lastMinuteItemDetailListener = (LastMinuteItemDetailListener) activity;
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean result = false;
		// The item travels in the intent attached in onCreateContextMenu. Menu items without that
		// extra get the default handling. The park pages need the park list entry of the item.
		if (item.getIntent() != null && item.getIntent().getSerializableExtra(Constants.LASTMINUTEITEM) != null) {
			LastMinuteItem lastMinuteItem = (LastMinuteItem) item.getIntent().getSerializableExtra(Constants.LASTMINUTEITEM);
			ParkListItem parkListItem = ParkListStore.getInstance().getParkListItem(lastMinuteItem.getParkId());
			switch (item.getItemId()) {
			case R.id.action_accommodationInformation:
				if (parkListItem != null) {
					// The accommodation path is appended before formatUrl, so a relative park path
					// gets the site root too; for example park path "/p" and accommodation 12
					// become "/p/accommodaties/12" behind the root.
					handleWebPageFragment(new WebPageAccommodationInfoFragment(), parkListItem.getName(), formatUrl(parkListItem.getUrl() + "/accommodaties/" + lastMinuteItem.getAccommodationId()));
				}
				// The item counts as handled even when the park has no list entry; nothing opens
				// then.
				result = true;
				break;
			case R.id.action_parkInformation:
				if (parkListItem != null) {
					handleWebPageFragment(new WebPageParkInfoFragment(), parkListItem.getName(), formatUrl(parkListItem.getUrl()));
				}
				result = true;
				break;
			case R.id.action_booking:
				handleBookingsWebPage(lastMinuteItem);
				result = true;
				break;
			default:
				result = super.onContextItemSelected(item);
			}
		} else {
			result = super.onContextItemSelected(item);
		}
		return result;
	}

	private String formatUrl(String url) {
		if (!url.startsWith("http://")) {
			return "http://www.landal.nl" + url;
		} else {
			return url;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// make sure ParkListStore is initialized
		ParkListStore.getInstance().initialize(getActivity());

		holidayParkDbAdapter = HolidayParkDbAdapter.getInstance(getActivity());
		// Without the argument no criteria or stored offers are loaded and the title and action
		// bar stay unchanged.
		if (getArguments().containsKey(ARG_ITEM_ID)) {

			Integer searchCriteriaId = getArguments().getInt(ARG_ITEM_ID);

			searchCriteria = holidayParkDbAdapter.getSearchCriteria(searchCriteriaId);
			// Previously stored items drive the action bar indicators and are listed until fresh
			// results replace them.
			lastMinuteItemList = holidayParkDbAdapter.getLastMinuteItemList(searchCriteriaId);

			// create view with name and indicators
			ParkListItem parkListItem = ParkListStore.getInstance().getParkListItem(searchCriteria.getParkId());
			if (parkListItem != null) {
				getActivity().setTitle(parkListItem.getName());
			}

			if (lastMinuteItemList != null && lastMinuteItemList.size() > 0) {

				View actionBarView =  LayoutInflater.from(getActivity()).inflate(R.layout.actionbar_lastminuteitem_detail, null);

				// The indicator count comes from the first stored offer only; views indicator1 up
				// to indicatorN are shown, so a count of 3 shows indicator1, indicator2 and
				// indicator3. Ids the layout lacks resolve to no view and are skipped.
				int numberOfIndicators = lastMinuteItemList.get(0).getFacilitiesIndicator();
				for (int i = 1; i <= numberOfIndicators; i++) {
					View indicator = actionBarView.findViewById(getResources().getIdentifier("indicator"+i, "id", getActivity().getPackageName()));
					if (indicator != null) {
						indicator.setVisibility(View.VISIBLE);
					}
				}
				if (actionBarView != null) {
					// DISPLAY_SHOW_CUSTOM is needed for the custom view to appear; the other flags
					// keep home, title and the Up affordance.
					getActivity().getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_HOME_AS_UP);
					getActivity().getActionBar().setCustomView(actionBarView);
				}


			}
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		LastMinuteItem lastMinuteItem = null;
		// The offer comes from the tag that the row's options button carries.
		if (v.getId() == R.id.moreOptions) {
			lastMinuteItem = (LastMinuteItem) v.getTag();
		}
		getActivity().getMenuInflater().inflate(R.menu.lastminuteitem, menu);
		menu.setHeaderTitle(lastMinuteItem.getDescription());
		// add intent to each menu item to reference back to the last minute item
		for (int i=0;i<menu.size();i++) {
			Intent intent = new Intent();
			intent.putExtra(Constants.LASTMINUTEITEM, lastMinuteItem);
			MenuItem menuItem = menu.getItem(i);
			menuItem.setIntent(intent);
		}
		ShareActionProvider shareActionProvider = (ShareActionProvider) menu.findItem(R.id.action_share).getActionProvider();
		// The share intent is null when the offer's park has no list entry.
		shareActionProvider.setShareIntent(getSharedIntent(lastMinuteItem));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_lastminuteitem_detail, container, false);
		// initialize the environment to search for last minute items for the
		// current selected park
		lastMinuteItemListView = (ListView) rootView.findViewById(R.id.list);
		// Stored offers are shown straight away so the list is not empty while the fetch runs.
		if (lastMinuteItemList != null) {
			lastMinuteItemListView.setAdapter(new LastMinuteItemArrayAdapter(getActivity(), android.R.layout.simple_list_item_activated_1, lastMinuteItemList));
		}
		// A fetch starts on every view creation; its result comes back through
		// handleLastMinuteItemResult.
		new LastMinuteItemHelper(getActivity()).retrieveLastMinuteItemList(searchCriteria, this);
		return rootView;
	}

	/**
	 * Each getView call inflates a fresh row instead of reusing convertView, so every call also
	 * starts a new thumbnail load.
	 */
	private class LastMinuteItemArrayAdapter extends ArrayAdapter<LastMinuteItem> {

		public LastMinuteItemArrayAdapter(Context context, int resource, List<LastMinuteItem> objects) {
			super(context, resource, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.lastminuteitem, parent, false);
			final LastMinuteItem lastMinuteItem = getItem(position);
			final ImageButton moreOptions = (ImageButton) row.findViewById(R.id.moreOptions);
			final ImageView thumbnailImageView = (ImageView) row.findViewById(R.id.thumbnail);
			TextView info = (TextView) row.findViewById(R.id.info);
			TextView title = (TextView) row.findViewById(R.id.title);
			info.setText(createMessage(lastMinuteItem));
			moreOptions.setTag(lastMinuteItem);
			moreOptions.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The offer is set again at click time so the context menu reads the offer of
					// this row.
					v.setTag(lastMinuteItem);
					// Registering and then opening the menu makes a plain click show the context
					// menu instead of a long press.
					registerForContextMenu(v);
					getActivity().openContextMenu(v);
				}
			});
			title.setText(lastMinuteItem.getDescription());
			loadAccommodationInfo(thumbnailImageView, lastMinuteItem);
			return row;
		}

		/**
		 * Only the accommodation id and park id are set, as the key for the information lookup
		 * whose result URL feeds loadImage.
		 */
		private void loadAccommodationInfo(final ImageView thumbnailImageView, LastMinuteItem lastMinuteItem) {
			// retrieve the accommodation information for the image
			Accommodation accommodation = new Accommodation();
			accommodation.setId(lastMinuteItem.getAccommodationId());
			accommodation.setParkId(lastMinuteItem.getParkId());
			new AccommodationInformationHelper(getActivity()).retrieveAccommodationInformation(accommodation,
					new AccommodationInformationHelper.AccommodationInformationCallback() {
						@Override
						public void handleAccommodationInformationResult(AccommodationInformation accommodationInformation) {
							loadImage(thumbnailImageView, accommodationInformation);
						}
					});
		}

		/**
		 * Downloads the image on a new thread per call, sizes it to a square of the display
		 * dependent size, and sets it on the UI thread, as views may only be changed there. Any
		 * failure is swallowed, leaving the thumbnail as the layout defines it.
		 */
		private void loadImage(final ImageView thumbnailImageView, final AccommodationInformation accommodationInformation) {
			// start a seperate thread to retrieve the image
			Thread imageThread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						final Drawable image = DrawableRetriever.retrieveDrawable(getResources(), accommodationInformation.getUrl());
						int imageSize = DisplayUtils.getAccommodationImageSize(getActivity());
						image.setBounds(new Rect(0, 0, imageSize, imageSize));
						// UI changes need to be handled by original thread (own
						// by
						// activity) so we need to call runOnUiTread on activity
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								thumbnailImageView.setImageDrawable(image);
							}
						});
					} catch (Exception e) {
						// nothing can be done
					}
				}
			});
			imageThread.start();

		}

	}	


}
