package com.valneno.android.app.vakantieparkchecker.utils;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.Html;

import com.valneno.android.app.vakantieparkchecker.domain.Accommodation;
import com.valneno.android.app.vakantieparkchecker.domain.MetaInformationItem;
import com.valneno.android.app.vakantieparkchecker.domain.Offer;
import com.valneno.android.app.vakantieparkchecker.domain.OfferMap;
import com.valneno.android.app.vakantieparkchecker.domain.Offers;
import com.valneno.android.app.vakantieparkchecker.domain.OffersKey;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.htmlcleaner.TagNode;
import org.htmlcleaner.XPatherException;

/**
 * Helper to retrieve offers
 * 
 */
public class OffersHelper extends AbstractHttpHelper {

	/**
	 * Used to report back the offers
	 * 
	 */
	public interface OffersCallback {
		public void handleOffersResult(Offers offers);
	}

	private OffersCallback callback = null;

	public OffersHelper(Context context) {
		super(context);
	}

	/**
	 * Fills the offerMap
	 * 
	 * @param tagNode
	 * @param offerMap
	 * @throws XPatherException
	 */
	private void fillOfferMap(TagNode tagNode, OfferMap offerMap)
	        throws XPatherException {

		// Regular prices are added first and red prices second. A red price with the same
		// accommodation id replaces the regular one in the map.
		Object[] price1Objects = tagNode
		        .evaluateXPath("//div[@class='price1']");
		Object[] price1RedObjects = tagNode
		        .evaluateXPath("//div[@class='price1Red']");

		fillOfferMap(offerMap, price1Objects);
		fillOfferMap(offerMap, price1RedObjects);
	}

	/**
	 * Fills the offerMap
	 * 
	 * @param offerMap
	 * @param objects
	 */
	private void fillOfferMap(OfferMap offerMap, Object[] objects) {

		if (objects != null && objects.length > 0) {
			for (int i = 0; i < objects.length; i++) {
				Offer offer = new Offer();
				TagNode divTagNode = (TagNode) objects[i];
				offer.setId(divTagNode.getAttributeByName("id"));
				// Html.fromHtml decodes entities and markup in the price text to plain text.
				offer.setPrice(Html.fromHtml(divTagNode.getText().toString())
				        .toString());
				// The id is expected as date_duration_accommodationId. With any other number of
				// parts, those three fields keep their initial values and the entry is keyed by
				// whatever the accommodation id then is.
				String[] splits = divTagNode.getAttributeByName("id").split("_");
				if (splits != null && splits.length == 3) {
					offer.setDate(splits[0]);
					offer.setDuration(splits[1]);
					offer.setAccommodationId(splits[2]);
				}

				String dataBid = divTagNode.getAttributeByName("data-bid");

				// The offer id is set only when the data-bid attribute exists.
				if (dataBid != null) {
					offer.setOfferId(dataBid);
				}

				// Keyed by accommodation id, so a later div with the same id replaces the earlier
				// one.
				offerMap.getOfferMap().put(offer.getAccommodationId(), offer);
			}
		}
	}

	/**
	 * Formats the offers url
	 * 
	 * @param parkCode
	 * @param date
	 * @param numberOfPersons
	 * @param duration
	 * @return
	 */
	private String formatOffersUrl(String parkCode, String date,
			String numberOfPersons, String duration) {

		// The placeholders don't follow the parameter order: {2} is numberOfPersons, {3} duration
		// and {4} the arrival date.
		return MessageFormat
				.format(Constants.OFFERS_URL,
				        Constants.BASE_URL, parkCode, numberOfPersons, duration, date);
	}

	/**
	 * Reads the accommodation list
	 * 
	 * @param tagNode
	 * @return
	 * @throws XPatherException
	 */
	private List<Accommodation> getAccommodationList(TagNode tagNode)
	        throws XPatherException {

		List<Accommodation> accommodationList = new ArrayList<Accommodation>();

		Object[] objects = tagNode.evaluateXPath("//a[@class='accTxt']");

		if (objects != null && objects.length > 0) {

			for (int i = 0; i < objects.length; i++) {
				Accommodation accommodation = new Accommodation();
				TagNode accTagNode = (TagNode) objects[i];
				// nop must parse as an integer. A NumberFormatException makes getOffers yield null.
				accommodation.setNumberOfPersons(Integer.valueOf(accTagNode
				        .getAttributeByName("nop")));
				accommodation.setTitle(accTagNode.getAttributeByName("res"));

				// Splits on every double or single quote. For f('A','B') the pieces are "f(", "A",
				// ",", "B", ")", so the quoted values sit at indexes 1 and 3. That is why at least
				// five pieces are required.
				String[] splits = accTagNode.getAttributeByName("onClick")
				        .split("([\"\"'])");
				if (splits != null && splits.length >= 5) {
					accommodation.setId(splits[1]);
					accommodation.setParkId(splits[3]);
				}

				accommodationList.add(accommodation);
			}
		}

		return accommodationList;
	}

