package com.teltenix.proxy;

import java.util.List;

/**
 * 广告素材缓存：预取素材到本地缓存目录，播放时优先使用本地文件
 */
public interface AdProxy {
    /**
     * 开始工作，之后才能预取
     */
    void process();

    /**
     * 停止工作，放弃未完成的预取
     */
    void reset();

    /**
     * @param allowCached 是否允许返回本地缓存文件
     * @return 已缓存时为本地文件路径，否则为原网络地址
     */
    String getProxyUrl(String url, boolean allowCached);

    /**
     * 最近一次getProxyUrl给出的来源：0 网络，3 本地文件
     */
    int getStatus();

    void prefetch(List<String> urls, ProxyCallback callback);

    interface ProxyCallback {
    }
}
