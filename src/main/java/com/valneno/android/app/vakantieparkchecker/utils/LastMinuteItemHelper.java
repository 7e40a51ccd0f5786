/*
 * Finds last-minute holiday-park offers that match a SearchCriteria by walking a six-level tree of
 * HTML pages fetched through getContent. Each page is cleaned with HtmlCleaner, and every anchor
 * on it becomes a LastMinuteItem built from the anchor's attributes. handleRegion,
 * handleYearMonth, handleDuration, handleDate and handlePark each filter one level and fetch
 * children only for the items that pass, so only matching branches are downloaded. A String array
 * per region carries the identifier parts of the chosen items into the URLs of deeper levels, so
 * the formatLevelNUrl calls must run in level order. The walk runs in an AsyncTask, and the offers
 * found, or null if any step threw, go to the caller's callback on the UI thread.
 */
package com.valneno.android.app.vakantieparkchecker.utils;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.valneno.android.app.vakantieparkchecker.domain.LastMinuteItem;
import com.valneno.android.app.vakantieparkchecker.domain.ParkListItem;
import com.valneno.android.app.vakantieparkchecker.domain.SearchCriteria;

import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.htmlcleaner.HtmlCleaner;
import org.htmlcleaner.TagNode;

/**
 * getContext, getContent and getHtmlCleaner are called unqualified and are not declared here, so
 * they come from AbstractHttpHelper.
 */
public class LastMinuteItemHelper extends AbstractHttpHelper {
	/**
	 * Set by retrieveLastMinuteItemList and read once by each task when the task is constructed;
	 * it stays null until the first call.
	 */
	private LastMinuteItemCallback callback = null;

	public LastMinuteItemHelper(Context context) {
		super(context);
		// The park store must be ready before any search, because handleRegion looks up the
		// searched park in it to find the park's region.
		ParkListStore.getInstance().initialize(context);
	}

	/**
	 * Only the first eight characters are parsed. A value shorter than that throws
	 * StringIndexOutOfBoundsException, which turns the whole level-5 list into null.
	 */
	private Date extractDate(String identifier) {
		return DateUtils.parseDate(identifier.substring(0, 8));
	}

	/**
	 * Returns the text after the first underscore, so "ab_cd_ef" gives "cd_ef". With no
	 * underscore, indexOf gives -1, the start becomes 0, and the whole value comes back.
	 */
	private String extractIdentifier(String identifier) {
		return identifier.substring(identifier.indexOf('_') + 1);
	}

	private String formatLevel0Url() {
		return MessageFormat.format(Constants.LASTMINUTELEVEL0_URL, Constants.BASE_URL);
	}

	/**
	 * Besides building the URL, this stores the region part in id[0]. All deeper builders read
	 * that slot, so this must run first for each array.
	 */
	private String formatLevel1Url(LastMinuteItem lastMinuteItemLevel0, String[] id) {
		String region = extractIdentifier(lastMinuteItemLevel0.getId());
		id[0] = region;
		return MessageFormat.format(Constants.LASTMINUTELEVEL1_URL, Constants.BASE_URL, region, lastMinuteItemLevel0.getId());
	}

	/**
	 * Stores the year-month part in id[1] and reads id[0], so it relies on formatLevel1Url having
	 * run on the same array.
	 */
	private String formatLevel2Url(LastMinuteItem lastMinuteItemLevel1, String[] id) {
		String yearMonth = extractIdentifier(lastMinuteItemLevel1.getId());
		id[1] = yearMonth;
		return MessageFormat.format(Constants.LASTMINUTELEVEL2_URL, Constants.BASE_URL, id[0], yearMonth, lastMinuteItemLevel1.getId());
	}

