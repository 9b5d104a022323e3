/*
 * Fetches an IPDX record (id, IP, geocode, expiry time) from a configured URL, caches it, and
 * reports failures through error URL templates. saveConfig supplies the URL, the error templates
 * and a safety margin, and requestIpdx uses them. requestIpdx returns early when the feature is
 * off, a request is in flight, or the cached record is still fresh. Otherwise it starts an HTTP
 * request whose callbacks store the result through onRequestDone and report errors through
 * reportError.
 */
package com.teltenix.thirdparty;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import com.google.gson.JsonElement;
import com.renvivel.mgutil.SourceKitLogger;
import com.renvivel.netlib.http.HttpRequest;
import com.renvivel.netlib.http.HttpExecutor;
import com.renvivel.netlib.base.HttpCallback;
import com.renvivel.netlib.json.JsonParser;
import com.teltenix.core.ConfigManager;
import com.teltenix.e.reporter.ForwardingAdListener;
import com.teltenix.net.AdNetwork;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * IPDX管理器
 */
public class IpdxManager {
    private static IpdxManager instance;
    private Context context;
    private String url = null;
    private List<String> errorUrls = null;
    /**
     * Margin in seconds added to the current time when checking expiry; -1 means not configured or
     * loaded yet.
     */
    private long saferDuration = -1;
    public IpdxBean ipdxData;
    /**
     * Set before a request starts and cleared in onRequestDone, so requestIpdx never starts a
     * second request while one is pending.
     */
    private boolean requesting = false;

    public static IpdxManager getInstance(Context context) {
        if (null == instance) {
            synchronized (IpdxManager.class) {
                if (instance == null) {
                    // Keeps the application context, so the long-lived singleton does not hold the
                    // caller's context.
                    instance = new IpdxManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public IpdxManager(Context context) {
        this.context = context;
    }

    public void saveConfig(String url, List<String> errorUrls, int saferDuration) {
        this.url = url;
        this.errorUrls = errorUrls;
        this.saferDuration = saferDuration;
        // Only the URL and the margin are persisted; errorUrls stays in memory, and commit writes
        // synchronously.
        if (this.context != null) {
            SharedPreferences pref = this.context.getSharedPreferences("com_teltenix_android", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("mgmi_ipdx_url", url);
            editor.putLong("mgmi_ipdx_safer_duration", saferDuration);
            editor.commit();
        }
    }

    //缓存是否有效
    private boolean isCacheValid() {
        if(ipdxData == null) return false;
        // When this instance has no URL or margin, it reads the values saved by saveConfig.
        if((url == null || saferDuration == -1) && context!= null) {
            SharedPreferences pref = context.getSharedPreferences("com_teltenix_android", Context.MODE_PRIVATE);
            url = pref.getString("mgmi_ipdx_url", "");
            saferDuration = pref.getLong("mgmi_ipdx_safer_duration", -1);
        }
        // Without a usable margin, any cached record counts as fresh.
        if(url == null || saferDuration == -1) return true;
        long now = System.currentTimeMillis()/1000;
        // With now=1000, margin=60 and exptime=1100, 1060<=1100 is fresh; with exptime=1050 it is
        // stale and a new request runs.
        return (now+saferDuration) <= ipdxData.exptime;
    }

    public void requestIpdx() {
        if(!ConfigManager.getInstance().isIpdxEnabled() || requesting || isCacheValid()){
            return;
        }
        requesting = true;
        HttpExecutor.execute(null, new HttpRequest(url), new HttpCallback() {
            @Override
            public void onSuccess(Object result) {
                success(JsonParser.fromJsonElement((JsonElement) result, IpdxBean.class));
            }

            @Override
            public void onFailure(int statusCode, int serverCode, @Nullable String serverMessage, @Nullable Throwable throwable, String tag) {
                // A failure keeps the previous ipdxData and clears the flag before reporting.
                onRequestDone(null);
                // For example, HTTP 404 reports 404, while HTTP 200 with server code 5 reports 5.
                reportError(statusCode != 200 ? statusCode : serverCode, serverMessage);
            }

            public void success(IpdxBean ipdxBean) {
                SourceKitLogger.d("IpdxManager", "success");
                onRequestDone(ipdxBean);
                // A code of -1 still replaces the cached bean, then reports error 901004.
                if(ipdxBean.code == -1) {
                    reportError(901004, ipdxBean.message);
                }
            }
        });
    }

    // 错误上报
    private void reportError(int httpCode, String message) {
        ForwardingAdListener adLoader = AdNetwork.getInstance(context).getAdLoader();
        if (adLoader != null) {
            if(errorUrls!=null && errorUrls.size()>0) {
                List<String> urls = new ArrayList<>();
                for(String url: errorUrls) {
                    // Fills the [ERRORCODE] placeholder; if message is null, [ERRORMSG] stays in
                    // the URL unchanged.
                    String messageUrl = url.replace("[ERRORCODE]", String.valueOf(httpCode));
                    if(message!=null) {
                        messageUrl = messageUrl.replace("[ERRORMSG]", message);
                    }
                    urls.add(messageUrl);
                }
                adLoader.onReportUrls(urls);
            }
        }
    }

    /**
     * A null result leaves the cached data as it was, but the flag is always cleared.
     */
    private void onRequestDone(IpdxBean result) {
        if(result != null) {
            this.ipdxData = result;
        }
        this.requesting = false;
    }

    public static class IpdxBean implements com.renvivel.netlib.json.JsonBean, Serializable {
        public String id;
        public String ip;
        public String geocode;
        public int exptime;
        public int code;
        public String message;
    }

}
