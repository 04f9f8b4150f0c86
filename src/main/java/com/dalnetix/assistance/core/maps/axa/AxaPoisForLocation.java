/*
 * Wraps the list of places found for a location, on top of AxaResponse.
 */
package com.dalnetix.assistance.core.maps.axa;

import java.util.ArrayList;
import java.util.List;

public class AxaPoisForLocation extends AxaResponse 
{
	List<AxaPlace> places;
	
	public AxaPoisForLocation()
	{
		places = new ArrayList<AxaPlace>();
	}
	
	public AxaPoisForLocation(List<AxaPlace> places)
	{
		super();
		this.places = places;
	}
	
	public List<AxaPlace> getPlaces() 
	{
		return places;
	}
	
	public void setPlaces(List<AxaPlace> places)
	{
		this.places = places;
	}
	
	public AxaPlace getItem(int position)
	{
		// Returns null for an empty list; otherwise an out-of-range position still throws.
		return places.size()==0?null:places.get(position);
	}
}
