package com.renvivel.mgutil;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.teltenix.ads.api.AdContextHolder;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.UUID;

public class UrlUtil {
    /** Separates the alternatives of one link field (web url, app scheme, ...). */
    private static final String URL_SEPARATOR = "\\|";
    private static final String[] IMAGE_SUFFIXES = {".jpg", ".jpeg", ".png", ".gif", ".webp", ".bmp"};
    private static final String[] VIDEO_SUFFIXES = {".mp4", ".m3u8", ".flv", ".3gp", ".mov", ".ts"};
    /** Makers of the Quick App Alliance, whose phones open hap:// links. */
    private static final String[] QUICK_APP_MAKERS = {"huawei", "honor", "xiaomi", "redmi", "oppo", "oneplus",
            "realme", "vivo", "iqoo", "meizu", "zte", "nubia", "lenovo", "motorola", "gionee", "coolpad", "hisense"};

    public static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    public static String md5(String value) {
        return hexDigest("MD5", toSafeString(value));
    }

    /** The lower-case hex digest of value's UTF-8 bytes; empty when the algorithm is missing. */
    static String hexDigest(String algorithm, String value) {
        try {
            byte[] digest = MessageDigest.getInstance(algorithm).digest(value.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            return "";
        }
    }

    public static String createUuid() {
        return UUID.randomUUID().toString();
    }

    public static String randomId() {
        return createUuid();
    }

    public static String randomUuid() {
        return createUuid();
    }

    /**
     * Fills the macros of a tracking url: [BID] (the ad's bid), [TIME] (now, ms) and [DID] (device id).
     */
    public static String replaceMacros(String url, String bid, Context context) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        return url.replace("[BID]", encode(bid))
                .replace("[TIME]", String.valueOf(System.currentTimeMillis()))
                .replace("[DID]", encode(AppUtil.getDeviceId(context)));
    }

    public static String buildUrl(String url, String bid, Context context) {
        return replaceMacros(url, bid, context);
    }

    public static String normalizeUrl(String url) {
        if (url == null) {
            return null;
        }
        return url.trim().replace(" ", "%20");
    }

    public static String[] splitUrls(String urls) {
        if (TextUtils.isEmpty(urls)) {
            return new String[0];
        }
        return urls.split(URL_SEPARATOR);
    }

    public static String[] splitClickUrls(String urls) {
        return splitUrls(urls);
    }

    public static String[] splitDeepLinks(String urls) {
        return splitUrls(urls);
    }

    /**
     * Splits a url into its host and the rest of it (path and query, without the leading slash).
     */
    public static String[] splitDns(String url) {
        if (TextUtils.isEmpty(url)) {
            return new String[0];
        }
        String rest = url;
        int scheme = rest.indexOf("://");
        if (scheme >= 0) {
            rest = rest.substring(scheme + 3);
        }
        int slash = rest.indexOf('/');
        if (slash < 0) {
            return new String[]{rest};
        }
        return new String[]{rest.substring(0, slash), rest.substring(slash + 1)};
    }

    public static String[] split(String url) {
        return splitDns(url);
    }

    public static String getStackTrace(Throwable throwable) {
        if (throwable == null) {
            return "";
        }
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    /**
     * Parses "#RRGGBB", "#AARRGGBB" or the same without '#'; transparent when it is not a color.
     */
    public static int parseColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return Color.TRANSPARENT;
        }
        try {
            return Color.parseColor(color.startsWith("#") ? color : "#" + color);
        } catch (IllegalArgumentException e) {
            return Color.TRANSPARENT;
        }
    }

    public static String toSafeString(String value) {
        return value == null ? "" : value;
    }

    public static String substringBetween(String str, String open, String close) {
        if (str == null || open == null || close == null) {
            return null;
        }
        int start = str.indexOf(open);
        if (start < 0) {
            return null;
        }
        int end = str.indexOf(close, start + open.length());
        if (end < 0) {
            return null;
        }
        return str.substring(start + open.length(), end);
    }

    static boolean pathEndsWith(String url, String[] suffixes) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String path = Uri.parse(url).getPath();
        if (path == null) {
            return false;
        }
        path = path.toLowerCase(Locale.US);
        for (String suffix : suffixes) {
            if (path.endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasScheme(String url, String scheme) {
        return url != null && url.regionMatches(true, 0, scheme, 0, scheme.length());
    }

    public static boolean isImageUrl(String url) {
        return pathEndsWith(url, IMAGE_SUFFIXES);
    }

    public static boolean isVideoUrl(String url) {
        return pathEndsWith(url, VIDEO_SUFFIXES);
    }

    /**
     * An H5 creative packed as a zip, which is downloaded and served from the local cache.
     */
    public static boolean isCacheableUrl(String url) {
        return pathEndsWith(url, new String[]{".zip"});
    }

    public static boolean isHttpLink(String url) {
        return hasScheme(url, "http://") || hasScheme(url, "https://");
    }

    /** A link to open in the phone's browser app: browser://&lt;url&gt;. */
    public static boolean isBrowserLink(String url) {
        return hasScheme(url, "browser://");
    }

    /** Browser links count only where an app can show a web page. */
    public static boolean isBrowserLinkAllowed() {
        return ActivityUtils.resolveViewIntent(AdContextHolder.getContext(), "http://") != null;
    }

    public static boolean isMiniProgramLink(String url) {
        return hasScheme(url, "MiniProgram://");
    }

    public static boolean isMiniProgramUrl(String url) {
        return isMiniProgramLink(url);
    }

    public static boolean isQuickAppUrl(String url) {
        return hasScheme(url, "hap://");
    }

    /** An apk to download and install. */
    public static boolean isInstallPackageUrl(String url) {
        return FileOpener.isDownloadUrl(url, null);
    }

    /** A deep link into an installed app: any scheme other than the web, mini program, quick app and browser ones. */
    public static boolean isAppLink(String url) {
        return url != null && url.contains("://") && !isHttpLink(url) && !isMiniProgramLink(url)
                && !isQuickAppUrl(url) && !isBrowserLink(url);
    }

    public static boolean isAppPackageUrl(String url) {
        return isAppLink(url);
    }

    public static boolean isQuickAppSupported() {
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.US);
        for (String quickAppMaker : QUICK_APP_MAKERS) {
            if (maker.contains(quickAppMaker)) {
                return true;
            }
        }
        return false;
    }
}