	/**
	 * Stores the duration part in id[2]. Like every level URL, this one carries all parts chosen
	 * so far plus the full id of the item being expanded.
	 */
	private String formatLevel3Url(LastMinuteItem lastMinuteItemLevel2, String[] id) {
		String duration = extractIdentifier(lastMinuteItemLevel2.getId());
		id[2] = duration;
		return MessageFormat.format(Constants.LASTMINUTELEVEL3_URL, Constants.BASE_URL, id[0], id[1], duration, lastMinuteItemLevel2.getId());
	}

	/**
	 * Stores the date part in id[3], which formatLevel5Url reads.
	 */
	private String formatLevel4Url(LastMinuteItem lastMinuteItemLevel3, String[] id) {
		String date = extractIdentifier(lastMinuteItemLevel3.getId());
		id[3] = date;
		return MessageFormat.format(Constants.LASTMINUTELEVEL4_URL, Constants.BASE_URL, id[0], id[1], id[2], date, lastMinuteItemLevel3.getId());
	}

	/**
	 * The park part is used only in this URL and is not kept, because no deeper level exists.
	 */
	private String formatLevel5Url(LastMinuteItem lastMinuteItemLevel4, String[] id) {
		String park = extractIdentifier(lastMinuteItemLevel4.getId());
		return MessageFormat.format(Constants.LASTMINUTELEVEL5_URL, Constants.BASE_URL, id[0], id[1], id[2], id[3], park, lastMinuteItemLevel4.getId());
	}

	/**
	 * Fetches the region list and hands each region to handleRegion, which appends matches to the
	 * shared result list. Any exception on the way, including an IOException from getContent at a
	 * deeper level, makes this return null and drops the matches collected so far.
	 */
	private List<LastMinuteItem> getLastMinuteItemListLevel(SearchCriteria searchCriteria) {
		List<LastMinuteItem> lastMinuteItemListLevelLast = new ArrayList<LastMinuteItem>();
		try {
			List<LastMinuteItem> lastMinuteItemListLevel0 = getLastMinuteItemListLevel0(getContent(formatLevel0Url(), null, null));
			// A null level-0 list from a failed parse is not treated as an error here. The result
			// is then an empty list, not null.
			if (lastMinuteItemListLevel0 != null && lastMinuteItemListLevel0.size() > 0) {
				Iterator<LastMinuteItem> lastMinuteItemIteratorLevel0 = lastMinuteItemListLevel0.iterator();

				while (lastMinuteItemIteratorLevel0.hasNext()) {
					LastMinuteItem lastMinuteItemLevel0 = lastMinuteItemIteratorLevel0.next();
					handleRegion(lastMinuteItemListLevelLast, searchCriteria, lastMinuteItemLevel0);
				}
			}
		} catch (Exception exception) {
			lastMinuteItemListLevelLast = null;
		}

		return lastMinuteItemListLevelLast;
	}

	/**
	 * Turns each anchor of the page into an item holding its id and txt attributes. Any exception
	 * while cleaning or reading makes this return null instead of a partial list.
	 */
	private List<LastMinuteItem> getLastMinuteItemListLevel0(InputStream inputStreamLevel0) {
		List<LastMinuteItem> lastMinuteItemListLevel0 = new ArrayList<LastMinuteItem>();

		try {
			HtmlCleaner htmlCleaner = getHtmlCleaner();
			TagNode tagNodeLevel0 = htmlCleaner.clean(inputStreamLevel0);

			if (tagNodeLevel0 != null) {
				TagNode[] nodesLevel0 = tagNodeLevel0.getElementsByName("a", true);

				if (nodesLevel0 != null && nodesLevel0.length > 0) {
					for (int iLevel0 = 0; iLevel0 < nodesLevel0.length; iLevel0++) {
						LastMinuteItem lastMinuteItemLevel0 = new LastMinuteItem();
						TagNode anchorLevel0 = nodesLevel0[iLevel0];
						if (anchorLevel0 != null) {
							lastMinuteItemLevel0.setId(anchorLevel0.getAttributeByName("id"));
							lastMinuteItemLevel0.setDescription(anchorLevel0.getAttributeByName("txt"));
						}
						// An item is added even for a null array slot, so the list has one entry
						// per anchor element.
						lastMinuteItemListLevel0.add(lastMinuteItemLevel0);
					}
				}
			}
		} catch (Exception exception) {
			lastMinuteItemListLevel0 = null;
		}

		return lastMinuteItemListLevel0;
	}

