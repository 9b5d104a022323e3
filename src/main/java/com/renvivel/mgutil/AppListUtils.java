/*
 * Builds a JSON array of the non-system installed packages, each an object with its label under
 * "name" and its package name under "packet". The array is returned only when it differs from what
 * a cached MD5 in shared preferences records. getInstalledAppsJson collects the entries and hands
 * the array to getChangedAppsJson, which does the comparison; neither method writes the cache.
 */
package com.renvivel.mgutil;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppListUtils {
    public static String getInstalledAppsJson(Context context) {
        try {
            JSONArray array = new JSONArray();
            PackageManager packageManager = context.getPackageManager();
            List<PackageInfo> packageInfoList = packageManager.getInstalledPackages(PackageManager.GET_PERMISSIONS);

            for (Iterator it = packageInfoList.iterator(); it.hasNext(); ) {
                PackageInfo packageInfo = (PackageInfo) it.next();
                //过滤掉系统app
                if ((ApplicationInfo.FLAG_SYSTEM & packageInfo.applicationInfo.flags) != 0) {
                    continue;
                }
                JSONObject json=new JSONObject();
                String name=packageInfo.applicationInfo.loadLabel(packageManager).toString();
                String packet=packageInfo.packageName;
                json.put("name",name);
                json.put("packet",packet);
                array.put(json);
            }
            // Returns null both on a JSONException and when the list is unchanged, so callers
            // cannot tell those two cases apart.
            return getChangedAppsJson(context, array);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * With no cached value, the full JSON is returned. Otherwise the MD5 of the JSON is compared
     * with the cached string: an exact match gives null, and any other value gives the JSON.
     */
    private static String getChangedAppsJson(Context context, JSONArray array) {
        String appStoreCache = SharedPrefUtils.getString(context, "mgmi_app_store_cache", "");
        if (TextUtils.isEmpty(appStoreCache)) {
            String appsJson = array.toString();
            UrlUtil.md5(appsJson);
            return appsJson;
        }
        String appsJson = array.toString();
        String appsJsonMd5 = UrlUtil.md5(appsJson);
        if (appsJsonMd5.equals(appStoreCache)) {
            return null;
        } else {
            return appsJson;
        }
    }
}
