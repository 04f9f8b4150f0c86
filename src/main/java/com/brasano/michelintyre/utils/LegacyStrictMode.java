/*
 * Applies strict checks to the calling thread and to the whole VM, logging violations only.
 */
package com.brasano.michelintyre.utils;

import android.os.StrictMode;

import com.brasano.michelintyre.utils.base.IStrictMode;

/**
 * StrictMode for Gingerbread: every thread and VM check, logged.
 */
public class LegacyStrictMode implements IStrictMode {

    @Override
    public void enableStrictMode() {
        // Uses only builder methods present since API level 9, where StrictMode first appeared.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectAll().penaltyLog().build());
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectAll().penaltyLog().build());
    }
}
