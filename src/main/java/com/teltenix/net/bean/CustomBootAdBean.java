/*
 * Hand-built AdInfo for a custom boot ad. It keeps jump target fields (kind, id, child id, page
 * URL, jump type and values, update URL, transfer) plus a mid, uuid, widget type, current position
 * and an error code and message. The jump fields are public and also reachable through plain
 * getters and setters. The interface getters for click, resource, title and origin data return
 * null here, so only the values set on the object carry information. The setters for position,
 * uuid, widget type and error data return this, so a bean can be filled in one chained expression.
 */
package com.teltenix.net.bean;

import android.os.Parcel;

import androidx.annotation.Nullable;

import com.teltenix.ads.api.AdInfo;
import com.teltenix.ads.api.AwayAppType;

import java.util.List;

/**
 * Description: 自定义广告实体类
 */

public class CustomBootAdBean implements AdInfo {
    public String jumpkind;
    private String mid;
    public String jumpid;
    @Override
    public AwayAppType getAwayAppType() { return mAwayAppType; }
    public void setAwayAppType(AwayAppType awayAppType) { this.mAwayAppType = awayAppType; }
    /**
     * Starts as AWAY_APP_TYPE_NO, so getAwayAppType returns that until setAwayAppType is called.
     */
    private AwayAppType mAwayAppType = AwayAppType.AWAY_APP_TYPE_NO;
    public String childId;
    public String pageUrl;
    public String jump_type;
    public List<String> jump_val;
    public String update_url;
    public int transfer;
    public String getJumpkind() {
        return jumpkind;
    }

    public void setJumpkind(String jumpkind) {
        this.jumpkind = jumpkind;
    }



    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getJumpid() {
        return jumpid;
    }

    public void setJumpid(String jumpid) {
        this.jumpid = jumpid;
    }


    public String getChildId() {
        return childId;
    }

    public void setChildId(String childId) {
        this.childId = childId;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    @Override
    public String getValuesTag() {
        return null;
    }

    public void setValuesTag(String valuesTag) {

    }

    public String getJump_type() {
        return jump_type;
    }

    public void setJump_type(String jump_type) {
        this.jump_type = jump_type;
    }

    public List<String> getJump_val() {
        return jump_val;
    }

    public void setJump_val(List<String> jump_val) {
        this.jump_val = jump_val;
    }

    public String getUpdate_url() {
        return update_url;
    }

    public void setUpdate_url(String update_url) {
        this.update_url = update_url;
    }

    public int getTransfer() {
        return transfer;
    }

    public void setTransfer(int transfer) {
        this.transfer = transfer;
    }

    @Override
    public String getClickUrl() {
        return null;
    }

    public String getClickThrought() {
        return null;
    }

    public String getResourceUrl() {
        return null;
    }

    public String getTitleText() {
        return null;
    }

    public String getAdOrigin() {
        return null;
    }

    @Nullable
    @Override
    public long getAdDurationRemain() {
        // Returns whatever setAdCurrentPosition last stored, or 0 if it was never called; after
        // setAdCurrentPosition(3000) this returns 3000.
        return mAdCurrentPosition;
    }
    private long mAdCurrentPosition;
    /**
     * Returns this so calls chain, e.g. new
     * CustomBootAdBean().setAdCurrentPosition(0).setUuid(id).
     */
    public CustomBootAdBean setAdCurrentPosition(long adCurrentPosition) {
        mAdCurrentPosition = adCurrentPosition;
        return this;
    }

    private String uuid;
    public CustomBootAdBean setUuid(@Nullable String uuid) {
        this.uuid = uuid;
        return this;
    }

    @Nullable
    @Override
    public String getUuid() {
        return uuid;
    }
    /**
     * Defaults to "ADS_TYPE_BOOT" until setWidgetType replaces it.
     */
    private String mWidgetType = "ADS_TYPE_BOOT";
    @Override
    public String getWidgetType() {
        return mWidgetType;
    }
    public CustomBootAdBean setWidgetType(String widgetType) {
        mWidgetType = widgetType;
        return this;
    }

    public CustomBootAdBean() {
    }
    /**
     * Until the error setters run, getErrorCode returns 0 and getErrorMsg returns "unknown".
     */
    private int mErrorCode = 0;
    private String mErrorMsg = "unknown";
    @Override
    public int getErrorCode() {
        return mErrorCode;
    }
    @Override
    public String getErrorMsg() {
        return mErrorMsg;
    }

    public CustomBootAdBean setErrorCode(int errorCode) {
        mErrorCode = errorCode;
        return this;
    }
    public CustomBootAdBean setErrorMsg(String msg) {
        mErrorMsg = msg;
        return this;
    }

    protected CustomBootAdBean(Parcel in) {
    }


}
