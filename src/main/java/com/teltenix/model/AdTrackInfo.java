/*
 * Holds one ad's identifiers, timing, URLs, source type and rank, plus a map from event keys to
 * lists of tracking URLs. addTracking appends to a key's list and creates the list on first use.
 * getTrackers only reads, and returns null for a key that was never added.
 */
package com.teltenix.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdTrackInfo {

    private String adId;
    private String label;
    private String creativeId;
    private int timeStart;
    private int timeEnd;
    private String url;
    private String clickUrl;
    private String videoUrl;
    private String landingUrl;
    private String errorUrl;
    private String pingUrl;
    private int sourceType = 0;
    private int rank = 0;
    // 该广告对应的广告监测链接
    private String impressionUrl;

    private AdGroup2 adInfo;

    /**
     * The stored lists are returned directly, so a caller that modifies a returned list changes
     * the trackers held here.
     */
    private final Map<String, List<String>> trackers = new HashMap<>();

    public AdTrackInfo() {
    }

    /**
     * Duplicates are kept: adding the same URL twice under one key stores it twice. HashMap allows
     * a null key, and that key gets its own list.
     */
    public void addTracking(String key, String url) {
        List<String> list = getOrCreateTrackers(key);
        if (list != null) {
            list.add(url);
        }
    }

    public AdGroup2 getAdInfo() {
        return adInfo;
    }

    public void setAdInfo(AdGroup2 info) {
        this.adInfo = info;
    }

    public List<String> getTrackers(String key) {
        if (trackers.containsKey(key)) {
            return trackers.get(key);
        }
        return null;
    }

    private List<String> getOrCreateTrackers(String key) {
        if (trackers.containsKey(key)) {
            return trackers.get(key);
        }
        // This local list shadows the field, so the map has to be reached through this.trackers.
        ArrayList<String> trackers = new ArrayList<>();
        this.trackers.put(key, trackers);
        return trackers;
    }
    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getLandingUrl() {
        return landingUrl;
    }

    public void setLandingUrl(String landingUrl) {
        this.landingUrl = landingUrl;
    }

    public String getCreativeId() {
        return creativeId;
    }

    public void setCreativeId(String creativeId) {
        this.creativeId = creativeId;
    }

    public void setTimeStart(int timeStart) {
        this.timeStart = timeStart;
    }

    public void setTimeEnd(int timeEnd) {
        this.timeEnd = timeEnd;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public String getImpressionUrl() {
        return impressionUrl;
    }

    public void setImpressionUrl(String impressionUrl) {
        this.impressionUrl = impressionUrl;
    }

    /**
     * The online URL accessors read and write the errorUrl field.
     */
    public String getOnlineUrl() {
        return errorUrl;
    }

    public void setOnlineUrl(String errorUrl) {
        this.errorUrl = errorUrl;
    }

    public void setPingUrl(String pingUrl) {
        this.pingUrl = pingUrl;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }
}
