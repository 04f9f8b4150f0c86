package com.brasano.michelintyre.maps;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.brasano.michelintyre.R;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.readystatesoftware.mapviewballoons.BalloonItemizedOverlay;

import java.util.ArrayList;

/**
 * Map overlay of tyre dealer markers. Tapping a marker shows its balloon; tapping the balloon offers to
 * dial the dealer's first phone number.
 */
public class MichelinItemizedOverlay extends BalloonItemizedOverlay<OverlayItem>
{
	private ArrayList<OverlayItem> m_overlays = new ArrayList<OverlayItem>();
	/**
	 * Kept in step with m_overlays by index: each overlay is added together with its dealer.
	 */
	private ArrayList<Dealers> m_dealers = new ArrayList<Dealers>();
	private Context context;

	public MichelinItemizedOverlay(Drawable defaultMarker, MapView mapView)
	{
		super(boundCenter(defaultMarker), mapView);
		this.context = mapView.getContext();
		populate();
	}

	public void addOverlay(OverlayItem overlay)
	{
		m_overlays.add(overlay);
		populate();
	}

	public void addDealer(Dealers dealer)
	{
		m_dealers.add(dealer);
	}

	@Override
	protected OverlayItem createItem(int i)
	{
		return m_overlays.get(i);
	}

	@Override
	public int size()
	{
		return m_overlays.size();
	}

	@Override
	protected boolean onBalloonTap(int index, OverlayItem item)
	{
		final Dealers dealer = m_dealers.get(index);
		new AlertDialog.Builder(context)
			.setTitle(R.string.layout_assistance_popup_title_makecall)
			.setMessage(R.string.layout_assistance_popup_msg_makecall)
			.setCancelable(true)
			.setPositiveButton(R.string.layout_assistance_popup_yes_makecall, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int id)
				{
					context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + dealer.tel1)));
				}
			})
			.setNegativeButton(R.string.layout_assistance_popup_not_makecall, null)
			.show();
		return true;
	}
}
