/*
 * Holds the full details of one place: the same fields as AxaPlace plus phone, address, rating,
 * url and a cache flag. It does not extend AxaPlace, so the two share no type and values must be
 * copied field by field. The overlay's background task reads only the phone from it to build the
 * dial intent. Each field has a plain getter and setter with no checks.
 */
package com.dalnetix.assistance.core.maps.axa;

public class AxaPlaceDetails 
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
/**
 * Read by the overlay after a tap; a null value still reaches the dial prompt, where concatenation
 * yields the URI text tel:null.
 */
protected String _phone;
protected String _address;
protected Float _rating;
protected String _url;

protected Long _last_update_time;
protected Boolean _force_cache;







/**
 * Leaves every field null, including the cache flag, so get_force_cache returns null rather than
 * false until it is set.
 */
public AxaPlaceDetails()
{
	
}



/**
 * Stores all sixteen arguments in declared order with no checks; nothing is copied or derived.
 */
public AxaPlaceDetails(String id, String name, String vicinity,
		Double latitude, Double longitude, String types, String viewport,
		String icon, String reference, Float distance, String phone,
		String address, Float rating, String url, Long last_update_time,Boolean force_cache) 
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
	this._phone = phone;
	this._address = address;
	this._rating = rating;
	this._url = url;
	this._last_update_time = last_update_time;
	this._force_cache = force_cache;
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



public String get_phone() 
{
	return _phone;
}



public void set_phone(String phone) 
{
	this._phone = phone;
}



public String get_address() 
{
	return _address;
}



public void set_address(String address) 
{
	this._address = address;
}



public Float get_rating() 
{
	return _rating;
}



public void set_rating(Float rating) 
{
	this._rating = rating;
}



public String get_url()
{
	return _url;
}



public void set_url(String url) 
{
	this._url = url;
}



public Long get_last_update_time()
{
	return _last_update_time;
}



public void set_last_update_time(Long last_update_time)
{
	this._last_update_time = last_update_time;
}



/**
 * Returns a Boolean, so unboxing it into a boolean throws NullPointerException when it was never
 * set.
 */
public Boolean get_force_cache()
{
	return _force_cache;
}



public void set_force_cache(Boolean force_cache)
{
	this._force_cache = force_cache;
}

}