	/**
	 * Uses the same anchor parsing as level 0, for the pages listing year-month entries. Their txt
	 * is later parsed with the pattern MMMM yyyy.
	 */
	private List<LastMinuteItem> getLastMinuteItemListLevel1(InputStream inputStreamLevel1) {
		List<LastMinuteItem> lastMinuteItemListLevel1 = new ArrayList<LastMinuteItem>();

		try {
			HtmlCleaner htmlCleaner = getHtmlCleaner();
			TagNode tagNodeLevel1 = htmlCleaner.clean(inputStreamLevel1);

			if (tagNodeLevel1 != null) {
				TagNode[] nodesLevel1 = tagNodeLevel1.getElementsByName("a", true);

				for (int iLevel1 = 0; iLevel1 < nodesLevel1.length; iLevel1++) {
					LastMinuteItem lastMinuteItemLevel1 = new LastMinuteItem();
					TagNode anchorLevel1 = nodesLevel1[iLevel1];
					if (anchorLevel1 != null) {
						lastMinuteItemLevel1.setId(anchorLevel1.getAttributeByName("id"));
						lastMinuteItemLevel1.setDescription(anchorLevel1.getAttributeByName("txt"));
					}
					lastMinuteItemListLevel1.add(lastMinuteItemLevel1);
				}
			}
		} catch (Exception exception) {
			lastMinuteItemListLevel1 = null;
		}

		return lastMinuteItemListLevel1;
	}

	/**
	 * Parses the duration pages. Each item's txt is later compared with the searched duration.
	 */
	private List<LastMinuteItem> getLastMinuteItemListLevel2(InputStream inputStreamLevel2) {
		List<LastMinuteItem> lastMinuteItemListLevel2 = new ArrayList<LastMinuteItem>();

		try {
			HtmlCleaner htmlCleaner = getHtmlCleaner();
			TagNode tagNodeLevel2 = htmlCleaner.clean(inputStreamLevel2);

			if (tagNodeLevel2 != null) {
				TagNode[] nodesLevel2 = tagNodeLevel2.getElementsByName("a", true);

				for (int iLevel2 = 0; iLevel2 < nodesLevel2.length; iLevel2++) {
					LastMinuteItem lastMinuteItemLevel2 = new LastMinuteItem();
					TagNode anchorLevel2 = nodesLevel2[iLevel2];
					if (anchorLevel2 != null) {
						lastMinuteItemLevel2.setId(anchorLevel2.getAttributeByName("id"));
						lastMinuteItemLevel2.setDescription(anchorLevel2.getAttributeByName("txt"));
					}
					lastMinuteItemListLevel2.add(lastMinuteItemLevel2);
				}
			}
		} catch (Exception exception) {
			lastMinuteItemListLevel2 = null;
		}

		return lastMinuteItemListLevel2;
	}

	/**
	 * Parses the arrival-date pages. Each item's txt is later parsed as a day name, day and month.
	 */
	private List<LastMinuteItem> getLastMinuteItemListLevel3(InputStream inputStreamLevel3) {
		List<LastMinuteItem> lastMinuteItemListLevel3 = new ArrayList<LastMinuteItem>();

		try {
			HtmlCleaner htmlCleaner = getHtmlCleaner();
			TagNode tagNodeLevel3 = htmlCleaner.clean(inputStreamLevel3);

			if (tagNodeLevel3 != null) {
				TagNode[] nodesLevel3 = tagNodeLevel3.getElementsByName("a", true);

				for (int iLevel3 = 0; iLevel3 < nodesLevel3.length; iLevel3++) {
					LastMinuteItem lastMinuteItemLevel3 = new LastMinuteItem();
					TagNode anchorLevel3 = nodesLevel3[iLevel3];
					if (anchorLevel3 != null) {
						lastMinuteItemLevel3.setId(anchorLevel3.getAttributeByName("id"));
						lastMinuteItemLevel3.setDescription(anchorLevel3.getAttributeByName("txt"));
					}
					lastMinuteItemListLevel3.add(lastMinuteItemLevel3);
				}
			}
		} catch (Exception exception) {
			lastMinuteItemListLevel3 = null;
		}

		return lastMinuteItemListLevel3;
	}

