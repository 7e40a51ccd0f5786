package com.valneno.android.app.vakantieparkchecker;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vending.billing.utils.Inventory;
import com.valneno.android.app.vakantieparkchecker.domain.Accommodation;
import com.valneno.android.app.vakantieparkchecker.domain.AccommodationInformation;
import com.valneno.android.app.vakantieparkchecker.domain.MetaInformation;
import com.valneno.android.app.vakantieparkchecker.domain.MetaInformationItem;
import com.valneno.android.app.vakantieparkchecker.domain.MetaInformationKey;
import com.valneno.android.app.vakantieparkchecker.domain.Offer;
import com.valneno.android.app.vakantieparkchecker.domain.OfferMap;
import com.valneno.android.app.vakantieparkchecker.domain.Offers;
import com.valneno.android.app.vakantieparkchecker.domain.OffersKey;
import com.valneno.android.app.vakantieparkchecker.domain.ParkListItem;
import com.valneno.android.app.vakantieparkchecker.utils.AccommodationInformationHelper;
import com.valneno.android.app.vakantieparkchecker.utils.Constants;
import com.valneno.android.app.vakantieparkchecker.utils.DateUtils;
import com.valneno.android.app.vakantieparkchecker.utils.DisplayUtils;
import com.valneno.android.app.vakantieparkchecker.utils.DrawableRetriever;
import com.valneno.android.app.vakantieparkchecker.utils.InventoryStore;
import com.valneno.android.app.vakantieparkchecker.utils.MetaInformationHelper;
import com.valneno.android.app.vakantieparkchecker.utils.OffersHelper;
import com.valneno.android.app.vakantieparkchecker.utils.ParkListStore;

import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * A fragment representing a single Park detail screen. This fragment is either
 * contained in a {@link ParkListActivity} in two-pane mode (on tablets) or a
 * {@link ParkDetailActivity} on handsets.
 * 
 */
