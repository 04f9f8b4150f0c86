/*
 * Keeps dealer markers in a list behind the balloon overlay, with a parallel list of Dealers
 * filled by a separate call; the map reads markers through size() and createItem().
 */
package com.brasano.michelintyre.maps;

import android.graphics.drawable.Drawable;

import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.readystatesoftware.mapviewballoons.BalloonItemizedOverlay;

import java.util.ArrayList;

/**
 * Map overlay of tyre dealer markers. Tapping a marker shows its balloon with the dealer's name and address.
 */
public class MichelinItemizedOverlay extends BalloonItemizedOverlay<OverlayItem>
{
  private ArrayList<OverlayItem> m_overlays = new ArrayList<OverlayItem>();
  /**
   * Kept in step with m_overlays by index: each overlay is added together with its dealer.
   */
  private ArrayList<Dealers> m_dealers = new ArrayList<Dealers>();

  public MichelinItemizedOverlay(Drawable defaultMarker, MapView mapView)
  {
    // boundCenter puts the middle of the marker image on the point.
    super(boundCenter(defaultMarker), mapView);
    populate();
  }

  public void addOverlay(OverlayItem overlay)
  {
    m_overlays.add(overlay);
    populate();
  }

  public void addDealer(Dealers dealer)
  {
    // Calls no populate(): size() and createItem() do not read the dealer list.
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
}
