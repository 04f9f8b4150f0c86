/*
 * Read-only outside the package: PoisParser writes the package-private fields directly, and the
 * getters return them unchanged.
 */
package com.brasano.michelintyre.utils;

/**
 * One point of interest read by PoisParser. Every field is "" until the parser sets it.
 */
public class PoisBean {

    String name = "";
    String direccion = "";
    String latitud = "";
    String longitud = "";

    public String getName() {
        return name;
    }

    public String getDireccion() {
        return direccion;
    }

    public String getLatitud() {
        return latitud;
    }

    public String getLongitud() {
        return longitud;
    }
}
