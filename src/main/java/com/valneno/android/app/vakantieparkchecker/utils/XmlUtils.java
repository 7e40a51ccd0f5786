/*
 * Parses the park configuration XML into one flat list of ParkListItem objects. parseXml builds a
 * DOM, then loopCountries, loopRegions and loopParks walk the country, region and park elements in
 * document order. Each adds its own item before its children's items, so a country with two
 * regions of one park each yields country, region, park, region, park. getParkListItem turns each
 * element's id, name and url attributes into an item, and only park items are given a parent here,
 * the region that encloses them.
 */
package com.valneno.android.app.vakantieparkchecker.utils;

import com.valneno.android.app.vakantieparkchecker.domain.ParkListItem;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Util class for handling xml files
 * 
 */
public final class XmlUtils {

	private XmlUtils() {

	}

	/**
	 * Get the {@link ParkListItem} from the xml data
	 * 
	 * @param inputStream
	 * @return
	 */
	public static List<ParkListItem> parseXml(InputStream inputStream) {

		List<ParkListItem> parkListItemList = new ArrayList<ParkListItem>();

		try {
			DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
			Document doc = docBuilder.parse(inputStream);

			// Normalize text representation
			doc.getDocumentElement().normalize();

			loopCountries(parkListItemList,
					doc.getElementsByTagName("country"));
		}
		catch (Exception e) {
			// Any failure discards the items gathered so far, so the caller gets an empty list
			// rather than a partial one; the returned list is never null.
			parkListItemList.clear();
		}

		return parkListItemList;
	}

	/**
	 * Converts the given attributes in a {@link ParkListItem}
	 * 
	 * @param namedNodeMap
	 * @param parkListItemType
	 * @return
	 */
	private static ParkListItem getParkListItem(NamedNodeMap namedNodeMap,
			ParkListItem.ParkListItemType parkListItemType) {

		ParkListItem parkListItem = new ParkListItem();
		// All three attributes are required: getNamedItem returns null for an absent one, and the
		// NullPointerException that follows ends the whole parse through the catch in parseXml.
		parkListItem.setId(namedNodeMap.getNamedItem(
				"id").getNodeValue());
		parkListItem.setName(namedNodeMap.getNamedItem(
				"name").getNodeValue());
		parkListItem.setParkListItemType(parkListItemType);
		parkListItem.setUrl(namedNodeMap.getNamedItem(
				"url").getNodeValue());

		return parkListItem;
	}

	/**
	 * Loops the given country list
	 * 
	 * @param parkListItemList
	 * @param listOfCountries
	 */
	private static void loopCountries(List<ParkListItem> parkListItemList,
			NodeList listOfCountries) {

		int countryLength = listOfCountries.getLength();
		for (int i = 0; i < countryLength; i++) {
			Node countryNode = listOfCountries.item(i);

			if (countryNode != null && countryNode.getNodeType() == Node.ELEMENT_NODE) {
				NamedNodeMap namedNodeMap = countryNode.getAttributes();
				parkListItemList.add(getParkListItem(namedNodeMap,
						ParkListItem.ParkListItemType.Country));

				// getElementsByTagName searches every descendant of this country, not only its
				// direct children, in document order; loopRegions looks up parks the same way.
				loopRegions(parkListItemList, ((Element) countryNode)
						.getElementsByTagName("region"));
			}
		}
	}

	/**
	 * Loops the given park list
	 * 
	 * @param parkListItemList
	 * @param regionParkListItem
	 * @param parkList
	 */
	private static void loopParks(List<ParkListItem> parkListItemList,
			ParkListItem regionParkListItem, NodeList parkList) {

		int parkLength = parkList.getLength();
		for (int i = 0; i < parkLength; i++) {
			Node parkNode = parkList.item(i);

			if (parkNode != null && parkNode.getNodeType() == Node.ELEMENT_NODE) {
				NamedNodeMap namedNodeMap = parkNode.getAttributes();
				ParkListItem parkParkListItem = getParkListItem(
						namedNodeMap, ParkListItem.ParkListItemType.Park);
				// The parent is the very region object already added to the list, so the park
				// refers to that list entry rather than to a copy.
				parkParkListItem.setParentParkListItem(regionParkListItem);

				parkListItemList.add(parkParkListItem);
			}
		}
	}

	/**
	 * Loops the given region list
	 * 
	 * @param parkListItemList
	 * @param regionList
	 */
	private static void loopRegions(List<ParkListItem> parkListItemList,
			NodeList regionList) {

		int regionLength = regionList.getLength();
		for (int i = 0; i < regionLength; i++) {
			Node regionNode = regionList.item(i);

			if (regionNode != null
					&& regionNode.getNodeType() == Node.ELEMENT_NODE) {
				NamedNodeMap namedNodeMap = regionNode.getAttributes();
				ParkListItem regionParkListItem = getParkListItem(
						namedNodeMap, ParkListItem.ParkListItemType.Region);

				parkListItemList.add(regionParkListItem);
				// Parks are added right after their region, which keeps each region's parks next
				// to it in the flat list.
				loopParks(
						parkListItemList,
						regionParkListItem,
						((Element) regionNode)
								.getElementsByTagName("park"));
			}
		}
	}
}