	/**
	 * Parses the park pages and also reads facilityIndicator and imgid, which handlePark copies
	 * onto each accepted offer.
	 */
	private List<LastMinuteItem> getLastMinuteItemListLevel4(InputStream inputStreamLevel4) {
		List<LastMinuteItem> lastMinuteItemListLevel4 = new ArrayList<LastMinuteItem>();

		try {
			HtmlCleaner htmlCleaner = getHtmlCleaner();
			TagNode tagNodeLevel4 = htmlCleaner.clean(inputStreamLevel4);

			if (tagNodeLevel4 != null) {
				TagNode[] nodesLevel4 = tagNodeLevel4.getElementsByName("a", true);

				for (int iLevel4 = 0; iLevel4 < nodesLevel4.length; iLevel4++) {
					LastMinuteItem lastMinuteItemLevel4 = new LastMinuteItem();
					TagNode anchorLevel4 = nodesLevel4[iLevel4];
					if (anchorLevel4 != null) {
						// Integer.valueOf throws NumberFormatException for a missing or
						// non-numeric facilityIndicator. That empties the whole park list to null
						// rather than skipping one anchor.
						lastMinuteItemLevel4.setFacilitiesIndicator(Integer.valueOf(anchorLevel4.getAttributeByName("facilityIndicator")));
						lastMinuteItemLevel4.setId(anchorLevel4.getAttributeByName("id"));
						lastMinuteItemLevel4.setImageId(anchorLevel4.getAttributeByName("imgid"));
						lastMinuteItemLevel4.setDescription(anchorLevel4.getAttributeByName("txt"));
					}
					lastMinuteItemListLevel4.add(lastMinuteItemLevel4);
				}
			}
		} catch (Exception exception) {
			lastMinuteItemListLevel4 = null;
		}

		return lastMinuteItemListLevel4;
	}

	/**
	 * Parses the offer pages into fully filled items: accommodation, offer and park ids, arrival
	 * date, nights, and both prices.
	 */
	private List<LastMinuteItem> getLastMinuteItemListLevel5(InputStream inputStreamLevel5) {
		List<LastMinuteItem> lastMinuteItemListLevel5 = new ArrayList<LastMinuteItem>();

		try {
			HtmlCleaner htmlCleaner = getHtmlCleaner();
			TagNode tagNodeLevel5 = htmlCleaner.clean(inputStreamLevel5);

			if (tagNodeLevel5 != null) {
				TagNode[] nodesLevel5 = tagNodeLevel5.getElementsByName("a", true);

				for (int iLevel5 = 0; iLevel5 < nodesLevel5.length; iLevel5++) {
					LastMinuteItem lastMinuteItemLevel5 = new LastMinuteItem();
					TagNode anchorLevel5 = nodesLevel5[iLevel5];
					if (anchorLevel5 != null) {
						lastMinuteItemLevel5.setAccommodationId(anchorLevel5.getAttributeByName("acccode"));
						lastMinuteItemLevel5.setOfferId(anchorLevel5.getAttributeByName("bid"));
						lastMinuteItemLevel5.setDate(extractDate(anchorLevel5.getAttributeByName("date")));
						lastMinuteItemLevel5.setId(anchorLevel5.getAttributeByName("id"));
						// Three attributes (nacht, voor and van) go through Integer.valueOf, so
						// one bad or missing value makes the whole offer list null.
						lastMinuteItemLevel5.setNumberOfNights(Integer.valueOf(anchorLevel5.getAttributeByName("nacht")));
						lastMinuteItemLevel5.setDescription(anchorLevel5.getAttributeByName("txt"));
						lastMinuteItemLevel5.setParkId(anchorLevel5.getAttributeByName("parkcode"));
						lastMinuteItemLevel5.setForPrice(Integer.valueOf(anchorLevel5.getAttributeByName("voor")));
						lastMinuteItemLevel5.setFromPrice(Integer.valueOf(anchorLevel5.getAttributeByName("van")));
					}
					lastMinuteItemListLevel5.add(lastMinuteItemLevel5);
				}
			}
		} catch (Exception exception) {
			lastMinuteItemListLevel5 = null;
		}

		return lastMinuteItemListLevel5;
	}

