package com.lorronix.telecity.utils;

import android.content.res.Resources;
import android.util.TypedValue;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date text and size helpers. Dates use the default Locale, which the date screens set to
 * Locale.US before formatting.
 */
public class StringUtil {

    private StringUtil() {

    }

    public static float convertDpToPixel(Resources resources, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }

    /**
     * Parses value with inPattern and formats it with outPattern, e.g. "19900307" from "yyyyMMdd"
     * to "dd/MM/yyyy" gives "07/03/1990". Parsing is lenient, so "7/3/1990" reads as 07/03/1990.
     * Returns null for a null or unreadable value.
     */
    public static String formatDateString(String value, String inPattern, String outPattern) {
        if (value == null) {
            return null;
        }
        try {
            Date date = new SimpleDateFormat(inPattern).parse(value);
            return new SimpleDateFormat(outPattern).format(date);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Same as formatDateString; used for the outlets' opening hours ("HHmmss").
     */
    public static String parseInputOutputDate(String value, String inPattern, String outPattern) {
        return formatDateString(value, inPattern, outPattern);
    }
}
