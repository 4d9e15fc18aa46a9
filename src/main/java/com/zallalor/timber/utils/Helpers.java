/*
 * Formats a byte count for display.
 */
package com.zallalor.timber.utils;

import java.util.Locale;

public class Helpers {

    /** A readable size, such as "3.4 MB". */
    public static String bytes2String(long bytes) {
        if (bytes < 1024) return bytes + " B";
        // The unit is floor(log base 1024 of bytes). For example, 14234 bytes gives unit 1, so
        // 14234 / 1024 prints as "13.9 KB".
        int unit = (int) (Math.log(bytes) / Math.log(1024));
        return String.format(Locale.US, "%.1f %cB", bytes / Math.pow(1024, unit), "KMGTPE".charAt(unit - 1));
    }
}
