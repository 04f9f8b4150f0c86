/*
 * Sets up the application process: in developer mode it first enables strict mode, then after the
 * base setup it registers with GCM if the device has no registration id. loadProperties picks a
 * raw config file from the environment number in resources, sets Utils.DEBUG and stores the parsed
 * properties in the shared PropertiesHolder, which the GCM sender id lookup reads. createLocator
 * prepares location updates, and onTerminate stops them.
 */
package com.brasano.michelintyre;

import android.os.Handler;
import android.util.Log;

import com.dalnetix.assistance.core.AXApplication;
import com.dalnetix.assistance.core.base.PropertiesHolder;
import com.dalnetix.assistance.core.util.Utils;
import com.google.android.gcm.GCMRegistrar;
import com.brasano.michelintyre.utils.DebugLog;
import com.brasano.michelintyre.utils.PlatformSpecificImplementationFactory;
import com.brasano.michelintyre.utils.base.IStrictMode;
import com.novoda.location.LocatorFactory;
import com.novoda.location.LocatorSettings;
import com.novoda.location.util.ApiLevelDetector;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Clase Application de la aplicación.
 * 
 */
public class AxaMichelinApplication extends AXApplication{

	@Override
	public void onCreate() {
		if (DebugLog.DEVELOPER_MODE) {
			final IStrictMode strictMode = PlatformSpecificImplementationFactory.getStrictMode();
			if (strictMode != null) {
				Log.i("AxaMichelinApplication", "Enabled Strict Mode");
				if (DebugLog.SUPPORTS_HONEYCOMB) {
					// On Honeycomb and later, enabling is posted to the front of the main thread's
					// queue, so it runs after onCreate returns but ahead of other queued messages.
					// Gingerbread enables it at once, and older versions skip it.
					new Handler().postAtFrontOfQueue(new Runnable() {			
						
						@Override
						public void run() {
							strictMode.enableStrictMode();
						}
					});
				} else if (DebugLog.SUPPORTS_GINGERBREAD) {
					strictMode.enableStrictMode();
				}
			} else {
				Log.i("AxaMichelinApplication", "Disabled Strict Mode");
			}
		}
		
		super.onCreate();
		
		//Registro GCM
		final String regId = GCMRegistrar.getRegistrationId(this);
		// An empty id means this device was never registered, so registration starts with the
		// sender id from the loaded properties; an id that exists but is not marked as registered
		// on the server is only logged.
		if (regId.equals("")) {	
			
			
			// Automatically registers application on startup.			
			String SENDER_ID = PropertiesHolder.getInstance().getmProperties().getProperty("push.project.id.sender"); 			
			DebugLog.log("No existing registrationId. Registering.. with:" + SENDER_ID);
			GCMRegistrar.register(this, SENDER_ID);
		} else if (!GCMRegistrar.isRegisteredOnServer(this)) {
			DebugLog.log("Already registered. registrationId is " + regId);
		}		
	}
	
	@Override
	public void loadProperties() {
		// 1=desarrollo, 2=integracion, 3=produccion
		int enviroment = Integer.parseInt(getResources().getString(R.string.smart_environment));		
		PropertiesHolder.getInstance().setmEnviroment(enviroment);
		
		
		InputStream rawResource = null;
		// Environments 1 and 2 turn Utils.DEBUG on; environment 3 loads the production file and
		// leaves it false.
		boolean debugStatus = false;
		//Dependiendo del entorno cargaremos las properties
		switch(enviroment){
		
			//desarrollo
			case 1:
				rawResource = getResources().openRawResource(R.raw.michelin_config_dev);
				debugStatus = true;				
				break;
				
			//integracion
			case 2:
				rawResource = getResources().openRawResource(R.raw.michelin_config_int);
				debugStatus = true;				
				break;
				
			//produccion
			case 3:				
				rawResource = getResources().openRawResource(R.raw.michelin_config_pro);
				break;
	
			default: break;
		}
		//Activa o desactiva el modo debug del Utils
		Utils.DEBUG = debugStatus;
		
		//Se cargan las properties
		Properties mProperties = new Properties();

		try {
			// On a read error the failure is logged, and the holder still receives this Properties
			// object, which may be empty or only partly filled.
			mProperties.load(rawResource);
			rawResource.close();
		} catch (IOException e) {
			Log.e("Parse Properties","Error parsing config.properties");
			e.printStackTrace();
		}
		
		//Se almacen en el holder
		PropertiesHolder.getInstance().setmProperties(mProperties);
	}
	
	@Override
	public void createLocator() {
		LocatorSettings settings = new LocatorSettings("com.dalnetix.assistance.core.action.ACTION_FRESH_LOCATION");
        settings.setUpdatesInterval(180000); //Cada 3 min un repintado de localización
        settings.setUpdatesDistance(50); //Que la localizacion se repinte si cambia a partir de 50m
        // Assigns the inherited locator field, which getLocator() returns and onTerminate uses to
        // stop updates.
        locator = LocatorFactory.getInstance();
        locator.prepare(getApplicationContext(), settings, new ApiLevelDetector());
	}
	
	@Override
	public void onTerminate() {
		super.onTerminate();
		// Skipped when no locator was ever created.
		if(getLocator() != null) getLocator().stopLocationUpdates();
	}
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		DebugLog.log("LOW MEMORY");
	}
}
