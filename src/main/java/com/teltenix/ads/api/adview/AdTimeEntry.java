/*
 * Holds the state of one timed ad in a video: its placement type, a time, an id, and flags that
 * track rendering, closing, display and playback. The integer flags for reporting, active
 * reporting and fixed placement are read back as booleans that are true only when the stored value
 * is exactly 1. canPlayEntry combines the display flag set through setUsed with the playback flag
 * set by onEntryPlayStart. An entry can also carry a CornerAdsLoader and two string ids.
 */
package com.teltenix.ads.api.adview;

import com.renvivel.netlib.json.JsonModel;
import com.teltenix.ads.api.loader.CornerAdsLoader;

/**
 * 一个定时广告的基本信息
 */
public class AdTimeEntry implements JsonModel {
    /**
     * 广告在视频中的位置
     */
    public static final int AD_MID = 0;          // 中贴广告
    public static final int AD_CORNER = 1;       // 角标广告
    public static final int AD_PAUSE = 2;        // 暂停广告
    public static final int AD_PROGRESS = 3;     // 浮贴广告
    public static final int AD_FOCUS = 4;        // 焦点图广告
    public static final int BACK_VIDEO = 11;        // 回流

    private int type;    // 广告所对应的类型
    private int time;
    private int adid;    // adid 标识广告是唯一对应的。
    /**
     * Starts true, and the constructor sets it true again; only setHasRender can clear it.
     */
    private boolean hasRender = true;    //是否已经render过
    private boolean mClosed;        // 广告是否被关闭了
    /**
     * Only onEntryPlayStart sets this, and nothing here sets it back to false.
     */
    private boolean startPlay = false; // 广告是否已经播放了
    private boolean used; // 广告是否展示过;
    private int mcls_req;            // 是否cls主动上报
    private int fixed;        // 是否固定标识
    private int mReq;// 是否上报
    private String lmid;

    public String getLmid() {
        return lmid;
    }

    public void setLmid(String lmid) {
        this.lmid = lmid;
    }

    /**
     * req is stored as given, while the other flags go back to their defaults; isReq later treats
     * only 1 as true, so a req of 2 reads as false.
     */
    public AdTimeEntry(int type, int time, int adid, int req) {
        this.type = type;
        this.time = time;
        this.adid = adid;
        this.mReq = req;
        used = false;
        mcls_req = 0;
        fixed = 0;
        mClosed = false;
        hasRender = true;
    }

    public void onEntryPlayStart() {
        startPlay = true;
    }

    public boolean isClosed() {
        return mClosed;
    }

    public boolean isReq() {
        // Only the exact value 1 counts, so 0, 2 or -1 all give false.
        return mReq == 1 ? true : false;
    }

    public boolean isMcls_req() {
        return mcls_req == 1 ? true : false;
    }

    /**
     * Returns this so the call can be chained with setFixed.
     */
    public AdTimeEntry setMcls_req(int cls_req) {
        this.mcls_req = cls_req;
        return this;
    }

    public void setClosed(boolean mClosed) {
        this.mClosed = mClosed;
    }


    public boolean isHasRender() {
        return hasRender;
    }

    public void setHasRender(boolean hasRender) {
        this.hasRender = hasRender;
    }

    public boolean isUsed() {
        return used;
    }

    public void setUsed(boolean used) {
        this.used = used;
    }

    /**
     * 已展示过但还没有开始播放的广告
     */
    public boolean canPlayEntry() {
        // True only between setUsed(true) and onEntryPlayStart; before setUsed, or after playback
        // starts, it gives false.
        if (isUsed() && !startPlay) {
            return true;
        }
        return false;
    }

    public int getType() {
        return type;
    }

    public int getTime() {
        return time;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getAdid() {
        return adid;
    }

    public void setAdid(int adid) {
        this.adid = adid;
    }

    public boolean getFixed() {
        // Same rule as isReq: only 1 gives true.
        return fixed == 1 ? true : false;
    }

    public AdTimeEntry setFixed(int fixed) {
        this.fixed = fixed;
        return this;
    }


    private CornerAdsLoader mBaseAdsLoader;

    public CornerAdsLoader getmBaseAdsLoader() {
        return mBaseAdsLoader;
    }

    public void setmBaseAdsLoader(CornerAdsLoader mBaseAdsLoader) {
        this.mBaseAdsLoader = mBaseAdsLoader;
    }

    private String mid;

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }
}
