/*
 * Shows place markers on a Google map with tap balloons. Tapping a balloon fetches that place's
 * details off the UI thread and offers to dial its phone number. Markers in m_overlays and places
 * in m_axaplaces are matched only by list position, so callers must add them in the same order.
 */
package com.dalnetix.assistance.core.maps.axa;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;

import com.dalnetix.assistance.core.R;
import com.dalnetix.assistance.core.maps.PlaceDetailsService;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.readystatesoftware.mapviewballoons.BalloonItemizedOverlay;

import java.util.ArrayList;

public class AxaItemizedOverlay extends BalloonItemizedOverlay<OverlayItem > 
{
	private ArrayList<OverlayItem> m_overlays = new ArrayList<OverlayItem>();
	private ArrayList<AxaPlace> m_axaplaces = new ArrayList<AxaPlace>();
	private Context context;
	public AxaItemizedOverlay(Drawable defaultMarker ,  MapView mapView)
	{
		super(boundCenter(defaultMarker), mapView);
		this.context = mapView.getContext();
		populate();
	}
	
	public void addOverlay(OverlayItem overlay)
	{
		m_overlays.add(overlay); 
		// Repopulating makes the base overlay re-read size and createItem, so the new marker is
		// shown.
		populate();
	}
	
	public void addPlace(AxaPlace place)
	{
		m_axaplaces.add(place);
	}
	
	@Override
	protected OverlayItem createItem(int i) 
	{
		return m_overlays.get(i);
	}

	public int size() 
	{
		return m_overlays.size();
	}
	
	
	
	
	@Override
	protected boolean onBalloonTap(int index, OverlayItem item)
	{		
		// Throws IndexOutOfBoundsException if fewer places than markers were added, for example
		// when the third marker is tapped after only two addPlace calls.
		final AxaPlace current = m_axaplaces.get(index);
		(new MyTask()).execute(current);
		return true;
	}
	
	/**
	 * Each tap gets its own task. onPreExecute builds the dialog on the UI thread, doInBackground
	 * fetches details by the place reference, and onPostExecute stores the phone and shows the
	 * dialog.
	 */
	private class MyTask extends AsyncTask<AxaPlace, Void, AxaPlaceDetails>
	{
		AlertDialog alertecall;
		String phone;
		
		/* (non-Javadoc)
		 * @see android.os.AsyncTask#onPreExecute()
		 */
		@Override
		protected void onPreExecute() 
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(R.string.layout_assistance_popup_title_makecall)
			    .setMessage(context.getString(R.string.layout_assistance_popup_msg_makecall))
			       .setCancelable(true)
			       .setPositiveButton(context.getString(R.string.layout_assistance_popup_yes_makecall), new DialogInterface.OnClickListener() 
			       {
			           public void onClick(DialogInterface dialog, int id) 
			           {
			                dialog.cancel();
			                // phone is read at click time, after onPostExecute has set it.
			                // ACTION_DIAL opens the dialer with the number filled in rather than
			                // placing the call.
			                Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+phone));
			                context.startActivity(callIntent);
			           }
			       })
			       .setNegativeButton(context.getString(R.string.layout_assistance_popup_not_makecall), new DialogInterface.OnClickListener() 
			       {
				       public void onClick(DialogInterface dialog, int id) 
				       {
				       			dialog.cancel();
				       }
				    });
				    alertecall = builder.create();
		}

		/* (non-Javadoc)
		 * @see android.os.AsyncTask#doInBackground(Params[])
		 */
		@Override
		protected AxaPlaceDetails doInBackground(AxaPlace... params)
		{
			AxaPlace place = params[0];
			PlaceDetailsService mPlaceDetailsService = new  PlaceDetailsService();
			AxaPlaceDetails axaDetail = mPlaceDetailsService.getPlaceDetails(place.get_reference());
			return axaDetail;
		}

		/* (non-Javadoc)
		 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
		 */
		@Override
		protected void onPostExecute(AxaPlaceDetails result)
		{
			// On a null result no dialog appears.
			if(result != null)
			{
				phone = result.get_phone();
				alertecall.show();
			}
		}		
	}
	
	
	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) 
	{
		// Always passes false, so markers are drawn without a shadow.
		super.draw(canvas, mapView, false);
	}
	
	public void hideBallon()
	{
		hideBalloon(); 
	}
	
	public boolean contains(OverlayItem item)
	{
		// Matches by point equality, so any item at the same coordinates counts as contained; an
		// empty overlay returns false.
		boolean found = false;
		int count = m_overlays.size();
		for(int i=0 ; i<count ; i++)
		{
			if(item.getPoint().equals(m_overlays.get(i).getPoint()))
			{
				found = true;
				break;
			}
		}
		return found;
	}
	
}
