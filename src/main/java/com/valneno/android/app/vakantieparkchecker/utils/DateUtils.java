package com.valneno.android.app.vakantieparkchecker.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Helper class for the purpose of formatting dates.
 */
public final class DateUtils
{
	/**
	 * DATE_FORMAT prints abbreviated day and month names in the chosen locale. DEFAULT_FORMAT
	 * turns 29 December 2012 into "20121229".
	 */
	public static final String DATE_FORMAT = "EE d MMM yyyy";
	public static final String DEFAULT_FORMAT = "yyyyMMdd";
	
	private DateUtils() {}
	
	/**
	 * Convenient utility method for formatting dates.
	 * 
	 * @param year the year.
	 * @param month the month.
	 * @param dayOfMonth the day.
	 * 
	 * @return the date.
	 */
	public static String formatDate(int year, int month, int dayOfMonth)
	{
		// This overload always uses the "nl" locale rather than getLocale(). The month is
		// zero-based as in Calendar, and the time of day stays at the current time.
		SimpleDateFormat dateFormatter = new SimpleDateFormat(DATE_FORMAT, new Locale("nl"));
		Calendar calendar = Calendar.getInstance();
		calendar.set(year, month, dayOfMonth);
		
		return dateFormatter.format(calendar.getTime());
	}
	
	/**
	 * Method to convert the date part and the duration to the date code identifier.
	 * An example is dd20121229_07
	 * 
	 * @param year the year.
	 * @param month the month.
	 * @param dayOfMonth the day of month.
	 * @param duration the duration.
	 * 
	 * @return the date-code description.
	 */
	public static String formatDate(int year, int month, int dayOfMonth, String duration)
	{
		// The month and day are padded to two digits. For example, (2012, 12, 29, "07") gives
		// "dd20121229_07" and (2013, 5, 2, "07") gives "dd20130502_07".
		return new StringBuilder("dd").append(year).append(month < 10 ? "0" : "").append(month).append(dayOfMonth < 10 ? "0" : "").append(dayOfMonth).append("_").append(duration).toString();
	}
	
	/**
	 * Method to format the date into a specific date format.
	 * 
	 * @param date the date to format.
	 * 
	 * @return the formatted date.
	 */
	public static String formatDate(Date date)
	{
		return formatDate(date, DATE_FORMAT);
	}
	
	/**
	 * Method to format the date into the given date format.
	 * 
	 * @param date the date to format.
	 * @param format the given date-format.
	 * 
	 * @return the formatted date.
	 */
	public static String formatDate(Date date, String format)
	{
		SimpleDateFormat sdf = new SimpleDateFormat(format, getLocale());
		
		return sdf.format(date);
	}
	
	/**
	 * Convenient utility method for formatting a default date.
	 * 
	 * @param date the date.
	 * 
	 * @return the formatted date.
	 */
	public static String formatDefaultDate(Date date)
	{
		return formatDate(date, DEFAULT_FORMAT);
	}
	
	/**
	 * Convenient utility method for formatting a date string in the default format (yyyyMMdd).
	 * If the string cannot be parsed the current date is formatted instead.
	 * 
	 * @param strDate the date to format.
	 * 
	 * @return the formatted date.
	 */
	public static String formatDate(String strDate)
	{
		Locale locale = getLocale();
		
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT, locale);
		SimpleDateFormat defaultSdf = new SimpleDateFormat(DEFAULT_FORMAT, locale);
		
		Date date = null;
		try
		{
			// A parse failure falls back to today. SimpleDateFormat is lenient by default, so an
			// out-of-range value such as "20121340" rolls over instead of failing.
			date = defaultSdf.parse(strDate);
		}
		catch (ParseException e)
		{
			date = new Date();
		}
		
