/*
 * Static facade over the tracking SDK's shared instance: init configures it from a remote config
 * file, and the expose, click and video-exposure calls forward URLs to it. Null or empty URLs are
 * skipped and any exception is printed and swallowed. The result callbacks are empty, so callers
 * never learn whether a report succeeded.
 */
package com.teltenix.tracking;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import cn.com.mgtvmma.moblie.tracking.api.Countly;
import cn.com.mgtvmma.moblie.tracking.viewability.origin.CallBack;

import java.util.List;

public final class Tracker {
    public static String getVersion(){
        // Version string that LandingReporter passes when fetching versioned landing URL lists.
        return "1";
    }

    public static void init(Context context){
        //初始化
        final Countly countly = Countly.sharedInstance();
        try {
            countly.setLogState(false);
            String url = "https://config.example/mmasdk_ssp.xml";
            countly.init(context, url);
        }catch (Throwable t){
            t.printStackTrace();
        }
    }

    /**
     * Exposes each URL as it is, with no suffix. The try sits inside the loop, so one failing URL
     * does not stop the rest.
     */
    public static void exposeList(List<String> exposelist){
        if(exposelist == null || exposelist.isEmpty()){
            return;
        }
        Countly countly = Countly.sharedInstance();
        for (String v : exposelist){
            try {
                // Each URL goes to onExpose with a null second argument and 1, the same values
                // expose uses.
                countly.onExpose(v, null, 1, new CallBack() {
                    @Override
                    public void onSuccess(String url) {

                    }

                    @Override
                    public void onFailed(String error) {

                    }
                });
            }catch (Throwable t){
                t.printStackTrace();
            }
        }
    }

    /**
     * With usePointDownUp, the suffix is appended before the click is sent.
     */
    public static void click(String url, boolean usePointDownUp){

        if(url == null || TextUtils.isEmpty(url)){
            return;
        }
        Countly countly = Countly.sharedInstance();
        try{
            countly.onClick(appendTrackSuffix(url, usePointDownUp), new CallBack() {
                @Override
                public void onSuccess(String s) {

                }

                @Override
                public void onFailed(String s) {

                }
            });
        }catch (Throwable t){
            t.printStackTrace();
        }
    }

    public static void expose(String url, boolean usePointDownUp){
        if(url == null || TextUtils.isEmpty(url)){
            return;
        }
        Countly countly = Countly.sharedInstance();
        try{
            countly.onExpose(appendTrackSuffix(url, usePointDownUp), null, 1, new CallBack() {
                @Override
                public void onSuccess(String s) {

                }

                @Override
                public void onFailed(String s) {

                }
            });
        }catch (Throwable t){
            t.printStackTrace();
        }
    }

    /**
     * Passes the view and percent straight to the SDK's video-exposure call; suffix handling
     * matches click and expose.
     */
    public static void videoExpose(String url, View v, int percent, boolean usePointDownUp){
        if(url == null || TextUtils.isEmpty(url)){
            return;
        }
        Countly countly = Countly.sharedInstance();
        try{
            countly.onVideoExpose(appendTrackSuffix(url, usePointDownUp), v, percent, new CallBack() {
                @Override
                public void onSuccess(String s) {

                }

                @Override
                public void onFailed(String s) {

                }
            });
        }catch (Throwable t){
            t.printStackTrace();
        }
    }

    /**
     * 打点上追加trackmkmgtv后缀
     */
    private static String appendTrackSuffix(String url, boolean usePointDownUp) {
        // Plain concatenation with no separator: a URL ending "?a=1" becomes one ending
        // "?a=1trackmkmgtv".
        if (usePointDownUp) {
            return url + "trackmkmgtv";
        }
        return url;
    }
}
