package com.valneno.android.app.vakantieparkchecker.utils;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.valneno.android.app.vakantieparkchecker.domain.Accommodation;
import com.valneno.android.app.vakantieparkchecker.domain.AccommodationInformation;

import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;

import org.htmlcleaner.HtmlCleaner;
import org.htmlcleaner.TagNode;

/**
 * An helper class for searching accommodation information on the landal domain.
 * 
 */
public class AccommodationInformationHelper extends AbstractHttpHelper
{
	private AccommodationInformationCache cache = null;
	
	private AccommodationInformationCallback callback = null;
	
	/**
	 * Constructor.
	 * 
	 * @param context Context required to obtain user agent information.
	 */
	public AccommodationInformationHelper(Context context)
	{
		super(context);
		
		this.cache = AccommodationInformationCache.getInstance();
	}
	
	private String formatAccommodationInformationUrl(String parkId, String accommodationId)
	{
		// Fills {0} with the base URL, {1} with parkcode and {2} with acc_code. Pass strings,
		// because MessageFormat would group numbers (1234 becomes "1,234").
		return MessageFormat.format(Constants.ACCOMMODATIONINFO_URL, Constants.BASE_URL, parkId, accommodationId);
	}
	
	private String formatAccommodationUrl(String url)
	{
		// Calculate accommodation image size depending on the display density.
		return url.replaceAll("87", String.valueOf(DisplayUtils.getAccommodationImageSize(getContext())));
	}
	
	/**
	 * Method to retrieve the accommodation information from the parkId and accommodation identifier.
	 * 
	 * @param parkId the parkId.
	 * @param accommodationId the accommodation identifier.
	 * 
	 * @return the AccommodationInformation.
	 */
	private AccommodationInformation getAccommodationInformation(String parkId, String accommodationId)
	{
		AccommodationInformation accommodationInformation = new AccommodationInformation();
		accommodationInformation.setAccommodationId(accommodationId);
		accommodationInformation.setParkId(parkId);

		// Retrieve accommodation information.
		try
		{
			// This request sends neither referer nor user-agent.
			InputStream is = getContent(formatAccommodationInformationUrl(parkId, accommodationId), null, null);
			
			HtmlCleaner htmlCleaner = getHtmlCleaner();
			TagNode htmlAccoInfoNode = htmlCleaner.clean(is);

			// Find tagnodes.
			TagNode htmlTitleNode = htmlAccoInfoNode.findElementByName("h4", true);
			TagNode htmlImageNode = htmlAccoInfoNode.findElementByName("img", true);
			
			// Only the first paragraph with non-empty text becomes the description. If there is
			// none, the description stays unset.
			TagNode[] htmlDescriptionNodeArray = htmlAccoInfoNode.getElementsByName("p", true);

			// Parse the HTML nodes.
			accommodationInformation.setTitle(htmlTitleNode.getText().toString());
			accommodationInformation.setUrl(Constants.BASE_URL + formatAccommodationUrl(htmlImageNode.getAttributeByName("src")));
			
			for (int i = 0; i < htmlDescriptionNodeArray.length; i++)
			{
				if ((htmlDescriptionNodeArray[i].getText()!=null) && (htmlDescriptionNodeArray[i].getText().length() > 0))
				{
					accommodationInformation.setDescription(formatText(htmlDescriptionNodeArray[i].getText().toString()));
					break;
				}
			}
		}
		catch (IOException e){ accommodationInformation = null; }
		
		// This is null after an IOException. onPostExecute then caches nothing but still hands
		// null to the callback.
		return accommodationInformation;
	}
	
	/**
	 * Method for retrieving accommodation information using an Accommodation object.
	 * 
	 * @param accommodation the accommodation.
	 * @param callback the callback to inform the caller when the search completed.
	 */
	public void retrieveAccommodationInformation(Accommodation accommodation, AccommodationInformationCallback callback)
	{
		// A later call replaces this field. Each task keeps the callback of its own call. The
		// context must be an Activity, because the progress indicator is toggled through a cast.
		this.callback = callback;
		
		((Activity)getContext()).setProgressBarIndeterminateVisibility(true);
		
		new GetAccommodationInformationTask().execute(accommodation);
	}
	
	/**
	 * INNER CLASS: Asynchronous task for retrieving accommodation information.
	 * The method parameter contains the accommodation for which accommodation information needs to be found.
	 *
	 */
	private class GetAccommodationInformationTask extends AsyncTask<Accommodation, Void, AccommodationInformation>
	{
		private final AccommodationInformationCallback callback = AccommodationInformationHelper.this.callback;
		
		@Override
		protected AccommodationInformation doInBackground(Accommodation... accommodations)
		{
			// Only the first argument is used. The key joins park id and id without a separator,
			// e.g. "AB" + "12" gives "AB12", and it must match the key built in onPostExecute.
			AccommodationInformation accommodationInformation = cache.get(accommodations[0].getParkId()+accommodations[0].getId());
			
			if (accommodationInformation==null)
			{
				accommodationInformation = getAccommodationInformation(accommodations[0].getParkId(), accommodations[0].getId());
			}
			
			return accommodationInformation;
		}

		@Override
		protected void onPostExecute(AccommodationInformation result)
		{
			// Only non-null results are cached. Re-adding a cache hit keeps its insertion
			// position.
			if (result!=null)
			{	
				cache.add(result.getParkId()+result.getAccommodationId(), result);
			}
			
			// The progress indicator is switched off only when a callback is registered.
			if (callback!=null)
			{
				callback.handleAccommodationInformationResult(result);
				
				((Activity)getContext()).setProgressBarIndeterminateVisibility(false);				
			}
		}
	}
	
	/**
	 * Callback interface.
	 * The parent activity needs to implement this method to pass back the AccommodationInformation object.
	 *
	 */
	public interface AccommodationInformationCallback
	{
		public void handleAccommodationInformationResult(AccommodationInformation accommodation);
	}
}
