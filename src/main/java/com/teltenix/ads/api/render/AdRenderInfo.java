/*
 * Holds what the render side reports about one ad, behind the AdInfo interface. Most setters
 * return this so they can be chained. Unset values fall back to defaults: no away-app type, widget
 * type "ad", error code 0, error message "unknown", zero remaining duration, and a fresh random
 * uuid per instance.
 */
package com.teltenix.ads.api.render;

import androidx.annotation.Nullable;

import com.renvivel.mgutil.UrlUtil;
import com.teltenix.ads.api.AdInfo;
import com.teltenix.ads.api.AwayAppType;

public class AdRenderInfo implements AdInfo {
    private String clickUrl;
    private String subtitle;
    private String extraInfo;
    private String valuesTag;
    private String sourceTag;

    @Override
    public AwayAppType getAwayAppType() {
        return awayAppType;
    }

    public AdRenderInfo setAwayAppType(AwayAppType awayAppType) {
        this.awayAppType = awayAppType;
        return this;
    }

    /**
     * Defaults to AWAY_APP_TYPE_NO until setAwayAppType is called.
     */
    private AwayAppType awayAppType=AwayAppType.AWAY_APP_TYPE_NO;
    private int adType;
    /**
     * An error code of 0 with the message "unknown" is what getErrorCode and getErrorMsg return
     * until a setter changes them.
     */
    private int errorCode =0;
    private String errorMsg="unknown";
    private long adDurationRemain =0;

    @Override
    public String getClickUrl() {
        return clickUrl;
    }

    @Override
    public String getValuesTag() {
        return valuesTag;
    }

    /**
     * Returns void, unlike most setters here, so it can't sit inside a setter chain.
     */
    public void setValuesTag(String valuesTag) {
        this.valuesTag = valuesTag;
    }

    public AdRenderInfo setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
        return this;
    }

    @Override
    public String getWidgetType() {
        return widgetType;
    }

    public AdRenderInfo setWidgetType(String widgetType) {
        this.widgetType = widgetType;
        return this;
    }

    /**
     * Reported as "ad" unless setWidgetType replaces it.
     */
    private String widgetType ="ad";

    public AdRenderInfo setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
        return this;
    }

    @Override
    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String getErrorMsg() {
        return errorMsg;
    }

    public AdRenderInfo setErrorCode(int errorCode) {
        this.errorCode = errorCode;
        return this;
    }

    public AdRenderInfo setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
        return this;
    }

    @Override
    @Nullable
    public String getUuid() {
        return uuid;
    }

    public AdRenderInfo setUuid(@Nullable String uuid) {
        this.uuid = uuid;
        return this;
    }

    @Nullable
    private String uuid= UrlUtil.randomUuid();

    public AdRenderInfo setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        return this;
    }

    public void setExtraInfo(String s) {
        this.extraInfo=s;
    }

    public AdRenderInfo setAdType(int adType) {
        this.adType = adType;
        return this;
    }

    /**
     * Returns 0 until setAdDurationRemain is called.
     */
    @Override
    public @Nullable long getAdDurationRemain() {
        return adDurationRemain;
    }

    public void setAdDurationRemain(long adDurationRemain) {
        this.adDurationRemain = adDurationRemain;
    }
}
