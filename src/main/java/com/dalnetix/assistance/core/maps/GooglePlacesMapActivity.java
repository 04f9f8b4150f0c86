/*
 * Abstract map screen that shows places around the map's current view and the user's location.
 * onCreate builds the view tree in code, and onStart makes a PlacesController and hands it any
 * retained state. onResume re-adds the location overlay, restores the saved center and zoom,
 * redraws any cached response and centers on the user; onPause saves center and zoom and clears
 * every overlay. Each center or zoom change reported through MapWatcher refreshes the radius label
 * and sends a new request through getPlaces, and onRequestFulfilled rebuilds the place overlay.
 * Subclasses supply the query terms, marker icon and home navigation.
 */
package com.dalnetix.assistance.core.maps;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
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
import com.dalnetix.assistance.core.R;
import com.dalnetix.assistance.core.maps.axa.AxaItemizedOverlay;
import com.dalnetix.assistance.core.maps.axa.AxaPlace;
import com.dalnetix.assistance.core.maps.axa.AxaPoisForLocation;
import com.dalnetix.assistance.core.maps.axa.AxaResponse;
import com.dalnetix.assistance.core.maps.util.GooglePlacesLanguage;
import com.dalnetix.assistance.core.maps.util.GooglePlacesTypes;
import com.dalnetix.assistance.core.maps.util.MyFixedLocationOverlay;
import com.dalnetix.assistance.core.ui.MapZoomControls;
import com.dalnetix.assistance.core.util.Utils;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.util.List;