	private void handleDate(List<LastMinuteItem> lastMinuteItemListLevelLast, SearchCriteria searchCriteria, Calendar searchCriteriaDate, Calendar calendar, LastMinuteItem lastMinuteItemLevel3, String[] id) throws IOException {
		// The pattern has a day name, a day and a month but no year. An unparseable txt gives null
		// and skips the date.
		Date parsedDate = DateUtils.parseDate(lastMinuteItemLevel3.getDescription(), "EEEE d MMMM");

		if (parsedDate != null) {
			Calendar c = Calendar.getInstance();
			c.setTime(parsedDate);
			// The year comes from the year-month entry being expanded. Without it, the comparison
			// below would use whatever year the parse left.
			c.set(Calendar.YEAR, calendar.get(Calendar.YEAR));

			Calendar searchCriteriaDatePlus = Calendar.getInstance();
			searchCriteriaDatePlus.setTimeInMillis(searchCriteriaDate.getTimeInMillis());
			// This is the exclusive upper bound. For a search date on the 10th at midnight, dates
			// at midnight on the 10th, 11th and 12th pass and the 13th does not.
			searchCriteriaDatePlus.add(Calendar.DAY_OF_MONTH, 3);

			// Accept arrival dates from the search date up to three days later
			if (c.equals(searchCriteriaDate) || (c.after(searchCriteriaDate) && c.before(searchCriteriaDatePlus))) {
				List<LastMinuteItem> lastMinuteItemListLevel4 = getLastMinuteItemListLevel4(getContent(formatLevel4Url(lastMinuteItemLevel3, id), null, null));
				if (lastMinuteItemListLevel4 != null && lastMinuteItemListLevel4.size() > 0) {
					Iterator<LastMinuteItem> lastMinuteItemIteratorLevel4 = lastMinuteItemListLevel4.iterator();

					while (lastMinuteItemIteratorLevel4.hasNext()) {
						LastMinuteItem lastMinuteItemLevel4 = lastMinuteItemIteratorLevel4.next();
						handlePark(lastMinuteItemListLevelLast, searchCriteria, lastMinuteItemLevel4, id);
					}
				}
			}
		}
	}

	/**
	 * Expands only a duration whose txt equals the searched duration, ignoring case. calendar is
	 * the year-month calendar, passed on to supply the year of each arrival date.
	 */
	private void handleDuration(List<LastMinuteItem> lastMinuteItemListLevelLast, SearchCriteria searchCriteria, Calendar searchCriteriaDate, Calendar calendar, LastMinuteItem lastMinuteItemLevel2, String[] id) throws IOException {
		if (lastMinuteItemLevel2.getDescription().equalsIgnoreCase(searchCriteria.getDuration())) {
			List<LastMinuteItem> lastMinuteItemListLevel3 = getLastMinuteItemListLevel3(getContent(formatLevel3Url(lastMinuteItemLevel2, id), null, null));
			if (lastMinuteItemListLevel3 != null && lastMinuteItemListLevel3.size() > 0) {
				Iterator<LastMinuteItem> lastMinuteItemIteratorLevel3 = lastMinuteItemListLevel3.iterator();

				while (lastMinuteItemIteratorLevel3.hasNext()) {
					LastMinuteItem lastMinuteItemLevel3 = lastMinuteItemIteratorLevel3.next();
					handleDate(lastMinuteItemListLevelLast, searchCriteria, searchCriteriaDate, calendar, lastMinuteItemLevel3, id);
				}
			}
		}
	}

