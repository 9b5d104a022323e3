package com.teltenix.net.bean;

import java.util.List;

public class LandingReportBean {
    private List<String> clickUrls;
    private List<String> closeUrls;
    private List<String> stopUrls;
    private List<String> endUrls;
    private long delayMs;

    public LandingReportBean(List<String> clickUrls, List<String> closeUrls, List<String> stopUrls, List<String> endUrls) {
        this.clickUrls = clickUrls;
        this.closeUrls = closeUrls;
        this.stopUrls = stopUrls;
        this.endUrls = endUrls;
    }

    public LandingReportBean(List<String> clickUrls, List<String> closeUrls, List<String> stopUrls, List<String> endUrls, long delayMs) {
        this.clickUrls = clickUrls;
        this.closeUrls = closeUrls;
        this.stopUrls = stopUrls;
        this.endUrls = endUrls;
        this.delayMs = delayMs;
    }

    public List<String> getClickUrls() {
        return clickUrls;
    }

    public List<String> getCloseUrls() {
        return closeUrls;
    }

    public List<String> getEndUrls() {
        return endUrls;
    }
}
