/*
 * Carries the per-event values that BaseAdListener.fillMacros puts into tracking URL templates:
 * status, time, tn, click status, deeplink and click bounds. Most of these fields become "-1"
 * there when left null. Setters return this so calls can be chained, except setTracked.
 */
package com.teltenix.tracking;

import android.view.View;

import com.renvivel.mgutil.ViewBounds;

import java.lang.ref.WeakReference;

public class ReportParams2 {
    private String status;
    private String time;
    /**
     * When set, fillMacros rewrites an existing tn= digit in the URL rather than filling a
     * placeholder.
     */
    private String tn;
    private String extraInfo;
    private String extraParam;
    private String extraFlag;
    /**
     * fillMacros uses right/bottom for [CLICK_AD_POS] and left/top for [CLICK_DEV_POS].
     */
    private ViewBounds clickPos;//点击行为报点反馈数据
    private String clickStatus;//点击行为S1反馈数据
    private String clickExtra;
    private String deeplink = null;
    /**
     * Held weakly, so these params do not keep the view alive.
     */
    private WeakReference<View> view;
    private boolean tracked = false;

    public String getStatus() {
        return status;
    }

    public ReportParams2 setStatus(String status) {
        this.status = status;
        return this;
    }

    public ViewBounds getClickPos() {
        return clickPos;
    }

    public ReportParams2 setClickPos(ViewBounds clickPos) {
        this.clickPos = clickPos;
        return this;
    }

    public String getTime() {
        return time;
    }

    public ReportParams2 setTime(String time) {
        this.time = time;
        return this;
    }

    public boolean isTracked() {
        return tracked;
    }

    public void setTracked(boolean tracked) {
        this.tracked = tracked;
    }

    public View getView() {
        // Null when no view was ever set or when the view has been collected.
        if (view != null) {
            return view.get();
        } else {
            return null;
        }
    }

    public ReportParams2 setView(View view) {
        // Passing null keeps any earlier view rather than clearing it.
        if(null != view){
            this.view = new WeakReference<View>(view);
        }
        return this;
    }

    public String getTn() {
        return tn;
    }

    public ReportParams2 setTn(String tn) {
        this.tn = tn;
        return this;
    }

    public String getDeeplink() {
        return deeplink;
    }

    public ReportParams2 setDeeplink(String deeplink) {
        this.deeplink = deeplink;
        return this;
    }

    /**
     * extraInfo, extraParam and extraFlag have setters but no getters in this class.
     */
    public ReportParams2 setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
        return this;
    }

    public ReportParams2 setExtraParam(String extraParam) {
        this.extraParam = extraParam;
        return this;
    }

    public ReportParams2 setExtraFlag(String extraFlag){
        this.extraFlag = extraFlag;
        return this;
    }

    public String getClickStatus() {
        return clickStatus;
    }

    public ReportParams2 setClickStatus(String clickStatus) {
        this.clickStatus = clickStatus;
        return this;
    }

    public String getClickExtra() {
        return clickExtra;
    }

    public ReportParams2 setClickExtra(String clickExtra) {
        this.clickExtra = clickExtra;
        return this;
    }
}
