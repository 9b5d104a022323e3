/*
 * Adds or replaces query parameters in a URL string and keeps any fragment at the end. Values are
 * inserted exactly as given, so callers must encode them first.
 */
package com.renvivel.netlib.base;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

class UrlBuilder {
    public static String appendParams(String url, @Nullable Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        for (Map.Entry<String, String> kv : params.entrySet()) {
            url = appendParam(url, kv.getKey(), kv.getValue());
        }
        return url;
    }

    public static String appendParam(String url, String name, String value) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }

        String[] frag = {""};
        url = splitFragment(url, frag);

        name = name + '=';
        int q = url.indexOf('?');
        if (q < 0) {
            return buildUrl(url, name, value) + frag[0];
        }
        int s = url.indexOf('&' + name, q);
        if (s == -1) {
            s = url.indexOf('?' + name, q);
        }

        if (s != -1) {
            // s points at the '&' or '?', so s + 1 plus the length of "name=" is where the old
            // value starts.
            url = replaceParamValue(url, value, s + 1 + name.length());
            return url + frag[0];
        }
        return appendQuery(url, name, value) + frag[0];
    }

    @NonNull
    private static String buildUrl(String url, String name, String value) {
        return url + '?' + name + value;
    }

    private static String appendQuery(@NonNull String url, String name, String value) {
        StringBuilder sb = new StringBuilder(url);
        // Avoids a doubled separator when the URL already ends with '?' or '&'.
        if (!url.endsWith("&") && !url.endsWith("?")) {
            sb.append('&');
        }
        sb.append(name).append(value);
        return sb.toString();
    }

    private static String replaceParamValue(@NonNull String url, String newValue, int insertPos) {
        // The old value runs to the next '&', or to the end of the URL once the fragment has been
        // removed.
        int valueEndIndex = url.indexOf('&', insertPos);
        if (valueEndIndex == -1) {
            valueEndIndex = url.length();
        }
        StringBuilder sb = new StringBuilder(url);
        sb.replace(insertPos, valueEndIndex, newValue);
        return sb.toString();
    }

    @NonNull
    private static String splitFragment(@NonNull String url, @Nullable String[] frag) {
        int pos = url.indexOf('#');
        if (pos < 0) {
            if (frag != null) frag[0] = "";
            return url;
        }
        if (frag != null) frag[0] = url.substring(pos);
        url = url.substring(0, pos);
        return url;
    }

}
