package com.meldavel.android.produce.util;

/**
 * The app's logging switch over android.util.Log: a message is written only while logging is on
 * and its level (android.util.Log.VERBOSE to ERROR) is at or above the level set.
 */
public class Log {

    /**
     * Off by default, so nothing is written until setLogging(true).
     */
    private static boolean _logging = false;
    /**
     * VERBOSE is the lowest level, so once logging is on, every message passes by default.
     */
    private static int _logLevel = android.util.Log.VERBOSE;

    public static void setLogging(boolean logging) {
        _logging = logging;
    }

    public static void setLogLevel(int logLevel) {
        // Takes an android.util.Log level; a value above ERROR silences every method here.
        _logLevel = logLevel;
    }

    public static boolean isLogging() {
        return _logging;
    }

    private static boolean writes(int level) {
        // Compares android.util.Log's ints, VERBOSE 2 up to ERROR 6. For example, a level of WARN
        // lets w and e through but not v, d or i.
        return _logging && level >= _logLevel;
    }

    public static void v(String tag, String msg) {
        if (writes(android.util.Log.VERBOSE)) android.util.Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        if (writes(android.util.Log.DEBUG)) android.util.Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (writes(android.util.Log.INFO)) android.util.Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        if (writes(android.util.Log.WARN)) android.util.Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (writes(android.util.Log.ERROR)) android.util.Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable throwable) {
        if (writes(android.util.Log.ERROR)) android.util.Log.e(tag, msg, throwable);
    }
}
