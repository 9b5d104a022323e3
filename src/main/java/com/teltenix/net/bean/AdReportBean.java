/*
 * Mutable carrier of ad report data, filled through setters and read back through getters: ids,
 * URLs, a type, an AdResponse, AdParams and report flags. Accessors map onto fields as follows:
 * getDuration returns timestamp, getIp returns adId, getId and setSessionId use clickUrl,
 * getPageType and setPageType use landingUrl, getErrorMsg and setErrorMsg use templateId, and
 * getErrorCode and setErrorCode use priority. The remaining accessors read and write the field of
 * their own name.
 */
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
    AdParams params;
    private boolean playerAd;
    private String url;
    private int reportType;
    private boolean success;

    public long getDuration() {
        return timestamp;
    }

    public String getIp() {
        return adId;
    }

    /**
     * Returns clickUrl, or an empty string when it is null or empty, so callers never get null
     * back.
     */
    public String getId() {
        if (clickUrl==null) return "";
        if (TextUtils.isEmpty(clickUrl)) return "";
        return clickUrl;
    }

    public void setSessionId(String url) {
        this.clickUrl = url;
    }

    public String getPageType() {
        return landingUrl;
    }

    public void setPageType(String url) {
        this.landingUrl = url;
    }

    // 类型 5、6 统一按 4 返回
    public int getAdType() {
        // The stored field is left as set; for example, setAdType(6) then getAdType() yields 4,
        // while setAdType(3) yields 3.
        if (adType == 5
                || adType == 6)
            return 4;
        else return adType;
    }

    public void setAdType(int type) {
        this.adType = type;
    }

    public String getErrorMsg() {
        return templateId;
    }

    public void setErrorMsg(String templateId) {
        this.templateId = templateId;
    }

    public int getErrorCode() {
        return priority;
    }

    public void setErrorCode(int priority) {
        this.priority = priority;
    }

    public AdResponse getResponse() {
        return adModel;
    }

    public void setResponse(AdResponse adModel) {
        this.adModel = adModel;
    }

    public AdParams getParams() {
        return params;
    }

    public void setParams(AdParams params) {
        this.params = params;
    }

    public boolean isPlayerAd() {
        return playerAd;
    }

    public void setPlayerAd(boolean playerAd) {
        this.playerAd = playerAd;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getReportType() {
        return reportType;
    }

    public void setReportType(int reportType) {
        this.reportType = reportType;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
