/*
 * Downloads one URL on a pool thread and delivers the result on the main thread. load starts an
 * ImageLoadTask through ThreadPoolManager. Its callback stores the file path in AdCacheManager and
 * sends a message to ResultHandler, which is bound to the main looper and calls the listener. The
 * listener is held weakly, so if it has been collected the result is dropped.
 */
package com.teltenix.ads.api.render;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.renvivel.mgutil.ThreadPoolManager;
import com.teltenix.cache.AdCacheManager;
import com.teltenix.ads.api.AdContextHolder;
import com.teltenix.image.ImageLoadCallback;
import com.teltenix.image.ImageLoadTask;

import java.io.File;
import java.lang.ref.WeakReference;

public class ResourceLoader {
    private ResultHandler handler;//其实就是一个观察者模式
    private String url;

    public ResourceLoader(ResourceListener callback, String url) {
        // Binding the handler to the main looper puts listener calls on the main thread, whatever
        // thread the task reports from.
        handler = new ResultHandler(Looper.getMainLooper(), callback);
        this.url = url;
    }

    public void load() {
        // Uses the context from AdContextHolder, not one from the caller.
        loadFile(AdContextHolder.getContext(), url);
    }


    //由图片url进行下载，及缓存
    private void loadFile(@NonNull Context context, String url) {
        ImageLoadCallback loadCallback = new ImageLoadCallback() {
            @Override
            public void onSuccess(String url, File file) {
                // The path is cached before notifying, so a listener can look it up as soon as
                // onLoaded runs.
                AdCacheManager.getInstance().putCachePath(url,file.getAbsolutePath());
                notifySuccess(url);
            }

            @Override
            public void onFailure() {
                notifyFailure();
            }
        };
        ImageLoadTask loadTask = new ImageLoadTask(context,url,loadCallback);
        ThreadPoolManager.getInstance().execute(loadTask);

    }

    protected void notifySuccess(String url) {
        if (null != handler) {
            try {
                Message msg = Message.obtain();
                // 45828 marks success and 45829 marks failure; these codes must match the cases in
                // handleMessage.
                msg.what = 45828;
                msg.obj = url;
                handler.sendMessage(msg);
            } catch (Exception e) {

            }
        }
    }

    protected void notifyFailure() {
        if (null != handler) {
            try {
                handler.sendEmptyMessage(45829);
            } catch (Exception e) {

            }
        }
    }

    private static class ResultHandler extends Handler {

        /**
         * A weak reference keeps the pending load from holding the listener in memory.
         */
        WeakReference<ResourceListener> callbackRef;

        public ResultHandler(Looper looper, ResourceListener callback) {
            super(looper);
            callbackRef = new WeakReference<>(callback);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Once the listener has been collected, messages are dropped without notice. Unknown
            // message codes are ignored too.
            if (null == callbackRef || null == callbackRef.get()) return;
            switch (msg.what) {
                case 45828:
                    ResourceListener callback = callbackRef.get();
                    try {
                        String url = "";
                        // The URL stays an empty string unless the message carries a String.
                        if (msg.obj instanceof String) url = (String) msg.obj;
                        if (null != callback) callback.onLoaded(url);
                    } catch (Exception e) {

                    }
                    break;
                case 45829:
                    ResourceListener listener = callbackRef.get();
                    if (null != listener) {
                        try {
                            listener.onFailed();
                        } catch (Exception e) {

                        }
                    }
                    break;
            }
        }
    }
}
