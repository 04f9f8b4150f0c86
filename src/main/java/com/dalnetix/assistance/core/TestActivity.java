package com.dalnetix.assistance.core;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.dalnetix.assistance.core.base.AXAActivity;
import com.dalnetix.assistance.core.webservice.reciver.ResponseListener;

/**
 * This class represents a test activity that colours the current button
 * according to the web service response.
 * 
 * 
 */
public class TestActivity extends AXAActivity implements ResponseListener {

    /**
     * The button whose text colour shows the last response.
     */
    private Button mCurrentButton;

    private String _imei;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        TelephonyManager mTelephonyMgr;
        mTelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // getDeviceId() needs the READ_PHONE_STATE permission.
        _imei = mTelephonyMgr.getDeviceId();

    }

    @Override
    public void goHome() {

    }

    public void clickHandler(View v) {
        mCurrentButton = (Button) v;
    }

    /**
     * Takes the text between the first <out> and </out>, or else between the CreateDeviceResult
     * tags. With neither tag the result is "fail". Only "0" turns mCurrentButton green; for
     * example "<out>0</out>" gives "0" and green. Anything else turns it red.
     */
    @Override
    public void onResponseReceived(String response) {
        String mResponseEcall;
        Log.d("onResponseReceived", " Mensaje que se muestra en pantalla: "
                + response);

        if (response.indexOf("<out>") != -1) {
            mResponseEcall = response.substring(response
                    .indexOf("<out>")
                    + "<out>".length(),
                    response.indexOf("</out>"));
        } else if (response
                .indexOf("<CreateDeviceResult>") != -1) {
            mResponseEcall = response
                    .substring(
                            response.indexOf("<CreateDeviceResult>")
                            + "<CreateDeviceResult>".length(),
                            response.indexOf("</CreateDeviceResult>"));
        }
        else
            {
            mResponseEcall = "fail";
        }

        if (mResponseEcall.equals("fail")) {
            mCurrentButton.setTextColor(Color.RED);
        } else {
            if (mResponseEcall.equals("0")) {
                mCurrentButton.setTextColor(Color.GREEN);
            } else {
                mCurrentButton.setTextColor(Color.RED);
            }
        }
    }

}
