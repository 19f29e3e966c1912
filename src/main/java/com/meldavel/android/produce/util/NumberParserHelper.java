package com.meldavel.android.produce.util;

/**
 * Number parsing for the recipe server's fields, which may be empty or padded with spaces: the
 * field is trimmed, and an empty or unreadable one counts as 0.
 */
public class NumberParserHelper {

    public static float parseFloat(String data) {
        try {
            // A null argument throws NullPointerException from trim(), which is not caught here.
            return Float.parseFloat(data.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static int parseInt(String data) {
        try {
            // A value outside int range also throws NumberFormatException, so it reads as 0 as
            // well.
            return Integer.parseInt(data.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
