/*
 * Fluent holder for HTTP request settings: URL, method code and retry count, with connect and read
 * timeouts and a redirect flag fixed by the constructor.
 */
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
    private int method;//请求方式，1为GET

    /**
     * Both timeouts are set to 10000 and redirects are off; no setter changes them, so every
     * request keeps these values.
     */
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

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    /**
     * Method and retryCount stay 0 until set, so a request built without setMethod does not carry
     * the GET value 1.
     */
    public HttpRequest setMethod(int method) {
        this.method = method;
        return this;
    }

    /**
     * Alias that stores its argument as the method code.
     */
    public HttpRequest setType(int type) {
        return setMethod(type);
    }

    public HttpRequest setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }
}
