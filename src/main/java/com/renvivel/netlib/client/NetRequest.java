package com.renvivel.netlib.client;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renvivel.http.TaskTag;
import com.renvivel.netlib.base.NetRequestOptions;
import com.renvivel.netlib.base.RequestOptions;

import java.util.Map;

/**
 * 一次请求：地址、参数、header，由HttpClient执行
 */
public class NetRequest {
    private final String url;
    private final NetRequestOptions options = new NetRequestOptions();
    private TaskTag tag;

    public NetRequest(String url) {
        this.url = url;
    }

    /**
     * 拼在url上的参数
     */
    public NetRequest setParams(@NonNull Map<String, String> params) {
        options.getParams().putAll(params);
        return this;
    }

    public NetRequest setOptions(@NonNull NetRequestOptions options) {
        this.options.putAll(options);
        return this;
    }

    public void addParam(@NonNull String name, String value, @NonNull NetRequestOptions.HeaderLocation location) {
        options.getParams(location).put(name, value);
    }

    /**
     * @param tag HttpClient.cancel(tag)可取消该请求
     */
    public NetRequest setTag(@Nullable TaskTag tag) {
        this.tag = tag;
        return this;
    }

    TaskTag getTag() {
        return tag;
    }

    RequestOptions toRequestOptions() {
        int seconds = (options.getTimeout() + 999) / 1000;
        return new RequestOptions(url, options, tag, seconds, seconds);
    }
}
