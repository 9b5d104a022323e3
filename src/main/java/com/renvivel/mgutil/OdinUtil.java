package com.renvivel.mgutil;

import android.content.Context;
import android.text.TextUtils;

public class OdinUtil {
    /**
     * ODIN-1: the hex SHA-1 of the device's ANDROID_ID; empty when there is none.
     */
    public static String getOdin(Context context) {
        String androidId = AppUtil.getAndroidId(context);
        if (TextUtils.isEmpty(androidId)) {
            return "";
        }
        return UrlUtil.hexDigest("SHA-1", androidId);
    }
}
