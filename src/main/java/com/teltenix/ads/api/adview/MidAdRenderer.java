/*
 * Renders a mid-roll ad list into a given ViewGroup through the renderer and routes the renderer's
 * callbacks back to the base view. On the first load success, it sends a progress report and an
 * exposure report, guarded by startReportPending. It also gives a LoadingAdsLoader listener a
 * loading-widget config. On a load error, it sends the progress report once, guarded by
 * progressReportPending. It calls notifyRenderFail on every error.
 */
package com.teltenix.ads.api.adview;

import android.content.Context;
import android.view.ViewGroup;

import com.renvivel.mgutil.ViewBounds;
import com.teltenix.ads.api.container.AdContainer;
import com.teltenix.ads.api.loader.AdViewConfigImpl;
import com.teltenix.ads.api.loader.BaseAdsLoader;
import com.teltenix.ads.api.loader.LoadingAdsLoader;
import com.teltenix.ads.api.render.BaseAdRender;
import com.teltenix.model.AdInfo;

import java.util.List;

public class MidAdRenderer extends BaseAdView<AdInfo, AdContainer> {

    /**
     * The loader is registered as the ad listener so the success callback can check later whether
     * it is a LoadingAdsLoader.
     */
    public MidAdRenderer(BaseAdsLoader listener, Context context, AdContainer container, List<AdInfo> adList) {
        super(context, container, adList);
        setAdListener(listener);
    }

    @Override
    protected void renderView(final ViewGroup viewGroup) {
        if (renderer!=null && viewGroup!=null) {
            // The container is recorded on the renderer before the ad list is rendered into it.
            renderer.setContainer(viewGroup);
            renderer.renderAd(viewGroup, adList, new BaseAdRender.AdLoadListener() {
                @Override
                public void onLoadSuccess(String renderName, AdInfo adInfo) {
                    // The flag is cleared after the first success, so later success callbacks do
                    // not report exposure or push the config again.
                    if (startReportPending) {
                        if(tracker != null) {
                            tracker.onAdProgress(adInfo, renderName, 0);
                        }
                        reportExpose(adInfo);
                        startReportPending = false;
                        // The instanceof test already rejects null; only a LoadingAdsLoader
                        // receives the ADS_TYPE_LOADING widget config.
                        if (adListener!=null && adListener instanceof LoadingAdsLoader) {
                            ((LoadingAdsLoader) adListener).updateRemoteInner(new AdViewConfigImpl().setWidgetType("ADS_TYPE_LOADING"));
                        }
                    }
                }

                @Override
                public void onLoadError(String renderName, AdInfo adInfo, int errorCode) {
                    // The error progress report is guarded by its own flag, separate from the
                    // start flag, so it is sent at most once.
                    if (progressReportPending) {
                        if(tracker != null) {
                            tracker.onAdProgress(adInfo, renderName, errorCode);
                        }
                        progressReportPending = false;
                    }
                    // The render failure is passed on for every error, even after the progress
                    // report has been sent.
                    notifyRenderFail(errorCode);
                }
            }, new AdViewListener() {
                @Override
                public void onAdVideoStart() {
                }
                @Override
                public void onClick(AdInfo item, ViewBounds clickRect) {
                    // This listener gives only bounds, so the render container is passed on as the
                    // clicked view.
                    MidAdRenderer.this.onClick(item, viewGroup, clickRect);
                }

                @Override
                public void onAdClose(AdInfo item) {
                    MidAdRenderer.this.onAdClose(item);
                }

                @Override
                public void onAdFinished() {
                    MidAdRenderer.this.onAdFinished();
                }
            });

        }
    }
}
