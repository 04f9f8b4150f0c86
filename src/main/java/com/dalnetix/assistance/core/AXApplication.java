package com.dalnetix.assistance.core;

import android.app.Application;
import android.util.Log;

import com.dalnetix.assistance.core.base.PropertiesHolder;
import com.novoda.location.Locator;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * This class represents the basic definition for the basic application.
 *
 */
public abstract class AXApplication extends Application {

    /**
     * Static, so getLocator() returns the one value shared by every instance; a subclass sets it
     * in createLocator().
     */
    protected static Locator locator;

    public final static String PACKAGE_NAME = "com.dalnetix.assistance.core";

    public static final String LOCATION_UPDATE_ACTION = PACKAGE_NAME + ".action.ACTION_FRESH_LOCATION";

    /**
     * Properties are loaded before createLocator(), so a subclass's locator setup can already read
     * PropertiesHolder.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        loadProperties();
        createLocator();
    }

    public AXApplication() {
        super();
    }

    public Locator getLocator() {
        return locator;
    }

    public abstract void createLocator();

    /**
     * The environment code comes from a string resource and must parse as an integer. If loading
     * fails, the error is only logged and the Properties object is still stored.
     */
    public void loadProperties() {
        int mEnviroment = Integer.parseInt(getResources()
                .getString(R.string.environment));
        PropertiesHolder.getInstance().setmEnviroment(mEnviroment);
        InputStream rawResource = null;
        // 1 = development, 2 = integration, 3 = production
        switch (mEnviroment) {
            case 1:
                rawResource = getResources().openRawResource(
                        R.raw.config_dev);
                break;
            case 2:
                rawResource = getResources().openRawResource(
                        R.raw.config_int);
                break;
            case 3:
                rawResource = getResources().openRawResource(
                        R.raw.config_pro);
                break;
        }
        Properties mProperties = new Properties();
        try {
            mProperties.load(rawResource);
            rawResource.close();
        } catch (IOException e) {
            Log.e("Parse Properties", "Error parsing config.properties");
            e.printStackTrace();
        }
        PropertiesHolder.getInstance().setmProperties(mProperties);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

}
