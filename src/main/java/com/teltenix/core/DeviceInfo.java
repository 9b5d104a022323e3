/*
 * Holds device and app attributes for ad requests as static state, mostly by delegating to AppUtil
 * and NetworkUtil. The device id, Android ID, MAC and OAID are fetched once, encrypted with
 * XxteaCipher under a fixed key and cached in static fields, so later calls return the cached
 * ciphertext. View mode, orientation, application context and the initialized flag are written by
 * callers through setters and read back unchanged. The OAID getters and getUserAgent depend on the
 * context from setAppContext, so that should be called before them. Nothing here is synchronized.
 */
package com.teltenix.core;

import android.content.Context;
import android.text.TextUtils;

import com.renvivel.mgutil.AppUtil;
import com.renvivel.mgutil.NetworkUtil;
import com.renvivel.mgutil.PreferenceStore;
import com.renvivel.mgutil.XxteaCipher;
import com.teltenix.ssp.MGTVAdFactory;
import com.teltenix.ssp.PreRollVideoAd;

import java.util.UUID;

public class DeviceInfo {
    /**
     * Cached encrypted identifiers, where an empty string means not computed yet. If the source
     * value is empty the field stays empty, so the lookup is retried on every later call.
     */
    private static String imei = "";
    private static String androidId = "";
    private static String macAddress = "";
    private static String oaid = "";
    /**
     * Written by setViewMode and returned by getViewMode; no other method in this class reads it.
     */
    private static int viewMode = 0;
    private static int orientation = 0;
    /**
     * Null until setAppContext runs; getUserAgent, both OAID getters and the ConversionTracker
     * constructor read it.
     */
    private static Context appContext;
    private static String appId = "";
    private static boolean initialized = false;

    /**
     * Returns the device id from AppUtil unencrypted and uncached, exactly as getDeviceIdRaw does.
     */
    public static String getDeviceToken(Context paramContext) {
        return getDeviceIdRaw(paramContext);
    }

    public static String getEmptyToken() {
        return "";
    }

    public static String getFallbackValue() {
        return "";
    }

    public static String getBlankValue() {
        return "";
    }

    public static String getDeviceIdRaw(Context paramContext)
    {
        return AppUtil.getDeviceId(paramContext);
    }

    /**
     * Every call yields a fresh random version-4 UUID; generateUuid behaves the same.
     */
    public static String generateSessionId() {
        return UUID.randomUUID().toString();
    }

    public static String generateUuid() {
        return UUID.randomUUID().toString();
    }

    public static String getProductName() {
        return "ssp";
    }

    public static String getSdkAgent() {
        return "imgotv-aphone-7.1.6";
    }

    public static String getBuildInfo() {
        return AppUtil.getBuildInfo();
    }

    public static String getBrand() {
        return AppUtil.getBrandToken();
    }

    /**
     * Returns the factory's UUID when it is non-empty and "" otherwise, so callers never receive
     * null.
     */
    public static String getAdUuid() {
        if (!TextUtils.isEmpty(MGTVAdFactory.getInstance().getUuid())) {
            return MGTVAdFactory.getInstance().getUuid();
        }
        return "";
    }

    /**
     * Encrypts on the first non-empty result and then returns the cached ciphertext, even if a
     * different Context is passed later.
     */
    public static String getImei(Context paramContext)
    {
        if (TextUtils.isEmpty(imei)) {
            String str = AppUtil.getDeviceId(paramContext);
            if (!TextUtils.isEmpty(str)) {
                imei = XxteaCipher.encryptToString(str, "YOUR_ENCRYPTION_KEY");
            }
        }
        return imei;
    }

    public static String getAndroidId(Context paramContext)
    {
        if (TextUtils.isEmpty(androidId)) {
            String str = AppUtil.getAndroidId(paramContext);
            if (!TextUtils.isEmpty(str)) {
                androidId = XxteaCipher.encryptToString(str, "YOUR_ENCRYPTION_KEY");
            }
        }
        return androidId;
    }

