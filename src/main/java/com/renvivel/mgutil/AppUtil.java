package com.renvivel.mgutil;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.webkit.WebSettings;

public class AppUtil {
    private static final int SIDE_MARGIN_DP = 10;
    private static String userAgent;

    /**
     * The real size of the display in pixels, in the current orientation (x is the width).
     */
    public static Point getScreenSize(Context context) {
        Point point = new Point();
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (manager != null) {
            manager.getDefaultDisplay().getRealSize(point);
        } else {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            point.set(metrics.widthPixels, metrics.heightPixels);
        }
        return point;
    }

    /**
     * Turns a screen size to portrait (x the short side), as full-screen boot ads are laid out.
     */
    public static void adjustScreenSize(Point point) {
        if (point != null && point.x > point.y) {
            swapXY(point);
        }
    }

    public static void swapXY(Point point) {
        point.set(point.y, point.x);
    }

    public static int getScreenWidth(Context context) {
        return getScreenSize(context).x;
    }

    public static int getScreenHeight(Context context) {
        return getScreenSize(context).y;
    }

    public static int getWidth(Context context) {
        return getScreenWidth(context);
    }

    public static int getHeight(Context context) {
        return getScreenHeight(context);
    }

    public static int getScreenLongSide(Context context) {
        Point point = getScreenSize(context);
        return Math.max(point.x, point.y);
    }

    public static int getScreenShortSide(Context context) {
        Point point = getScreenSize(context);
        return Math.min(point.x, point.y);
    }

    /** The screen width when the device is held in landscape. */
    public static int getLandscapeWidth(Context context) {
        return getScreenLongSide(context);
    }

    /** The screen width when the device is held in portrait. */
    public static int getPortraitWidth(Context context) {
        return getScreenShortSide(context);
    }

    /** The gap between a corner ad and the side of the player. */
    public static int getSideMargin(Context context) {
        return DensityUtils.dip2px(context, SIDE_MARGIN_DP);
    }

    /** The IMEI, or empty when the app may not read it. */
    public static String getDeviceId(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id = manager == null ? null : manager.getDeviceId();
            return id == null ? "" : id;
        } catch (SecurityException | UnsupportedOperationException e) {
            return "";
        }
    }

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getMacAddress(Context context) {
        try {
            WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = manager == null ? null : manager.getConnectionInfo();
            String mac = info == null ? null : info.getMacAddress();
            return mac == null ? "" : mac;
        } catch (SecurityException e) {
            return "";
        }
    }

    /** The screen resolution, "width*height" in portrait. */
    public static String getDeviceKey(Context context) {
        return getScreenShortSide(context) + "*" + getScreenLongSide(context);
    }

    /**
     * The mobile operator code: five or six digits, the first three the country code (mcc), the rest the operator.
     */
    public static String getAndroidVersion(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = manager == null ? null : manager.getNetworkOperator();
        return operator == null ? "" : operator;
    }

    /** The device maker ("mf" in reports). */
    public static String getBuildInfo() {
        return Build.MANUFACTURER;
    }

    public static String getManufacturer() {
        return getBuildInfo();
    }

    /** The Android release ("os" in requests). */
    public static String getBrandToken() {
        return Build.VERSION.RELEASE;
    }

    /** The device model ("mn" in requests). */
    public static String getAdBrandToken() {
        return Build.MODEL;
    }

    public static String getDefaultUserAgent() {
        String agent = System.getProperty("http.agent");
        return agent == null ? "" : agent;
    }

    /** The WebView's user agent, which the SDK's web views and requests send. */
    public static String getUserAgent(Context context) {
        if (userAgent == null) {
            try {
                userAgent = WebSettings.getDefaultUserAgent(context);
            } catch (RuntimeException e) {
                return getDefaultUserAgent();
            }
        }
        return userAgent;
    }

    public static String getAppId(Context context) {
        return context.getPackageName();
    }

    /** The kind of device: 1 phone, 2 tablet. */
    public static int getAdSpaceCode(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600 ? 2 : 1;
    }

    /** The screen density in dots per inch ("dpi" in requests). */
    public static int getConnectionCode(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    public static int getNetworkTypeCode(Context context) {
        return NetworkUtil.getNetworkType(context);
    }

    public static boolean hasPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** True when the user turned auto-rotation off. */
    public static boolean isRotationLocked(Context context) {
        return Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1) == 0;
    }
}
