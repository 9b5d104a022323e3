/*
 * Base class for a timed creative that is built as a View, added to a container and later removed,
 * driven by a one-second Timer and a main-thread Handler. showView builds the view on the calling
 * thread and posts SHOW, whose handling reports onShow and adds the view. When the subclass has an
 * ImageView, the image is loaded from the cache or by download before the view is added. start
 * launches the timer, and each tick either posts TICK so processTick runs on the main thread, or
 * calls stop once maxTicks is reached. stop posts REMOVE, resets the state and reports onFinish.
 * Both the handler and the tick task hold the widget only weakly.
 */
package com.teltenix.ViewGroup.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import com.renvivel.Imagework.DownloadCallback;
import com.renvivel.Imagework.ImageOptions;
import com.renvivel.Imagework.ImageUtil;
import com.renvivel.Imagework.LoadCallback;
import com.renvivel.mgutil.SourceKitLogger;
import com.renvivel.mgutil.ViewUtils;
import com.teltenix.cache.AdCacheManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public abstract class CreativeWidget<T extends CreativeConfig> {
    /**
     * Runs each message's work on the main looper against the widget. The weak reference lets a
     * widget with queued messages be collected, in which case the message is dropped.
     */
    private static class WidgetHandler<T extends CreativeWidget> extends Handler {
        WeakReference<T> widgetRef;

        public WidgetHandler(Looper mainLooper, T creativeWidget) {
            super(mainLooper);
            widgetRef = new WeakReference<T>(creativeWidget);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (widgetRef == null || widgetRef.get() == null) {
                return;
            }

            // SHOW adds the view that buildView made, while SHOW_ATTACH builds the view through
            // createViewWithLayout instead. Both report onShow first.
            switch (msg.what) {
                case SHOW:
                    CreativeWidget widget = widgetRef.get();
                    if (widget != null) {
                        widget.handleShow();
                        widget.attachToContainer();
                    }
                    break;
                case SHOW_ATTACH:
                    CreativeWidget attachWidget = widgetRef.get();
                    if (attachWidget != null) {
                        attachWidget.handleShow();
                        attachWidget.attachView();
                    }
                    break;
                case TICK:
                    CreativeWidget tickWidget = widgetRef.get();
                    if (tickWidget != null) {
                        tickWidget.processTick();
                    }
                    break;
                case REMOVE:
                    CreativeWidget removeWidget = widgetRef.get();
                    if (removeWidget != null) {
                        removeWidget.removeView();
                    }
                    break;
                default:
                    SourceKitLogger.d(TAG, "where CreativeWidget message?");
                    break;
            }
        }
    }

    /**
     * Its default methods are empty, so callers override only the events they need; each event
     * receives the widget's config.
     */
    public static class CreativeListener<T extends CreativeConfig> {
        public void onFinish(T config) {

        }

        public void onClick(T config) {

        }

        public void onClose(T config) {

        }

        public void onLoaded(T config) {

        }

        public void onError(T config) {

        }

        public void onShow(T config) {

        }
    }

    public static final int TICK = 45831;
    public static final int REMOVE = 45832;
    public static final int SHOW = 45833;
    public static final int SHOW_ATTACH = 45840;

    private static final String TAG = "CreativeWidget";

    protected View view;
    protected ViewGroup container;
    protected ViewGroup.LayoutParams layoutParams;
    protected Context context;
    /**
     * Holds one of the STATE_ constants: NONE after reset, ACTIVE after a show from idle, RUNNING
     * after start or resume, and PAUSED after pause.
     */
    private int state = 0;
    protected T data;
    private ImageLoadListener imageCallback;
    private CreativeListener listener;

    private Timer timer;
    /**
     * Neither pause nor resume clears this count, so a resumed widget carries on toward maxTicks.
     */
    private int tickCount = 0;
    private int maxTicks = 0;
    /**
     * Bound to the main looper whatever thread constructs the widget, so handled messages always
     * run on the main thread.
     */
    private Handler handler = new WidgetHandler(Looper.getMainLooper(), this);

    public CreativeWidget(Context context, ViewGroup container, T data) {
        this.container = container;
        this.context = context;
        this.data = data;
        bindConfig(data);
    }

    /**
     * Copies the tick cap and layout params from the config. layoutParams is the config's own
     * object, so later changes to it, as ScaledImageWidget makes, show on the next attach. The
     * image callback is made once and forwards results to whichever listener is set when the load
     * finishes.
     */
    private void bindConfig(T config) {
        if (config != null) {
            this.tickCount = 0;
            this.maxTicks = config.getMaxTicks();
            this.layoutParams = config.getLayoutParams();
        }

        if (imageCallback == null) {
            imageCallback = new ImageLoadListener() {
                @Override
                public void onImageLoaded(String url) {
                    if (listener != null) {
                        listener.onLoaded(data);
                    }
                }

                @Override
                public void onImageFailed(String url) {
                    if (listener != null) {
                        listener.onError(data);
                    }
                }
            };
        }
    }

    public int getDelay() {
        return data.getDelay();
    }

    /**
     * A show after start or pause leaves RUNNING or PAUSED in place; only a widget in NONE or
     * ACTIVE becomes ACTIVE.
     */
    protected void handleShow() {
        if (listener != null) {
            listener.onShow(data);
        }

        if (state != STATE_PAUSED && state != STATE_RUNNING) {
            state = STATE_ACTIVE;
        }
    }

    protected void removeView() {
        if (view != null && container != null) {
            ViewUtils.removeViewSafely(container, view);
        }
    }

    /**
     * Posting REMOVE moves the view change onto the main looper, whatever thread calls this.
     */
    protected void requestRemoveView() {
        if (handler != null) {
            try {
                handler.sendEmptyMessage(REMOVE);
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Calling start again replaces the timer rather than adding a second one.
     */
    public void start() {
        startTimer();
        state = STATE_RUNNING;
    }

    /**
     * Cancels any previous timer first, so only one tick task runs at a time. The first tick comes
     * 500 ms after scheduling, then one every 1000 ms. The method is synchronized so start, stop
     * and suspend calls see a consistent timer field.
     */
    protected synchronized void startTimer() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        timer = new Timer("mgmiad");
        TickTask tickTask = new TickTask(this);
        timer.schedule(tickTask, 500, 1000);
    }

    protected synchronized void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    /**
     * Cancels the timer the same way stopTimer does. Unlike reset, it leaves tickCount and state
     * untouched.
     */
    protected synchronized void suspendTimer() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    /**
     * Runs on the Timer thread and holds the widget only weakly, so the timer does not keep alive
     * a widget dropped without stop.
     */
    private static class TickTask extends TimerTask {
        private WeakReference<CreativeWidget> widgetRef;

        public TickTask(CreativeWidget creativeWidget) {
            widgetRef = new WeakReference<CreativeWidget>(creativeWidget);
        }

        @Override
        public void run() {
            if (widgetRef == null) {
                return;
            }
            CreativeWidget<CreativeConfig> widget = widgetRef.get();
            if (widget != null) {
                widget.tick();
            }
        }
    }

    /**
     * Runs on the Timer thread. With maxTicks 3, ticks at about 0.5 s and 1.5 s each post TICK,
     * and the third tick at 2.5 s reaches 3 and calls stop instead. A cap of 0 or less stops on
     * the first tick.
     */
    private void tick() {
        tickCount += 1;
        if (tickCount >= maxTicks) {
            stop();
        } else {
            sendTickMessage();
        }
    }

    /**
     * Runs on the main thread for each TICK; subclasses override it for periodic work.
     */
    protected void processTick() {
        SourceKitLogger.d(TAG, "tickProcess");
    }

    public void sendTickMessage() {
        if (this.handler != null) {
            try {
                this.handler.sendEmptyMessage(TICK);
            } catch (Exception ignore) {
            }
        }
    }

    protected void sendShowMessage() {
        if (this.handler != null) {
            try {
                handler.sendEmptyMessage(SHOW);
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Cancels the timer so no further ticks arrive, while keeping tickCount. Overrides must call
     * super so that state and timer stay in step.
     */
    @CallSuper
    public void pause() {
        SourceKitLogger.d(TAG, "pauseCreative");
        state = STATE_PAUSED;
        suspendTimer();
    }

    /**
     * Restarts the timer with a fresh 500 ms delay, whatever state the widget was in.
     */
    @CallSuper
    public void resume() {
        SourceKitLogger.d(TAG, "resumeCreative");
        state = STATE_RUNNING;
        startTimer();
    }

    protected View buildView() {
        SourceKitLogger.d(TAG, "showAllView");
        return createView(data);
    }

    /**
     * The base createViewWithLayout returns null, so this clears view unless a subclass overrides
     * it.
     */
    protected void attachView() {
        SourceKitLogger.d(TAG, "showAllView");
        view = createViewWithLayout(data, container, layoutParams);
    }

    protected abstract View createView(T data);

    protected View createViewWithLayout(T data, ViewGroup container, ViewGroup.LayoutParams layoutParams) {
        return null;
    }

    /**
     * Puts the widget back in STATE_NONE with a zero tick count, so a later start counts from the
     * beginning.
     */
    protected void reset() {
        SourceKitLogger.d(TAG, "reset");
        stopTimer();
        tickCount = 0;
        state = STATE_NONE;
    }

    /**
     * Pending TICK messages are removed first, so processTick does not run after the finish, and
     * REMOVE is queued so the view comes off the container. stop is usually reached from tick on
     * the Timer thread, so onFinish is posted to the main thread unless the caller is already on
     * it or there is no handler.
     */
    public void stop() {
        if (this.handler != null) {
            this.handler.removeMessages(TICK);
        }

        if (this.handler != null) {
            try {
                this.handler.sendEmptyMessage(REMOVE);
            } catch (Exception ignore) {
            }
        }

        reset();
        if (Looper.myLooper() == Looper.getMainLooper() || this.handler == null) {
            notifyFinish();
        } else {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    notifyFinish();
                }
            });
        }
    }

    public void onLandscape() {
        SourceKitLogger.d(TAG, "onLandScape");
    }

    public void onPortrait() {
        SourceKitLogger.d(TAG, "onPort");
    }

    /**
     * createView runs on the calling thread; the view is added to the container later, on the main
     * thread, when SHOW is handled.
     */
    public void showView() {
        view = buildView();
        sendShowMessage();
    }

    public void requestAttachView() {
        if (handler != null) {
            try {
                handler.sendEmptyMessage(SHOW_ATTACH);
            } catch (Exception ignore) {
            }
        }
    }


    /**
     * With an ImageView, the view is added only once its image file is at hand, and onLoaded or
     * onError comes from the image callback. Without one, the view is re-added at once and
     * onLoaded is reported straight away. The config text is both the image URL and the cache key.
     */
    public void attachToContainer() {
        if (getImageView() != null) {
            loadCachedImage(getImageView(), data.getText());
        } else {
            if (view != null && container != null) {
                // Detached before being added, since an Android View that still has a parent
                // cannot be added again. This also lets a repeated show re-add the view with new
                // layout params.
                ViewUtils.removeViewSafely(container, view);
                if (layoutParams != null) {
                    ViewUtils.addViewSafely(container, view, layoutParams);
                } else {
                    ViewUtils.addViewSafely(container, view);
                }
            }
            if (listener != null) {
                listener.onLoaded(data);
            }
        }
    }

    public abstract ImageView getImageView();

    /**
     * Downloads the file, records its path in AdCacheManager under the URL, and displays it on the
     * container's thread. When the container is null, neither the image nor the failure callback
     * is delivered.
     */
    protected void loadImage(@NonNull final Context context, final String url, final ImageView imageView,
                             final ImageLoadListener imageListener) {
        if (context == null) {
            return;
        }

        ImageUtil.loadFileOnly(context, url, new DownloadCallback() {
            @Override
            public void onDownloaded(final File file) {
                AdCacheManager.getInstance().put(url, file.getAbsolutePath());
                if (CreativeWidget.this.container != null) {
                    CreativeWidget.this.container.post(new Runnable() {
                        @Override
                        public void run() {
                            displayImage(url, imageView, file, imageListener);
                        }
                    });
                }
            }

            @Override
            public void onDownloadFailed() {
                if (container != null) {
                    container.post(new Runnable() {
                        @Override
                        public void run() {
                            if (imageListener != null) {
                                imageListener.onImageFailed(url);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * A cached path is used only if its file still exists; otherwise the image is downloaded again
     * with the application context.
     */
    private void loadCachedImage(ImageView imageView, String text) {
        String cachedPath = AdCacheManager.getInstance().getCachedPath(text);
        if (!TextUtils.isEmpty(cachedPath)) {
            File file = new File(cachedPath);
            if (file.exists()) {
                displayImage(text, imageView, file, imageCallback);
                return;
            }
        }
        loadImage(context.getApplicationContext(), text, imageView, imageCallback);
    }

    /**
     * Adds the view before the file is loaded into the ImageView, then reports success or failure
     * with the same URL.
     */
    protected void displayImage(final String url, ImageView imageView, File file, final ImageLoadListener imageListener) {
        if (view != null && container != null) {
            ViewUtils.removeViewSafely(container, view);
            if (layoutParams != null) {
                ViewUtils.addViewSafely(container, view, layoutParams);
            } else {
                ViewUtils.addViewSafely(container, view);
            }
        }
        ImageOptions options = ImageOptions.toBuilder(url, ImageOptions.DEFAULT_OPTIONS).build();
        ImageUtil.loadFile(imageView, file, options, new LoadCallback() {
            @Override
            public void onSuccess() {
                if (imageListener != null) {
                    imageListener.onImageLoaded(url);
                }
            }

            @Override
            public void onFailure() {
                if (imageListener != null) {
                    imageListener.onImageFailed(url);
                }
            }
        });
    }

    public boolean isRunning() {
        if (state == STATE_RUNNING) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isPaused() {
        if (state == STATE_PAUSED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * ACTIVE, PAUSED and RUNNING all count as active; only NONE does not.
     */
    public boolean isActive() {
        if (state == STATE_ACTIVE || state == STATE_PAUSED || state == STATE_RUNNING) {
            return true;
        } else {
            return false;
        }
    }

    public void setListener(CreativeListener listener) {
        this.listener = listener;
    }

    private static final int STATE_NONE = 0;
    private static final int STATE_PAUSED = 1;
    private static final int STATE_ACTIVE = 2;
    private static final int STATE_RUNNING = 3;

    protected interface ImageLoadListener {
        void onImageLoaded(String url);

        void onImageFailed(String url);
    }

    protected void notifyClick() {
        if (listener != null) {
            listener.onClick(data);
        }
    }

    protected void notifyClose() {
        if (listener != null) {
            listener.onClose(data);
        }
    }

    protected void notifyFinish() {
        if (listener != null) {
            listener.onFinish(data);
        }
    }
}
