/*
 * Shows an ad list in the renderer's container, re-renders it when the screen mode changes, and
 * reports and routes clicks and closes. updateAds makes the first item current and requests show
 * when content is not playing. While showing, onTick2 re-renders; otherwise it pauses the
 * renderer. The three render paths share one load-success rule: an item's first success reports
 * progress, every success reports exposure, and the item's autoClose flag marks that progress was
 * already sent. A click resolves the URL, reports to the tracker, and then opens it in one of
 * three ways chosen by clickTracking.
 */
package com.teltenix.ads.api.adview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.renvivel.mgutil.UrlUtil;
import com.renvivel.mgutil.ViewBounds;
import com.teltenix.ads.api.AdPlayerEvent;
import com.teltenix.ads.api.AdPlayerHost;
import com.teltenix.ads.api.AwayAppType;
import com.teltenix.ads.api.container.AdContainer;
import com.teltenix.ads.api.render.AdRenderInfo;
import com.teltenix.ads.api.render.BaseAdRender;
import com.teltenix.model.AdInfo;
import com.teltenix.tracking.LandingReporter;
import com.teltenix.tracking.ReportParams2;

import java.util.List;

/**
 * 视频暂停广告
 */
public class PrerollAdPlayer extends BaseAdView<AdInfo, AdContainer> {


    public PrerollAdPlayer(Context context, AdContainer container, List<AdInfo> adList) {
        super(context, container, adList);
    }