public abstract class GooglePlacesMapActivity extends SherlockMapActivity
											  implements MapWatcher.Listener,
											   			 PlacesController.Listener {
	
	private static final String TAG = "GooglePlacesMapActivity";
	
    /**
     * The zoom bounds are checked by enableZoom. The timeout is the delay in milliseconds before
     * the first "Waiting for location" toast.
     */
    static final int MIN_ZOOM = 1, MAX_ZOOM = 21, WAIT_FOR_LOCATION_TIMEOUT = 5000;
    private static final int GROUP_ID = 0,
    						 MENU_MAPVIEW_ID = 0,
    						 MENU_SATELLITEVIEW_ID = 2,
    						 MENU_ARVIEW_ID = 3;
	
	public MapView mMapView;
	private MyLocationOverlay mLocationOverlay;
	private ImageView myLocation;
	private LinearLayout infoSearch;
	private MapZoomControls mZoomControls;
	AxaItemizedOverlay mPlaceOverlay;
	
	private GeoPoint mMapCenter;
	/**
	 * Saved in onPause and reapplied in onResume; setMyLocation also resets it to 16.
	 */
	private int mMapZoom = 16;
    /**
     * Search radius in meters for each request. It stays 150 until getRadius runs on the first
     * center or zoom change, which sets it to 2000.
     */
    private int mRadius = 150;
	private PlacesController mPlacesController;
	private MapWatcher mMapWatcher;
	
	/**
	 * When this is not null, threads waiting on it are woken after each fulfilled request.
	 */
	private Object mPlaceWait;
	
	protected Activity mActivity;
	protected String mSetTitle;

	final Handler mWaitingForLocationHandler = new Handler();
    /**
     * Runs WAIT_FOR_LOCATION_TIMEOUT ms after setMyLocation found no fix. If there is still none,
     * it warns and schedules mUnableToGetLocation 10000 ms later, so the last notice comes about
     * 15 s after the first attempt.
     */
    final Runnable mWaitingForLocation = new Runnable() {
        public void run() {
            if(mLocationOverlay != null && mLocationOverlay.getMyLocation() == null) {
                Toast.makeText(GooglePlacesMapActivity.this,
                        "Waiting for location",
                        Toast.LENGTH_LONG).show();
                mWaitingForLocationHandler.postDelayed(mUnableToGetLocation, 10000);
            }
        }
    };
    
    final Runnable mUnableToGetLocation = new Runnable() {
        public void run() {
            // The null check covers the case where onPause has cleared mLocationOverlay since this
            // runnable was posted.
            if(mLocationOverlay != null && mLocationOverlay.getMyLocation() == null) {
                Toast.makeText(GooglePlacesMapActivity.this,
                        "location unavailable",
                        Toast.LENGTH_LONG).show();
            }
        }
    };
    
	private final View.OnClickListener mOnZoomIn =new View.OnClickListener() {
		public void onClick(View v) {
			// zoomIn returns false when the map cannot zoom further, so zoom-in is disabled and
			// zoom-out is left on. Otherwise both buttons are set from the new level.
			if (!mMapView.getController().zoomIn()) {
				mZoomControls.setIsZoomInEnabled(false);
				mZoomControls.setIsZoomOutEnabled(true);
			} else {
				enableZoom();
			}
		}
	};

	private final View.OnClickListener mOnZoomOut = new View.OnClickListener() {
		public void onClick(View v) {
			// Mirrors the zoom-in handler: at the lowest level zoom-out is disabled and zoom-in
			// stays on.
			if (!mMapView.getController().zoomOut()) {
				mZoomControls.setIsZoomInEnabled(true);
				mZoomControls.setIsZoomOutEnabled(false);
			} else {
				enableZoom();
			}
		}
	};
	private final View.OnClickListener mOnMyLocation = new View.OnClickListener() {
		public void onClick(View v) {
			setMyLocation();
		}
	};
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		// While this is null, setOverlays takes its label from the action bar title.
		mSetTitle = null;
		
		setContentView(getContentView());
	}

	/**
	 * Builds the screen in code: a full-size RelativeLayout holding the MapView, the info_pois box
	 * pinned to the top, the my-location button at top right, the zoom controls at bottom right
	 * and the Google Places logo in the bottom-right corner.
	 */
	protected View getContentView() {

		// Create the RelativeLayout:
		RelativeLayout rl = new RelativeLayout(getApplicationContext());
		rl.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
		// Create the MapView:
		if (Utils.isDebugBuild(this))	mMapView = new MapView(this, "YOUR_DEBUG_MAPS_API_KEY"); 
		else mMapView = new MapView(this, "YOUR_RELEASE_MAPS_API_KEY");
		mMapView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
		mMapView.setClickable(true);
		mMapView.setFocusableInTouchMode(true);
		// The built-in controls are off because MapZoomControls below replace them and keep their
		// enabled state through enableZoom.
		mMapView.setBuiltInZoomControls(false);
		rl.addView(mMapView);
		// Add info POIS box:
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		infoSearch = (LinearLayout) inflater.inflate(R.layout.info_pois, null);
		if (infoSearch != null) {
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		    infoSearch.setLayoutParams(layoutParams);
		    rl.addView(infoSearch);
		}
		// Add my button location:
		int mPadding = ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, this.getResources().getDisplayMetrics()));
		myLocation = new ImageView(getApplicationContext());
		if (myLocation != null) {
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			int paddingMore = ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, this.getResources().getDisplayMetrics()));
			// 10 dip plus 20 dip, so the button sits 30 dip below the top edge and 10 dip from the
			// right.
			layoutParams.topMargin = mPadding + paddingMore;
			layoutParams.rightMargin = mPadding;
		    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		    myLocation.setLayoutParams(layoutParams);
		    myLocation.setImageResource(R.drawable.button_mylocation);
		    myLocation.setOnClickListener(mOnMyLocation);
		    rl.addView(myLocation);
		}
		// Add zoom buttons:
		mZoomControls = new MapZoomControls(getApplicationContext());
		if (mZoomControls != null) {
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			int paddingMore = ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, this.getResources().getDisplayMetrics()));
			// The same 30 dip offset from the bottom leaves room for the logo, which shares the
			// bottom-right corner.
			layoutParams.bottomMargin = mPadding + paddingMore;
			layoutParams.rightMargin = mPadding;
		    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		    mZoomControls.setLayoutParams(layoutParams);
		    mZoomControls.setOnZoomInClickListener(mOnZoomIn);
		    mZoomControls.setOnZoomOutClickListener(mOnZoomOut);
		    rl.addView(mZoomControls);
		}
		// Add Google Places logo:
		ImageView mGooglePlace = new ImageView(getApplicationContext());
		if (mGooglePlace != null) {
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// mPadding is reused and shrinks to 5 dip, so the logo sits closer to the corner than
			// the zoom controls.
			mPadding = ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, this.getResources().getDisplayMetrics()));
			layoutParams.bottomMargin = mPadding;
			layoutParams.rightMargin = mPadding;
		    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		    mGooglePlace.setLayoutParams(layoutParams);
		    mGooglePlace.setImageResource(R.drawable.powered_by_google_on_white);
		    rl.addView(mGooglePlace);
		}

		return rl;
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// A new controller is made on every start. getLastNonConfigurationInstance returns what
		// onRetainNonConfigurationInstance returned before a configuration change, so the new
		// controller gets the state the previous one retained.
		mPlacesController = new PlacesController(this, this);
		mPlacesController.setNonConfigurationInstance(getLastNonConfigurationInstance());
	}

	@Override
	public void onDestroy() {
		// Cancels any outstanding request before the controller is dropped.
		mPlacesController.cancel();
		mPlacesController = null;
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// Overlays are rebuilt on every resume because onPause clears the whole overlay list and
		// nulls both overlay fields.
		mLocationOverlay = new MyFixedLocationOverlay(this, mMapView);
		List<Overlay> mapOverlays = mMapView.getOverlays();
		mapOverlays.add(mLocationOverlay);
		mLocationOverlay.enableMyLocation();
		MapController mapCtrl = mMapView.getController();
		GeoPoint prevCenter = mMapCenter;
		// mMapCenter is null until the first pause or center change, so the first resume keeps the
		// map's default center.
		if (prevCenter != null) {
			mapCtrl.setCenter(prevCenter);
		}
		if (mMapZoom != mMapView.getZoomLevel()) {
			mapCtrl.setZoom(mMapZoom);
		}
		// Redraws a response the controller already holds without sending a new request.
		AxaResponse response = mPlacesController.getResponse();
		if (response != null) {
			setOverlays(response);
		}
		// This must follow enableMyLocation above, since setMyLocation does nothing unless the
		// overlay reports location as enabled.
		setMyLocation();
		watchMap(true);
		super.onResume();
	}

	@Override
	public void onPause() {
		// Stops location updates and any in-flight request before the overlays are thrown away.
		mLocationOverlay.disableMyLocation();
		mPlacesController.cancel();
		watchMap(false);
		// Center and zoom are read before the overlays are cleared, so that onResume can restore
		// them.
		mMapCenter = mMapView.getMapCenter();
		mMapZoom = mMapView.getZoomLevel();
		List<Overlay> mapOverlays = mMapView.getOverlays();
		mapOverlays.clear();
		mPlaceOverlay = null;
		mLocationOverlay = null;
		super.onPause();
	}

	/**
	 * Whatever the controller returns comes back through getLastNonConfigurationInstance in the
	 * next onStart.
	 */
	public Object onRetainNonConfigurationInstance() {
		return mPlacesController.onRetainNonConfigurationInstance();
	}

	/**
	 * With a fix, it centers the map at zoom 16 and requests places at once. Without one, it
	 * schedules the waiting notices and asks the overlay to animate to the first fix at zoom 16.
	 */
	private void setMyLocation() {
		if (mLocationOverlay != null && mLocationOverlay.isMyLocationEnabled()) {
			GeoPoint point = mLocationOverlay.getMyLocation();
			if (point == null) {
				mWaitingForLocationHandler.postDelayed(mWaitingForLocation, WAIT_FOR_LOCATION_TIMEOUT);
				mLocationOverlay.runOnFirstFix(new Runnable() {
					public void run() {
						MapController mapCtrl = mMapView.getController();
						mapCtrl.animateTo(mLocationOverlay.getMyLocation());
						mapCtrl.setZoom(16);
					}
				});
			}
			else {
				setMyLocation(point);
			}
		}
	}
	
	/**
	 * Besides moving the map, it records zoom 16 in mMapZoom and starts a places request around
	 * the new view.
	 */
	private void setMyLocation(GeoPoint point) {
		MapController mapCtrl = mMapView.getController();
		mapCtrl.animateTo(point);
		mapCtrl.setZoom(16);
		// set map control params
		mMapZoom = 16;
		getPlaces();
	}

	/**
	 * Replaces the place overlay with one built from the response while keeping the focused
	 * marker. The old focus is saved, its balloon hidden and the overlay removed. After the new
	 * items are added, that item is focused again if the new overlay contains it; otherwise focus
	 * is cleared.
	 */
	private void setOverlays(AxaResponse response) {
		assert(response instanceof AxaPoisForLocation);
		AxaPoisForLocation placesResponse = (AxaPoisForLocation)response;
		List<AxaPlace> places = placesResponse.getPlaces();
		OverlayItem mBak = null;
		List<Overlay> mapOverlays = mMapView.getOverlays();
		if (mPlaceOverlay != null) {
			mBak = mPlaceOverlay.getFocus();
			mPlaceOverlay.hideBallon();
			mapOverlays.remove(mPlaceOverlay);
			mPlaceOverlay = null;
		}
		Drawable icon = getDrawableIcon();
		// A subclass may return null to fall back to the marker2 drawable.
		if (icon == null) {
			icon = getResources().getDrawable(R.drawable.marker2);
		}
		mPlaceOverlay = new AxaItemizedOverlay(icon, mMapView);
		int count = places.size();
		String title;
		if (mSetTitle == null) title = getSupportActionBar().getTitle().toString();
		else title = mSetTitle;
		TextView numPOIs = (TextView)infoSearch.findViewById(R.id.num_pois);
		// The label reads "title: count"; for example, a title of "Places" with 12 results gives
		// "Places: 12".
		numPOIs.setText(title+": "+count);
		if (Utils.DEBUG) Log.d(TAG, "Show Pois---------"+count);
		for(AxaPlace place: places){
			// Degrees are scaled to microdegrees, so latitude 40.5 becomes 40500000; the cast
			// truncates toward zero.
			GeoPoint point = new GeoPoint(
					(int)(place.get_latitude()*1E6),
					(int)(place.get_longitude()*1E6));
			// The snippet is the place's distance as formatted by formatDist, so 1500 becomes "1.5
			// km".
			OverlayItem overlayItem = new OverlayItem(point, place.get_name(), ""+formatDist(place.get_distance()));
			mPlaceOverlay.addOverlay(overlayItem);
			mPlaceOverlay.addPlace(place);
		}
		mapOverlays.add(mPlaceOverlay);
		if (mBak != null) {
			if (Utils.DEBUG) Log.d(TAG, "Focused Item---------( "+mBak.getTitle()+" )");
			if (mPlaceOverlay.contains(mBak)) {
				if (Utils.DEBUG) Log.d(TAG, "contains Focused Item");
				mPlaceOverlay.setFocus(mBak);
			}
			else {
				if (Utils.DEBUG) Log.d(TAG, "NOT contains Focused Item");
				mPlaceOverlay.setFocus(null);
			}
		}
		// postInvalidate lets the redraw be requested from off the UI thread as well.
		mMapView.postInvalidate();
	}

	/**
	 * Builds a request from the current map view, the last fix, mRadius and the subclass's
	 * keyword, language, name and place type, then hands it to the controller. The answer arrives
	 * in onRequestFulfilled.
	 */
	private void getPlaces() {
		mPlacesController.setCurrentRequest(
				PlacesController.requestFromView(mMapView,
				mLocationOverlay.getLastFix(), mRadius, getKeyword(), getLanguage(), getName(), getPlaceType()));
	}
	
	protected abstract String getKeyword();
	protected abstract GooglePlacesLanguage.Language getLanguage();
	protected abstract String getName();
	protected abstract Drawable getDrawableIcon();
	protected abstract GooglePlacesTypes.PlaceTypes getPlaceType();
	public abstract void goHome ();

	/**
	 * true creates the watcher once and starts it. false stops it and drops the reference, so the
	 * next resume makes a new one.
	 */
	protected void watchMap(boolean watch) {
		if (watch) {
			if (mMapWatcher == null)
				mMapWatcher = new MapWatcher(mMapView, this);
			mMapWatcher.start();
		}
		else {
			if (mMapWatcher != null)
				mMapWatcher.stop();
			mMapWatcher = null;
		}
	}

	protected boolean isRouteDisplayed() {
		return false;
	}

	/**
	 * Each button is disabled only at its bound; at level 21, for example, zoom-in is off and
	 * zoom-out is on.
	 */
	void enableZoom() {
		mZoomControls.setIsZoomInEnabled(mMapView.getZoomLevel() != MAX_ZOOM);
		mZoomControls.setIsZoomOutEnabled(mMapView.getZoomLevel() != MIN_ZOOM);
	}
	
	public void onRequestFulfilled(AxaResponse response) {
		setOverlays(response);
		if (mPlaceWait != null) {
			synchronized (mPlaceWait) {
				mPlaceWait.notifyAll();
			}
		}
	}
	public void onMapCenterChanging() {
	}

	public void onMapCenterChanged() {
		// Saves the new center so that a later resume restores it, then updates the radius label
		// and requests places for the new view.
		mMapCenter = mMapView.getMapCenter();
		String radius = getRadius();
		TextView rad = (TextView)infoSearch.findViewById(R.id.radius_pois);
		rad.setText(radius);
		if (Utils.DEBUG) Log.d(TAG, "Radius = "+mRadius+" meters");
		getPlaces();
	}

	public void onMapZoomChanging() {
	}

	public void onMapZoomChanged() {
		// Runs the same steps as onMapCenterChanged, after a zoom change.
		mMapCenter = mMapView.getMapCenter();
		String radius = getRadius();
		TextView rad = (TextView)infoSearch.findViewById(R.id.radius_pois);
		rad.setText(radius);
		if (Utils.DEBUG) Log.d(TAG, "Radius = "+mRadius+" meters");
		getPlaces();
	}
	
	// Search radius helpers
	
	public String getRadius() {
		// getRadiusInMeters returns 2000, so mRadius becomes 2000 and the label formatDist(2000)
		// is "2.0 km".
		float radius = getRadiusInMeters();
		Float aux = radius;
		mRadius = aux.intValue();
		return formatDist(radius);
	}
	
	public int getRadiusInMeters() {
		return 2000;
	}
	
	/**
	 * Below 1000 it shows whole meters ("999 m" for 999.9). Below 10000 it shows km with one
	 * decimal ("2.5 km"). Above that it shows whole km, truncated ("12 km" for 12345).
	 */
	private String formatDist(float meters) {
	    if (meters < 1000) {
	    	return (int) meters + " m";
	    } else if (meters < 10000) {
	    	return formatDec(meters / 1000f, 1) + " km";
	    } else {
	    	return (int) (meters / 1000) + " km";
	    }

	}

	/**
	 * Truncates rather than rounds: for val 2.57 and dec 1, factor is 10, front is 2 and back is
	 * 25 % 10 = 5, giving "2.5".
	 */
	private String formatDec(float val, int dec) {
	    int factor = (int) Math.pow(10, dec);

	    int front = (int) (val);
	    int back = (int) Math.abs(val * (factor)) % factor;

	    return front + "." + back;
	}
	
	// <----------------------------- -------------------------->
	// <----------------------------- ACTION BAR -------------->
	// <-------------------------- -------------------------->
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
			// Both items have empty titles, so only their icons show on the action bar.
			menu.add(GROUP_ID, MENU_MAPVIEW_ID, 0, "")
	        .setIcon(R.drawable.btn_show_mapview)
	        .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			menu.add(GROUP_ID, MENU_SATELLITEVIEW_ID, 0, "")
	        .setIcon(R.drawable.btn_show_satelliteview)
	        .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, com.actionbarsherlock.view.MenuItem item) {
		// Switches the map between street and satellite tiles; the item is still passed on to
		// super afterwards.
		switch (item.getItemId()) {
		case MENU_MAPVIEW_ID:
			mMapView.setSatellite(false);
			break;
		case MENU_SATELLITEVIEW_ID:
			mMapView.setSatellite(true);
			break;
		case MENU_ARVIEW_ID:
			Toast.makeText(getApplicationContext(), "AR-View", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
		return super.onMenuItemSelected(featureId, item);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	        // The action bar home icon leads to the subclass's goHome.
	        case android.R.id.home:
	        	goHome();
	            return true;
	        default:
	            return super.onOptionsItemSelected(item);
	    }
	}
	
}
