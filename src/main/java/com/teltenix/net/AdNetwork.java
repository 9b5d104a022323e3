/*
 * Lazily creates a shared instance that owns a ForwardingAdListener built over a TrackingReporter
 * and a UrlReporter, both given the application context. Callers reach it through getInstance and
 * then take the listener with getAdLoader.
 */
package com.teltenix.net;

import android.content.Context;

import com.teltenix.e.reporter.ForwardingAdListener;
import com.teltenix.e.reporter.TrackingReporter;
import com.teltenix.e.reporter.UrlReporter;

/**
 * Description: 广告网络单例
 */

public class AdNetwork {
    private static AdNetwork instance;
    private ForwardingAdListener adLoader;

    /**
     * Double-checked locking: the outer check skips the lock once an instance exists, and the
     * inner check stops two threads that both passed the first check from each building one. The
     * context argument is only used on the call that creates the instance.
     */
    public static AdNetwork getInstance(Context context) {
        if (instance == null) {
            synchronized (AdNetwork.class) {
                if (instance == null) {
                    instance = new AdNetwork(context);
                }
            }
        }
        return instance;
    }

    public AdNetwork(Context context) {
        // Passing the application context lets the reporters outlive whatever shorter-lived
        // context the caller handed in.
        Context applicationCtx = context.getApplicationContext();
        adLoader= new ForwardingAdListener(
                new TrackingReporter(applicationCtx),
                new UrlReporter<>(applicationCtx)
        );
    }

    public ForwardingAdListener getAdLoader() {
        return this.adLoader;
    }

}
