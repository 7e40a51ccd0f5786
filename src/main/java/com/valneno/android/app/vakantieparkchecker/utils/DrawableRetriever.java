package com.valneno.android.app.vakantieparkchecker.utils;

import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Downloads images as drawables. Each address is downloaded once and then served from the
 * DrawableCache.
 */
public final class DrawableRetriever
{
	private DrawableRetriever() {}
	
	/**
	 * Method to retrieve the image at the given url as a drawable.
	 * 
	 * @param resources the resources that set the drawable's density.
	 * @param url the url of the image.
	 * 
	 * @return the drawable.
	 * 
	 * @throws IOException if the image could not be downloaded or decoded.
	 */
	public static Drawable retrieveDrawable(Resources resources, String url) throws IOException
	{
		DrawableCache cache = DrawableCache.getInstance();
		Drawable drawable = cache.get(url);
		
		if (drawable==null)
		{
			InputStream is = new URL(url).openStream();
			try
			{
				BitmapDrawable bitmapDrawable = new BitmapDrawable(resources, is);
				if (bitmapDrawable.getBitmap()==null)
				{
					throw new IOException("Unable to decode " + url);
				}
				drawable = bitmapDrawable;
			}
			finally
			{
				is.close();
			}
			cache.add(url, drawable);
		}
		return drawable;
	}
}
