/*
 * Holds up to 25 drawables in one lazily created shared instance, keyed by string. Entries are
 * evicted in insertion order.
 */
package com.valneno.android.app.vakantieparkchecker.utils;

import android.graphics.drawable.Drawable;

import java.util.LinkedHashMap;
import java.util.Map;

public final class DrawableCache
{
	private static final int MAX_SIZE = 25;
	
	private static DrawableCache cache = null;
	
	private Map<String, Drawable> map = null;
	
	private DrawableCache()
	{
		this.map = new CacheLinkedHashMap();
	}
	
	public static DrawableCache getInstance()
	{
		if (cache==null)
		{
			cache = new DrawableCache();
		}
		return cache;
	}
	
	public void add(String key, Drawable drawable)
	{
		this.map.put(key, drawable);
	}
	
	public Drawable get(String key)
	{
		return this.map.get(key);
	}
	
	private class CacheLinkedHashMap extends LinkedHashMap<String, Drawable>
	{
		@Override
		protected boolean removeEldestEntry(Map.Entry<String, Drawable> eldest)
		{
			// Returning true after a put that makes the size 26 removes the oldest-inserted entry.
			// A later get for that key returns null.
			return size() > MAX_SIZE;
		}
	}
}
