package com.renvivel.mgutil;

import android.text.TextUtils;

public class UriUtil {
    /**
     * A link to open: kept as it is when it has a scheme, else it is taken as a package name
     * and turned into its app-store page.
     */
    public static String toUriString(String link) {
        if (TextUtils.isEmpty(link) || link.contains(":")) {
            return link;
        }
        return "market://details?id=" + link.trim();
    }
}
