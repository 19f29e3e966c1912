/*
 * Stand-in for the analytics library's KeyHelper, which can't be had here. The app keeps its
 * analytics key encoded; this stand-in decodes nothing and always answers null (no key).
 */
package com.androidfu.library.keyhelper;

public class KeyHelper {

    public static String decode(String encoded, String secret) {
        return null;
    }
}
