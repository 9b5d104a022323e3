/*
 * JSON-mapped description of one boot ad: creative, size and jump fields, lists of tracking URLs
 * for impressions, playback quartiles, downloads, installs, closes and clicks, plus interaction
 * and state settings. Its ad_list field holds further items of this same type, so one item can
 * carry a nested list of others. All fields are public and read or written directly.
 */
package com.teltenix.net.bean;

import com.renvivel.netlib.json.JsonModel;

import java.io.Serializable;
import java.util.List;

/**
 * Description: 开机广告实体类
 */

public class BootDataItem implements JsonModel, Serializable {
    public String adstyle;
    public String type;
    public String url;
    public String title;
    public String btn_txt;
    public int duration;
    public String jumpKind;
    public String jumpId;
    public String childId;
    public String pageUrl;
    public String jump_type;
    public List<String> jump_val;
    public String update_url;
    public int transfer;
    public String realUrl;
    /**
     * isBackUp, hasExposed and hasTimeOut start false and expand starts at 0 on a newly
     * constructed item.
     */
    public boolean isBackUp = false;
    public boolean hasExposed = false;
    public List<String> backup_url;
    public List<String> backup_video_url;
    public List<String> impression;
    public List<String> midpoint;
    public List<String> firstQuartile;
    public List<String> thirdQuartile;
    public List<String> complete;
    public List<String> delayImpression;
    public List<String> dlSt;
    public List<String> dlFin;
    public List<String> insSt;
    public List<String> insFin;
    public List<String> close;
    public int dl_wind;
    public List<String> landClose;
    public List<String> landClick;
    public String webviewClickUrl;
    public int expand = 0;
    public String err;
    public int clk_area;
    public String bid;
    public String tkid;
    public List<String> click;
    public List<String> creativeTrack;
    public String advertiser;
    public int cWidth;
    public int cHeight;
    public int click_style;
    public int jump_time;
    /**
     * sah starts at -1 rather than the int default 0, so on a new item it differs from an explicit
     * 0.
     */
    public int sah = -1;
    public String clk_macro;
    public int confirm;
    public String resInfo;
    public int tkct;
    public boolean hasTimeOut = false;
    public String trace;
    public List<String> interactTrace;
    public int mid;
    public int hideLog;

    public int voice_state;

    public int real_time_switch;

    public int sdk;
    public int mk;
    public int interact_tpid;
    public String interact_json;
    public String interact_preview;
    public String interact_online;

    // 广告列表
    public List<BootDataItem> ad_list;

}
