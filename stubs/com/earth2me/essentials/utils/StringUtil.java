package com.earth2me.essentials.utils;

import java.util.Locale;

// Replacement for the Essentials plug-in, written from the calls of WCTrapHouses; not shipped.
public class StringUtil {
    // Lower case, and every character but a-z, 0-9 and '-' made '_', so different names can give the same file name.
    public static String sanitizeFileName(String name) {
        return name.toLowerCase(Locale.ENGLISH).replaceAll("[^a-z0-9-]", "_");
    }
}
