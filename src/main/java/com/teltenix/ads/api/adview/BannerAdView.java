/*
 * Renders a banner ad list through the inherited renderer and turns each load outcome into reports
 * and render notifications. renderView gives the container to the renderer and passes it two
 * callbacks. Load results report exposure and events at most once per AdInfo, guarded by its
 * preloaded flag. View events are forwarded to this view's own click, close, finish and
 * video-start handlers. pause and resume reach into the renderer's current render, treated as a
 * FeedVideoRender, to pause or resume playback.
 */
package com.teltenix.ads.api.adview;

import android.content.Context;
import android.view.ViewGroup;

import com.renvivel.mgutil.ViewBounds;
import com.teltenix.ads.api.container.AdContainer;
import com.teltenix.ads.api.render.BaseAdRender;
import com.teltenix.ads.api.render.FeedVideoRender;
import com.teltenix.model.AdInfo;
import com.teltenix.model.AdInfoExtra;

import java.util.List;

public class BannerAdView extends AdView {



    public BannerAdView(Context activity, AdContainer baseAdView, List<AdInfoExtra> ads) {
        super(activity, baseAdView, ads);
    }

    @Override
    public void renderView(ViewGroup container) {
        // Without a renderer or container there is nothing to draw into, so the call does nothing
        // and neither success nor failure is notified.
        if (renderer == null || container == null) {
            return;
        }

        renderer.setContainer(container);
        renderer.renderAd(container, adList, new BaseAdRender.AdLoadListener() {
            @Override
            public void onLoadSuccess(String adv, AdInfo adInfo) {
                // The preloaded flag makes this branch run once per AdInfo; a repeated callback
                // for the same ad sees true and skips exposure, event report and notification.
                if (!adInfo.isPreloaded()) {
                    adInfo.setPreloaded(true);
                    reportExpose(adInfo);
                    reportEvent(adInfo, adv, 0);
                    notifyRenderSuccess();
                }
            }

            @Override
            public void onLoadError(String adv, AdInfo adInfo, int errorCode) {
                // The same flag is shared with the success path, so whichever outcome arrives
                // first for an ad is the only one reported.
                if (!adInfo.isPreloaded()) {
                    adInfo.setPreloaded(true);
                    reportEvent(adInfo, adv, errorCode);
                    notifyRenderFail(errorCode);
                }
            }
        }, new AdViewListener<AdInfoExtra>() {

            @Override
            public void onClick(AdInfoExtra extra, ViewBounds clickPos) {
                // The click is reported against the container that was passed to renderView.
                BannerAdView.this.onClick(extra, container, clickPos);
            }

            @Override
            public void onAdClose(AdInfoExtra extra) {
                BannerAdView.this.onAdClose(extra);
            }

            @Override
            public void onAdFinished() {
                BannerAdView.this.onAdFinished();
            }

            @Override
            public void onAdVideoStart() {
                BannerAdView.this.onAdVideoStart();
            }
        });
    }

    @Override
    public void pause() {
        if (getRenderer() != null) {
            // The cast requires that the render held for a banner is a FeedVideoRender; a null
            // render is skipped.
            FeedVideoRender view = (FeedVideoRender) getRenderer().getRender();
            if (view != null) {
                view.pause();
            }
        }
    }

    @Override
    public void resume() {
        if (getRenderer() != null) {
            FeedVideoRender view = (FeedVideoRender) getRenderer().getRender();
            if (view != null) {
                view.resume();
            }
        }
    }


}
