/*
 * Sits between ad-event producers and two sinks. Every AdEventListener callback is passed to the
 * delegate, and every AdUrlCallback callback goes to netListener; each is dropped when its target
 * is null. The URL side also keeps state across calls. onPrepared records the session's AdParams,
 * and a player-ad onVideoStarted or onClicked records that bean. onExposed reports only once both
 * are recorded and the session is not full screen, so exposure reporting needs a prepare and a
 * player-ad start or click first.
 */
package com.teltenix.e.reporter;

import android.view.View;

import com.teltenix.model.AdInfo;
import com.teltenix.model.AdMetadata;
import com.teltenix.net.bean.AdReportBean;
import com.teltenix.net.bean.BootAdBean;
import com.teltenix.params.AdParams;
import com.teltenix.tracking.ReportParams2;

import java.util.List;

public class ForwardingAdListener implements AdEventListener, AdUrlCallback {
    /**
     * Receives every ad lifecycle and URL report event; when null, those events are discarded.
     */
    private AdEventListener delegate;
    /**
     * Receives the CDN report callbacks. When null they are discarded, but sessionState and
     * lastBean are still updated.
     */
    private AdUrlCallback netListener;
    // record AdPara
    private AdParams sessionState;
    // record Last Exe bean
    private AdReportBean lastBean;

    public ForwardingAdListener(AdEventListener delegate, AdUrlCallback netListener) {
        this.delegate = delegate;
        this.netListener = netListener;
    }

    @Override
    public void onExposed(AdReportBean bean) {
        // The bean passed in is ignored, and the last recorded player-ad bean is reported instead,
        // only for a session that is not full screen. Until onPrepared and a player-ad start or
        // click have run, this does nothing.
        if (lastBean != null && sessionState != null && !sessionState.getFullScreen() && netListener != null) {
            netListener.onExposed(lastBean);
        }
    }

    @Override
    public void onPrepared(AdReportBean bean) {
        // Stored before forwarding, so it is recorded even when netListener is null; bean must be
        // non-null here.
        sessionState = bean.getParams();
        if (netListener != null) {
            netListener.onPrepared(bean);
        }
    }

    @Override
    public void onVideoStarted(AdReportBean bean) {
        // Only player ads replace lastBean, so starts of other ads still reach netListener but
        // never become the exposed bean.
        if (bean.isPlayerAd()) {
            lastBean = bean;
        }
        if (netListener != null) {
            netListener.onVideoStarted(bean);
        }
    }

    /**
     * From here on, each event callback is a null-checked pass-through to the delegate with the
     * same arguments.
     */
    @Override
    public void onAdReady(AdInfo info, ReportParams2 vae) {
        if (delegate != null) {
            delegate.onAdReady(info, vae);
        }
    }

    @Override
    public void onClicked(AdReportBean bean) {
        // Clicks update lastBean the same way as video starts, so a later exposure reports
        // whichever player-ad bean came last.
        if (bean.isPlayerAd()) {
            lastBean = bean;
        }
        if (netListener != null) {
            netListener.onClicked(bean);
        }
    }

    @Override
    public void onAdShown(AdInfo reporter, ReportParams2 vae) {
        if (delegate != null) {
            delegate.onAdShown(reporter, vae);
        }
    }

    @Override
    public void onAdPause(AdInfo info, ReportParams2 vae) {
        if (delegate != null) {
            delegate.onAdPause(info, vae);
        }
    }

    @Override
    public void onAdStateChanged(int internalStatus, AdInfo info, ReportParams2 vae) {
        if (delegate != null) {
            delegate.onAdStateChanged(internalStatus, info, vae);
        }
    }

    @Override
    public void onBootAdReport(BootAdBean curAd, ReportParams2 vae) {
        if (delegate != null) {
            delegate.onBootAdReport(curAd, vae);
        }
    }

    @Override
    public void onAdLost(AdInfo curAd, int lostId, String tpnId, long currentTime, ReportParams2 reportParams) {
        if (delegate != null) {
            delegate.onAdLost(curAd, lostId, tpnId, currentTime, reportParams);
        }
    }

    @Override
    public void onAdProgress(AdInfo info, String point, int progressOnly) {
        if (delegate != null) {
            delegate.onAdProgress(info, point, progressOnly);
        }
    }

    @Override
    public void onBootAdShown(BootAdBean bootAd, View adLayout) {
        if (delegate != null) {
            delegate.onBootAdShown(bootAd, adLayout);
        }
    }

    @Override
    public void onAdVideoState(AdInfo info, int incode, int formatId, boolean withAd) {
        if (delegate != null) {
            delegate.onAdVideoState(info, incode, formatId, withAd);
        }
    }

    @Override
    public void onAdEvent(AdInfo info, String point, int rate, int bhvReport) {
        if (delegate != null) {
            delegate.onAdEvent(info, point, rate, bhvReport);
        }
    }

    @Override
    public void onAdPrepared(AdInfo info) {
        if (delegate != null) {
            delegate.onAdPrepared(info);
        }
    }

    @Override
    public void onAdGroupLoaded(int posId, AdMetadata metadata, ReportParams2 vae) {
        if (delegate != null) {
            delegate.onAdGroupLoaded(posId, metadata, vae);
        }
    }

    /**
     * Raw List, matching the raw interface type this class implements; the list goes to the
     * delegate unchanged.
     */
    @Override
    public void onReportUrls(List urls) {
        if (delegate != null) {
            delegate.onReportUrls(urls);
        }
    }

    @Override
    public void onReportUrl(String url) {
        if (delegate != null) {
            delegate.onReportUrl(url);
        }
    }

    @Override
    public void onAdResume(AdInfo info, ReportParams2 vae) {
        if (delegate != null) {
            delegate.onAdResume(info, vae);
        }
    }

    @Override
    public void onAdComplete(AdInfo info, ReportParams2 vae) {
        if (delegate != null) {
            delegate.onAdComplete(info, vae);
        }
    }

    @Override
    public void onAdSkip(AdInfo info, ReportParams2 vae) {
        if (delegate != null) {
            delegate.onAdSkip(info, vae);
        }
    }

    @Override
    public void onAdError(AdInfo info, ReportParams2 vae) {
        if (delegate != null) {
            delegate.onAdError(info, vae);
        }
    }

    @Override
    public void onAdClose(AdInfo info, ReportParams2 vae) {
        if (delegate != null) {
            delegate.onAdClose(info, vae);
        }
    }

    @Override
    public void onAdFinish(AdInfo info, ReportParams2 vae) {
        if (delegate != null) {
            delegate.onAdFinish(info, vae);
        }
    }

    @Override
    public void onAdLoad(AdInfo info, ReportParams2 vae) {
        if (delegate != null) {
            delegate.onAdLoad(info, vae);
        }
    }

    @Override
    public void onBootAdEnd(BootAdBean bootAd, ReportParams2 vae) {
        if (delegate != null) {
            delegate.onBootAdEnd(bootAd, vae);
        }
    }
}
