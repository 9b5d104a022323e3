/*
 * Holds one crash record: the stack trace plus the time, device id, network type, manufacturer,
 * model, SDK version and channel id captured when it is constructed. toString serialises these
 * public fields to JSON through JsonUtil, and CrashHandler writes that text to a file.
 * getCrashReportUrl returns the crash URL held by ConfigManager.
 */
package com.teltenix.exception;

import android.content.Context;

import com.renvivel.mgutil.TimeUtils;
import com.renvivel.mgutil.AppUtil;
import com.renvivel.mgutil.NetworkUtil;
import com.renvivel.netlib.json.JsonInterface;
import com.renvivel.netlib.json.JsonUtil;
import com.teltenix.core.ConfigManager;
import com.teltenix.core.MgmiSdk;
import com.teltenix.core.DeviceInfo;

public class FzCrashData implements JsonInterface {

    public String crashTime;

    public String deviceId;

    public String sspCh;

    public String track;

    public String sdkVersion;

    public String location;

    public int net;

    public String mod;

    public String mf;

    public FzCrashData(Context context, String crashStackInfo) {
        this.track = crashStackInfo;
        crashTime = TimeUtils.formatNow(TimeUtils.DEFAULT_FORMAT);
        deviceId = DeviceInfo.getDeviceIdRaw(context);
        net = NetworkUtil.getNetworkType(context);
        mf = AppUtil.getManufacturer();
        mod = DeviceInfo.getSystemName();
        sdkVersion = MgmiSdk.getInstance().getVersion();
        sspCh = ConfigManager.getInstance().getCxid();
        // Location is always set to an empty string; no caller-supplied value is recorded.
        location = "";
    }

    @Override
    public String toString() {
        return JsonUtil.toJson(this, FzCrashData.class);
    }

    public static String getCrashReportUrl() {
        return ConfigManager.getInstance().getCrashUrl();
    }

}
