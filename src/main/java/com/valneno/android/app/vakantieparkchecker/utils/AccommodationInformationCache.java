/*
 * Keeps accommodation information in one lazily created shared instance, keyed by string, limited
 * to 25 entries. The helper stores each result under park id plus accommodation id and looks there
 * before fetching. A missing key gives null.
 */
package com.valneno.android.app.vakantieparkchecker.utils;

import com.valneno.android.app.vakantieparkchecker.domain.AccommodationInformation;

import java.util.LinkedHashMap;
import java.util.Map;

public final class AccommodationInformationCache
{
	private static final int MAX_SIZE = 25;
	
	private static AccommodationInformationCache cache = null;
	
	private Map<String, AccommodationInformation> map = null;
	
	private AccommodationInformationCache()
	{
		this.map = new CacheLinkedHashMap();
	}
	
	public static AccommodationInformationCache getInstance()
	{
		if (cache==null)
		{
			cache = new AccommodationInformationCache();
		}
		return cache;
	}
	
	public void add(String key, AccommodationInformation accommodationInformation)
	{
		this.map.put(key, accommodationInformation);
	}
	
	public AccommodationInformation get(String key)
	{
		return this.map.get(key);
	}
	
	/**
	 * INNER CLASS: Custom LinkedHashMap.
	 *
	 */
	private class CacheLinkedHashMap extends LinkedHashMap<String, AccommodationInformation>
	{
		@Override
		protected boolean removeEldestEntry(Map.Entry<String, AccommodationInformation> eldest)
		{
			// The map keeps insertion order, so the put that makes the size 26 removes the
			// first-inserted entry. Putting an existing key again does not move it.
			return size() >  MAX_SIZE;
		}
	}
}
