/*
 * Converts a UTC date-time string to the device's default time zone and formats it with
 * MICHELIN_FORMAT, using date4j's DateTime for both the parsing and the zone shift.
 */
package com.brasano.michelintyre.utils;

import hirondelle.date4j.DateTime;

import java.util.TimeZone;

/**
 * Date Utils for date transformations
 *
 */
public class DateUtilsMichelin {
    /**
     * Michelin format for dates YYYY-MM-DD hh:mm:ss
     */
    public static final String MICHELIN_FORMAT = "YYYY-MM-DD hh:mm:ss";


    /**
     * @param utcLongDateTime date time in UTC
     * @return local date
     */
    public static String GetLocalDateStringFromUTCString(String utcLongDateTime) {

        DateTime mDateTime = new DateTime(utcLongDateTime);
        // The parsed wall time is read as UTC and moved to the device zone, so 10:00:00 UTC
        // becomes 12:00:00 where the default zone is two hours ahead.
        DateTime mLocalTine = mDateTime.changeTimeZone(TimeZone.getTimeZone("UTC"), TimeZone.getDefault());
        return mLocalTine.format(MICHELIN_FORMAT);
    }

}
