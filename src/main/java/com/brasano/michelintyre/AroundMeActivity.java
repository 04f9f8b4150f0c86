/*
 * Configures a place-search map screen from intent extras: onCreate reads the keyword, name, place
 * type, marker icon and title, and the overridden getters expose them. The search language comes
 * from the device locale and the radius is fixed at 1000 m. Each resume schedules a zoom that fits
 * that radius. The action bar menu switches between map and satellite views, and going home
 * returns to DealerServiceActivity.
 */
package com.brasano.michelintyre;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.dalnetix.assistance.core.maps.GooglePlacesMapActivity;
import com.dalnetix.assistance.core.maps.util.GooglePlacesLanguage;
import com.dalnetix.assistance.core.maps.util.GooglePlacesTypes;
import com.google.android.maps.MapController;
import com.google.gson.Gson;
import com.brasano.michelintyre.utils.DebugLog;

import java.util.Locale;

	/**
 * Searchs in map of the users current position the near places associated.
 */
public class AroundMeActivity extends GooglePlacesMapActivity {  
	 
	private String mKeyword;			 // The keyword to search for
	private String mName; 				 // The name of the POI
	private GooglePlacesTypes.PlaceTypes mPlaceType;
	private Integer mDrawableIcon; 		 // The icon for the marker
	private String mTitle;
	
	/**
	 * Intent extra keys for callers that launch this screen; the place type travels as a JSON
	 * string and the icon as a drawable resource id.
	 */
	public static final String DEALER_KEYWORD   = "dealer.keyword";
	public static final String DEALER_NAME   = "dealer.name";
	public static final String DEALER_PLACE_TYPE   = "dealer.place_type";
	public static final String DEALER_ICON   = "dealer.icon";
	public static final String DEALER_LANGUAGE   = "dealer.language";
	public static final String DEALER_TITLE = "dealer.title";
	
	/**
	 * Static, so all instances post to one Handler, bound to the looper of the thread that loaded
	 * the class.
	 */
	public static final Handler mHandler  = new Handler();  
	  
	   
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        //Json
        Gson gson = new Gson();
        
    	//Title.
    	getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    	
    	//Obtenemos los elementos.
    	mKeyword   = getIntent().getStringExtra(AroundMeActivity.DEALER_KEYWORD);
    	mName   = getIntent().getStringExtra(AroundMeActivity.DEALER_NAME);
    	String typeTemp = getIntent().getStringExtra(AroundMeActivity.DEALER_PLACE_TYPE);
    	// Gson turns the JSON extra back into a PlaceTypes value; a missing extra yields null.
    	mPlaceType = gson.fromJson(typeTemp, GooglePlacesTypes.PlaceTypes.class);
    	// Without the extra the marker falls back to the h_tyre_dealers_ico drawable.
    	mDrawableIcon   = getIntent().getIntExtra(AroundMeActivity.DEALER_ICON, R.drawable.h_tyre_dealers_ico);
    	mTitle   = getIntent().getStringExtra(AroundMeActivity.DEALER_TITLE);
    	// The title is kept in the inherited mSetTitle while the action bar title itself is
    	// blanked below.
    	mSetTitle = mTitle;
    	
    	//Title
    	getSupportActionBar().setTitle("");
    	
    }
    
    /**
     * The keyword.
     */
    @Override
    protected String getKeyword() {
        return mKeyword;
    }
    
    /**
     * Language
     */
    @Override
    protected GooglePlacesLanguage.Language getLanguage() {
    	
    	//Locale
    	String l;
    	try {
    		// Takes the first two letters of the default locale's language, lowercased; a code
    		// shorter than two characters throws and lands in the catch, which uses "en".
    		l = Locale.getDefault().getLanguage().substring(0,2).toLowerCase();
		} catch (Exception e) {
			e.printStackTrace();
			l = "en";
		}
		
		DebugLog.log("Language: "+l);
    	
    	//EN: Por defecto los lenguaje no soportados se envian en Ingles
		return  GooglePlacesLanguage.getLanguage(l);
    }
    
    /**
     * Check the zoom level.
     */
    @Override
    protected void onResume() {
    	super.onResume();
    	
    	//Add the handler
    	mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				
				//Tomamos el control del mapa
				MapController mapCtrl = mMapView.getController();
				
				//Actualizamos el zoom
				mapCtrl.setZoom(zoomLevel(getRadiusInMeters()/1000));
			}
		}, 2000);
    }
    
    /**
     * The text for ticket title.
     */
    @Override
    protected String getName() {
        return  mName;
    }
    
    /**
     * The categories used for search.
     */
    @Override
    protected GooglePlacesTypes.PlaceTypes getPlaceType() {
        return mPlaceType;
    }

    /**
     * The icon to the marker.
     */
    @Override
    protected Drawable getDrawableIcon() {
        return getResources().getDrawable(mDrawableIcon);
    }

    /*
     * @see com.google.android.maps.MapActivity#onConfigurationChanged(android.content.res.Configuration )
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
	public int getRadiusInMeters() {
		return 1000;
	}   
    
    @Override
    public void goHome() {
      Intent intent = new Intent(mActivity, DealerServiceActivity.class);
      // CLEAR_TOP with SINGLE_TOP brings back an existing DealerServiceActivity and finishes the
      // activities above it, which removes this screen too when it sits above that activity.
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
      mActivity.startActivity(intent);
      mActivity.overridePendingTransition(R.anim.home_enter, R.anim.home_exit);         
    }
    
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
    	
    	//inflamos 
        getSupportMenuInflater().inflate(R.menu.maps_actionbar, menu);
    	
    	return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
    	
    	//Retorno
    	boolean res = true;
    	
    	//Opcion
    	switch (item.getItemId()) {
    		// The two submenu entries turn satellite imagery off or on for the inherited map view
    		// and report the item handled; any other id goes to the base class.
    		case R.id.maps_actionbar_submenu_mapview:
    			
    			//Establecemos vista
    			mMapView.setSatellite(false);
    			
    		break;
    		case R.id.maps_actionbar_submenu_satellitview:
    			
    			//Establecemos vista
    			mMapView.setSatellite(true);
    			
    		break;
	        default:
	        	res = super.onOptionsItemSelected(item);
	        break;
        }
        return res;
    }
    
    /**
     * Meters to Zoom
     * 
     * @param distance
     * @return
     */
    public static byte zoomLevel(double distance)
    {
        double E;
        E = 40075;
        Log.i("Astrology", "result: " + (Math.log(E / distance) / Math.log(2) + 1));
        // The caller passes kilometres. The result is log2(40075 / distance) + 1, rounded and
        // clamped to 1..21. For distance 1: log2 gives about 15.29, plus 1 is 16.29, which rounds
        // to 16. For distance 10: about 11.97 + 1 = 12.97, which rounds to 13.
        byte zoom = (byte) Math.round(Math.log(E / distance) / Math.log(2) + 1);
        if (zoom > 21)
        {
            zoom = 21;
        }
        if (zoom < 1)
        {
            zoom = 1;
        }
        return zoom;
    }    
}
