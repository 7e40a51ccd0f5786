package com.valneno.android.app.vakantieparkchecker.utils;

import android.content.Context;
import android.text.Html;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.htmlcleaner.HtmlCleaner;

/**
 * Base for helpers that fetch pages and parse them with HtmlCleaner. Each instance keeps one
 * DefaultHttpClient and reuses it for every request it makes.
 */
public abstract class AbstractHttpHelper
{
	private static final String HOST = "Host";
	private static final String REFERER = "Referer";
	
	private Context context = null;
	private DefaultHttpClient defaultHttpClient = null;
	
	public AbstractHttpHelper(Context context)
	{
		this.context = context;
		this.defaultHttpClient = new DefaultHttpClient();
	}
	
	/**
	 * Method to filtering HTML tags from the given text.
	 * 
	 * @param textToFormat the text to format.
	 * 
	 * @return the formatted text.
	 */
	protected String formatText(String textToFormat)
	{
		return Html.fromHtml(textToFormat).toString();
	}
	
	/**
	 * Method to retrieve the HTML content from the given url.
	 * 
	 * @param url the url to retrieve the HTML content from.
	 * @param referer the url of the referring host. 
	 * @param userAgent the user-agent to identify the client.
	 * 
	 * @return the content stream.
	 * 
	 * @throws IOException if an IO error occurred.
	 */
	protected InputStream getContent(String url, String referer, String userAgent) throws IOException
	{
		HttpResponse response = null;
		
		// Any failure is rethrown as IOException carrying only the message, including a malformed
		// url (URISyntaxException). The original exception is not kept as the cause.
		try
		{
			HttpGet httpGet = new HttpGet();
			
			httpGet.setURI(new URI(url));
			httpGet.setHeader(HOST, "www.landal.nl");
			// User-Agent and Referer are sent only when non-null. Null leaves the client's own
			// default.
			if (userAgent!=null)
			{
				httpGet.setHeader("User-Agent", userAgent);
			}			
			if (referer!=null){ httpGet.setHeader(REFERER, referer); }
			
			
			response = defaultHttpClient.execute(httpGet);
		}
		catch (Exception e){ throw new IOException(e.getMessage()); }
        
        // The caller owns the returned entity stream.
        return response.getEntity().getContent();
	}
	
	protected Context getContext()
	{
		return this.context;
	}
	
	/**
	 * Builds a new cleaner on each call. Head and script elements and comments are dropped, so the
	 * callers' element searches only see body markup.
	 */
	protected HtmlCleaner getHtmlCleaner()
	{
		HtmlCleaner htmlCleaner = new HtmlCleaner();
		
		htmlCleaner.getProperties().setOmitComments(true);
		htmlCleaner.getProperties().setPruneTags("head,script");
		htmlCleaner.getProperties().setRecognizeUnicodeChars(true);
		htmlCleaner.getProperties().setTranslateSpecialEntities(true);
		
		return htmlCleaner;
	}
	
	/**
	 * Retrieve the default user-agent string from the internal WebView.
	 *
	 * @return the user-agent.
	 */
	public String getUserAgent()
	{
		// Creates a WebView only to read its default user-agent, so the context must be able to
		// host a WebView.
		WebView webView = new WebView(this.context);
		WebSettings webSettings = webView.getSettings();
		return webSettings.getUserAgentString();
	}
}
