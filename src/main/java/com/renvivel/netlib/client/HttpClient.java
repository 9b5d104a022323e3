package com.renvivel.netlib.client;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renvivel.http.TaskCallback;
import com.renvivel.http.TaskEntry;
import com.renvivel.http.TaskManager;
import com.renvivel.http.TaskTag;
import com.renvivel.netlib.base.FzHttpResponseObject;
import com.renvivel.netlib.base.HttpExecutor;
import com.renvivel.netlib.base.HttpResult;
import com.renvivel.netlib.base.NetCallback;
import com.renvivel.netlib.base.NetRequestOptions;
import com.renvivel.netlib.base.RequestOptions;
import com.renvivel.netlib.json.JsonParser;
import com.teltenix.net.request.HttpRequest;

import java.lang.reflect.Type;

/**
 * 发起请求：在后台线程由HttpExecutor执行，结果解析后在主线程交给NetCallback
 */
public class HttpClient {
    private static final TaskManager taskManager = new TaskManager(AsyncTask.THREAD_POOL_EXECUTOR);

    public static void execute(@Nullable Context context, @NonNull NetRequest request, @Nullable NetCallback callback) {
        enqueue(context, request.toRequestOptions(), request.getTag(), callback);
    }

    /**
     * 打点等简单GET请求，callback可为null
     */
    public static void execute(@NonNull HttpRequest request, @Nullable NetCallback callback) {
        enqueue(null, new RequestOptions(request.getUrl(), new NetRequestOptions(), null,
                request.getConnectTimeout() / 1000, request.getReadTimeout() / 1000), null, callback);
    }

    public static void send(@NonNull HttpRequest request, @Nullable NetCallback callback) {
        execute(request, callback);
    }

    public static boolean cancel(@Nullable TaskTag tag) {
        return taskManager.cancel(tag);
    }

    /**
     * 在url上追加公共参数：应用包名与版本
     */
    public static String appendCommonParams(String url, @NonNull Context context) {
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return Uri.parse(url).buildUpon()
                .appendQueryParameter("pkg", context.getPackageName())
                .appendQueryParameter("appver", version)
                .build().toString();
    }

    public static String buildUrl(String url, @NonNull Context context) {
        return appendCommonParams(url, context);
    }

    private static void enqueue(@Nullable Context context, RequestOptions options, @Nullable TaskTag tag,
                                @Nullable NetCallback callback) {
        taskManager.enqueueTask(new TaskEntry(new HttpExecutor(context), options, new Delivery(options.url, callback)), tag);
    }

    /**
     * 后台线程解析响应，主线程回调
     */
    private static class Delivery extends TaskCallback<HttpResult> {
        private final String url;
        @Nullable
        private final NetCallback callback;
        private Object data;
        private int httpCode;
        private int bizCode;
        private String desc;
        private Throwable error;

        Delivery(String url, @Nullable NetCallback callback) {
            this.url = url;
            this.callback = callback;
        }

        @Override
        public void onBackground(HttpResult result) {
            if (callback == null) {
                return;
            }
            httpCode = result.getStatusCode();
            FzHttpResponseObject response = result.getData();
            if (result.getException() != null || response == null) {
                error = result.getException();
                desc = error == null ? null : error.getMessage();
                return;
            }
            bizCode = response.getErrorCode();
            if (bizCode != 0 && bizCode != 200) {
                desc = response.getErrorMsg();
                return;
            }
            Type type = callback.getDataType();
            try {
                data = type == null ? response.data : JsonParser.fromJsonElementOrThrow(response.data, type);
            } catch (Exception e) {
                error = e;
                desc = e.getMessage();
            }
        }

        @Override
        protected void onResult(HttpResult result) {
            if (callback == null) {
                return;
            }
            if (data != null) {
                callback.onSuccess(data);
            } else {
                callback.onFailure(httpCode, bizCode, desc, error, url);
            }
        }
    }
}
