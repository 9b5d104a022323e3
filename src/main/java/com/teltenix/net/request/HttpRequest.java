package com.teltenix.net.request;

public class HttpRequest {

    private int connectTimeout;//连接时间
    private int readTimeout;//读取时间
    private boolean followRedirects;//允许跳转
    private String url;//地址
    /**
     * 请求失败时重试次数
     */
    private int retryCount;

    public HttpRequest() {
        super();
        connectTimeout = 10000;
        readTimeout = 10000;
        followRedirects = false;
    }

    public String getUrl() {
        return url;
    }

    public HttpRequest setUrl(String url) {
        this.url = url;
        return this;
    }

    public HttpRequest setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }
}
