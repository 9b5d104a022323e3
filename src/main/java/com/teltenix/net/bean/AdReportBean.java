package com.teltenix.net.bean;

import android.text.TextUtils;

import com.teltenix.model.AdResponse;
import com.teltenix.params.AdParams;

public class AdReportBean {
    private long timestamp;
    private String adId;
    private int adType;
    private String clickUrl;
    private String landingUrl;
    private String templateId;
    private int priority;
    private AdResponse adModel;
    AdParams listener;
    private boolean dismissed;

    public long getTimestamp() {
        return timestamp;
    }

    public String getAdId() {
        return adId;
    }

    public String getClickUrl() {
        if (clickUrl==null) return "";
        if (TextUtils.isEmpty(clickUrl)) return "";
        return clickUrl;
    }

    public void setClickUrl(String url) {
        this.clickUrl = url;
    }

    public String getLandingUrl() {
        return landingUrl;
    }

    public void setLandingUrl(String url) {
        this.landingUrl = url;
    }

    // 类型 5、6 统一按 4 返回
    public int getAdType() {
        if (adType == 5
                || adType == 6)
            return 4;
        else return adType;
    }

    public void setAdType(int type) {
        this.adType = type;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public AdResponse getAdModel() {
        return adModel;
    }

    public void setAdModel(AdResponse adModel) {
        this.adModel = adModel;
    }

    public AdParams getListener() {
        return listener;
    }

    public void setListener(AdParams listener) {
        this.listener = listener;
    }

    public boolean isDismissed() {
        return dismissed;
    }

    public void setDismissed(boolean dismissed) {
        this.dismissed = dismissed;
    }
}
