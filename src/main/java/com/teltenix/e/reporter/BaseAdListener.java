/*
 * Base ad-event listener whose hooks do nothing by default, except the ones that send tracking
 * requests. URL lists and single URLs are fired through HttpClient. A lost-ad event builds its URL
 * from the ad's session id template and then fillMacros. Subclasses must still supply onAdReady
 * and onAdLoad, which are not implemented here. Requests are sent with a null callback, so
 * responses and failures are never observed.
 */
package com.teltenix.e.reporter;

import android.text.TextUtils;
import android.view.View;

import com.renvivel.mgutil.SourceKitLogger;
import com.renvivel.netlib.http.HttpClient;
import com.teltenix.model.AdInfo;
import com.teltenix.model.AdMetadata;
import com.teltenix.net.bean.BootAdBean;
import com.teltenix.net.request.HttpRequest;
import com.teltenix.tracking.ReportParams2;

import java.util.List;

public abstract class BaseAdListener<T extends AdInfo> implements AdEventListener<AdInfo> {
    @Override
    public void onAdShown(AdInfo info, ReportParams2 vae) {

    }

    @Override
    public void onBootAdShown(BootAdBean bootAd, View adLayout) {

    }

    @Override
    public void onAdPause(AdInfo info, ReportParams2 vae) {

    }

    @Override
    public void onAdResume(AdInfo info, ReportParams2 vae) {

    }

    @Override
    public void onAdComplete(AdInfo info, ReportParams2 vae) {

    }

    @Override
    public void onAdStateChanged(int internalStatus, AdInfo info, ReportParams2 vae) {

    }

    @Override
    public void onAdSkip(AdInfo info, ReportParams2 vae) {

    }

    @Override
    public void onAdError(AdInfo info, ReportParams2 vae) {

    }

    @Override
    public void onAdClose(AdInfo info, ReportParams2 vae) {

    }

    @Override
    public void onAdFinish(AdInfo info, ReportParams2 vae) {

    }

    @Override
    public void onBootAdReport(BootAdBean info, ReportParams2 vae) {

    }

    @Override
    public void onBootAdEnd(BootAdBean info, ReportParams2 vae) {

    }

    @Override
    public void onAdProgress(AdInfo info, String point, int percent) {

    }

    @Override
    public void onAdLost(AdInfo curAd, int lostId, String tpnId, long currentTime, ReportParams2 reportParams) {
        // The session id string serves as the lost-report URL template; without a non-empty one
        // nothing is sent and only a debug line is logged.
        if (curAd != null && curAd.getSessionId() != null && !TextUtils.isEmpty(curAd.getSessionId())) {
            // A null tpnId would make replace throw, so it becomes empty and [TPN] is simply
            // removed.
            if (tpnId == null) {
                tpnId = "";
            }
            // Example: template "...?l=[LOSTID]&t=[TPN]&ts=[LOSTTIME]" with lostId 3, tpnId null
            // and time 1700 gives "...?l=3&t=&ts=1700", before the ReportParams2 macros are
            // filled.
            String lost = curAd.getSessionId()
                    .replace("[LOSTID]", String.valueOf(lostId))
                    .replace("[TPN]", tpnId)
                    .replace("[LOSTTIME]", String.valueOf(currentTime));
            String url = fillMacros(lost, reportParams);
            if (url != null) {
                HttpClient.send(new HttpRequest().setMethod(1).setUrl(url), null);
            }
        } else {
            SourceKitLogger.d("mgmi", "report adlost but error");
        }
    }

    @Override
    public void onAdVideoState(AdInfo info, int incode, int formatId, boolean withAd) {

    }

    @Override
    public void onAdEvent(AdInfo info, String point, int progress, int bhv) {

    }

    @Override
    public void onAdPrepared(AdInfo info) {

    }

    @Override
    public void onAdGroupLoaded(int posId, AdMetadata metadata, ReportParams2 vae) {

    }

    @Override
    public void onReportUrls(List<String> urls) {
        // Null or empty lists send nothing; null entries inside a list are skipped while the rest
        // are still sent.
        if (urls != null && urls.size() > 0) {
            for (String trackurl : urls) {
                if (trackurl != null) {
                    HttpClient.send(new HttpRequest().setMethod(1).setUrl(trackurl), null);
                }
            }
        }
    }

    @Override
    public void onReportUrl(String url) {
        if (url != null) {
            HttpClient.send(new HttpRequest().setMethod(1).setUrl(url), null);
        }

    }

    /**
     * Replaces the report macros in a URL template from reportParams, and any macro whose value is
     * null becomes "-1". If either argument is null, the template is returned unchanged and its
     * macros stay in place.
     */
    protected String fillMacros(String adpos, ReportParams2 reportParams) {
        String click_ad_pos = "[CLICK_AD_POS]";
        String click_pos = "[CLICK_DEV_POS]";
        if (null == reportParams || adpos == null) {
            return adpos;
        }

        adpos = reportParams.getStatus() != null ? adpos.replace("[STATUS]", reportParams.getStatus()) : adpos.replace("[STATUS]",
                "-1");
        adpos = reportParams.getTime() != null ? adpos.replace("[TIME]", reportParams.getTime()) : adpos.replace("[TIME]",
                "-1");

        adpos = reportParams.getClickStatus() != null ? adpos.replace("[CLICK_STATUS]", reportParams.getClickStatus()) : adpos.replace("[CLICK_STATUS]",
                "-1");

        adpos = reportParams.getDeeplink() != null ? adpos.replace("[DPLINK]", reportParams.getDeeplink()) : adpos.replace("[DPLINK]",
                "-1");

        // Rewrites an existing tn= value rather than filling a placeholder, and only the one digit
        // after tn= is matched: with tn "12", "tn=3" becomes "tn=12", while "tn=35" becomes
        // "tn=125".
        if (null != reportParams.getTn()) {
            adpos = adpos.replaceAll("tn=\\d", "tn=" + reportParams.getTn());
        }
        // Click bounds fill two macros: [CLICK_AD_POS] gets right*bottom and [CLICK_DEV_POS] gets
        // left*top. For example, bounds left 10, top 20, right 110, bottom 220 give "110*220" and
        // "10*20".
        adpos = reportParams.getClickPos() != null ? adpos.replace(click_ad_pos, reportParams.getClickPos().getRight() + "*" + reportParams.getClickPos().getBottom()) : adpos.replace(click_ad_pos,
                "-1");
        adpos = reportParams.getClickPos() != null ? adpos.replace(click_pos, reportParams.getClickPos().getLeft() + "*" + reportParams.getClickPos().getTop()) : adpos.replace(click_pos,
                "-1");

        return adpos;
    }
}
