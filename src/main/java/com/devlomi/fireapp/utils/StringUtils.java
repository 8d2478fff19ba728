package com.devlomi.fireapp.utils;

public class StringUtils {

    /** The text without its trailing separator; text that does not end with it is returned as it is. */
    public static String trimSeparator(String text, String separator) {
        // Only one trailing separator goes: ("a,,", ",") gives "a,". An empty separator leaves the
        // text unchanged.
        return text.endsWith(separator) ? text.substring(0, text.length() - separator.length()) : text;
    }
}