	/**
	 * The park is chosen when its item id contains the searched park id as a substring, not only
	 * when the two are equal.
	 */
	private void handlePark(List<LastMinuteItem> lastMinuteItemListLevelLast, SearchCriteria searchCriteria, LastMinuteItem lastMinuteItemLevel4, String[] id) throws IOException {
		if (lastMinuteItemLevel4.getId().contains(searchCriteria.getParkId())) {
			List<LastMinuteItem> lastMinuteItemListLevel5 = getLastMinuteItemListLevel5(getContent(formatLevel5Url(lastMinuteItemLevel4, id), null, null));

			if (lastMinuteItemListLevel5 != null && lastMinuteItemListLevel5.size() > 0) {
				Iterator<LastMinuteItem> lastMinuteItemIteratorLevel5 = lastMinuteItemListLevel5.iterator();
				// The number of persons is compared as text. With 4 persons, an accommodation id
				// starting with 4 passes; with 1 person, an id starting with 12 also passes,
				// because only the prefix is checked.
				String minimumNumberOfPersons = String.valueOf(searchCriteria.getNumberOfPersons());

				while (lastMinuteItemIteratorLevel5.hasNext()) {
					LastMinuteItem lastMinuteItemLevel5 = lastMinuteItemIteratorLevel5.next();
					if (lastMinuteItemLevel5.getAccommodationId().startsWith(minimumNumberOfPersons)) {
						// The offer page has no facility or image data, so these are copied from
						// the park item. The criteria id links the offer back to its search.
						lastMinuteItemLevel5.setFacilitiesIndicator(lastMinuteItemLevel4.getFacilitiesIndicator());
						lastMinuteItemLevel5.setImageId(lastMinuteItemLevel4.getImageId());
						lastMinuteItemLevel5.setSearchCriteriaId(searchCriteria.getId());

						lastMinuteItemListLevelLast.add(lastMinuteItemLevel5);
					}
				}
			}
		}
	}

	/**
	 * Expands a region only when the searched park's parent name equals the region's txt, so a
	 * park missing from the store adds nothing.
	 */
	private void handleRegion(List<LastMinuteItem> lastMinuteItemListLevelLast, SearchCriteria searchCriteria, LastMinuteItem lastMinuteItemLevel0) throws IOException {
		ParkListItem item = ParkListStore.getInstance().getParkListItem(searchCriteria.getParkId());
		if (item != null) {
			// A fresh array per region keeps the URL parts chosen for one region out of another
			// region's URLs.
			String[] level0Id = new String[6];

			if (item.getParentParkListItem().getName().equals(lastMinuteItemLevel0.getDescription())) {
				List<LastMinuteItem> lastMinuteItemListLevel1 = getLastMinuteItemListLevel1(getContent(formatLevel1Url(lastMinuteItemLevel0, level0Id), null, null));
				// The search date is turned into a Calendar once per region and passed down for
				// the month and day checks.
				Calendar searchCriteriaDate = Calendar.getInstance();
				searchCriteriaDate.setTime(searchCriteria.getDate());

				if (lastMinuteItemListLevel1 != null && lastMinuteItemListLevel1.size() > 0) {
					Iterator<LastMinuteItem> lastMinuteItemIteratorLevel1 = lastMinuteItemListLevel1.iterator();

					while (lastMinuteItemIteratorLevel1.hasNext()) {
						LastMinuteItem lastMinuteItemLevel1 = lastMinuteItemIteratorLevel1.next();
						handleYearMonth(lastMinuteItemListLevelLast, searchCriteria, searchCriteriaDate, lastMinuteItemLevel1, level0Id);
					}
				}
			}
		}
	}