	/**
	 * Get the sorted availability list, starting at the first boundary day
	 * 
	 * @param tagNode
	 * @return
	 */
	private List<MetaInformationItem> getAvailabilityList(TagNode tagNode) {

		List<MetaInformationItem> availabilityList = new ArrayList<MetaInformationItem>();
		boolean firstFound = false;

		// Items are collected from the "dd" whose id equals the boundary's "first" attribute
		// onward, across all following months. If no id matches, the list stays empty.
		TagNode boundaryTagNode = tagNode.findElementByName("boundary", true);
		TagNode[] ymTagNodeArray = tagNode.getElementsByName("ym", true);
		if (boundaryTagNode != null && ymTagNodeArray != null) {
			String firstId = boundaryTagNode.getAttributeByName("first");
			for (int i = 0; i < ymTagNodeArray.length; i++) {

				TagNode[] ddTagNodeArray = ymTagNodeArray[i].getElementsByName(
				        "dd", true);
				for (int j = 0; j < ddTagNodeArray.length; j++) {
					TagNode ddTagNode = ddTagNodeArray[j];
					String id = ddTagNode.getAttributeByName("id");
					if (id.equals(firstId)) {
						firstFound = true;
					}

					if (firstFound) {
						MetaInformationItem metaInformationItem = new MetaInformationItem();
						metaInformationItem.setId(ddTagNode
						        .getAttributeByName("id"));
						metaInformationItem.setValue(ddTagNode
						        .getAttributeByName("val"));
						availabilityList.add(metaInformationItem);
					}
				}
			}
		}

		// The order comes from MetaInformationItem's own comparison, not from document order.
		Collections.sort(availabilityList);

		return availabilityList;
	}

	/**
	 * Retrieves the offers from a TagNode
	 * 
	 * @param tagNode
	 * @return
	 * @throws XPatherException
	 */
	private Map<String, OfferMap> getOfferMapMap(TagNode tagNode)
	        throws XPatherException {

		Map<String, OfferMap> offerMapMap = new HashMap<String, OfferMap>();

		Object[] objects = tagNode.evaluateXPath("//div[@class='item']");

		if (objects != null && objects.length > 0) {
			for (int i = 0; i < objects.length; i++) {
				TagNode divTagNode = (TagNode) objects[i];
				// Keyed by the item div's id. Duplicate ids keep the last OfferMap.
				offerMapMap.put(divTagNode.getAttributeByName("id"),
				        getOfferMap(divTagNode));
			}
		}

		return offerMapMap;
	}

	/**
	 * Retrieves the offers from one day
	 * 
	 * @param tagNode
	 * @return
	 * @throws XPatherException
	 */
	private OfferMap getOfferMap(TagNode tagNode) throws XPatherException {

		String date = null;
		String duration = null;

		// Read the date
		Object[] dateObjects = tagNode.evaluateXPath("//div[@class='date']");
		// The date is read only when exactly one element matches; otherwise it stays null. The
		// duration below follows the same rule.
		if (dateObjects != null && dateObjects.length == 1) {
			TagNode dateTagNode = (TagNode) dateObjects[0];
			date = dateTagNode.getAttributeByName("title");
		}

		// Read the duration
		Object[] durationObjects = tagNode
		        .evaluateXPath("//div[@class='duur label']");
		if (durationObjects != null && durationObjects.length == 1) {
			TagNode durationTagNode = (TagNode) durationObjects[0];
			duration = durationTagNode.getText().toString();
		}

		// Read the offers
		OfferMap offerMap = new OfferMap(date, duration);
		fillOfferMap(tagNode, offerMap);

		return offerMap;
	}

	/**
	 * Retrieves the offers that match the given {@link OffersKey}
	 * 
	 * @param offersKey
	 * @return
	 */
	protected Offers getOffers(OffersKey offersKey) {

		Offers offers = new Offers();

		TagNode tagNode;
		try {
			tagNode = getHtmlCleaner().clean(
					getContent(formatOffersUrl(offersKey.getParkCode(),
							offersKey.getDate(),
							offersKey.getNumberOfPersons(),
							offersKey.getDuration()), null, null));
			// Without a parsed tree, the Offers object is returned with its lists unset.
			if (tagNode != null) {

				offers.setAccommodationList(getAccommodationList(tagNode));
				offers.setAvailabilityList(getAvailabilityList(tagNode));
				offers.setOfferMapMap(getOfferMapMap(tagNode));
			}
		}
		catch (IOException | XPatherException | NumberFormatException e) {
			// A download failure, an XPath failure and a person count that is not a number yield
			// null.
			offers = null;
		}

		return offers;
	}

	/**
	 * Retrieves the offers that match the given {@link OffersKey}
	 * 
	 * @param offersKey
	 * @param callback
	 */
	public void retrieveOffers(OffersKey offersKey, OffersCallback callback) {

		// A later call replaces this field. Each task keeps the callback of its own call.
		this.callback = callback;

		((Activity) getContext()).setProgressBarIndeterminateVisibility(true);
		GetOffersTask getOffersTask = new GetOffersTask();
		getOffersTask.execute(offersKey);
	}

	/**
	 * Retrieves the offers in a separate thread
	 * 
	 */
	private class GetOffersTask extends AsyncTask<OffersKey, Void, Offers> {

		private final OffersCallback callback = OffersHelper.this.callback;

		@Override
		protected Offers doInBackground(OffersKey... parameter) {

			return getOffers(parameter[0]);
		}

		@Override
		protected void onPostExecute(Offers result) {

			// There is no null check here: retrieveOffers must be given a non-null callback.
			callback.handleOffersResult(result);
			((Activity) getContext())
					.setProgressBarIndeterminateVisibility(false);
		}
	}
}
