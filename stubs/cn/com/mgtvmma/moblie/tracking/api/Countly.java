/*
 * Stand-in for the MMA tracking SDK's entry point (MGTV's copy of the MMA China SDK, which no registry serves).
 * Each exposure, video exposure or click URL goes out as one HTTP GET through OkHttp and the CallBack hears
 * whether it succeeded. The SDK's remote configuration (extra parameters and signatures per tracking host)
 * is not fetched: its URL names no real host, so URLs go out as they are given.
 */
package cn.com.mgtvmma.moblie.tracking.api;

import android.content.Context;
import android.util.Log;
import android.view.View;

import cn.com.mgtvmma.moblie.tracking.viewability.origin.CallBack;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class Countly {
    private static final String TAG = "Countly";
    private static final Countly INSTANCE = new Countly();

    private final OkHttpClient client = new OkHttpClient();
    private boolean logState;

    private Countly() {
    }

    public static Countly sharedInstance() {
        return INSTANCE;
    }

    /**
     * Turns logging of each tracking request on or off.
     */
    public void setLogState(boolean logState) {
        this.logState = logState;
    }

    /**
     * The SDK would load its configuration from configUrl; the stand-in keeps none.
     */
    public void init(Context context, String configUrl) {
        if (logState) {
            Log.d(TAG, "init, configuration not loaded: " + configUrl);
        }
    }

    public void onExpose(String url, View adView, int type, CallBack callBack) {
        send(url, callBack);
    }

    public void onVideoExpose(String url, View adView, int type, CallBack callBack) {
        send(url, callBack);
    }

    public void onClick(String url, CallBack callBack) {
        send(url, callBack);
    }

    private void send(final String url, final CallBack callBack) {
        Request request;
        try {
            request = new Request.Builder().url(url).get().build();
        } catch (IllegalArgumentException e) {
            fail(url, callBack, e.getMessage());
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(url, callBack, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                response.close();
                if (response.isSuccessful()) {
                    if (logState) {
                        Log.d(TAG, "sent " + url);
                    }
                    callBack.onSuccess(url);
                } else {
                    fail(url, callBack, "HTTP " + response.code());
                }
            }
        });
    }

    private void fail(String url, CallBack callBack, String error) {
        if (logState) {
            Log.d(TAG, "failed " + url + ": " + error);
        }
        callBack.onFailed(error);
    }
}