    public static String getSystemName()
    {
        return AppUtil.getAdBrandToken();
    }

    public static int getScreenWidth(Context paramContext)
    {
        try
        {
            // Any exception, such as a null Context, yields -1 instead of a width; getScreenHeight
            // follows the same rule.
            int i = paramContext.getResources().getDisplayMetrics().widthPixels;

            return i;
        } catch (Exception localException) {
        }
        return -1;
    }

    public static int getScreenHeight(Context paramContext)
    {
        try
        {
            int i = paramContext.getResources().getDisplayMetrics().heightPixels;

            return i;
        } catch (Exception localException) {
        }
        return -1;
    }

    /**
     * Falls back to 1 when the status cannot be read.
     */
    public static int getNetType(Context paramContext)
    {
        int status = 1;
        try
        {
            status = NetworkUtil.getNetworkStatus(paramContext);
        } catch (Exception localException) {
        }
        return status;
    }

    public static int getAdSpaceType(Context paramContext)
    {
        // Pre-roll view mode 1 forces ad space type 3 without consulting AppUtil.
        if (PreRollVideoAd.viewMode == 1) {
            return 3;
        }
        return AppUtil.getAdSpaceCode(paramContext);
    }

    public static int getConnectionType(Context paramContext)
    {
        return AppUtil.getConnectionCode(paramContext);
    }

    public static int getNetworkTypeCode(Context paramContext)
    {
        return AppUtil.getNetworkTypeCode(paramContext);
    }

    public static String getAndroidVersion(Context paramContext)
    {
        return AppUtil.getAndroidVersion(paramContext);
    }

    public static String getRawMacAddress(Context paramContext)
    {
        return AppUtil.getMacAddress(paramContext);
    }

    public static String getMacAddress(Context paramContext)
    {
        if (TextUtils.isEmpty(macAddress)) {
            String str = AppUtil.getMacAddress(paramContext);
            if (!TextUtils.isEmpty(str)) {
                macAddress = XxteaCipher.encryptToString(str, "YOUR_ENCRYPTION_KEY");
            }
        }
        return macAddress;
    }

    public static String getEncryptedOaid(Context paramContext)
    {
        // paramContext is not used; the OAID comes from the preference store of the stored app
        // context, and an absent OAID returns "" without caching, so a later call can still pick
        // it up.
        if (!TextUtils.isEmpty(oaid)) {
            return oaid;
        }
        String str = PreferenceStore.getInstance(getAppContext()).getOaid();
        if (!TextUtils.isEmpty(str)) {
            oaid = XxteaCipher.encryptToString(str, "YOUR_ENCRYPTION_KEY");
            return oaid;
        }
        return "";
    }

    public static String getRawOaid(Context paramContext)
    {
        // Plain, uncached stored OAID; paramContext is not used.
        String str = PreferenceStore.getInstance(getAppContext()).getOaid();

        return str;
    }

    public static String getDeviceKey(Context paramContext)
    {
        return AppUtil.getDeviceKey(paramContext);
    }

    public static int getViewMode() {
        return viewMode;
    }

    public static void resetState() {
    }

    public static void setViewMode(int paramInt) {
        viewMode = paramInt;
    }

    public static boolean isDebug() {
        return false;
    }

    public static void setOrientation(int orientation) {
        DeviceInfo.orientation = orientation;
    }

    public static int getOrientation() {
        return orientation;
    }

    public static String getUserAgent()
    {
        // Without a stored app context, the library's default agent string is returned instead.
        if (getAppContext() != null) {
            return AppUtil.getUserAgent(getAppContext());
        }
        return AppUtil.getDefaultUserAgent();
    }

    public static void setAppContext(Context appContext)
    {
        DeviceInfo.appContext = appContext;
    }

    public static Context getAppContext()
    {
        return appContext;
    }

    public static String getAppId() {
        return appId;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void setInitialized(boolean initialized) {
        DeviceInfo.initialized = initialized;
    }
}
