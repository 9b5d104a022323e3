package com.renvivel.netlib.base;

import androidx.annotation.NonNull;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数：url参数、header、body参数及请求体
 */
public class NetRequestOptions {
    public enum HeaderLocation {
        HEADER, BODY
    }

    private final Map<String, String> params = new LinkedHashMap<>();
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final Map<String, String> bodyParams = new LinkedHashMap<>();
    private MultipartForm multiParts;
    private String bodyJson;
    private String bodyXml;
    private boolean bodyGZip;
    private int timeout;

    /**
     * @return 拼在url上的参数
     */
    @NonNull
    public Map<String, String> getParams() {
        return params;
    }

    @NonNull
    public Map<String, String> getParams(@NonNull HeaderLocation location) {
        return location == HeaderLocation.HEADER ? headers : bodyParams;
    }

    public MultipartForm getMultiParts() {
        return multiParts;
    }

    public String getBodyJson() {
        return bodyJson;
    }

    public String getBodyXml() {
        return bodyXml;
    }

    public boolean isBodyGZip() {
        return bodyGZip;
    }

    /**
     * @return 连接及读取超时，毫秒；0为默认
     */
    public int getTimeout() {
        return timeout;
    }

    public NetRequestOptions setTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    /**
     * 合并另一组参数
     */
    public void putAll(@NonNull NetRequestOptions other) {
        params.putAll(other.params);
        headers.putAll(other.headers);
        bodyParams.putAll(other.bodyParams);
        multiParts = other.multiParts;
        bodyJson = other.bodyJson;
        bodyXml = other.bodyXml;
        bodyGZip = other.bodyGZip;
        timeout = other.timeout;
    }
}
