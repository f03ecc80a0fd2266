package com.earth2me.essentials.utils;

// Replacement for the Essentials plug-in, written from the calls of WCTrapHouses; not shipped.
public class DateUtil {
    private static final long[] SECONDS = {86400, 3600, 60, 1};
    private static final String[] UNITS = {"day", "hour", "minute", "second"};

    // How far the time (in ms) is from now, for example "2 minutes 5 seconds".
    public static String formatDateDiff(long date) {
        long left = Math.abs(System.currentTimeMillis() - date) / 1000;
        StringBuilder diff = new StringBuilder();
        for (int i = 0; i < SECONDS.length; i++) {
            long n = left / SECONDS[i];
            left %= SECONDS[i];
            if (n > 0) {
                diff.append(' ').append(n).append(' ').append(UNITS[i]).append(n == 1 ? "" : "s");
            }
        }
        return diff.length() == 0 ? "now" : diff.substring(1);
    }
}
