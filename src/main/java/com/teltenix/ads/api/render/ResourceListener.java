package com.teltenix.ads.api.render;

/**
 * Receives the result of a resource load: the loaded URL or a failure.
 */
public interface ResourceListener {
    void onLoaded(String url);
    void onFailed();
}
