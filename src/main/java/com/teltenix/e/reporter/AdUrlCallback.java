package com.teltenix.e.reporter;

import com.teltenix.net.bean.AdReportBean;

/**
 * 上报接口
 */

public interface AdUrlCallback<T extends AdReportBean> {

    /***
     * 缓存结束
     */
    void onPrepared(AdReportBean bean);

    /***
     * 广告曝光
     */
    void onExposed(AdReportBean bean);

    /***
     * 首次调用play
     */
    void onVideoStarted(AdReportBean bean);

    /**
     * 跳转落地页
     */
    void onClicked(AdReportBean bean);
}
