/*
 * Holds API-level flags, computed once at class load, that other utilities use to pick
 * implementations. Writes debug lines to logcat tagged with the calling class, method and line,
 * but only while the shared Utils.DEBUG flag is on.
 */
package com.brasano.michelintyre.utils;

import android.os.Build;
import android.util.Log;

import com.dalnetix.assistance.core.util.Utils;

/**
 * Class to log by console events
 *
 */
public class DebugLog {
    public static boolean DEVELOPER_MODE = false;

    public static boolean SUPPORTS_GINGERBREAD = Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    public static boolean SUPPORTS_HONEYCOMB = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    public static boolean SUPPORTS_FROYO = Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
    public static boolean SUPPORTS_ECLAIR = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR;

    /**
     * Method to log console message, tagged with the calling class, method and line
     *
     * @param _messageString message to log
     */
    public static void log(String _messageString) {
        if (Utils.DEBUG) {
            // Index 3 is taken as the frame of log's caller, so wrapping log in another helper
            // would tag that helper instead of the real call site.
            StackTraceElement _traceElement = Thread.currentThread().getStackTrace()[3];

            String _fullClassName = _traceElement.getClassName();
            // Keeps only the simple class name: a.b.MainActivity gives MainActivity, and a name
            // with no dot stays whole because lastIndexOf returns -1 and substring starts at 0.
            String _className = _fullClassName.substring(_fullClassName.lastIndexOf(".") + 1);
            String _methodName = _traceElement.getMethodName();
            int _lineNumber = _traceElement.getLineNumber();

            // The tag reads like MainActivity.onCreate():42.
            Log.d(_className + "." + _methodName + "():" + _lineNumber, _messageString);
        }
    }
}
