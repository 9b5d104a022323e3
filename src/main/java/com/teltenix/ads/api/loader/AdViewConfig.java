package com.teltenix.ads.api.loader;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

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

    AdViewConfig setSlotType(String slotType);

    String getSlotType();


    AdViewConfig setAdInfo(AdParams item);

    AdParams getAdData();

    void setDataSource(PlayerController playerDataSource);

    PlayerController getDataSource();

    PlayerController getNextDataSource();

    void setNextDataSource(PlayerController nextDataSource);


    ViewGroup getContainer();

    /**
     * 广告要展示的父容器
     * @param container
     */
    void setContainer(ViewGroup container);


    AdPlayerHost getAdHost();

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
    void setLayoutParams(RelativeLayout.LayoutParams params);


    RelativeLayout.LayoutParams getLayoutParams();

    AdViewConfig setCanSkip(boolean isCanSkip);

    AdViewConfig setMuted(boolean isMuted);

    boolean isCanSkip();

    boolean isMuted();

    boolean isVisible();

    void setVisible(boolean isVisible);

    void setPosition(int position);

    int getPosition();

}
