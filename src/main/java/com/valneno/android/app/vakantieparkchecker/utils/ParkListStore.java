package com.valneno.android.app.vakantieparkchecker.utils;

import android.content.Context;

import com.valneno.android.app.vakantieparkchecker.R;
import com.valneno.android.app.vakantieparkchecker.domain.ParkListItem;
import com.valneno.android.app.vakantieparkchecker.domain.ParkListItem.ParkListItemType;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stores a list of parks
 * 
 */
public final class ParkListStore {

	/**
	 * Created lazily on the first getInstance call and then kept in this static field.
	 */
	private static ParkListStore parkListStore = null;
	private boolean isInitialized = false;
	private List<ParkListItem> parkListItemList = null;
	private Map<String, ParkListItem> parkListItemMap = null;

	private ParkListStore() {

	}

	public static ParkListStore getInstance() {

		if (parkListStore == null) {
			parkListStore = new ParkListStore();
		}

		return parkListStore;
	}

	/**
	 * Initializes the store with the park_config resource
	 * 
	 * @param context
	 */
	public void initialize(Context context) {

		// Parsing happens once. An empty list from a failed parse still sets isInitialized, so
		// later calls do not parse again.
		if (parkListItemList == null || !isInitialized) {
			// The resource stream is closed after the parse, whether it succeeded or not.
			try (InputStream inputStream = context.getResources()
					.openRawResource(R.raw.park_config)) {
				parkListItemList = XmlUtils.parseXml(inputStream);
			} catch (IOException e) {
				// Only closing failed, the parsed list is kept
			}
			// Only Park items are indexed, by id. Later duplicates replace earlier ones.
			parkListItemMap = new HashMap<String, ParkListItem>();
			for (ParkListItem parkListItem : parkListItemList) {
				if (parkListItem.getParkListItemType().equals(
						ParkListItemType.Park)) {
					parkListItemMap.put(parkListItem.getId(), parkListItem);
				}
			}

			isInitialized = true;
		}
	}

	/**
	 * Returns null until initialize has run.
	 */
	public List<ParkListItem> getParkListItemList() {

		return parkListItemList;
	}

	/**
	 * Returns all park items that match the given type
	 * 
	 * @param parkListItemType
	 * @return
	 */
	public List<ParkListItem> getParkListItemList(
			ParkListItemType parkListItemType) {

		List<ParkListItem> parkListItemTypedList = new ArrayList<ParkListItem>();
		// initialize must have run first, or parkListItemList is null.
		for (ParkListItem parkListItem : parkListItemList) {
			if (parkListItem.getParkListItemType().equals(parkListItemType)) {
				parkListItemTypedList.add(parkListItem);
			}
		}

		return parkListItemTypedList;
	}

	public ParkListItem getParkListItem(String id) {

		// Returns null for unknown ids and for country or region ids.
		return parkListItemMap.get(id);
	}
}
