package com.valneno.android.app.vakantieparkchecker.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/**
 * Utility class for display metrics.
 */
public final class DisplayUtils
{
	private DisplayUtils() {}
	
	/**
	 * Returns the screen display density expressed as dpi relative to a baseline density of 160dpi.
	 *
	 * @param context the context.
	 * 
	 * @return density.
	 */
	public static float getDisplayDensity(Context context)
	{
		Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        
        return displayMetrics.density;
	}
	
	/**
	 * Returns the size of the accommodation image.
	 * 
	 * @param context the context.
	 * 
	 * @return the image-width in pixels or 250 which ever is smaller.
	 */
	public static int getAccommodationImageSize(Context context)
	{
		// 87 is the base image width, the same value formatAccommodationUrl replaces in the image
		// path. Density 2.0 gives 174, while density 3.0 gives 261 and is capped to 250; fractions
		// are truncated.
		float width = 87F * getDisplayDensity(context);
		
		if (width > 250)
		{
			width = 250F;
		}
		return (int)width;
	}
}
