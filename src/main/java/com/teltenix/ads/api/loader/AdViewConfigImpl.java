package com.teltenix.ads.api.loader;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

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
    private int width = -1;
    private int height = -2;
    private boolean visible = true;
    private int index;
    private boolean autoPlay = true;
    private boolean canSkip = true;
    private boolean isMuted = false;

    private String pageType;
    private String slotType;
    private AdParams adData;
    private PlayerController dataSource;
    private PlayerController nextDataSource;
    private WeakReference<ViewGroup> containerRef;
    private AdPlayerHost adHost;
    private AdTimeEntry adTimeEntry;
    private RelativeLayout.LayoutParams layoutParams;
    int position;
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
    public void setLayoutParams(RelativeLayout.LayoutParams params) {
        layoutParams = params;
    }

    @Override
    public RelativeLayout.LayoutParams getLayoutParams() {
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
    public AdViewConfig setSlotType(String slotType) {
        this.slotType = slotType;
        return this;
    }

    @Override
    public String getSlotType() {
        return slotType;
    }

    public AdViewConfigImpl setAdData(AdParams adParams) {
        this.adData = adParams;
        return this;
    }

    @Override
    public AdViewConfig setAdInfo(AdParams item) {
        return setAdData(item);
    }

    @Override
    public AdParams getAdData() {
        return adData;
    }
    @Override
    public PlayerController getDataSource() {
        return dataSource;
    }

    @Override
    public void setDataSource(PlayerController playerDataSource) {
        dataSource = playerDataSource;
    }

    @Override
    public PlayerController getNextDataSource() {
        return nextDataSource;
    }

    @Override
    public void setNextDataSource(PlayerController nextDataSource) {
        this.nextDataSource = nextDataSource;
    }

    @Override
    public ViewGroup getContainer() {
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
        containerRef = new WeakReference<>(container);
    }

    public AdTimeEntry getTimeEntry() {
        return adTimeEntry;
    }
    public AdViewConfig setTimeEntry(AdTimeEntry adTimeEntry) {
        this.adTimeEntry = adTimeEntry;
        return this;
    }
}
