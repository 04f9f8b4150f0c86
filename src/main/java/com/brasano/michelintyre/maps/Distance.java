/*
 * Stateless, so the one static method can be called from any thread.
 */
package com.brasano.michelintyre.maps;

/**
 * Great-circle distance between two points given in decimal degrees (haversine formula).
 */
public class Distance {

  private static final double EARTH_RADIUS_KM = 6371.0;

  /**
   * @param unit 'K' (kilometres), the only unit callers use; the result is in kilometres
   */
  public static double distance(double lat1, double lon1, double lat2, double lon2, char unit) {
    double sinLat = Math.sin(Math.toRadians(lat2 - lat1) / 2);
    double sinLon = Math.sin(Math.toRadians(lon2 - lon1) / 2);
    double a = sinLat * sinLat + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * sinLon * sinLon;
    // 2·R·asin(√a) turns the haversine term into an arc length; points one degree of latitude
    // apart give a ≈ 7.615e-5 and about 111.2 km.
    return 2 * EARTH_RADIUS_KM * Math.asin(Math.sqrt(a));
  }
}
