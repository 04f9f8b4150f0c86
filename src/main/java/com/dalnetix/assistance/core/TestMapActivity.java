package com.dalnetix.assistance.core;

import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.dalnetix.assistance.core.maps.GooglePlacesMapActivity;
import com.dalnetix.assistance.core.maps.util.GooglePlacesLanguage;
import com.dalnetix.assistance.core.maps.util.GooglePlacesTypes;

/**
 * A map test that searches places named "AXA" with Catalan results. Keyword and place type are
 * both null.
 */
public class TestMapActivity extends GooglePlacesMapActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void goHome() {

	}

	@Override
	protected String getKeyword() {
		return null;
	}

	@Override
	protected GooglePlacesLanguage.Language getLanguage() {
		return GooglePlacesLanguage.Language.CATALAN;
	}

	@Override
	protected String getName() {
		return "AXA";
	}

	@Override
	protected GooglePlacesTypes.PlaceTypes getPlaceType() {
		return null;
	}

	@Override
	protected Drawable getDrawableIcon() {
		// The marker icon is taken from the app's own drawable resources.
		return getResources().getDrawable(R.drawable.default_icon_map);
	}
}
