/*
 * Callbacks a splash ad sends to the app, on top of BasicADListener; SplashAd calls them from its
 * ad events and also asks setSkipViewLayoutParams for the skip view's layout whenever a top view
 * is given.
 */
package com.teltenix.ssp;

import android.widget.RelativeLayout;

import com.teltenix.net.bean.CustomBootAdBean;

public interface SplashADListener extends BasicADListener {

    /**
     * 广告曝光
     */
    void onADExposure();

    /**
     * 广告消失
     */
    void onADDismissed();

    /**
     * 广告展示成功
     */
    void onADPresent();

    /**
     * 广告被点击
     */
    void onADClicked();

    /**
     * 不使用内置浏览器时的广告点击回调
     */
    void onClick(CustomBootAdBean adBean);

    /**
     * 广告剩余的展示时间（倒计时通知时回调此方法）
     *
     * @param millisUntilFinished 广告还剩的展示时长
     */
    void onADTick(long millisUntilFinished);


    //设置skipView布局参数
    RelativeLayout.LayoutParams setSkipViewLayoutParams();


}
