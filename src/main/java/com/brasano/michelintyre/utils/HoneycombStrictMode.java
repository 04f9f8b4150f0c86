/*
 * Applies strict checks to the calling thread and to the whole VM when enableStrictMode() is
 * called.
 */
package com.brasano.michelintyre.utils;

import android.os.StrictMode;

import com.brasano.michelintyre.utils.base.IStrictMode;

/**
 * StrictMode for Honeycomb and later: every thread and VM check, logged, with a screen flash
 * for thread violations.
 */
public class HoneycombStrictMode implements IStrictMode {

    @Override
    public void enableStrictMode() {
        // penaltyFlashScreen exists only from API level 11, so this policy can only be built on
        // Honeycomb or later.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectAll().penaltyLog().penaltyFlashScreen().build());
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectAll().penaltyLog().build());
    }
}
