package com.valneno.android.app.vakantieparkchecker.utils;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.valneno.android.app.vakantieparkchecker.domain.MetaInformation;
import com.valneno.android.app.vakantieparkchecker.domain.MetaInformationItem;
import com.valneno.android.app.vakantieparkchecker.domain.MetaInformationKey;

import java.io.IOException;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.List;

import org.htmlcleaner.TagNode;

/**
 * Helper to retrieve meta information for a park
 * 
 */
public class MetaInformationHelper extends AbstractHttpHelper {

	/**
	 * Used to report back the meta information
	 * 
	 */
	public interface MetaInformationCallback {
		public void handleMetaInformationResult(MetaInformation metaInformation);
	}

	private MetaInformationCallback callback = null;

	public MetaInformationHelper(Context context) {
		super(context);
	}

	/**
	 * Formats the meta information url
	 * 
	 * @param yearMonth
	 * @param parkId
	 * @param numberOfPersons
	 * @param day
	 * @return
	 */
	private String formatMetaInformationUrl(String yearMonth, String parkId,
			String numberOfPersons, String day) {
		// All arguments are strings, so MessageFormat inserts them as given, with no number
		// formatting or grouping.
		return MessageFormat
				.format(Constants.METAINFORMATION_URL,
						Constants.BASE_URL, yearMonth, parkId, numberOfPersons, day);
	}

	/**
	 * Retrieves the meta information
	 * 
	 * @param metaInformationKey
	 * @return
	 */
	public MetaInformation getMetaInformation(
			MetaInformationKey metaInformationKey) {

		MetaInformation metaInformation = new MetaInformation();
		metaInformation.setParkId(metaInformationKey.getParkId());

		try {
			// SimpleDateFormat is not thread-safe. Creating both formatters per call keeps each
			// background call independent. "yyyyMM" gives six digits and "dd" a two-digit day with
			// a leading zero.
			SimpleDateFormat dateFormatYyyyMm = new SimpleDateFormat("yyyyMM");
			SimpleDateFormat dateFormatDd = new SimpleDateFormat("dd");
			TagNode tagNode;

			tagNode = getHtmlCleaner().clean(
					getContent(formatMetaInformationUrl(
							dateFormatYyyyMm.format(metaInformationKey
									.getDate()),
							metaInformationKey.getParkId(),
							metaInformationKey.getNumberOfPersons(),
							dateFormatDd.format(metaInformationKey.getDate())),
							null, null));

			// The date list gets one item per "ym" element. The id of the first "dd" element is
			// then appended to the first item's id.
			getMetaInformationItems(tagNode, metaInformation.getDateList(),
			        "ym", "dd");

			getMetaInformationItems(tagNode, metaInformation.getDurationList(),
			        "stay");

			getMetaInformationItems(tagNode,
			        metaInformation.getNumberOfPersonsList(), "num");
		}
		catch (IOException e) {
			// A failed download yields null instead of a partly filled result.
			metaInformation = null;
		}

		return metaInformation;

	}

	/**
	 * Fills the metaInformationItemList
	 * 
	 * @param tagNode
	 * @param metaInformationItemList
	 * @param key
	 */
	private void getMetaInformationItems(TagNode tagNode,
	        List<MetaInformationItem> metaInformationItemList, String key) {

		// The search is recursive, so matching elements at any depth are returned in document
		// order.
		TagNode[] keyTagNodeArray = tagNode.getElementsByName(key, true);

		for (int i = 0; i < keyTagNodeArray.length; i++) {

			MetaInformationItem metaInformationItem = new MetaInformationItem();

			TagNode keyTagNode = keyTagNodeArray[i];
			metaInformationItem.setId(keyTagNode.getAttributeByName("id"));
			metaInformationItem.setValue(keyTagNode
			        .getAttributeByName("val"));

			metaInformationItemList.add(metaInformationItem);
		}
	}

	/**
	 * Fill the metaInformationItemList of the key and the fixedKey (dd for
	 * example)
	 * 
	 * @param tagNode
	 * @param metaInformationItemList
	 * @param key
	 * @param fixedKey
	 */
	private void getMetaInformationItems(TagNode tagNode,
	        List<MetaInformationItem> metaInformationItemList, String key,
	        String fixedKey) {

		// The first item must exist whenever a fixedKey element is present, or get(0) throws. Only
		// that first item is changed: its id becomes the key id followed by the fixed id.
		getMetaInformationItems(tagNode, metaInformationItemList, key);

		TagNode[] dayTagNodeArray = tagNode.getElementsByName(fixedKey, true);
		if (dayTagNodeArray != null && dayTagNodeArray.length > 0) {
			MetaInformationItem metaInformationItem = metaInformationItemList
			        .get(0);
			metaInformationItem.setId(metaInformationItem.getId()
			        + dayTagNodeArray[0].getAttributeByName("id"));
		}
	}

	/**
	 * Retrieves the meta information
	 * 
	 * @param metaInformationKey
	 * @param callback
	 */
	public void retrieveMetaInformation(
			MetaInformationKey metaInformationKey, MetaInformationCallback callback) {

		// A later call replaces this field. Each task keeps the callback of its own call.
		this.callback = callback;

		((Activity) getContext()).setProgressBarIndeterminateVisibility(true);
		GetMetaInformationTask getMetaInformationTask = new GetMetaInformationTask();
		getMetaInformationTask.execute(metaInformationKey);
	}

	/**
	 * Retrieves the meta information in a separate thread
	 * 
	 */
	private class GetMetaInformationTask extends
			AsyncTask<MetaInformationKey, Void, MetaInformation> {

		private final MetaInformationCallback callback = MetaInformationHelper.this.callback;

		@Override
		protected MetaInformation doInBackground(MetaInformationKey... parameter) {

			// Runs on a worker thread. Only the first key is used.
			return getMetaInformation(parameter[0]);
		}

		@Override
		protected void onPostExecute(MetaInformation result) {

			// The progress indicator is hidden only when a callback is set.
			if (callback != null) {
				callback.handleMetaInformationResult(result);
				((Activity) getContext())
						.setProgressBarIndeterminateVisibility(false);
			}
		}
	}
}
