/*
 * Process-wide holder for the current ad's landing-page reports and for the source tag that
 * UrlReporter adds to its URLs. setAdInfo or setBootAdInfo stores the pending click and close URL
 * lists. reportLanding fills their [STATUS] and [TIME] macros, sends click URLs through the ad
 * loader and close URLs through Tracker.expose, then drops the pending report so it fires only
 * once.
 */
package com.teltenix.tracking;

import android.content.Context;

import com.teltenix.model.AdInfo;
import com.teltenix.model.DynamicAdInfo;
import com.teltenix.net.AdNetwork;
import com.teltenix.net.bean.BootAdBean;
import com.teltenix.net.bean.LandingReportBean;
import com.teltenix.e.reporter.ForwardingAdListener;

import java.util.List;

public class LandingReporter {
    private static LandingReporter instance;
    private String source = "vod";
    private LandingReportBean pendingReport;

    private LandingReporter(){

    }

    /**
     * Lazily creates the single instance using a double-checked lock on the class.
     */
    public static LandingReporter getInstance(){
        if(instance == null){
            synchronized (LandingReporter.class){
                if(instance == null){
                    instance = new LandingReporter();
                }
            }
        }
        return instance;
    }


    public void setAdInfo(AdInfo adInfo){
        if(adInfo instanceof  DynamicAdInfo){
            // The lists are fetched both with a null version and with Tracker.getVersion();
            // dynamic ads also pass their pending count.
            pendingReport = new LandingReportBean(adInfo.getLandClickUrls(null), adInfo.getLandCloseUrls(null),
                    adInfo.getLandClickUrls(Tracker.getVersion()), adInfo.getLandCloseUrls(Tracker.getVersion()), ((DynamicAdInfo) adInfo).getPendingCount());
        }else{
            pendingReport = new LandingReportBean(adInfo.getLandClickUrls(null), adInfo.getLandCloseUrls(null),
                    adInfo.getLandClickUrls(Tracker.getVersion()), adInfo.getLandCloseUrls(Tracker.getVersion()));
        }
    }

    /**
     * Boot ads carry no versioned lists, and a null boot ad clears any pending report.
     */
    public void setBootAdInfo(BootAdBean adInfo){
        if(adInfo != null){
            pendingReport = new LandingReportBean(adInfo.data.landClick, adInfo.data.landClose, null, null);
        }else{
            pendingReport = null;
        }
    }

    public void reportLanding(Context ctx, String time){
        ForwardingAdListener listener = AdNetwork.getInstance(ctx).getAdLoader();
        if(listener != null && pendingReport != null){
            List<String> clicklist = pendingReport.getClickUrls();
            if(clicklist != null && clicklist.size() > 0){
                for(String v : clicklist) {
                    String landClickUrl = fillPlaceholders(v, time);
                    if(landClickUrl != null){
                        listener.onReportUrl(landClickUrl);
                    }
                }
            }

            List<String> closelist = pendingReport.getCloseUrls();
            if(closelist != null && closelist.size() > 0){
                for(String v : closelist) {
                    String landCloseUrl = fillPlaceholders(v, time);
                    Tracker.expose(landCloseUrl, false);
                }
            }
        }
        // Cleared even when the listener or the report was missing, so a pending report is never
        // sent twice.
        pendingReport = null;
    }

    /**
     * Example: "...s=[STATUS]&t=[TIME]" with time "12" gives "...s=webview landreport&t=12". A
     * null time makes String.replace throw, while a null url is returned as null.
     */
    private static String fillPlaceholders(String url, String time){
        if(url != null) {
            // AD MACRO
            return url.replace("[STATUS]", "webview landreport")
                    .replace("[TIME]", time);
        }
        return url;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