    /**
     * Only the first item is used; an empty list makes get(0) throw.
     */
    public void updateAds(List<AdInfo> items) {
        setCurrentAd(items.get(0));
        // Show is requested only when a listener exists and it reports that content is not
        // playing.
        if (listener!=null && !listener.isContentPlaying()) {
            requestShow();
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        sendTickMessage();
    }

    @Override
    protected void onTick2() {
        // While showing, each call re-renders into the renderer's stored container; renderView
        // returns early once the renderer has finished.
        if (super.isShowing()) {
            renderView(renderer.getContainer());
        } else {
            renderer.pause();
        }
    }

    @Override
    public void pause() {
        if(renderer != null) {
            renderer.onHide();
        }
    }

    @Override
    public void resume() {
        if(renderer != null) {
            renderer.release();
        }
    }

    @Override
    public void showHorizontal() {
        // The new screen mode is passed and playback is paused before the ad is rendered again.
        if(renderer != null) {
            renderer.onScreenModeChanged(AdPlayerEvent.HARLFSCREEN, null);
            renderer.pause();
        }
        if(renderer == null || renderer.isFinished()) {
            return; // 广告播放完毕后不重新打开
        }
        // There is nothing to render into until renderView has stored a container.
        if(renderer.getContainer() == null){
            return;
        }

        renderer.renderAd(renderer.getContainer(), adList, new BaseAdRender.AdLoadListener() {
            @Override
            public void onLoadSuccess(String renderName, AdInfo item) {
                if(item != null){
                    // autoClose serves as an already-reported flag. On the first success it is
                    // false, so progress 0 is sent and then the flag is set; later successes send
                    // only exposure.
                    if (!item.isAutoClose() && tracker != null) {
                        tracker.onAdProgress(item, renderName, 0);
                    }
                    reportExpose(item);
                    item.setAutoClose(true);
                }
            }

            @Override
            public void onLoadError(String renderName, AdInfo item, int errorCode) {
                if(tracker != null) {
                    // Load errors in this screen-mode path are reported as -1, not as the render's
                    // errorCode.
                    tracker.onAdProgress(item, renderName, -1);
                }
            }
        }, new AdViewListener() {
            @Override
            public void onAdVideoStart() {
            }
            @Override
            public void onClick(AdInfo item, ViewBounds clickRect) {
                handleClick(item, clickRect);
            }

            @Override
            public void onAdClose(AdInfo item) {
                PrerollAdPlayer.this.onAdClose(item);
            }

            @Override
            public void onAdFinished() {
                PrerollAdPlayer.this.onAdFinished();
            }
        });
    }

    @Override
    public void showFullscreen() {
        if(renderer != null) {
            // This mirrors showHorizontal but uses the FULLSCREEN mode.
            renderer.onScreenModeChanged(AdPlayerEvent.FULLSCREEN, null);
            renderer.pause();
        }
        if(renderer == null || renderer.isFinished()) {
            return; // 广告播放完毕后不重新打开
        }
        if(renderer.getContainer() == null){
            return;
        }
        renderer.renderAd(renderer.getContainer(), adList, new BaseAdRender.AdLoadListener() {
            @Override
            public void onLoadSuccess(String renderName, AdInfo item) {
                if(item != null){
                    if (!item.isAutoClose() && tracker != null) {
                        tracker.onAdProgress(item, renderName, 0);
                    }
                    reportExpose(item);
                    item.setAutoClose(true);
                }
            }

            @Override
            public void onLoadError(String renderName, AdInfo item, int errorCode) {
                if(tracker != null) {
                    tracker.onAdProgress(item, renderName, -1);
                }
            }
        }, new AdViewListener() {
            @Override
            public void onAdVideoStart() {
            }
            @Override
            public void onClick(AdInfo item, ViewBounds clickRect) {
                handleClick(item, clickRect);
            }

            @Override
            public void onAdClose(AdInfo item) {
                PrerollAdPlayer.this.onAdClose(item);
            }

            @Override
            public void onAdFinished() {
                PrerollAdPlayer.this.onAdFinished();
            }
        });
    }


    @Override
    protected void renderView(ViewGroup container) {
        if (renderer!=null) {
            // A finished renderer or a null container means no render, so a finished ad is not
            // shown again on later ticks.
            if (renderer.isFinished() || container==null) return;
            // The container is stored so that onTick2, showHorizontal and showFullscreen can
            // render into it again through getContainer.
            renderer.setContainer(container);
            renderer.renderAd(container, adList, new BaseAdRender.AdLoadListener() {
                @Override
                public void onLoadSuccess(String renderName, AdInfo adInfo) {
                    if (adInfo != null) {
                        if (!adInfo.isAutoClose() && tracker != null) {
                            tracker.onAdProgress(adInfo, renderName, 0);
                        }
                        reportExpose(adInfo);
                        adInfo.setAutoClose(true);
                    }
                }

                @Override
                public void onLoadError(String renderName, AdInfo adInfo, int errorCode) {
                    if(tracker != null) {
                        // Unlike the screen-mode paths, this path passes the real errorCode to the
                        // tracker.
                        tracker.onAdProgress(adInfo, renderName, errorCode);
                    }
                }
            }, new AdViewListener() {
                @Override
                public void onAdVideoStart() {
                }
                @Override
                public void onClick(AdInfo item, ViewBounds clickRect) {
                    handleClick(item, clickRect);
                }

                @Override
                public void onAdClose(AdInfo item) {
                    PrerollAdPlayer.this.onAdClose(item);
                }

                @Override
                public void onAdFinished() {
                    PrerollAdPlayer.this.onAdFinished();
                }
            });
        }

    }

    public void handleClick(AdInfo info, final ViewBounds bounds) {
        // The landing reporter receives the item before the null checks, so even a null or
        // incomplete item is passed to it.
        LandingReporter.getInstance().setAdInfo(info);
        if(info != null && info.getFirstResource() != null && info.getFirstResource().getExtension() != null && info.getFirstResource().getExtension().getClickThrough() != null) {
            // clickTracking chooses how the URL opens: "1" starts a browser intent, "2" goes to
            // the host as a half-screen load or jump, and any other value sends JUMP_SCHEMA.
            String type = info.getFirstResource().getExtension().getClickTracking();
            final String actionUrl = info.getFirstResource().getExtension().getClickThrough();
            resolveUrl(actionUrl);

            // The same uuid goes into the tracker's clickExtra and the render info, so the report
            // and the jump can be matched.
            String uuid = UrlUtil.createUuid();
            if(tracker != null) {
            		ReportParams2 params = new ReportParams2();
            		params.setClickStatus("0").setClickPos(bounds);
            		if (renderer!=null) {
            			params.setStatus(renderer.getScreenMode());
					}
					params.setDeeplink(urlState).setClickExtra(uuid);
                tracker.onAdPause(info, params);
            }
            // If resolving gives an empty url, the click is still reported but nothing is opened.
            if(TextUtils.isEmpty(url)){
                return;
            }
            final AdRenderInfo renderInfo = new AdRenderInfo().setClickUrl(url).setUuid(uuid);
            // A clickArea of 1 marks the jump as leaving the app; any other value marks it as
            // staying.
            if(info.getFirstResource().getExtension().getClickArea() == 1) {
                renderInfo.setAwayAppType(AwayAppType.AWAY_APP_TYPE_YES);
            } else {
            	renderInfo.setAwayAppType(AwayAppType.AWAY_APP_TYPE_NO);
            }
            if("1".equals(type)) {
                // The resolved url, not the raw click-through, is opened in a new task through the
                // host activity.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivity().startActivity(intent);
            } else if("2".equals(type)) {
                // The host routes below test the raw click-through for emptiness, but they pass
                // the resolved url in renderInfo.
                if (actionUrl != null && !TextUtils.isEmpty(actionUrl) && listener != null) {
                    // In full screen, the renderer is paused and a half-screen load is requested;
                    // otherwise the host is asked to jump to half screen directly.
                    if(listener.isFullScreen()) {
                        if (renderer!=null) {
                            renderer.pause();
                        }
                        final AdPlayerHost.AdEvent loadSchemaEvent = AdPlayerHost.AdEvent.LOAD_HARFSCREEN_SCHEMA;
                        listener.onAdListener(loadSchemaEvent, renderInfo);
                    } else {
                        final AdPlayerHost.AdEvent jumpSchemaEvent = AdPlayerHost.AdEvent.JUMP_HARFSCREEN_SCHEMA;
                        listener.onAdListener(jumpSchemaEvent, renderInfo);
                    }
                }
            } else {
                if (actionUrl != null && !TextUtils.isEmpty(actionUrl) && listener != null) {
                    final AdPlayerHost.AdEvent jumpSchemaEvent = AdPlayerHost.AdEvent.JUMP_SCHEMA;
                    listener.onAdListener(jumpSchemaEvent, renderInfo);
                }
            }
        }
    }

    @Override
    public void onAdClose(AdInfo item) {
        // The close is reported through onAdResume with the current screen mode when a tracker and
        // an ad list exist; the view is hidden either way.
        if(tracker != null && adList != null) {
        	ReportParams2 params = new ReportParams2();
        	if (renderer!=null) {
        		params.setStatus(renderer.getScreenMode());
			}
            tracker.onAdResume(item, params);
        }

        hideAdView();
    }

    @Override
    public void hideAdView() {
        // After the base hide, the renderer is also paused so that playback does not continue
        // unseen.
        super.hideAdView();
        if(renderer != null) {
            renderer.pause();
        }
    }
}
