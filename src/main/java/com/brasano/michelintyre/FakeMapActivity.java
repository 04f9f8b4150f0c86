/*
 * Shows a map centred on the device's location and marks the tyre dealers near it. getContentView
 * builds the screen in code: a full-size map, a result banner at the top, and a my-location button
 * and zoom controls on the right. onResume adds a location overlay and restores the centre and
 * zoom that onPause saved, then setMyLocation either uses the current fix or waits for the first
 * one, with timed toasts if none arrives. Once a fix exists, GetPoisFromBBDDAsyncTask asks the
 * DealersAdapter for nearby dealers off the UI thread. Its onPostExecute shows the count, redraws
 * the markers through pintarPoisMapa and fits the map to the min/max bounds that pintarPoisMapa
 * collected.
 */
package com.brasano.michelintyre;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockMapActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.dalnetix.assistance.core.maps.util.MyFixedLocationOverlay;
import com.dalnetix.assistance.core.ui.MapZoomControls;
import com.dalnetix.assistance.core.util.Utils;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.brasano.michelintyre.maps.Dealers;
import com.brasano.michelintyre.maps.DealersAdapter;
import com.brasano.michelintyre.maps.MichelinItemizedOverlay;

import java.util.List;

public class FakeMapActivity extends SherlockMapActivity {

	/**
	 * Delay in milliseconds before the first "Waiting for location" toast is checked for.
	 */
	static final int WAIT_FOR_LOCATION_TIMEOUT = 5000;
	/**
	 * enableZoom compares the current zoom level with MAX_ZOOM and MIN_ZOOM to decide when to grey
	 * out zoom in or zoom out.
	 */
	static final int MAX_ZOOM = 21;
	static final int MIN_ZOOM = 1;

	private static final int GROUP_ID = 0;
	private static final int MENU_MAPVIEW_ID = GROUP_ID + 0;
	private static final int MENU_SATELLITEVIEW_ID = GROUP_ID + 2;

	/**
	 * Created anew in each onResume and set to null in onPause, so the delayed runnables below
	 * must check it for null before use.
	 */
	private MyLocationOverlay mLocationOverlay;

	private MapView mapView;
	private LinearLayout infoSearch;
	private ImageView myLocation;
	private MapZoomControls mZoomControls;
	private DealersAdapter mDealersAdapter;

	// Listado principar para pintar los pois
	private List<Dealers> listadoPois;
	/**
	 * Holds the markers of the last search so the next pintarPoisMapa call can hide its balloon
	 * and remove it from the map.
	 */
	private MichelinItemizedOverlay itemizedoverlay;

	/**
	 * Bounds in microdegrees. They start at opposite extremes so the first getBoundaries call
	 * replaces all four with that point's values.
	 */
	int minLatitude = Integer.MAX_VALUE;
	int maxLatitude = Integer.MIN_VALUE;
	int minLongitude = Integer.MAX_VALUE;
	int maxLongitude = Integer.MIN_VALUE;

	/**
	 * Saved in onPause and reapplied in onResume. The zoom starts at 16 and is also reapplied
	 * after every jump to the user's location.
	 */
	private GeoPoint mMapCenter;
	private int mMapZoom = 16;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(getContentView());

		getSupportActionBar().setTitle("");

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	protected View getContentView() {
		// A RelativeLayout lets each child be pinned to an edge; the map is added first so the
		// other views are drawn over it.
		RelativeLayout rl = new RelativeLayout(getApplicationContext());
		rl.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

		// Añadir mapView primero
		mapView = new MapView(this, Utils.isDebugBuild(this) ? "MAPS_API_KEY_DEBUG_PLACEHOLDER" : "MAPS_API_KEY_RELEASE_PLACEHOLDER");
		mapView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mapView.setClickable(true);
		mapView.setFocusableInTouchMode(true);
		// The map's built-in zoom buttons are off because the MapZoomControls added below take
		// their place.
		mapView.setBuiltInZoomControls(false);

		rl.addView(mapView);

		/**
		 * Cargo el layout
		 */
		// Layout con el marco que dice n items encontrados
		infoSearch = (LinearLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.info_pois, null);

		// The banner is added only if inflation returned a view; onPostExecute later reads its
		// num_pois text view.
		if (infoSearch != null) {

			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

			infoSearch.setLayoutParams(layoutParams);

			rl.addView(infoSearch);

		}
		
    	//Margen de top y bottom es de 10 dp
        final int dpMarginTopBottom = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10.0f, getResources().getDisplayMetrics());

