/*
 * Keeps one shared instance that maps a key to the name=value part of a Set-Cookie header, and it
 * only stores or returns cookies for keys already present in cookieHosts. saveCookies fills the
 * map from response headers, and getCookie reads it back.
 */
package com.renvivel.netlib.base;

import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Headers;

public class CookieStore {
    private static CookieStore instance = new CookieStore();
    private ConcurrentHashMap<String,String> cookies = new ConcurrentHashMap<>();
    private HashSet<String> cookieHosts = new HashSet<>();

    public static CookieStore getInstance() {
        return instance;
    }

    /**
     * Only the first Set-Cookie value is used, cut at its first ';': "sid=abc; Path=/" stores
     * "sid=abc". The url string is the map key as given, so getCookie must be called with the
     * identical string. An empty result leaves any earlier cookie in place.
     */
    public void saveCookies(String url, Headers headers){
        if (!cookieHosts.contains(url)){
            return;
        }
        if (headers == null){
            return;
        }
        List<String> cookiesNew = headers.values("set-cookie");
        if (cookiesNew == null || cookiesNew.size() == 0){
            return;
        }
        String cookieNew = cookiesNew.get(0);
        String cookieNewTruth = cookieNew.split(";")[0];
        if (cookieNewTruth.length() == 0) return;
        cookies.put(url,cookieNewTruth);
    }

    public String getCookie(String hostName){
        if (cookieHosts.contains(hostName)) {
            return cookies.get(hostName);
        }
        return null;
    }

}
