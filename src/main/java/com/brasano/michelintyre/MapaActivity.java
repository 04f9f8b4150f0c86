/*
 * Shows points of interest as map markers. onCreate centres the map at a fixed point and zoom,
 * reads the "code" extra from the starting intent, then starts GetPoisFromServerAsyncTask. That
 * task shows a progress dialog that cannot be cancelled and fetches the POI list off the UI thread
 * into listadoPois. Back on the UI thread it calls pintarPoisMapa, which adds one marker overlay
 * per POI with the icon that getDrawableForCode picks for that code, then dismisses the dialog.
 */
package com.brasano.michelintyre;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockMapActivity;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.brasano.michelintyre.utils.PoisBean;
import com.brasano.michelintyre.utils.ServicesHandler;

import java.util.ArrayList;
import java.util.List;

public class MapaActivity extends SherlockMapActivity {
	
	private MapView mapView;
    private MapController mapController;
    /**
     * The background task writes this list, and it is read only in onPostExecute, after the fetch
     * has finished.
     */
    private ArrayList<PoisBean> listadoPois;
    /**
     * Category code from the intent; it picks the single icon shared by every marker.
     */
    private String codePoi;
 
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mapa);
        mapView = (MapView)findViewById(R.id.mapview);
        mapController = mapView.getController();
        // The coordinates are in microdegrees and match the values passed as strings to
        // ServicesHandler.getPois.
        GeoPoint centroMapa = new GeoPoint(40417220, -3700040);
        mapController.animateTo(centroMapa);
        mapController.setZoom(14);
        codePoi = getIntent().getStringExtra("code");
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setTitle(getString(R.string.title_mapa));
        // Started last, because the task's completion reads mapView and codePoi, so both must be
        // set first.
        new GetPoisFromServerAsyncTask().execute();
    }
    
	/**
     * Genera los drawables para cada uno de los POIs pintados y los coloca en el mapa.
     */
    private void pintarPoisMapa () {    	     
    	List<Overlay> mapOverlays = mapView.getOverlays();
    	Drawable drawable;
    	GeoItemizeOverlay itemizedoverlay; 
    	
    	for (PoisBean p : listadoPois) {
			// A POI with an empty latitude or longitude string gets no marker.
			if (!p.getLatitud().equals("") && !p.getLongitud().equals("")) {
				// The icon depends only on codePoi, but a new drawable and overlay are built for
				// each POI.
				drawable = getDrawableForCode(codePoi);
				itemizedoverlay = new GeoItemizeOverlay(drawable, this);
				// Degrees become integer microdegrees: a latitude of "40.5" becomes 40500000, and
				// the cast truncates digits beyond the sixth decimal.
				GeoPoint point = new GeoPoint((int)(Double.valueOf(p.getLatitud()) * 1E6), (int)(Double.valueOf(p.getLongitud()) * 1E6));
				OverlayItem overlayitem = new OverlayItem(point, p.getName(), p.getDireccion());
				itemizedoverlay.addOverlay(overlayitem);
				mapOverlays.add(itemizedoverlay);
			}
		}
    }
    
    private Drawable getDrawableForCode (String codeType) {
    	if (codeType.equals(getString(R.string.tyre_dealers_code))) {
    		//Talleres y centros del neumatico
    		return getResources().getDrawable(R.drawable.h_tyre_dealers_ico);
    	} else if (codeType.equals(getString(R.string.petrol_station_code))) {
    		//Gasolineras
    		return getResources().getDrawable(R.drawable.h_petrol_station_ico);
    	} else if (codeType.equals(getString(R.string.service_area_code))) {
    		//Areas de servicio
    		return getResources().getDrawable(R.drawable.h_service_area_ico);
    	} else if (codeType.equals(getString(R.string.police_station_code))) {
    		//Comisarias
    		return getResources().getDrawable(R.drawable.h_police_station_ico);
    	} else if (codeType.equals(getString(R.string.cash_point_code))) {
    		//Cajeros
    		return getResources().getDrawable(R.drawable.h_cash_point_ico);
    	} else if (codeType.equals(getString(R.string.ferry_port_code))) {
    		//Ferry
    		return getResources().getDrawable(R.drawable.h_ferry_port_ico);
    	} else if (codeType.equals(getString(R.string.hospital_code))) {
    		//Hospitales
    		return getResources().getDrawable(R.drawable.h_hospital_ico);
    	} else if (codeType.equals(getString(R.string.doctor_code))) {
    		//Medicos
    		return getResources().getDrawable(R.drawable.h_doctor_ico);
    	} else if (codeType.equals(getString(R.string.dentist_code))) {
    		//Dentistas
    		return getResources().getDrawable(R.drawable.h_dentist_ico);
    	} else if (codeType.equals(getString(R.string.chemistry_code))) {
    		//Farmacias
    		return getResources().getDrawable(R.drawable.h_chemistry_ico);
    	}
    	// A code that matches none of the resource strings falls back to the tyre dealer icon.
    	return getResources().getDrawable(R.drawable.h_tyre_dealers_ico);
    }
 
    @Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * MapActivity requires this method; it returns false because only markers are shown, never a
	 * route.
	 */
	@Override
    protected boolean isRouteDisplayed() {
        return false;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // CLEAR_TOP together with SINGLE_TOP reuses an existing PrincipalActivity and removes
            // the activities above it.
            case android.R.id.home:
                Intent i = new Intent(this, PrincipalActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(i);
                overridePendingTransition(R.anim.home_enter, R.anim.home_exit);
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    
    /**
     * Subclase interna para obtener los puntos de interes desde el servidor. 
     */
    public class GetPoisFromServerAsyncTask extends AsyncTask<Void, Void, Void> {

		private Dialog dialog;
		
		@Override
		protected Void doInBackground(Void... params) {
			// Runs on a worker thread, so it only stores the result; the UI work waits for
			// onPostExecute.
			listadoPois = ServicesHandler.getPois("-3.70004", "40.41722");
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Runs on the UI thread, so overlays can be added here, before the dialog closes.
			pintarPoisMapa();
			dialog.dismiss();
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(MapaActivity.this, 0);
			((ProgressDialog)dialog).setMessage(getString(R.string.map_loadingpois));
			// The dialog cannot be cancelled, so the map is not usable before the markers are
			// placed.
			dialog.setCancelable(false);
			dialog.show();
			super.onPreExecute();
		}
    	
    }
}