		// boton para my location
		myLocation = new ImageView(getApplicationContext());
		if (myLocation != null) {
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

			//Margen de top adicional de 20 dp
		    final int dpMarginTopMore = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20.0f, getResources().getDisplayMetrics());
			// The top margin is 10 + 20 = 30 dp and the right margin is 10 dp, converted to pixels
			// by the screen density. For example, at density 2.0 they are 60 px and 20 px.
			layoutParams.topMargin = dpMarginTopBottom + dpMarginTopMore;
			layoutParams.rightMargin = dpMarginTopBottom;
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			myLocation.setLayoutParams(layoutParams);
			myLocation.setImageResource(R.drawable.button_mylocation);
			myLocation.setOnClickListener(mOnMyLocation);
			rl.addView(myLocation);
		}

		// MapZoomControls para los controles del zoom
		mZoomControls = new MapZoomControls(getApplicationContext());
		if (mZoomControls != null) {

			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			
			//Margen de bottom adicional de 20 dp
			final int dpMarginBottomMore = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20.0f, getResources().getDisplayMetrics());
			// This mirrors the button above at the bottom edge: a 30 dp bottom margin and a 10 dp
			// right margin.
			layoutParams.bottomMargin = dpMarginTopBottom + dpMarginBottomMore;
			layoutParams.rightMargin = dpMarginTopBottom;
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			mZoomControls.setLayoutParams(layoutParams);
			mZoomControls.setOnZoomInClickListener(mOnZoomIn);
			mZoomControls.setOnZoomOutClickListener(mOnZoomOut);

			rl.addView(mZoomControls);
		}

		return rl;
	}

	@Override
	protected void onStart() {
		super.onStart();

		// The adapter is created here; onStart always runs before onResume, which is where the
		// first dealer lookup can start.
		mDealersAdapter = new DealersAdapter(getApplicationContext());

	}

	@Override
	protected void onResume() {
		// A new overlay is needed on each resume because onPause cleared every overlay and dropped
		// this reference.
		mLocationOverlay = new MyFixedLocationOverlay(this, mapView);

		List<Overlay> mapOverlays = mapView.getOverlays();
		mapOverlays.add(mLocationOverlay);

		mLocationOverlay.enableMyLocation();

		MapController mapCtrl = mapView.getController();
		final GeoPoint prevCenter = mMapCenter;
		if (prevCenter != null) {
			mapCtrl.setCenter(prevCenter);
		}
		// setZoom is called only when the saved level differs from the map's current level.
		if (mMapZoom != mapView.getZoomLevel()) {
			mapCtrl.setZoom(mMapZoom);
		}

		// This runs after the saved centre is restored, so a known fix moves the map away from
		// that centre.
		setMyLocation();

		super.onResume();
	}

	@Override
	public void onPause() {
		// Location updates stop before the centre and zoom are saved and the overlays are removed.
		mLocationOverlay.disableMyLocation();

		mMapCenter = mapView.getMapCenter();
		mMapZoom = mapView.getZoomLevel();

		List<Overlay> mapOverlays = mapView.getOverlays();
		// This also removes the dealer markers; itemizedoverlay still refers to them until the
		// next search replaces it.
		mapOverlays.clear();
		mLocationOverlay = null;

		super.onPause();
	}

	private void setMyLocation() {
		// Nothing happens if the overlay is missing or its location updates are off.
		if ((mLocationOverlay != null) && mLocationOverlay.isMyLocationEnabled()) {
			final GeoPoint point = mLocationOverlay.getMyLocation();
			// With no fix yet, a toast chain is scheduled and a first-fix callback is registered
			// instead of moving the map.
			if (point == null) {
				// set the clock job to display the Toast
				mWaitingForLocationHandler.postDelayed(mWaitingForLocation, WAIT_FOR_LOCATION_TIMEOUT);

				// The overlay is copied into a final local because the callback may run after
				// onPause has set the field to null.
				final MyLocationOverlay overlay = mLocationOverlay;
				mLocationOverlay.runOnFirstFix(new Runnable() {

					@Override
					public void run() {

						// The overlay runs this on a thread of its own; the map and the task go on the UI thread.
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								MapController mapCtrl = mapView.getController();
								mapCtrl.animateTo(overlay.getMyLocation());
								mapCtrl.setZoom(mMapZoom);
								
								//Pinta los pois
								new GetPoisFromBBDDAsyncTask().execute(overlay.getLastFix());
							}
						});

					}
				});
			} else {
				// A fix is already known, so the map moves and the search starts at once.
				setMyLocation(point);
			}
		}
	}

	private void setMyLocation(GeoPoint point) {
		MapController mapCtrl = mapView.getController();
		mapCtrl.animateTo(point);
		mapCtrl.setZoom(mMapZoom);
		
		// The task needs a Location rather than the GeoPoint, so it gets the overlay's last fix.
		new GetPoisFromBBDDAsyncTask().execute(mLocationOverlay.getLastFix());


	}

	private void pintarPoisMapa() {

		List<Overlay> mapOverlays = mapView.getOverlays();
		// The markers, balloon and bounds of an earlier search on this screen give way to the new ones.
		if (itemizedoverlay != null) {
			itemizedoverlay.hideBalloon();
			mapOverlays.remove(itemizedoverlay);
		}
		// Resetting the bounds here makes them cover only the dealers of this search.
		resetBoundaries();
		Drawable drawable = this.getResources().getDrawable(R.drawable.h_tyre_dealers_ico);
		itemizedoverlay = new MichelinItemizedOverlay(drawable, mapView);

		for(Dealers poi : listadoPois){
			
			//Sólo cojo los que tienen latitud y longitud 
			if(!poi.latitud.equals("") && !poi.longitud.equals("")){
				
				// Degrees are scaled to microdegrees and truncated; for example, "40.4168" becomes
				// 40416800. Double.valueOf throws NumberFormatException on text that is not a
				// number.
				GeoPoint point = new GeoPoint((int) (Double.valueOf(poi.latitud)*1E6),(int) (Double.valueOf(poi.longitud)*1E6));

				// Only dealers that have coordinates widen the bounds used for the later
				// zoomToSpan call.
				getBoundaries(point);
				
				String address = poi.adresse+", "+poi.complement_adresse;
				
				// The marker's title is rs_pdv and its snippet is the street address joined to its
				// complement with ", ".
				OverlayItem overlayitem = new OverlayItem(point, poi.rs_pdv, address);

				itemizedoverlay.addOverlay(overlayitem);
				// For each dealer, the marker and the Dealers object are added one after the
				// other, in the same order.
				itemizedoverlay.addDealer(poi);
			}
		}

		// Ok add the whole list in the map overlay
		mapOverlays.add(itemizedoverlay);

		// postInvalidate asks for a redraw, so the new markers appear without waiting for the next
		// user gesture.
		mapView.postInvalidate();

	}

	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.maps_actionbar, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// result stays true for the two map-type items, which marks them as handled.
		boolean result = true;
		switch (item.getItemId()) {
			case android.R.id.home:

				Intent intent = new Intent(getApplicationContext(), PrincipalActivity.class);
				// CLEAR_TOP together with SINGLE_TOP returns to an existing PrincipalActivity and
				// finishes the activities above it, instead of stacking a new copy.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				overridePendingTransition(R.anim.home_enter, R.anim.home_exit);

				result = super.onOptionsItemSelected(item);
				break;	

			case R.id.maps_actionbar_submenu_mapview:
				mapView.setSatellite(false);
				break;
			case R.id.maps_actionbar_submenu_satellitview:
				mapView.setSatellite(true);
				break;
			default:
				result = super.onOptionsItemSelected(item);
				break;
		}
		return result;
	}

	private final View.OnClickListener mOnZoomIn = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// zoomIn returns false when the map cannot zoom further; in that case zoom in is
			// disabled, zoom out is enabled and the current level is saved in mMapZoom.
			if (!mapView.getController().zoomIn()) {
				mZoomControls.setIsZoomInEnabled(false);
				mZoomControls.setIsZoomOutEnabled(true);
				mMapZoom = mapView.getZoomLevel();
			} else {
				enableZoom();
			}
		}
	};

	private final View.OnClickListener mOnZoomOut = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (!mapView.getController().zoomOut()) {
				mZoomControls.setIsZoomInEnabled(true);
				mZoomControls.setIsZoomOutEnabled(false);
				mMapZoom = mapView.getZoomLevel();
			} else {
				enableZoom();
			}
		}
	};

	void enableZoom() {
		// Each button is enabled unless the map is at its limit. For example, at level 21 zoom in
		// is off, and at level 1 zoom out is off.
		mZoomControls.setIsZoomInEnabled(mapView.getZoomLevel() != MAX_ZOOM);
		mZoomControls.setIsZoomOutEnabled(mapView.getZoomLevel() != MIN_ZOOM);
	}

	private final View.OnClickListener mOnMyLocation = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			setMyLocation();
		}
	};

	final Handler mWaitingForLocationHandler = new Handler();
	/**
	 * Runs WAIT_FOR_LOCATION_TIMEOUT ms after a search for a fix starts. If there is still no fix,
	 * it shows a toast and schedules a second check 10000 ms later.
	 */
	final Runnable mWaitingForLocation = new Runnable() {

		@Override
		public void run() {
			if (mLocationOverlay != null) {
				if (mLocationOverlay.getMyLocation() == null) {
					Toast.makeText(FakeMapActivity.this, "Waiting for location", Toast.LENGTH_LONG).show();
					mWaitingForLocationHandler.postDelayed(mUnableToGetLocation, 10000);
				}
			}
		}
	};

	final Runnable mUnableToGetLocation = new Runnable() {

		@Override
		public void run() {
			// This is the second and last check; if there is still no fix, the user is told the
			// location is unavailable.
			if (mLocationOverlay != null) {
				if (mLocationOverlay.getMyLocation() == null) {
					Toast.makeText(FakeMapActivity.this, "location unavailable", Toast.LENGTH_LONG).show();
				}
			}
		}
	};

	/**
	 * Restores the sentinels; each pintarPoisMapa call starts from them.
	 */
	protected void resetBoundaries() {
		minLatitude = Integer.MAX_VALUE;
		maxLatitude = Integer.MIN_VALUE;
		minLongitude = Integer.MAX_VALUE;
		maxLongitude = Integer.MIN_VALUE;
	}

	protected void getBoundaries(GeoPoint item) {

		// Track the boundaries
		int lat = item.getLatitudeE6();
		int lon = item.getLongitudeE6();

		// For example, points at latitudes 40000000 and 41000000 leave minLatitude at 40000000 and
		// maxLatitude at 41000000.
		maxLatitude = Math.max(lat, maxLatitude);
		minLatitude = Math.min(lat, minLatitude);
		maxLongitude = Math.max(lon, maxLongitude);
		minLongitude = Math.min(lon, minLongitude);
	}

	/**
	 * Loads the dealers near a fix off the UI thread, then updates the banner and the map on the
	 * UI thread.
	 */
	public class GetPoisFromBBDDAsyncTask extends AsyncTask<Location, Void, Void> {

		@Override
		protected Void doInBackground(Location... params) {
			
			// This task is started only after a fix exists, either through runOnFirstFix or a
			// non-null getMyLocation. The fix comes with the task, since onPause nulls the overlay.
			Location location = params[0];
			
			//Cojo la lista desde la BBDD
			listadoPois = mDealersAdapter.getDealersByProximity(
				location.getLatitude(),
				location.getLongitude(),
				20.0
			);
						
			return null;
			
		}
		
		@Override
		protected void onPostExecute(Void result) {
			
			//Seteo número de pois
			TextView popTxtInfo = (TextView) infoSearch.findViewById(R.id.num_pois);		
			// The count is the size of the whole list, so it includes dealers that have no
			// coordinates and get no marker.
			popTxtInfo.setText(getString(R.string.layout_service_title_tyre_dealers)+": "+listadoPois.size());
			
			//Pinto los pois en el mapa
			pintarPoisMapa();
			
			//Si hay pois zoomo al nivel necesario
			if(listadoPois.size()>0){
				// The span is the size of the bounds box, and the map centre moves to its
				// midpoint. For example, latitudes 40.0 to 41.0 give a span of 1000000 and a
				// centre latitude of 40500000.
				mapView.getController().zoomToSpan(Math.abs(maxLatitude - minLatitude), Math.abs(maxLongitude - minLongitude));
				mapView.getController().animateTo(new GeoPoint((maxLatitude + minLatitude)/2, (maxLongitude + minLongitude)/2 ));
			}

			super.onPostExecute(result);
		}

	}

}
