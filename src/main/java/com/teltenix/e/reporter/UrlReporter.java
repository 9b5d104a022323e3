/*
 * Builds and sends CDN report URLs for the four AdUrlCallback stages. Each method starts from
 * ConfigManager's CDN base and lets RequestParams.appendReportQuery add the shared query from the
 * bean's URL and report type. It then appends stage-specific fields and a common tail of suuid,
 * from (the LandingReporter source), id and vid. The URL is sent with HttpClient and no callback,
 * so the outcome is not seen. A null context sends nothing.
 */
package com.teltenix.e.reporter;

import android.content.Context;

import com.renvivel.netlib.http.HttpClient;
import com.teltenix.blur.RequestParams;
import com.teltenix.core.ConfigManager;
import com.teltenix.core.DeviceInfo;
import com.teltenix.net.bean.AdReportBean;
import com.teltenix.net.request.HttpRequest;
import com.teltenix.tracking.LandingReporter;

public class UrlReporter<T extends AdReportBean> implements AdUrlCallback {
    /**
     * Checked for null before each report and passed on to appendReportQuery.
     */
    protected Context context;

    public UrlReporter(Context context) {
        this.context = context;
    }

    @Override
    public void onPrepared(AdReportBean bean) {
        StringBuilder urlBuilder = new StringBuilder();
        if (urlBuilder == null || context == null) {
            return;
        }
        urlBuilder.append(ConfigManager.getInstance().getCdnUrl());
        // Unlike the other stages, the report type here is fixed to 4 rather than taken from the
        // bean, and no du or ip fields are added.
        RequestParams.appendReportQuery(urlBuilder, 0, 0, bean.getUrl(), 1, 4, null, context);
        urlBuilder.append("&type=").append("0");
        urlBuilder.append("&suuid=").append(DeviceInfo.generateUuid());
        urlBuilder.append("&from=").append(LandingReporter.getInstance().getSource());
        urlBuilder.append("&id=").append(bean.getId());
        urlBuilder.append("&vid=").append(DeviceInfo.getBlankValue());
        String url = urlBuilder.toString();

        HttpClient.send(new HttpRequest().setMethod(1).setUrl(url), null);
    }

    @Override
    public void onExposed(AdReportBean bean) {
        sendExposeLog(bean);
    }

    /**
     * Exposure report: the shared query, then duration, ip and type 6, followed by the common
     * tail.
     */
    private void sendExposeLog(AdReportBean bean) {
        StringBuilder urlBuilder = new StringBuilder();
        if (urlBuilder == null || context == null || bean == null) {
            return;
        }
        urlBuilder.append(ConfigManager.getInstance().getCdnUrl());
        RequestParams.appendReportQuery(urlBuilder, 0, 0, bean.getUrl(), 1, bean.getReportType(), null, context);
        urlBuilder.append("&du=").append(bean.getDuration());
        urlBuilder.append("&ip=").append(bean.getIp());
        urlBuilder.append("&type=").append("6");
        urlBuilder.append("&suuid=").append(DeviceInfo.generateUuid());
        urlBuilder.append("&from=").append(LandingReporter.getInstance().getSource());
        urlBuilder.append("&id=").append(bean.getId());
        urlBuilder.append("&vid=").append(DeviceInfo.getBlankValue());
        String url = urlBuilder.toString();

        HttpClient.send(new HttpRequest().setMethod(1).setUrl(url), null);
    }

    @Override
    public void onVideoStarted(AdReportBean bean) {
        StringBuilder urlBuilder = new StringBuilder();
        if (urlBuilder == null || context == null || bean == null) {
            return;
        }
        urlBuilder.append(ConfigManager.getInstance().getCdnUrl());
        RequestParams.appendReportQuery(urlBuilder, 0, 0, bean.getUrl(), 1, bean.getReportType(), null, context);
        urlBuilder.append("&du=").append(bean.getDuration());
        urlBuilder.append("&ip=").append(bean.getIp());
        // z=1 is also added on clicks, but not on prepare or exposure.
        urlBuilder.append("&z=").append("1");
        // The type field is added only for player ads: ad type 4 sends type 1 and any other ad
        // type sends 5. Ads that are not player ads send no type at all.
        if (bean.isPlayerAd()) {
            if (bean.getAdType() == 4) {
                urlBuilder.append("&type=").append("1");
            } else {
                urlBuilder.append("&type=").append("5");
            }
        }
        urlBuilder.append("&suuid=").append(DeviceInfo.generateUuid());
        urlBuilder.append("&from=").append(LandingReporter.getInstance().getSource());
        urlBuilder.append("&id=").append(bean.getId());
        urlBuilder.append("&vid=").append(DeviceInfo.getBlankValue());
        String url = urlBuilder.toString();

        HttpClient.send(new HttpRequest().setMethod(1).setUrl(url), null);
    }

    @Override
    public void onClicked(AdReportBean bean) {
        StringBuilder urlBuilder = new StringBuilder();
        if (urlBuilder == null || context == null || bean == null) {
            return;
        }
        urlBuilder.append(ConfigManager.getInstance().getCdnUrl());
        // Clicks are the only stage that passes the bean's error code and message into the shared
        // query, with -1 in the second numeric slot where the other stages pass 0.
        RequestParams.appendReportQuery(urlBuilder, bean.getErrorCode(), -1, bean.getUrl(), 1, bean.getReportType(), bean.getErrorMsg(), context);
        urlBuilder.append("&du=").append(bean.getDuration());
        urlBuilder.append("&ip=").append(bean.getIp());
        urlBuilder.append("&z=").append("1");
        urlBuilder.append("&suuid=").append(DeviceInfo.generateUuid());
        urlBuilder.append("&from=").append(LandingReporter.getInstance().getSource());
        urlBuilder.append("&id=").append(bean.getId());
        urlBuilder.append("&vid=").append(DeviceInfo.getBlankValue());
        String url = urlBuilder.toString();

        HttpClient.send(new HttpRequest().setMethod(1).setUrl(url), null);
    }

}
