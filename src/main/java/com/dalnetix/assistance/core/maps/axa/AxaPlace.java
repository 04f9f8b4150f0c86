/*
 * Holds one place's search data as plain fields, each with a getter and a setter and no checks.
 * The overlay uses the reference value to fetch the place's details, so a place without a
 * reference cannot be looked up. Boxed number types let latitude, longitude, distance and update
 * time be null when unknown.
 */
package com.dalnetix.assistance.core.maps.axa;

public class AxaPlace 
{
protected String _id;
protected String _name;
protected String _vicinity;

protected Double _latitude;
protected Double _longitude;

protected String _types;
protected String _viewport;

protected String _icon;
protected String _reference;
protected Float _distance;

protected Long _last_update_time;



/**
 * Leaves every field null; callers fill them in through the setters.
 */
public AxaPlace()
{
	
}


/**
 * Stores each argument as given, with no validation, so nulls pass through unchanged.
 */
public AxaPlace(String id, String name, String vicinity, Double latitude,
		Double longitude, String types, String viewport, String icon,
		String reference, Float distance, Long last_update_time) 
{
	super();
	this._id = id;
	this._name = name;
	this._vicinity = vicinity;
	this._latitude = latitude;
	this._longitude = longitude;
	this._types = types;
	this._viewport = viewport;
	this._icon = icon;
	this._reference = reference;
	this._distance = distance;
	this._last_update_time = last_update_time;
}


public String get_id() 
{
	return _id;
}


public void set_id(String id)
{
	this._id = id;
}


public String get_name() 
{
	return _name;
}


public void set_name(String name) 
{
	this._name = name;
}


public String get_vicinity() 
{
	return _vicinity;
}


public void set_vicinity(String vicinity) 
{
	this._vicinity = vicinity;
}


public Double get_latitude() 
{
	return _latitude;
}


public void set_latitude(Double latitude) 
{
	this._latitude = latitude;
}


public Double get_longitude()
{
	return _longitude;
}


public void set_longitude(Double longitude) 
{
	this._longitude = longitude;
}


public String get_types() 
{
	return _types;
}


public void set_types(String types) 
{
	this._types = types;
}


public String get_viewport() 
{
	return _viewport;
}


public void set_viewport(String viewport) 
{
	this._viewport = viewport;
}


public String get_icon()
{
	return _icon;
}


public void set_icon(String icon) 
{
	this._icon = icon;
}


/**
 * Passed to PlaceDetailsService.getPlaceDetails by the overlay's background task when a balloon is
 * tapped.
 */
public String get_reference() 
{
	return _reference;
}


public void set_reference(String reference) 
{
	this._reference = reference;
}


public Float get_distance() 
{
	return _distance;
}


public void set_distance(Float distance) 
{
	this._distance = distance;
}


public Long get_last_update_time() 
{
	return _last_update_time;
}


public void set_last_update_time(Long last_update_time) 
{
	this._last_update_time = last_update_time;
}



}
