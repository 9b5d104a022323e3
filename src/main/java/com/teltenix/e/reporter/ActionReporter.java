/*
 * Turns user actions on an ad into tracking requests. Each of the four action methods looks up the
 * tracker URL list stored under one key ("click", "favor", "start" or "close") in the given
 * AdTrackInfo and hands it to the ad loader's onReportUrls. reportLandingUrl sends one item's
 * image URL instead. A null track info or a missing list is skipped without error.
 */
package com.teltenix.e.reporter;

import android.content.Context;
import android.text.TextUtils;

import com.teltenix.model.AdPercentItem;
import com.teltenix.model.AdTrackInfo;
import com.teltenix.net.AdNetwork;

public class ActionReporter {
    private ForwardingAdListener listener;
    public ActionReporter(Context context) {
        AdNetwork ad = AdNetwork.getInstance(context);
        // The loader is fetched once here, so every later report goes to the listener the network
        // singleton held at construction.
        this.listener = ad.getAdLoader();
    }

    public void reportClick(AdTrackInfo trackInfo) {
        if (null != trackInfo) {
            if (null != trackInfo.getTrackers("click")) {
                listener.onReportUrls(trackInfo.getTrackers("click"));
            }
        }
    }

    public void reportFavor(AdTrackInfo trackInfo) {
        if (null != trackInfo) {
            if (null != trackInfo.getTrackers("favor")) {
                listener.onReportUrls(trackInfo.getTrackers("favor"));
            }
        }
    }

    public void reportStart(AdTrackInfo trackers) {
        if (null != trackers) {
            if (null != trackers.getTrackers("start")) {
                listener.onReportUrls(trackers.getTrackers("start"));
            }
        }
    }

    public void reportClose(AdTrackInfo trackers) {
        if (null != trackers) {
            if (null != trackers.getTrackers("close")) {
               listener.onReportUrls(trackers.getTrackers("close"));
            }
        }
    }

    public void reportLandingUrl(AdPercentItem ad) {
        if (!TextUtils.isEmpty(ad.getImageUrl())) {
            listener.onReportUrl(ad.getImageUrl());
        }
    }
}
