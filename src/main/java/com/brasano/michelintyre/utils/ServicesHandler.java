/*
 * Fetches points of interest near a position: getPois builds a GET address from a configured base
 * plus latitude, longitude and the auth key, enviar sends it and returns the whole body as text or
 * null, and PoisParser turns that text into the returned list. Each call opens and shuts down its
 * own HTTP client, so no connection state is shared between calls.
 */
package com.brasano.michelintyre.utils;

import android.util.Log;

import com.dalnetix.assistance.core.base.PropertiesHolder;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * @see <p>Class to do the request for search services</p>
 */
public class ServicesHandler {
    //***********************************************************************************************
    //*************************************CONSTANTS                   *******************************
    //***********************************************************************************************

    //Address for the POI search web service, built by the concatenation:
    //Server direction (setting viamichelin.findpoi.url)+latitude+":"+longitude+auth key
    private static final String AUTHKEY = "&authkey=YOUR_AUTH_KEY";
    //***********************************************************************************************
    //*************************************METHODS       		  *******************************
    //***********************************************************************************************

    //***********************************************************************************************
    //*************************************IMPLEMENTATION TO SEARCH    *******************************
    //***********************************************************************************************


    /**
     * Send the direction by get and return the response as string
     *
     * @param direction request url
     * @return String response, or null on error
     */

    private static String enviar(String direction) {

        //Declaration of http utilities
        HttpClient httpClient = new DefaultHttpClient();
        // Built outside the try, so an IllegalArgumentException from a malformed address is not
        // caught here and reaches getPois's caller.
        HttpGet httpGET = new HttpGet(direction);
        String response;


        try {
            //Send the request via get
            HttpResponse httpResponse = httpClient.execute(httpGET);

            //Catch the response and build the string
            BufferedReader buffreader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent(), "UTF-8"));
            // readLine drops line terminators, so a body of "a\nb" comes back as "ab".
            String line = "", result = "";
            line = buffreader.readLine();


            while (line != null) {
                result += line;
                line = buffreader.readLine();
            }

            buffreader.close();
            response = result;

        } catch (Exception e) {
            // Any failure, whether network, HTTP or stream, is logged and turned into a null
            // response rather than thrown.
            Log.e("Error de envio:", Log.getStackTraceString(e));
            response = null;
        }
        // Reached on both the success and the failure path, releasing the client's connections
        // once the body has been read into a string.
        httpClient.getConnectionManager().shutdown();

        //Return the response in string format
        return response;
    }


    /**
     * Use this method to take the POIs around a position from the search web service
     *
     * @param lat  latitud to search
     * @param lon longitud
     * @return list of POIs found
     */
    public static ArrayList<PoisBean> getPois(String lat, String lon) {

        //Variable declaration
        String parsingResponce;
        // The address has the shape base + lat + ":" + lon + AUTHKEY, for example
        // base40.4:-3.7&authkey=..., with coordinates passed through as given.
        String getRequest;
        PoisParser parser;

        //Build the address that will be used for the web service.
        getRequest = PropertiesHolder.getInstance().getmProperties().getProperty("viamichelin.findpoi.url") + lat + ":" + lon + AUTHKEY;

        //===========================================
        //Request execution and parsing formatting
        //===========================================

        parsingResponce = enviar(getRequest);
        //use internal parser to parse response

        parser = new PoisParser(parsingResponce);

        // String.valueOf turns a null response into the text "null", so the log call always
        // receives a string; its tag names getPois as the caller.
        DebugLog.log(String.valueOf(parsingResponce));
        //Return the parsed list
        return parser.listadoPois;
    }
}