public class ParkDetailFragment extends Fragment implements AccommodationInformationHelper.AccommodationInformationCallback,
		MetaInformationHelper.MetaInformationCallback, OffersHelper.OffersCallback, DatePickerDialog.OnDateSetListener {

	/**
	 * The fragment argument representing the item ID that this fragment
	 * represents.
	 */
	public static final String ARG_ITEM_ID = "item_id";

	/**
	 * This is the index into the availability list of the first of the three shown columns.
	 */
	private int offset = 0;
	private MetaInformation metaInformation = null;
	private MetaInformationKey metaInformationKey = new MetaInformationKey();
	private Offers offers = new Offers();
	private OffersKey offersKey = new OffersKey();
	private ParkListItem parkListItem = null;
	private TextView dateTextView = null;
	private Spinner durationSpinner = null;
	private TableLayout headerLayout = null;
	private TableLayout tableLayout = null;
	private ActivitySwipeDetector swipeDetector = null;

	/**
	 * Get new Image for the {@link AccommodationInformation} and change text
	 * 
	 * @param toast
	 *            {@link Toast} to show the {@link AccommodationInformation} data
	 * @param textView
	 *            Textview in the {@link Toast} containing the
	 *            {@link AccommodationInformation} data
	 * @param url
	 *            Url for the image
	 */
	private void getAccommodationInformationImage(final Toast toast, final TextView textView, final String url) {
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// The image is loaded off the UI thread. View changes are posted back to it,
					// and the toast appears only once the image is set.
					final Drawable drawable = DrawableRetriever.retrieveDrawable(ParkDetailFragment.this.getResources(), url);
					int size = DisplayUtils.getAccommodationImageSize(getActivity());
					// setCompoundDrawables draws using the drawable's own bounds, so they are set
					// here to a square of the display-dependent size.
					drawable.setBounds(new Rect(0, 0, size, size));
					getActivity().runOnUiThread(new Runnable() {

						@Override
						public void run() {
							textView.setCompoundDrawables(drawable, null, null, null);
							textView.setCompoundDrawablePadding(4);
							toast.show();
						}
					});
				} catch (Exception e) {
					// Also when the fragment was detached while loading, the toast is changed and
					// shown on the UI thread.
					new Handler(Looper.getMainLooper()).post(new Runnable() {

						@Override
						public void run() {
							textView.setText(R.string.unableRetrieveInformation);
							toast.show();
						}
					});
				}
			}
		});
		thread.start();
	}

	@Override
	public void handleAccommodationInformationResult(AccommodationInformation accommodationInformation) {
		// The toast is built only while attached, not finishing and visible. The progress
		// indicator is cleared whenever an activity exists.
		if (getActivity() != null && !getActivity().isFinishing() && isVisible()) {
			// Inflate the layout for the toast
			View layout = getActivity().getLayoutInflater().inflate(R.layout.house_info,
					(ViewGroup) getActivity().findViewById(R.id.houseInfoLayout));

			// Get the textview for the toast
			final TextView textView = (TextView) layout.findViewById(R.id.text);

			// Create the toast
			final Toast toast = new Toast(getActivity());
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.setDuration(Toast.LENGTH_LONG);
			toast.setView(layout);

			if (accommodationInformation == null) {
				textView.setText(R.string.unableRetrieveInformation);
				toast.show();
			} else {
				textView.setText(accommodationInformation.getDescription());
				getAccommodationInformationImage(toast, textView, accommodationInformation.getUrl());
			}
		}

		if (getActivity() != null) {
			getActivity().setProgressBarIndeterminateVisibility(false);
		}
	}

	/**
	 * Handle showing the web page for the Bookings screen
	 * 
	 * @param offer
	 *            Selected {@link Offer}
	 */
	private void handleBookingsWebPage(Offer offer) {
		String urlString = MessageFormat.format(Constants.BOOKING_RESERVATIONFORM_URL, offer.getOfferId());

		AbstractWebPageFragment webPageFragment = new WebPageBookingFragment();
		handleWebPageFragment(webPageFragment, null, urlString);
	}

	/**
	 * Handles a change in selection of the duration in the spinner
	 * 
	 * @param position
	 *            Selected position in the spinner
	 */
	private void handleDurationSelection(int position) {
		// The spinner's selected item is used, not the position.
		MetaInformationItem metaInformationItem = (MetaInformationItem) durationSpinner.getSelectedItem();
		if (metaInformationItem != null) {
			offersKey.setDate(DateUtils.formatDefaultDate(metaInformationKey.getDate()));
			offersKey.setDuration(metaInformationItem.getId());
			offersKey.setNumberOfPersons("4");
			offersKey.setParkCode(parkListItem.getId());
			// The offset is reset and the offers are cleared so the next response repopulates the
			// accommodation and availability lists.
			offset = 0;
			this.offers.clear();
			new OffersHelper(getActivity()).retrieveOffers(offersKey, this);
		}
	}

	@Override
	public void handleMetaInformationResult(MetaInformation metaInformation) {
		if (getActivity() != null && !getActivity().isFinishing() && isVisible()) {
			// A result is accepted only with a non-empty date list. The first date is shown, and
			// filling the spinner leads through its selection listener to the first offers
			// request.
			if (metaInformation != null && metaInformation.getDateList() != null && metaInformation.getDateList().size() != 0) {
				this.metaInformation = metaInformation;
				dateTextView.setText(DateUtils.formatDate(metaInformation.getDateList().get(0).getValue()));
				insertDurationData();
			} else {
				retryMetaInformation();
			}
		} else if (getActivity() != null && !getActivity().isFinishing()) {
			// A hidden fragment also offers a retry. A detached one, or a finishing activity, has no
			// screen to show it on.
			retryMetaInformation();
		}
	}

	/**
	 * Handles showing the next three availability periods
	 */
	private void handleNext() {
		this.handleSwipe(3);
	}

	@Override
	public void handleOffersResult(Offers offers) {
		if (isVisible()) {
			if (!isValidateOffers(offers)) {
				Toast.makeText(getActivity(), R.string.unableRetrieveInformation, Toast.LENGTH_LONG).show();
			} else {
				// Accommodations and availability periods are taken from the first response after
				// a clear only. Later responses only add OfferMaps keyed by period id, so the
				// first response fixes the rows and the swipe range.
				if (this.offers.getAccommodationList().isEmpty()) {
					this.offers.getAccommodationList().addAll(offers.getAccommodationList());
				}
				if (this.offers.getAvailabilityList().isEmpty()) {
					this.offers.getAvailabilityList().addAll(offers.getAvailabilityList());
				}
				this.offers.getOfferMapMap().putAll(offers.getOfferMapMap());

				insertTableRows(this.offers.getAccommodationList());
				loopOfferMapList(offset);
				setDate();
			}

			if (getActivity() != null) {
				getActivity().setProgressBarIndeterminateVisibility(false);
			}
		}
	}

	/**
	 * Handles showing the previous three availability periods
	 */
	private void handlePrevious() {
		this.handleSwipe(-3);
	}

	/**
	 * Handles swiping in the list
	 * 
	 * @param addOffset
	 *            Offset value used for swipe
	 */
	private void handleSwipe(int addOffset) {
		// The new offset must stay within 0 to size-3 of the availability list, because three
		// periods are shown from it. Otherwise a toast is shown and the offset stays as it was.
		// For example, with 10 periods at offset 6, +3 gives 9 and is refused; at offset 0, -3
		// gives -3 and is refused.
		if (offset + addOffset < 0 || offers.getAvailabilityList().size() - 3 < offset + addOffset) {
			Toast.makeText(getActivity(), R.string.noMoreInformation, Toast.LENGTH_SHORT).show();
		} else {
			offset += addOffset;
			MetaInformationItem metaInformationItem = offers.getAvailabilityList().get(offset);
			// More offers are requested when the period three past the new offset is past the end
			// of the list or has no loaded OfferMap. The request starts at the new offset's
			// period. The redraw then happens in handleOffersResult at the already moved offset.
			if (offers.getAvailabilityList().size() <= offset + 3
					|| !offers.getOfferMapMap().containsKey(offers.getAvailabilityList().get(offset + 3).getId())) {
				offersKey = new OffersKey();
				offersKey.setDate(DateUtils.getDatePart(metaInformationItem.getId()));
				offersKey.setDuration(DateUtils.getDurationPart(metaInformationItem.getId()));
				offersKey.setNumberOfPersons("4");
				offersKey.setParkCode(parkListItem.getId());
				new OffersHelper(getActivity()).retrieveOffers(offersKey, this);
			} else {
				insertTableRows(offers.getAccommodationList());
				loopOfferMapList(offset);
				setDate();
			}
		}
	}

	/**
	 * Handles showing the web page
	 * 
	 * @param webPageFragment
	 *            Fragment to add with the given url
	 * @param title
	 *            Title of the web page
	 * @param urlString
	 *            Url of the web page
	 */
	private void handleWebPageFragment(AbstractWebPageFragment webPageFragment, String title, String urlString) {
		Bundle arguments = new Bundle();
		// parkName is passed only when a title is given.
		if (title != null) {
			arguments.putString(Constants.PARKNAME, title);
		}
		arguments.putString(Constants.URL, urlString);
		webPageFragment.setArguments(arguments);
		// The page is added on top of the pricing table and put on the back stack, so Back returns
		// to the table.
		getActivity().getSupportFragmentManager().beginTransaction().add(R.id.park_detail_container, webPageFragment).addToBackStack(null)
				.commit();
	}

	/**
	 * Initialize the duration spinner with data
	 */
	private void insertDurationData() {
		MetaInformationItemArrayAdapter adapter = new MetaInformationItemArrayAdapter(getActivity(), android.R.id.text1,
				metaInformation.getDurationList());

		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Apply the adapter to the spinner
		durationSpinner.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Initialize the header rows with data
	 * 
	 * @param tableRow
	 *            Row for the header section
	 * @param offerMap
	 *            {@link OfferMap} with the data
	 * @param offset
	 *            Offset for the correct cell in the table
	 */
	private void insertHeaderRow(TableRow tableRow, OfferMap offerMap, int offset) {
		// Offsets 0 to 2 map to textView1 to textView3. Any other value writes nothing.
		switch (offset) {
		case 0: {
			final TextView textView = (TextView) tableRow.findViewById(R.id.textView1);
			textView.setText(offerMap.getDate() + "\n" + offerMap.getDuration());
			break;
		}
		case 1: {
			final TextView textView = (TextView) tableRow.findViewById(R.id.textView2);
			textView.setText(offerMap.getDate() + "\n" + offerMap.getDuration());
			break;
		}
		case 2: {
			final TextView textView = (TextView) tableRow.findViewById(R.id.textView3);
			textView.setText(offerMap.getDate() + "\n" + offerMap.getDuration());
			break;
		}
		}
	}

	/**
	 * Create the three sections for the pricing table
	 * 
	 * @param accommodationList
	 *            List with {@link Accommodation}
	 */
	private void insertTableRows(List<Accommodation> accommodationList) {
		headerLayout.removeAllViews();
		tableLayout.removeAllViews();

		TableRow tableRow = (TableRow) LayoutInflater.from(headerLayout.getContext()).inflate(R.layout.headerrow_pricing, null);
		// Header and price rows reuse ids 1 and up. This works because each lookup is scoped to
		// its own layout: headerLayout for id 1, tableLayout for rows 1..n.
		tableRow.setId(1); // Give the row an id for easy retrieval later
		headerLayout.addView(tableRow); // Add the TableRow to the TableLayout

		int size = accommodationList.size();
		for (int i = 0; i < size; i++) {
			// Inflate the row "template" and fill out the fields.
			tableRow = (TableRow) LayoutInflater.from(tableLayout.getContext()).inflate(R.layout.tablerow_pricing, null);
			tableRow.setId(i + 1); // Give the row an id for easy retrieval later
			if (i % 2 == 0) {
				tableRow.setBackgroundColor(Color.LTGRAY);
			}

			final TextView textView = (TextView) tableRow.findViewById(R.id.typeTextView);
			Accommodation accommodation = accommodationList.get(i);
			textView.setTag(accommodation);
			textView.setText(accommodation.getId());
			textView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					Accommodation accommodation = (Accommodation) view.getTag();
					new AccommodationInformationHelper(getActivity()).retrieveAccommodationInformation(accommodation, ParkDetailFragment.this);
				}
			});
			tableLayout.addView(tableRow); // Add the TableRow to the TableLayout
		}
	}

	/**
	 * Initialize the pricing table rows with data
	 * 
	 * @param tableRow
	 *            Row for the header section
	 * @param offerMap
	 *            {@link OfferMap} with the data
	 * @param offset
	 *            Offset for the correct cell in the table
	 */
	private void loopOfferMap(TableRow tableRow, OfferMap offerMap, int offset) {
		insertHeaderRow(tableRow, offerMap, offset);

		int size = offers.getAccommodationList().size();
		for (int i = 0; i < size; i++) {
			// Rows must first be built by insertTableRows with ids i+1, and each row's type cell
			// must carry its Accommodation tag.
			TableRow tableRow1 = (TableRow) tableLayout.findViewById(i + 1); // Shortcut getting a row
			View view = tableRow1.findViewById(R.id.typeTextView); // Shortcut getting a cell
			Accommodation accommodation = (Accommodation) view.getTag();
			Offer offer = offerMap.getOfferMap().get(accommodation.getId());

			switch (offset) {
			case 0: {
				final TextView textView = (TextView) tableRow1.findViewById(R.id.textView1);
				setPrice(textView, offer);
				break;
			}
			case 1: {
				final TextView textView = (TextView) tableRow1.findViewById(R.id.textView2);
				setPrice(textView, offer);
				break;
			}
			case 2: {
				final TextView textView = (TextView) tableRow1.findViewById(R.id.textView3);
				setPrice(textView, offer);
				break;
			}
			}
		}
	}

	/**
	 * Loop the offersmap for the three different values to show
	 * 
	 * @param offset
	 *            Offset for the correct cell in the table
	 */
	private void loopOfferMapList(int offset) {

		TableRow tableRow = (TableRow) headerLayout.findViewById(1); // Shortcut getting a row
		final TextView textView = (TextView) tableRow.findViewById(R.id.parkInfoTextView);
		textView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				handleWebPageFragment(new WebPageParkInfoFragment(), parkListItem.getName(), "http://www.landal.nl" + parkListItem.getUrl());
			}
		});

		// Reads three consecutive periods from the offset, so offset+2 must be below the list
		// size. A period without an OfferMap leaves its column untouched.
		for (int i = 0; i < 3; i++) {
			MetaInformationItem metaInformationItem = offers.getAvailabilityList().get(offset + i);
			OfferMap offerMap = offers.getOfferMapMap().get(metaInformationItem.getId());
			if (offerMap != null) {
				loopOfferMap(tableRow, offerMap, i);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		swipeDetector = new ActivitySwipeDetector(new SwipeInterface() {

			@Override
			public void right2left(View v) {
				if (ParkDetailFragment.this.isVisible()) {
					handleNext();
				}
			}

			@Override
			public void left2right(View v) {
				if (ParkDetailFragment.this.isVisible()) {
					handlePrevious();
				}
			}
		});

		// The fragment must be created with an arguments bundle. Later requests use parkListItem's
		// id.
		if (getArguments().containsKey(ARG_ITEM_ID)) {
			String item_id = getArguments().getString(ARG_ITEM_ID);
			ParkListStore.getInstance().initialize(getActivity());
			parkListItem = ParkListStore.getInstance().getParkListItem(item_id);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_park_detail, container, false);

		if (parkListItem != null) {
			getActivity().setTitle(parkListItem.getName());
		}

		durationSpinner = (Spinner) rootView.findViewById(R.id.durationSpinner);
		// handle selection of duration
		durationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				handleDurationSelection(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				// Do Nothing
			}
		});
		dateTextView = (TextView) rootView.findViewById(R.id.dateTextView);
		dateTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				showDatePickerDialog();
			}
		});
		headerLayout = (TableLayout) rootView.findViewById(R.id.headerTable);
		tableLayout = (TableLayout) rootView.findViewById(R.id.pricingTable);
		tableLayout.setOnTouchListener(swipeDetector);

		retrieveMetaInformation();

		return rootView;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		String date = DateUtils.formatDate("yyyyMMdd", year, monthOfYear, dayOfMonth);
		int searchOffset = 0;
		// A period is skipped while its date part is not after the picked date. The loop stops at
		// the first later period and steps back one, so the offset lands on the period just before
		// it, or stays at 0. For example, with periods 20140201, 20140208 and 20140215, picking
		// 20140210 stops at index 2 and sets the offset to 1. If no period is later, the offset is
		// left unchanged.
		for (searchOffset = 0; searchOffset < offers.getAvailabilityList().size(); searchOffset++) {
			String id = offers.getAvailabilityList().get(searchOffset).getId();
			String datePart = DateUtils.getDatePart(id);
			if (datePart.compareTo(date) < 1) {
				continue;
			}
			if (searchOffset > 0) {
				searchOffset--;
			}
			offset = searchOffset;

			// A zero step redraws, or fetches, at the offset just set without moving it.
			handleSwipe(0);
			break;
		}
		// This runs after handleSwipe, so the picked date replaces the period text that setDate
		// wrote on the redraw path.
		dateTextView.setText(DateUtils.formatDate(year, monthOfYear, dayOfMonth));
	}

	/**
	 * Retrieve the metainformation for a park
	 */
	private void retrieveMetaInformation() {
		metaInformationKey.setDate(new Date());
		metaInformationKey.setNumberOfPersons("4");
		metaInformationKey.setParkId(parkListItem.getId());
		new MetaInformationHelper(getActivity()).retrieveMetaInformation(metaInformationKey, this);
	}

	/**
	 * Error in retrieving the {@link MetaInformation}
	 */
	private void retryMetaInformation() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(R.string.retrieveInformationMessage);
		builder.setTitle(R.string.retrieveInformationTitle);
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				retrieveMetaInformation();
			}
		});
		builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				// Do nothing
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	private void setDate() {
		MetaInformationItem metaInformationItem = offers.getAvailabilityList().get(offset);
		dateTextView.setText(metaInformationItem.getValue());
	}

	/**
	 * Sets the price for the price textview
	 * 
	 * @param textView
	 *            Textview to put the price
	 * @param offer
	 *            {@link Offer} containing the information
	 */
	private void setPrice(TextView textView, Offer offer) {
		// A missing price, or a price of "-", shows "-" and leaves the cell unclickable.
		if (offer != null && offer.getPrice() != null && !offer.getPrice().equals("-")) {
			textView.setTag(offer);
			textView.setText(offer.getPrice());
			textView.setClickable(true);
			textView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View view) {
					Inventory inventory = InventoryStore.getInstance().getInventory();

					// Booking opens only with the pro_upgrade purchase in the stored inventory. A
					// null inventory counts as not purchased.
					if (inventory != null && inventory.hasPurchase("pro_upgrade")) {
						handleBookingsWebPage((Offer) view.getTag());
					} else {
						Toast.makeText(getActivity(), R.string.proUpgradePurchase, Toast.LENGTH_LONG).show();
					}
				}
			});
			// A clickable cell would keep the touch from the table's listener, so the detector is
			// attached here as well. That way a swipe that starts on a price still pages.
			textView.setOnTouchListener(swipeDetector);
		} else {
			textView.setText("-");
			textView.setClickable(false);
		}
	}

	/**
	 * Show the {@link DatePickerDialogFragment}
	 */
	private void showDatePickerDialog() {
		DatePickerDialogFragment fragment = new DatePickerDialogFragment();
		Calendar calendar = Calendar.getInstance();
		// The picker starts at today, or at the current period's date when periods are loaded and
		// its date parses.
		if (offers != null && offers.getAvailabilityList().size() > 0) {
			MetaInformationItem metaInformationItem = offers.getAvailabilityList().get(offset);
			String date = DateUtils.getDatePart(metaInformationItem.getId());
			Date date1 = DateUtils.parseDate(date);
			if (date1 != null) {
				calendar.setTime(date1);
			}
		}
		Bundle args = new Bundle();
		args.putInt("year", calendar.get(Calendar.YEAR));
		// The month is zero-based, as Calendar and DatePicker both use.
		args.putInt("month", calendar.get(Calendar.MONTH));
		args.putInt("day", calendar.get(Calendar.DAY_OF_MONTH));
		fragment.setArguments(args);
		fragment.setOnDateSetListener(this);
		fragment.show(getFragmentManager(), "datePicker");
	}

	private class ActivitySwipeDetector implements View.OnTouchListener {

		/**
		 * This is the minimum movement in pixels on an axis that counts as a swipe.
		 */
		private static final int MIN_DISTANCE = 10;
		private float downX, downY, upX, upY;
		private SwipeInterface activity;

		public ActivitySwipeDetector(SwipeInterface activity) {
			this.activity = activity;
		}

		public void onRightToLeftSwipe(View v) {
			activity.right2left(v);
		}

		public void onLeftToRightSwipe(View v) {
			activity.left2right(v);
		}

		/**
		 * Returning true on ACTION_DOWN keeps the rest of the gesture coming here. A tap therefore
		 * reaches click listeners only through the performClick call below.
		 */
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				downX = event.getX();
				downY = event.getY();
				return true;
			}
			case MotionEvent.ACTION_UP: {
				upX = event.getX();
				upY = event.getY();

				// Coordinates are in pixels. A positive deltaX means the finger moved left and
				// pages forward. For example, down at 200 and up at 150 gives 50, which calls
				// handleNext.
				float deltaX = downX - upX;
				float deltaY = downY - upY;

				// swipe horizontal?
				if (Math.abs(deltaX) > MIN_DISTANCE) {
					// left or right
					if (deltaX < 0) {
						this.onLeftToRightSwipe(v);
						return true;
					}
					if (deltaX > 0) {
						this.onRightToLeftSwipe(v);
						return true;
					}
				}

				// swipe vertical?
				if (!(Math.abs(deltaY) > MIN_DISTANCE)) {
					v.performClick();
					break;
				}

				// top or down
				if (deltaY < 0) {
					return true;
				}
				if (deltaY > 0) {
					return true;
				}
			}
			}
			return false;
		}
	}

	/**
	 * Checked is the list of {@link Offers} is valid
	 * 
	 * @param offers
	 *            {@link Offers} to check
	 * @return {@link Boolean} value if the {@link Offers} object is valid
	 */
	private boolean isValidateOffers(Offers offers) {
		// The availability list is not checked here.
		return (offers != null && offers.getAccommodationList() != null && offers.getAccommodationList().size() != 0 && offers
				.getOfferMapMap() != null && offers.getOfferMapMap().size() != 0);

	}

	private interface SwipeInterface {
		public void left2right(View v);

		public void right2left(View v);
	}
}
