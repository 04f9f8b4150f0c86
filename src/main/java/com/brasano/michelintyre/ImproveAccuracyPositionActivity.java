/*
 * Shows a full-screen map on which the user taps one point to refine their position, then passes
 * that point to the incident form as decimal latitude and longitude. Each onResume builds fresh
 * overlays: one follows the device location, and another holds at most one tapped marker. onPause
 * clears the overlays and unregisters the receiver. Each tap replaces the marker and starts
 * GetLocationInfoIntentService with the tapped coordinates; a receiver listening for
 * "action_response" writes the returned text into the top info panel. onCreate builds mapView
 * through getContentView, and onResume depends on it. While no fix exists, delayed handler
 * callbacks show a waiting toast and later an unavailable toast.
 */
package com.brasano.michelintyre;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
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
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.brasano.michelintyre.IntentService.GetLocationInfoIntentService;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Activity to improve accuracy using the map
 */

public class ImproveAccuracyPositionActivity extends SherlockMapActivity {
	
	/**
	 * Menu group and item id for the Next action; onOptionsItemSelected matches MENU_NEXT_ID to
	 * call actionNextButton.
	 */
	private static final int GROUP_ID = 0;
	private static final int MENU_NEXT_ID = 1;
	
	/**
	 * Extra keys under which actionNextButton hands the marked point, as doubles in degrees, to
	 * NotifyClaimActivity.
	 */
	public static final String MANUAL_LATITUDE = "manual_latitude";
	public static final String MANUAL_LONGITUDE = "manual_longitude";
	
	// Limits of the zoom levels
	static final int MIN_ZOOM = 1;
	/**
	 * enableZoom compares the map's current zoom level with these bounds to decide which zoom
	 * button stays enabled, e.g. at level 21 zoom-in is disabled.
	 */
	static final int MAX_ZOOM = 21;
	// Time to wait until the user to award that it is 
	// not possible to calculate their position
	static final int WAIT_FOR_LOCATION_TIMEOUT =  5 * 1000;
	
	/**
	 * Created anew in every onResume and set to null in onPause, so pending callbacks test it for
	 * null before use.
	 */
	private MyLocationOverlay mLocationOverlay;
	/**
	 * Holds the single user-placed marker; actionNextButton finds it again by scanning the map's
	 * overlays.
	 */
	private MyItemizedOverlay myItemizedOverlay;
	/**
	 * Registered in onResume and unregistered in onPause, so location info is only received while
	 * the screen is in front.
	 */
	private LocationInfoReceiver mResponseReceiver;
	private MapView mapView;
	
	// Elements of the UI
	private LinearLayout infoSearch;
	private MapZoomControls mZoomControls;
	private ImageView myLocation;
	