		return sdf.format(date);
	}

	/**
	 * Convenient utility method for formatting a date.
	 * 
	 * @param format the date-format.
	 * @param year the year.
	 * @param month the month.
	 * @param dayOfMonth the day.
	 * 
	 * @return the formatted date.
	 */
	public static String formatDate(String format, int year, int month, int dayOfMonth)
	{
		SimpleDateFormat dateFormatter = new SimpleDateFormat(format, getLocale());
		Calendar calendar = Calendar.getInstance();
		// The month is zero-based (0 = January), and the current time of day is kept.
		calendar.set(year, month, dayOfMonth);
		
		return dateFormatter.format(calendar.getTime());
	}
	
	/**
	 * Convenient utility method for obtaining the date.
	 * 
	 * @param year the year.
	 * @param month the month.
	 * @param dayOfMonth the day.
	 * 
	 * @return the date.
	 */
	public static Date getDate(int year, int month, int dayOfMonth)
	{
		Calendar calendar = Calendar.getInstance();
		calendar.set(year, month, dayOfMonth);
		
		return calendar.getTime();
	}
	
	/**
	 * Method to retrieve the date part from the date code identifier (i.e. dd20121101_07).
	 * 
	 * @param value the date code identifier.
	 * 
	 * @return the date-part only (i.e. 20121101)
	 */
	public static String getDatePart(String value)
	{
		String result = null;
		
		if (value!=null && value.startsWith("dd") && (value.length() >= 12 || value.length() <= 13))
		{
			// Expects "dd" followed by eight date digits. For example, "dd20121101_07" gives
			// "20121101".
			result = value.substring(2, 10);
		}
		
		return result;
	}
	
	/**
	 * Method to retrieve the duration part from the date code identifier.
	 * 
	 * @param value the date code identifier.
	 * 
	 * @return the duration-part only (i.e. 07)
	 */
	public static String getDurationPart(String value)
	{
		String result = null;
		
		if (value!=null && value.startsWith("dd") && (value.length() >= 12 || value.length() <= 13))
		{
			// Everything after the underscore at index 10. For example, "dd20121101_07" gives
			// "07".
			result = value.substring(11);
		}
		
		return result;
	}
	
	/**
	 * Returns the first available Dutch locale.
	 * If no Dutch locale can be found Locale.UK will be used instead.
	 * 
	 * @return locale the locale.
	 */
	private static Locale getLocale()
	{
		Locale locale = Locale.UK;
		
		// Takes the first locale with language "nl" in the platform's listing order. Locale.UK is
		// used only if there is none.
		for (Locale l : Locale.getAvailableLocales())
		{
			if (l.getLanguage().equals("nl"))
			{
				locale = l;
				break;
			}
		}
		
		return locale;
	}
	
	/**
	 * Method to calculate if the date has expired based on this moment in time.
	 * 
	 * @param date the date to check.
	 * 
	 * @return <tt>true</tt> if date is expired else <tt>false</tt>.
	 */
	public static boolean isDateExpired(Date date)
	{
		Calendar today = Calendar.getInstance();
		Calendar expirationDate = Calendar.getInstance();
		expirationDate.setTime(date);
		
		// Compares down to the millisecond against now, so an earlier time today already counts as
		// expired.
		return expirationDate.before(today);
	}
	
	
	/**
	 * Method to parse a string into a valid date.
	 * The string must be in the default format yyyyMMdd.
	 * 
	 * @param date the string to parse.
	 * 
	 * @return the parsed date, null if parsing failed.
	 */
	public static Date parseDate(String date)
	{
		return parseDate(date, DEFAULT_FORMAT);
	}
	
	/**
	 * Method to parse a string into a valid date.
	 * The string is parsed using the given format
	 * 
	 * @param date the string to parse.
	 * @param format the format of the given date string.
	 * 
	 * @return the parsed date, null if parsing failed.
	 */
	public static Date parseDate(String date, String format)
	{
		SimpleDateFormat sdf = new SimpleDateFormat(format, getLocale());
		
		Date result = null;
		try
		{
			// Returns null on ParseException.
			result = sdf.parse(date);
		}
		catch (ParseException e){}
		
		return result;
	}
}
