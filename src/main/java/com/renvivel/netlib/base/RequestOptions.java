package com.renvivel.netlib.base;

import com.renvivel.http.TaskOptions;

/**
 * HttpExecutor执行一次请求的参数
 */
public class RequestOptions extends TaskOptions {
    public String url;
    public NetRequestOptions options;
    private final Object tag;
    private final int connectTimeout;
    private final int readTimeout;

    /**
     * @param connectTimeout 连接超时，秒；0为默认
     * @param readTimeout    读取超时，秒；0为默认
     */
    public RequestOptions(String url, NetRequestOptions options, Object tag, int connectTimeout, int readTimeout) {
        this.url = url;
        this.options = options;
        this.tag = tag;
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
    }

    public Object getTag() {
        return tag;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }
}