	/** handle waiting for the first location fix */
	final Handler mWaitingForLocationHandler = new Handler();
	/**
	 * Posted WAIT_FOR_LOCATION_TIMEOUT (5000 ms) after setMyLocation finds no fix. If there is
	 * still no fix, it shows a toast and schedules mUnableToGetLocation 10 s later, so the final
	 * message comes about 15 s after the first attempt.
	 */
	final Runnable mWaitingForLocation = new Runnable() {
        
    	public void run() {
        	// The null test covers the case where onPause has already dropped the overlay before
        	// this delayed task runs.
        	if (mLocationOverlay != null && mLocationOverlay.getMyLocation() == null) {
        		Toast.makeText(ImproveAccuracyPositionActivity.this, "Waiting for location", Toast.LENGTH_LONG).show();
        		mWaitingForLocationHandler.postDelayed(mUnableToGetLocation, 10000L);
        	}
        }
	};
	final Runnable mUnableToGetLocation = new Runnable() {
        
    	public void run() {
        	// Shows the final message only if there is still no fix; it does not reschedule
        	// itself.
        	if (mLocationOverlay != null && mLocationOverlay.getMyLocation() == null) {
        		Toast.makeText(ImproveAccuracyPositionActivity.this, "location unavailable", Toast.LENGTH_LONG).show();
        	}
        }
	};

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// getContentView also assigns mapView and the control views, which onResume and the click
		// listeners use later.
		setContentView(getContentView());
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getString(R.string.title_principal));
				
	}
	
	@Override
	protected boolean isRouteDisplayed() {
		// MapActivity requires this method; no route is drawn on this map.
		return false;
	}
	
	@Override
	protected void onResume() {
		// Load Map
		mLocationOverlay = new MyFixedLocationOverlay(this, mapView);
		
		// New overlays go on the map's own list; onPause clears that list, so each resume starts
		// without leftovers.
		List<Overlay> mapOverlays = mapView.getOverlays();
        mapOverlays.add(mLocationOverlay);
     
        // Adding overlay of marker to be displayed when clicking on
		myItemizedOverlay = new MyItemizedOverlay(this.getResources().getDrawable(R.drawable.h_tyre_dealers_ico), this);
        // The marker drawable is anchored bottom-centre by MyItemizedOverlay, so the pin's tip
        // sits on the tapped point.
        mapOverlays.add(myItemizedOverlay);
		
		// Load My Location
        mLocationOverlay.enableMyLocation();
        // Centres now if a fix exists; otherwise it arms the waiting toasts and a first-fix
        // callback.
        setMyLocation();
	
		// The overlays are set up before the superclass resume runs.
		super.onResume();
		
		// Register to receive location info from the IntentService
        IntentFilter mStatusIntentFilter = new IntentFilter("action_response");
        // The default category is added to the filter together with the "action_response" action.
        mStatusIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);

        mResponseReceiver = new LocationInfoReceiver();

        // A new receiver is created on each resume because onPause unregisters the previous one.
        registerReceiver(mResponseReceiver, mStatusIntentFilter);
        
        // Show toast asking place marker to improve accuracy
        Toast.makeText(getApplicationContext(), getText(R.string.message_location_point_position), Toast.LENGTH_LONG).show();
        
	}
	
	@Override
	public void onPause() {
		// Location updates are stopped before the overlay is dropped, so the overlay stops
		// listening for fixes once the screen leaves the foreground.
		mLocationOverlay.disableMyLocation();
		
		List<Overlay> mapOverlays = mapView.getOverlays();
        // Removes both the location overlay and the marker overlay; any tapped point is lost when
        // the activity pauses.
        mapOverlays.clear();
        mLocationOverlay = null;
        
        // Delete to marked location
        myItemizedOverlay = null;
        
		// The receiver is unregistered only after the superclass pause has run.
		super.onPause();
		
		// Unregister status receiver
        unregisterReceiver(mResponseReceiver);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		//Labels to the location provider menu
		menu.add(GROUP_ID, MENU_NEXT_ID, Menu.NONE, R.string.layout_notify_button_next).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
				
		// Returning true makes the Next item visible; it is shown as an action with its text.
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		switch (item.getItemId()) {
		
		case MENU_NEXT_ID:
			
			// Validates that a marker exists, then opens the claim form with its coordinates.
			actionNextButton();
			
			break;
		
		// Opción del Action Bar para volver al menú principal (Icono de la izquierda)
		case android.R.id.home:
			Intent i = new Intent(getApplicationContext(), PrincipalActivity.class);
			// CLEAR_TOP with SINGLE_TOP returns to an existing PrincipalActivity instance and
			// removes the activities stacked above it, instead of creating another copy.
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

			startActivity(i);
			
			// Applies the custom home animations to this transition.
			overridePendingTransition(R.anim.home_enter, R.anim.home_exit);
			
			break;
			
		}
		
		// Both handled cases still reach the superclass, and its result is what the method
		// returns.
		return super.onOptionsItemSelected(item);
	}
	
	/*Function to handle the press the button Next*/
	private void actionNextButton() {
		
		// Stays null if no marker overlay is on the map, for example if no overlays have been
		// added yet.
		MyItemizedOverlay mItem = null;
		
		List<Overlay> mOverlays = mapView.getOverlays();
		
		// If several marker overlays were present, the last one in the list would be used.
		for(Overlay o : mOverlays) {
			
			if (o instanceof MyItemizedOverlay)
				mItem = (MyItemizedOverlay) o;
		}
		
		
		if (mItem != null) {
			// The value of the position for the overlay.
			OverlayItem point = null;
			// size() reads overlayItemList, which addItem keeps at zero or one element.
			int size = mItem.size();
			
			// Iterate the values and obtains the last, that is the unique
			for (int i = 0; i < size; i++) {
				
				// After the loop, point is the last item; with one marker that is the only one,
				// and with none it stays null.
				point = mItem.getItem(i);
			}
			
			if (point != null) {
				// Get the latitude and longitude from the marked point
				double myLatitude = (double)point.getPoint().getLatitudeE6() / 1E6;
	        	double myLongitude = (double)point.getPoint().getLongitudeE6() / 1E6;
	        	
	        	// Display incident form
				Intent loadForm = new Intent(getApplicationContext(), NotifyClaimActivity.class);
				if (loadForm != null) {
					loadForm.putExtra(MANUAL_LATITUDE, myLatitude);
					loadForm.putExtra(MANUAL_LONGITUDE, myLongitude);
					// finish() removes the map screen, so Back from the form does not return here.
					startActivity(loadForm);
					finish();
				}
			}
			
			// If there is no marked point it issues an error.
			else {
				// Shown when the overlay exists but the user has not tapped a point yet.
				Toast.makeText(getApplicationContext(), R.string.message_location_improve_error, Toast.LENGTH_LONG).show();
			}
		}
		// If there is no marked point it issues an error.
		else {
			// Shown when no marker overlay was found on the map.
			Toast.makeText(getApplicationContext(), R.string.message_location_improve_error, Toast.LENGTH_LONG).show();
		}
		
		
	}
	
	/**
     * Set the loaded to my location point
     */
    private void setMyLocation() {
    	
        // Does nothing if the overlay is gone, such as after onPause, or if location is not
        // enabled.
        if (mLocationOverlay != null && mLocationOverlay.isMyLocationEnabled()) {
            GeoPoint myLocation = mLocationOverlay.getMyLocation();
            
            if (myLocation == null) {
            	
            	// Start also waiting code
            	mWaitingForLocationHandler.postDelayed(mWaitingForLocation, WAIT_FOR_LOCATION_TIMEOUT);
            	// set to my location when first fix
	            mLocationOverlay.runOnFirstFix(new Runnable() {
	            	
	            	// Runs once, when the overlay receives its first fix; it centres the map there
	            	// at zoom 16, like setMyLocation(GeoPoint).
	            	public void run() {
	            		// get self coordinate when GPS first fix
	                    MapController mc = mapView.getController();
	                    mc.animateTo(mLocationOverlay.getMyLocation());
	                    mc.setZoom(16);
	            	}
	            });
            	
            } else {
                // A known fix is used at once, so no waiting toasts are posted.
                setMyLocation(myLocation);
            }
        }
    }
    
    /**
     * Set the loaded to my location point
     */
    private void setMyLocation(GeoPoint point) {
        // Animates to the point and fixes zoom at 16, whatever zoom the user had.
        MapController mc = mapView.getController();
        mc.animateTo(point);
        mc.setZoom(16);
    }
	
	/**
	 * @return content view
	 */
	protected View getContentView() {
		// A plain RelativeLayout hosts the map, with the info panel and buttons stacked over it.
		RelativeLayout rl = new RelativeLayout(getApplicationContext()); 
		
		rl.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		
		// The Maps key is chosen by the build type that Utils.isDebugBuild reports.
		if (Utils.isDebugBuild(this)) {
			mapView = new MapView(this, ("YOUR_DEBUG_MAPS_API_KEY"));
    	} else {
    		mapView = new MapView(this, ("YOUR_RELEASE_MAPS_API_KEY"));
    	}

		mapView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mapView.setClickable(true);
        mapView.setFocusableInTouchMode(true);
        // The built-in zoom buttons are turned off because MapZoomControls is added at the bottom
        // right instead.
        mapView.setBuiltInZoomControls(false);
        
        rl.addView(mapView);
        
        // Top panel to show the location info
        LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent, so its layout params are set by hand before it is added.
		infoSearch = (LinearLayout) inflater.inflate(R.layout.info_pois, null);
		
		if(infoSearch != null) {
			
			// Full width, top-aligned; LocationInfoReceiver later writes into its num_pois view.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		
			infoSearch.setLayoutParams(params);
			
			rl.addView(infoSearch);
		}
        
		// Button to center the map around my location
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
		
        myLocation = new ImageView(getApplicationContext());
		if(myLocation != null) {

			RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			
			int internalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
			
			// Top margin is 10 dp plus 20 dp = 30 dp, converted to pixels for the screen density
			// (60 px at density 2).
			btnParams.topMargin = padding + internalPadding;
			btnParams.rightMargin = padding;
			btnParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			btnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			
			myLocation.setLayoutParams(btnParams);
			myLocation.setImageResource(R.drawable.button_mylocation);
			// Tapping the icon calls setMyLocation again, which re-centres the map or re-arms the
			// waiting logic.
			myLocation.setOnClickListener(mOnMyLocation);
			
			rl.addView(myLocation);
		}
		
		// Zoom controls
		mZoomControls = new MapZoomControls(getApplicationContext());
		if(mZoomControls != null) {
			
			RelativeLayout.LayoutParams zoomParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);	
			
			int internalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
			
			// Mirrors the location button at the bottom: 30 dp from the bottom edge and 10 dp from
			// the right.
			zoomParams.bottomMargin = padding + internalPadding;
			zoomParams.rightMargin = padding;
			zoomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			zoomParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			
			mZoomControls.setLayoutParams(zoomParams);
			// The zoom listeners are fields initialised before onCreate runs, so they already
			// exist when getContentView reads them.
			mZoomControls.setOnZoomInClickListener(mOnZoomIn);
			mZoomControls.setOnZoomOutClickListener(mOnZoomOut);
			
			rl.addView(mZoomControls);
		}
		
		// onCreate passes this root to setContentView.
		return rl;
	}
	
	/**
     * Get called when zoom-in button clicked 
     */
    private final View.OnClickListener mOnZoomIn = new View.OnClickListener() {
    	
        // zoomIn returns false when the map cannot zoom further; then only zoom-out stays enabled.
        public void onClick(final View v) {
            if (!mapView.getController().zoomIn()) {
                mZoomControls.setIsZoomInEnabled(false);
                mZoomControls.setIsZoomOutEnabled(true);
            } else {
                // On success, both buttons are recomputed from the new level against MIN_ZOOM and
                // MAX_ZOOM.
                enableZoom();
            }
        }
    };
    
    /**
     * Get called when zoom-out button clicked 
     */
    private final View.OnClickListener mOnZoomOut = new View.OnClickListener() {
    	
        public void onClick(final View v) {
            // Mirror of zoom-in: at the lowest level only zoom-in stays enabled.
            if (!mapView.getController().zoomOut()) {
                mZoomControls.setIsZoomInEnabled(true);
                mZoomControls.setIsZoomOutEnabled(false);
            } else {
                enableZoom();
            }
        }
    };

    /**
     * Get called when the mylocation button clicked 
     */
    private final View.OnClickListener mOnMyLocation = new View.OnClickListener() {
        
		public void onClick(View v) {
        	setMyLocation();
        }
    };
    
    /**
     * Each button stays enabled unless the current level equals its bound, e.g. at level 1
     * zoom-out is off and zoom-in is on.
     */
    void enableZoom() {
        mZoomControls.setIsZoomInEnabled(mapView.getZoomLevel() != MAX_ZOOM);
        mZoomControls.setIsZoomOutEnabled(mapView.getZoomLevel() != MIN_ZOOM);
    }
    
    
    /**
	 * Overlay Itemized to display if clicked any point
	 *
	 */
	private class MyItemizedOverlay extends ItemizedOverlay<OverlayItem> {
		
		/**
		 * Backing list for the overlay; addItem keeps it at zero or one item.
		 */
		private ArrayList<OverlayItem> overlayItemList= new ArrayList<OverlayItem>();
		
		Context context;
				
		public MyItemizedOverlay(Drawable defaultMarker, Context c) {
			// boundCenterBottom sets the marker's anchor at its bottom centre.
			super(boundCenterBottom(defaultMarker));
			// populate() runs once on the empty list so the overlay has read size() before the
			// first draw or tap.
			populate();

			context = c;
		}
		
		@Override
		public boolean onTap(final GeoPoint p, final MapView mapView) {
			// The superclass returns true when an existing marker was hit; only taps elsewhere on
			// the map place a new marker.
			if (!super.onTap(p, mapView)) {
				
				// Titles count from the current size plus one, so they read "pt:1" on an empty
				// list and "pt:2" when a marker is being replaced.
				String title = "pt:" + String.valueOf(overlayItemList.size()+1);
				String snippet = "geo:\n" + String.valueOf(p.getLatitudeE6()) + "\n" + String.valueOf(p.getLongitudeE6());
				
				// Decimal degrees for the service, e.g. longitudeE6 -3703790 becomes -3.70379.
				double latitude = (double)p.getLatitudeE6() / 1E6;
	        	double longitude = (double)p.getLongitudeE6() / 1E6;
	        	
				// Replaces any earlier marker before the service lookup starts.
				addItem(p, title, snippet);

				// Get info of the location
				Intent getLocationInfo = new Intent (getApplicationContext(),GetLocationInfoIntentService.class);
		    	
		        // The service reads these extra keys; the reply comes back through
		        // LocationInfoReceiver.
		        getLocationInfo.putExtra("input_latitude", latitude);
		        getLocationInfo.putExtra("input_longitude", longitude);

		        // Start the location info service
		        startService(getLocationInfo);
			}
			// Always reports the tap as handled, so the map does not process it further.
			return true;
		}
		
		@Override
		protected boolean onTap(final int index) {
			
			return super.onTap(index);
		 }				

		
		public void addItem(final GeoPoint p, final String title, final String snippet) {
			// Clearing first keeps at most one marker on the map.
			removeLastItem();
			
		    OverlayItem newItem = new OverlayItem(p, title, snippet);
		    overlayItemList.add(newItem);
		    // populate() must follow every list change so the overlay rereads size() and
		    // createItem.
		    populate();
		}
		
		public void removeLastItem() {
			if (overlayItemList.size() > 0) {
				// Index 0 is the only element while the list holds at most one item.
				overlayItemList.remove(0);
			    populate();
		    }
		}
		
		@Override
		protected OverlayItem createItem(int i) {

			// Called by populate() for each index below size().
			return (overlayItemList.get(i));
		}
				
		@Override
		public int size() {
			return (overlayItemList.size());
		}
				
		public void draw(final Canvas canvas, final MapView mapView, boolean shadow) {
	        super.draw(canvas, mapView, shadow);
	    }
	}
    
    
 // This is the BroadcastReceiver that handles the location info broadcasts
    private class LocationInfoReceiver extends BroadcastReceiver {
        
        /**
         * Writes the service's "output_info" text into the num_pois view of the top panel; it
         * relies on infoSearch having been inflated in getContentView.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
        	
        	// Get the location info
        	String location = intent.getStringExtra("output_info");

        	// Put the value of the location info in the layout
        	TextView locationInfo = (TextView) infoSearch.findViewById(R.id.num_pois);
        	locationInfo.setText(location);
        	
        }
    }
	
}
