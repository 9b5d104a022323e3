/*
 * Mutable holder behind AdViewConfig. Each setter stores its argument in a field and each getter
 * returns that field. The chainable setters return this. Defaults come from the field
 * initializers, not the constructor: ads enabled, visible, auto-play and skip allowed, sound not
 * muted, width -1 and height -2. The container is held only through a weak reference. A new
 * request-options object is built from the timeout on every call. Nothing is synchronized, so
 * sharing one instance across threads needs outside locking.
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

import java.lang.ref.WeakReference;

public class AdViewConfigImpl implements AdViewConfig {


    /**
     * 封面View
     */
    private View coverView;
    private View view;
    /**
     * Starts at -1 rather than zero. BannerAdController copies this value unchanged onto every
     * banner item it builds.
     */
    private int width = -1;
    /**
     * Starts at -2 and is copied unchanged onto each banner item, just like width.
     */
    private int height = -2;
    /**
     * True by default. Only setVisible changes it.
     */
    private boolean visible = true;
    private int index;
    /**
     * Auto-play, skip and mute defaults apply until the matching setter is called.
     */
    private boolean autoPlay = true;
    private boolean canSkip = true;
    private boolean isMuted = false;

    private String pageType;
    private String slotType;
    private AdParams adData;
    private PlayerController dataSource;
    private PlayerController nextDataSource;
    /**
     * Held weakly so the config does not keep the view tree alive. The referenced group may be
     * collected while this config is still in use.
     */
    private WeakReference<ViewGroup> containerRef;
    private AdPlayerHost adHost;
    private AdTimeEntry adTimeEntry;
    private RelativeLayout.LayoutParams layoutParams;
    /**
     * Package-private, unlike the other fields, so classes in this package can read it directly.
     */
    int position;
    private int adType;
    /**
     * Ads are enabled unless a caller turns them off.
     */
    private boolean adEnabled = true;
    private boolean nonVod;
    private boolean detailPage;
    private int adStyle;
    /**
     * Stays 0 until setTimeout is called, and is then passed unchanged into every
     * NetRequestOptions.
     */
    private int timeout;
    private String requestUrl;
    private View skipView;
    private View bottomView;
    /**
     * Does nothing. All defaults come from the field initializers above.
     */
    public AdViewConfigImpl() {

    }
    @Override
    public View getView() {
        if (view != null) {
            return view;
        }
        return null;
    }

    @Override
    public void setWidth(int w) {
        width = w;
    }

    @Override
    public void setHeight(int h) {
        height = h;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }


    @Override
    public void setIndex(int i) {
        index = i;
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public void setView(View v) {
        view = v;
    }

    @Override
    public boolean isAutoPlay() {
        return autoPlay;
    }

    @Override
    public AdViewConfig setAutoPlay(boolean isAutoPlay) {
        this.autoPlay = isAutoPlay;
        return this;
    }

    @Override
    public AdViewConfig setCanSkip(boolean isCanSkip) {
        this.canSkip = isCanSkip;
        return this;
    }

    @Override
    public AdViewConfig setMuted(boolean isMuted) {
        this.isMuted = isMuted;
        return this;
    }

    @Override
    public boolean isCanSkip() {
        return canSkip;
    }

    @Override
    public boolean isMuted() {
        return isMuted;
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    @Override
    public void setVisible(boolean isVisible) {
        this.visible = isVisible;
    }

    @Override
    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public int getPosition() {
        return position;
    }

    @Override
    public View getCoverView() {
        if (coverView == null) {
            return null;
        }
        return coverView;
    }

    @Override
    public void setCoverView(View coverView) {
        this.coverView = coverView;
    }

    @Override
    public void setSkipViewLayoutParams(RelativeLayout.LayoutParams params) {
        layoutParams = params;
    }

    @Override
    public RelativeLayout.LayoutParams getSkipViewLayoutParams() {
        return layoutParams;
    }

    @Override
    public AdViewConfig setPageType(String pageType) {
        this.pageType = pageType;
        return this;
    }

    @Override
    public AdPlayerHost getAdHost() {
        return adHost;
    }

    @Override
    public AdViewConfigImpl setAdHost(AdPlayerHost iAdHost) {
        this.adHost = iAdHost;
        return this;
    }


    @Override
    public String getPageType() {
        return pageType;
    }

    @Override
    public AdViewConfig setWidgetType(String slotType) {
        this.slotType = slotType;
        return this;
    }

    @Override
    public String getWidgetType() {
        return slotType;
    }

    @Override
    public AdViewConfig setAdType(int adType) {
        this.adType = adType;
        return this;
    }

    @Override
    public int getAdType() {
        return adType;
    }

    @Override
    public AdViewConfig setAdParams(AdParams adParams) {
        this.adData = adParams;
        return this;
    }

    @Override
    public AdParams getAdParams() {
        return adData;
    }
    @Override
    public PlayerController getAdPlayer() {
        return dataSource;
    }

    @Override
    public void setAdPlayer(PlayerController playerDataSource) {
        dataSource = playerDataSource;
    }

    @Override
    public PlayerController getContentPlayer() {
        return nextDataSource;
    }

    @Override
    public void setContentPlayer(PlayerController nextDataSource) {
        this.nextDataSource = nextDataSource;
    }

    @Override
    public ViewGroup getContainer() {
        // Returns null in two cases: setContainer was never called, or the group has been garbage
        // collected.
        if (containerRef != null) {
            return containerRef.get();
        }
        return null;
    }

    /**
     * 广告要展示的父容器
     * @param container
     */
    public void setContainer(ViewGroup container) {
        // Each call replaces the reference. Passing null stores a reference to null, so
        // getContainer then returns null.
        containerRef = new WeakReference<>(container);
    }

    public AdTimeEntry getTimeEntry() {
        return adTimeEntry;
    }
    public AdViewConfig setTimeEntry(AdTimeEntry adTimeEntry) {
        this.adTimeEntry = adTimeEntry;
        return this;
    }

    @Override
    public AdViewConfig setAdEnabled(boolean adEnabled) {
        this.adEnabled = adEnabled;
        return this;
    }

    @Override
    public boolean isAdEnabled() {
        return adEnabled;
    }

    @Override
    public AdViewConfig setNonVod(boolean nonVod) {
        this.nonVod = nonVod;
        return this;
    }

    @Override
    public boolean isNonVod() {
        return nonVod;
    }

    @Override
    public AdViewConfig setDetailPage(boolean detailPage) {
        this.detailPage = detailPage;
        return this;
    }

    @Override
    public AdViewConfig setAdStyle(int adStyle) {
        this.adStyle = adStyle;
        return this;
    }

    @Override
    public AdViewConfig setTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    @Override
    public AdViewConfig setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
        return this;
    }

    @Override
    public String getRequestUrl() {
        return requestUrl;
    }

    @Override
    public NetRequestOptions getRequestOptions() {
        // A fresh options object is built on every call. Only the timeout is carried; requestUrl
        // is read through its own getter.
        return new NetRequestOptions().setTimeout(timeout);
    }

    @Override
    public AdViewConfig setSkipView(View skipView) {
        this.skipView = skipView;
        return this;
    }

    @Override
    public View getSkipView() {
        return skipView;
    }

    @Override
    public AdViewConfig setBottomView(View bottomView) {
        this.bottomView = bottomView;
        return this;
    }

    @Override
    public View getBottomView() {
        return bottomView;
    }
}
