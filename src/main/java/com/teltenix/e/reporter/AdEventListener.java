package com.teltenix.e.reporter;

import android.view.View;

import com.teltenix.model.AdInfo;
import com.teltenix.model.AdMetadata;
import com.teltenix.net.bean.BootAdBean;
import com.teltenix.tracking.ReportParams2;

import java.util.List;

/**
 * Callbacks for ad lifecycle and tracking events, typed by the ad info class T. onAdLoad and
 * onAdProgress take plain AdInfo rather than T, so implementers get any AdInfo there. onReportUrls
 * and onReportUrl receive finished tracking URLs to send. The boot-ad callbacks take BootAdBean
 * and are separate from the T-typed ones. ReportParams2 carries the values used to fill report URL
 * macros.
 */
public interface AdEventListener<T extends AdInfo> {

    /**
     * 打点回调
     */
    void onAdShown(T reporter, ReportParams2 vae);
    /**
     * 广告准备就绪
     */
    void onAdReady(T info,  ReportParams2 vae);
    /**
     * 开机广告展示打点
     * @param bootAd 开机广告数据
     * @param adLayout 开机广告容器
     */
    void onBootAdShown(BootAdBean bootAd, View adLayout);

    /**
     * 广告暂停
     */
    void onAdPause(T info, ReportParams2 vae);

    /**
     * 广告恢复
     */
    void onAdResume(T info, ReportParams2 vae);

    /**
     * 广告播放完成
     */
    void onAdComplete(T info, ReportParams2 vae);

    /**
     * 状态改变
     */
    void onAdStateChanged(int internalStatus, T info, ReportParams2 vae);
    /**
     * 广告被跳过
     */
    void onAdSkip(T info, ReportParams2 vae);

    /**
     * 广告播放出错
     */
    void onAdError(T info, ReportParams2 vae);

    /**
     * 广告关闭
     */
    void onAdClose(T info, ReportParams2 vae);

    /**
     * 命中广告
     */
    void onAdLoad(AdInfo info, ReportParams2 vae);

    /**
     * 一串广告播放完成
     */
    void onAdFinish(T info, ReportParams2 vae);

    /**
     * 开机广告打点事件
     * @param adInfo 开机广告数据
     */
    void onBootAdReport(BootAdBean adInfo, ReportParams2 vae);

    /**
     * 开机广告结束
     * @param adInfo 开机广告数据
     */
    void onBootAdEnd(BootAdBean adInfo, ReportParams2 vae);

    /**
     * 回调广告进度信息
     */
    void onAdProgress(AdInfo info, String point, int percent);

    /**
     * 广告丢失
     * @param curAd 广告数据
     * @param lostId 广告丢失id
     * @param tpnId 第三方丢失id
     * @param currentTime 当前广告时间戳
     * @param reportParams 丢失打点信息
     */
    void onAdLost(T curAd, int lostId, String tpnId, long currentTime, ReportParams2 reportParams);

    /**
     * 广告播放状态
     * @param incode 播放状态
     * @param formatId 播放格式
     * @param withAd 是否有广告
     */
    void onAdVideoState(T info, int incode, int formatId, boolean withAd);

    /**
     * 部分event打点
     */
    void onAdEvent(T info, String point, int progress, int bhv);

    /**
     * 广告已准备
     */
    void onAdPrepared(T info);

    /**
     * mg广告加载完成，广告已填充
     * @param posId 广告页id
     * @param metadata 广告数据
     */
    void onAdGroupLoaded(int posId, AdMetadata metadata, ReportParams2 vae);

    /**
     * 打点链接回调
     * @param urls 链接
     */
    void onReportUrls(List<String> urls);

    /**
     * 打点链接回调
     * @param url 链接
     */
    void onReportUrl(String url);
}
