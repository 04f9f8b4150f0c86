/*
 * Picks a strict-mode implementation by API level, newest first; below Gingerbread it returns
 * null, so callers must check for null.
 */
package com.brasano.michelintyre.utils;

import com.brasano.michelintyre.utils.base.IStrictMode;

public class PlatformSpecificImplementationFactory {
    public static IStrictMode getStrictMode() {
        return (DebugLog.SUPPORTS_HONEYCOMB ? new HoneycombStrictMode()
                : (DebugLog.SUPPORTS_GINGERBREAD ? new LegacyStrictMode() : null));
    }
}
