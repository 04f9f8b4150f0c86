/*
 * Holds the fixed set of place types the map searches can ask for, as an enum whose constant names
 * are the wire values.
 */
package com.dalnetix.assistance.core.maps.util;

/**
 * The Google Places place types the map screens search for.
 */
public class GooglePlacesTypes {

    /**
     * Each constant is the Google type name, sent as is in the "types" parameter.
     */
    public enum PlaceTypes {
        bank,
        dentist,
        doctor,
        gas_station,
        hospital,
        pharmacy,
        police
    }
}
