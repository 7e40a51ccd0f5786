package com.valneno.android.app.vakantieparkchecker.utils;

/**
 * Shared intent extras, preference keys and defaults, and endpoint templates.
 */
public final class Constants
{
	/** Package name of the Vakantieparkchecker. */
	public static final String PACKAGENAME = "com.valneno.android.app.vakantieparkchecker";
	
	/** The name of the shared-preference store. */
	public static final String SETTINGS_NAME = "com.valneno.android.app.vakantieparkchecker.settings";
	
	/*
	 * Field names to be used to add additional information to an Intent instance.
	 */
	public static final String PARKNAME = "parkName";
	public static final String LASTMINUTEITEM = "lastMinuteItem";
	public static final String SEARCHCRITERIA = "searchCriteria";
	public static final String URL = "url";
	
	/**
	 * The key and default value for the notification feedback toggle.
	 */
	public static final String NOTIFICATIONFEEDBACK = "notificationFeedback";
	/**
	 * Preference defaults are kept as strings.
	 */
	public static final String NOTIFICATIONFEEDBACK_DEFAULT = "0";
	
	/**
	 * The key and default value for the refresh interval between checks for search criteria validation.
	 */
	public static final String REFRESHINTERVAL = "refreshInterval";
	public static final String REFRESHINTERVAL_DEFAULT = "720";
	
	/**
	 * The key for the identification of the purchase of the PRO-upgrade.
	 */
	public static final String PRO_UPGRADE = "pro_upgrade";
	
	/**
	 * Hard coded endpoint URLs that contain the following positional parameters:
	 * 
	 * <pre>
	 * 		{0}	= base URL
	 * 		{1} = depends on context and is specific for the endpoint that is being used
	 * 		{2} = depends on context and is specific for the endpoint that is being used
	 * 		{3} = depends on context and is specific for the endpoint that is being used
	 * 		{4} = depends on context and is specific for the endpoint that is being used
	 * 		{5} = depends on context and is specific for the endpoint that is being used
	 * 		{6} = depends on context and is specific for the endpoint that is being used
	 * </pre>
	 * 
	 * The base URL is the system property base.url where one is set.
	 */
	public static final String BASE_URL = System.getProperty("base.url", "http://www.landal.nl");
	/**
	 * Filled with MessageFormat, where single quotes and braces are special. Any literal quote or
	 * brace added here must be escaped.
	 */
	public static final String ACCOMMODATIONINFO_URL = "{0}/datapark/sps/getXmlCabsCachedProxy.aspx?thema=algemeen&datasoort=accdescription&taalcode=nl-nl&parkcode={1}&acc_code={2}";
	public static final String OFFERS_URL = "{0}/datapark/sps/getXmlCabsCachedProxy.aspx?datasoort=panelprice&thema=algemeen&taalcode=nl-nl&parkcode={1}&aantalpersonen={2}&duur={3}&aankomstdatum={4}";
	public static final String METAINFORMATION_URL = "{0}/datapark/AvailabilityPanelXmlCabsProxy.aspx?cnt=NL&taalcode=nl-nl&ym={1}&prk={2}&num={3}&dd={4}";
	/**
	 * Same query as ACCOMMODATIONINFO_URL.
	 */
	public static final String LASTMINUTEITEMINFO_URL = "{0}/datapark/sps/getXmlCabsCachedProxy.aspx?thema=algemeen&datasoort=accdescription&taalcode=nl-nl&parkcode={1}&acc_code={2}";
	/**
	 * Level 0 takes only the base URL. Level N fills l1..lN from {1}..{N} and levelId from {N+1};
	 * e.g. level 2 uses {1} and {2} for l1 and l2, and {3} for levelId.
	 */
	public static final String LASTMINUTELEVEL0_URL = "{0}/datapark/panels/accordionCabsProxy.aspx?taalcode=nl-nl&level=0&view=B&l1=&l2=&l3=&l4=&l5=&l6=&singlefirstnode=false&expand=true&thema=algemeen&DeepLink=true&DeepLinkDuration=0&DeepLinkDurationType=WE&DeepLinkArrivaldate=&subtaal=nl-nl";
	public static final String LASTMINUTELEVEL1_URL = "{0}/datapark/panels/accordionCabsProxy.aspx?taalcode=nl-nl&level=1&view=B&l1={1}&l2=&l3=&l4=&l5=&l6=&singlefirstnode=false&expand=true&thema=algemeen&subtaal=nl-nl&levelId={2}";
	public static final String LASTMINUTELEVEL2_URL = "{0}/datapark/panels/accordionCabsProxy.aspx?taalcode=nl-nl&level=2&view=B&l1={1}&l2={2}&l3=&l4=&l5=&l6=&singlefirstnode=false&expand=true&thema=algemeen&subtaal=nl-nl&levelId={3}";
	public static final String LASTMINUTELEVEL3_URL = "{0}/datapark/panels/accordionCabsProxy.aspx?taalcode=nl-nl&level=3&view=B&l1={1}&l2={2}&l3={3}&l4=&l5=&l6=&singlefirstnode=false&expand=true&thema=algemeen&subtaal=nl-nl&levelId={4}";
	public static final String LASTMINUTELEVEL4_URL = "{0}/datapark/panels/accordionCabsProxy.aspx?taalcode=nl-nl&level=4&view=B&l1={1}&l2={2}&l3={3}&l4={4}&l5=&l6=&singlefirstnode=false&expand=true&thema=algemeen&subtaal=nl-nl&levelId={5}";
	public static final String LASTMINUTELEVEL5_URL = "{0}/datapark/panels/accordionCabsProxy.aspx?taalcode=nl-nl&level=5&view=B&l1={1}&l2={2}&l3={3}&l4={4}&l5={5}&l6=&singlefirstnode=false&expand=true&thema=algemeen&subtaal=nl-nl&levelId={6}";
	
	/**
	 * Notification ids must differ, because posting with an id already in use replaces that
	 * notification.
	 */
	public static final int NOTIFICATIONID_EXPIREDSEARCHCRITERIA = 1;
	public static final int NOTIFICATIONID_NEWLASTMINUTEITEMS = 2;
	
	/**
	 * Must not clash with other request codes handled by the same activity, so the results can be
	 * told apart.
	 */
	public static final int REQUESTCODE_IAB = 1001;
	
	public static String PUBLIC_APP_KEY = "YOUR_PUBLIC_APP_KEY";
	
	/**
	 * Unlike the templates above, {0} here is the availability id, not the base URL.
	 */
	public static String BOOKING_RESERVATIONFORM_URL = "https://secure.landal.com/datapark/htmlreservation/reservation.aspx?via=website&taal=nl-nl&thema=algemeen&beschikbaarheidid={0}";
	
}
