package com.dalnetix.assistance.core.maps.axa;

/**
 * Base of the results PlacesController hands to its listener.
 */
public class AxaResponse 
{
}
