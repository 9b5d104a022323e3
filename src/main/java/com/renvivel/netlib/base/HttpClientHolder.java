package com.renvivel.netlib.base;

import okhttp3.OkHttpClient;

/**
 * 共用的OkHttpClient（连接池、线程池共享）
 */
public class HttpClientHolder {
    private static final OkHttpClient client = new OkHttpClient();

    public static OkHttpClient getClient() {
        return client;
    }
}