	private void handleYearMonth(List<LastMinuteItem> lastMinuteItemListLevelLast, SearchCriteria searchCriteria, Calendar searchCriteriaDate, LastMinuteItem lastMinuteItemLevel1, String[] id) throws IOException {
		// Expands the entry only when its parsed year and month equal those of the search date.
		// Its calendar c is then passed down as the year source for arrival dates.
		Date parsedDate = DateUtils.parseDate(lastMinuteItemLevel1.getDescription(), "MMMM yyyy");
		if (parsedDate != null) {
			Calendar c = Calendar.getInstance();
			c.setTime(parsedDate);

			if ((c.get(Calendar.YEAR) == searchCriteriaDate.get(Calendar.YEAR)) && (c.get(Calendar.MONTH) == searchCriteriaDate.get(Calendar.MONTH))) {
				List<LastMinuteItem> lastMinuteItemListLevel2 = getLastMinuteItemListLevel2(getContent(formatLevel2Url(lastMinuteItemLevel1, id), null, null));
				if (lastMinuteItemListLevel2 != null && lastMinuteItemListLevel2.size() > 0) {
					Iterator<LastMinuteItem> lastMinuteItemIteratorLevel2 = lastMinuteItemListLevel2.iterator();

					while (lastMinuteItemIteratorLevel2.hasNext()) {
						LastMinuteItem lastMinuteItemLevel2 = lastMinuteItemIteratorLevel2.next();
						handleDuration(lastMinuteItemListLevelLast, searchCriteria, searchCriteriaDate, c, lastMinuteItemLevel2, id);
					}
				}
			}
		}
	}

	/**
	 * Retrieve a list of last minute items, based on given search criteria.
	 * 
	 * @param searchCriteria
	 *            The search criteria
	 * @param callback
	 *            The callback to get the result.
	 */
	public void retrieveLastMinuteItemList(SearchCriteria searchCriteria, LastMinuteItemCallback callback) {
		// The callback is kept in a field that a second call replaces. Each task keeps the
		// callback of its own call, so each result goes to its own caller.
		this.callback = callback;
		// The progress indicator is shown only when the context is an Activity, and it is switched
		// on before the task starts.
		if (getContext() instanceof Activity) {
			((Activity) getContext()).setProgressBarIndeterminateVisibility(true);
		}
		// execute runs the whole page walk off the UI thread in doInBackground.
		new GetLastMinuteItemListTask().execute(searchCriteria);
	}

	/**
	 * The result is null when any fetch or parse step threw, and empty when nothing matched.
	 */
	public interface LastMinuteItemCallback {
		public void handleLastMinuteItemResult(List<LastMinuteItem> result);
	}

	private class GetLastMinuteItemListTask extends AsyncTask<SearchCriteria, Void, List<LastMinuteItem>> {
		/**
		 * This initializer runs when the task is constructed, which happens after
		 * retrieveLastMinuteItemList has assigned the outer field, so the task captures the
		 * current call's callback.
		 */
		private final LastMinuteItemCallback callback = LastMinuteItemHelper.this.callback;

		protected List<LastMinuteItem> doInBackground(SearchCriteria... arguments) {
			// Only the first criteria argument is used.
			return getLastMinuteItemListLevel(arguments[0]);
		}

		/**
		 * Runs on the UI thread. The progress indicator is switched off here, after the result has
		 * been delivered.
		 */
		protected void onPostExecute(final List<LastMinuteItem> result) {
			// With no callback, the result is dropped and the indicator is left as it is.
			if (callback != null) {
				callback.handleLastMinuteItemResult(result);
				if (getContext() instanceof Activity) {
					((Activity) getContext()).setProgressBarIndeterminateVisibility(false);
				}
			}
		}
	}
}
