package com.renvivel.mgutil;

import android.text.TextUtils;

import com.teltenix.core.DeviceInfo;
import com.teltenix.e.reporter.ForwardingAdListener;
import com.teltenix.net.AdNetwork;

import java.util.List;

public class ClickRecorder {
    /**
     * Records a click that led to clickUrl: each of the ad's trace urls is reported with [EV_KEY] = "click".
     */
    public static void record(String clickUrl, List<String> traces) {
        if (TextUtils.isEmpty(clickUrl) || traces == null || traces.isEmpty()) {
            return;
        }
        ForwardingAdListener adListener = AdNetwork.getInstance(DeviceInfo.getAppContext()).getAdLoader();
        if (adListener == null) {
            return;
        }
        for (String trace : traces) {
            if (!TextUtils.isEmpty(trace)) {
                adListener.onReportUrl(trace.replace("[EV_KEY]", "click"));
            }
        }
    }
}
