package com.teltenix.net.bean;

import java.util.List;

public class TrackUrls {
    private List<String> startUrls;
    private List<String> progressUrls;
    private List<String> stopUrls;
    private List<String> endUrls;
    private long delayMs;

    public TrackUrls(List<String> startUrls, List<String> progressUrls, List<String> stopUrls, List<String> endUrls) {
        this.startUrls = startUrls;
        this.progressUrls = progressUrls;
        this.stopUrls = stopUrls;
        this.endUrls = endUrls;
    }

    public TrackUrls(List<String> startUrls, List<String> progressUrls, List<String> stopUrls, List<String> endUrls, long delayMs) {
        this.startUrls = startUrls;
        this.progressUrls = progressUrls;
        this.stopUrls = stopUrls;
        this.endUrls = endUrls;
        this.delayMs = delayMs;
    }

    public List<String> getProgressUrls() {
        return progressUrls;
    }

    public List<String> getEndUrls() {
        return endUrls;
    }
}
