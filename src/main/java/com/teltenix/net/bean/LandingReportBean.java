package com.teltenix.net.bean;

import java.util.List;

public class LandingReportBean {
    private List<String> startUrls;
    private List<String> progressUrls;
    private List<String> stopUrls;
    private List<String> endUrls;
    private long delayMs;

    public LandingReportBean(List<String> startUrls, List<String> progressUrls, List<String> stopUrls, List<String> endUrls) {
        this.startUrls = startUrls;
        this.progressUrls = progressUrls;
        this.stopUrls = stopUrls;
        this.endUrls = endUrls;
    }

    public LandingReportBean(List<String> startUrls, List<String> progressUrls, List<String> stopUrls, List<String> endUrls, long delayMs) {
        this.startUrls = startUrls;
        this.progressUrls = progressUrls;
        this.stopUrls = stopUrls;
        this.endUrls = endUrls;
        this.delayMs = delayMs;
    }

    public List<String> getClickUrls() {
        return startUrls;
    }

    public List<String> getCloseUrls() {
        return progressUrls;
    }

    public List<String> getEndUrls() {
        return endUrls;
    }
}
