/*
 * Contract for the settings a caller hands to an ad loader. These cover the slot's widget type,
 * size and position, the skip, bottom and cover views, the ad and content players, the host that
 * receives callbacks, and the network request options. Most setters return the config so that
 * calls can be chained. setView, setWidth, setHeight, setIndex, setVisible, setPosition, the two
 * player setters, setContainer, setCoverView and setSkipViewLayoutParams return void, so they end
 * a chain. setAdHost returns the AdViewConfigImpl type itself.
 */
package com.teltenix.ads.api.loader;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.renvivel.netlib.base.NetRequestOptions;
import com.teltenix.ads.api.AdPlayerHost;
import com.teltenix.ads.api.adview.AdTimeEntry;
import com.teltenix.core.PlayerController;
import com.teltenix.params.AdParams;

public interface AdViewConfig {


    View getView();

    void setView(View view);

    void setWidth(int width);

    void setHeight(int height);

    int getWidth();

    int getHeight();


    void setIndex(int index);

    int getIndex();

    boolean isAutoPlay();

    AdViewConfig setAutoPlay(boolean isAutoPlay);

    AdViewConfig setPageType(String pageType);

    String getPageType();

    /**
     * 广告类型 (ADS_BOOT, ADS_ONLINE_VIDEO, ADS_BANNER ...), the loader that MgmiSdk.createAd picks and the request it makes
     */
    AdViewConfig setWidgetType(String slotType);

    /**
     * AdViewFactory compares this value with fixed strings to pick a loader. BannerAdController
     * only builds views when the value equals ADS_BANNER.
     */
    String getWidgetType();

    /**
     * 激励视频的屏幕方向 (Configuration.ORIENTATION_*), handed on to AdManager.setAdType
     */
    AdViewConfig setAdType(int adType);

    int getAdType();

    AdViewConfig setAdParams(AdParams item);

    AdParams getAdParams();

    /**
     * 播放广告的播放器
     */
    void setAdPlayer(PlayerController playerDataSource);

    PlayerController getAdPlayer();

    /**
     * 播放正片的播放器
     */
    PlayerController getContentPlayer();

    void setContentPlayer(PlayerController nextDataSource);

    AdViewConfig setAdEnabled(boolean adEnabled);

    boolean isAdEnabled();

    /**
     * 非点播 (直播等) 的广告
     */
    AdViewConfig setNonVod(boolean nonVod);

    boolean isNonVod();

    AdViewConfig setDetailPage(boolean detailPage);

    AdViewConfig setAdStyle(int adStyle);

    /**
     * 请求超时 (毫秒), carried by getRequestOptions
     */
    AdViewConfig setTimeout(int timeout);

    AdViewConfig setRequestUrl(String requestUrl);

    String getRequestUrl();

    NetRequestOptions getRequestOptions();

    /**
     * 开屏的跳过区域
     */
    AdViewConfig setSkipView(View skipView);

    View getSkipView();

    /**
     * 开屏的底部区域
     */
    AdViewConfig setBottomView(View bottomView);

    View getBottomView();


    /**
     * May return null. In AdViewConfigImpl this happens when no container was set, or after the
     * container has been garbage collected.
     */
    ViewGroup getContainer();

    /**
     * 广告要展示的父容器
     * @param container
     */
    void setContainer(ViewGroup container);


    AdPlayerHost getAdHost();

    /**
     * Returns the concrete class rather than the interface, so a chain after it keeps access to
     * AdViewConfigImpl members.
     */
    AdViewConfigImpl setAdHost(AdPlayerHost iAdHost);

    AdViewConfig setTimeEntry(AdTimeEntry adTimeEntry);

    AdTimeEntry getTimeEntry();

    /**
     * 封面设置
     */
    View getCoverView();

    /**
     * 封面设置
     */
    void setCoverView(View coverView);

    /**
     * 设置布局参数
     *
     * @param params
     */
    void setSkipViewLayoutParams(RelativeLayout.LayoutParams params);


    RelativeLayout.LayoutParams getSkipViewLayoutParams();

    AdViewConfig setCanSkip(boolean isCanSkip);

    AdViewConfig setMuted(boolean isMuted);

    boolean isCanSkip();

    boolean isMuted();

    boolean isVisible();

    void setVisible(boolean isVisible);

    void setPosition(int position);

    int getPosition();

}
