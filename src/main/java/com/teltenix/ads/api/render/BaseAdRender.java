/*
 * Base for renderers that show a single-image ad. render checks the first item, creates the view
 * once, binds a click to the listener, and loads the first resource's image. Loading prefers a
 * local file recorded in AdCacheManager; otherwise it downloads the file, records its path, and
 * posts the display to the container. Before display, the file's bounds are checked against the
 * expected aspect ratio. Failures reach AdLoadListener as 301004 (size mismatch), 301005 (display
 * failed) or 301007 (download failed). Subclasses supply createAdView and getImageView, and the
 * lifecycle hooks do nothing by default.
 */
package com.teltenix.ads.api.render;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

import com.renvivel.Imagework.DownloadCallback;
import com.renvivel.Imagework.ImageOptions;
import com.renvivel.Imagework.ImageUtil;
import com.renvivel.Imagework.LoadCallback;
import com.renvivel.mgutil.SourceKitLogger;
import com.renvivel.mgutil.ViewUtils;
import com.teltenix.cache.AdCacheManager;
import com.teltenix.ads.api.AdPlayerHost;
import com.teltenix.ads.api.adview.BaseAdView;
import com.teltenix.core.DeviceInfo;
import com.teltenix.model.AdInfo;

import java.io.File;
import java.util.List;

/**
 * 广告展示的基类
 * @param <T> 广告数据格式
 * @param <B> 该广告使用的广告布局
 */
public abstract class BaseAdRender<T extends AdInfo, B extends BaseAdView> {
    protected Context context;
    /**
     * Created at most once per renderer by getAdView or render; release sets it to null so the
     * next call creates a new one.
     */
    protected View adView; // 每个对象，尽量只用渲染一次
    protected ViewGroup container; // 设置adview需要对应的容器
    protected AdPlayerHost renderCallback;
    protected BaseAdView.AdViewListener adListener;

    public void setRenderCallback(AdPlayerHost renderCallback) {
        this.renderCallback = renderCallback;
    }

    public void setAdView(B adWidget) {
        this.adWidget = adWidget;
    }

    protected B adWidget;

    public BaseAdRender(@NonNull Context context) {
        this.context = context;
    }

    /**
     * Only the first item is checked; an empty list, or a first resource without a non-empty URL,
     * is invalid. The list itself must not be null.
     */
    protected boolean isValidAd(List<T> ad) {
        if (ad.isEmpty() || ad.get(0).getFirstResource() == null || ad.get(0).getFirstResource().getUrl() == null || TextUtils.isEmpty(ad.get(0).getFirstResource().getUrl())) {
            SourceKitLogger.d("AdsRender", "AdsRender invalid url");
            return false;
        }
        return true;
    }

    @MainThread
    public View getAdView(List<T> ad, Context context) {
        if (adView == null) {
            adView = createAdView(ad, context);
        }
        return adView;
    }

    /**
     * 广告展示准备
     */
    public void onPrepare() {
    }

    /**
     * An invalid list returns silently, with no callback to adLoadListener. A null adViewListener
     * keeps any listener stored earlier. The container must be stored before loading, because both
     * the download path and reattachView use it.
     */
    public void render(ViewGroup container, @NonNull final List<T> ad,  AdLoadListener adLoadListener, final BaseAdView.AdViewListener adViewListener) {
        if (!isValidAd(ad))
            return;
        this.container = container;
        if (adViewListener != null) {
            adListener = adViewListener;
        }
        if (adView == null) {
            adView = createAdView(ad, container.getContext());
        }
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adViewListener != null) {
                    // A click reports the first item only, with null as the second argument.
                    adViewListener.onClick(ad.get(0), null);
                }
            }
        });

        loadImage(getImageView(), ad.get(0), adLoadListener, true);
    }

    public interface AdLoadListener<T extends AdInfo> {
        void onLoadSuccess(String url, T ad);
        void onLoadError(String url, T ad, int errorCode);
    }

    /**
     * 广告展示的销毁
     */
    public void release() {
        // Removes the view from the container of the last render, so release should follow render.
        ViewUtils.removeViewSafely(container, adView);
        adView = null;
    }

    /**
     * activity声明周期绑定
     */
    public void onClose() {
    }

    /**
     * activity声明周期绑定
     */
    public void onPause() {

    }

    /**
     * activity生命周期绑定
     */
    public void onResume() {
    }
    public void  onStop(){

    }
    public void  onDetach(){

    }
    public void  onDestroy(){

    }

    protected abstract View createAdView(List<T> ad, Context context);

    protected abstract ImageView getImageView();

    /**
     * Looks up the cache by resource URL. If a path is recorded but the file no longer exists, it
     * falls through to a fresh download, which uses the app context rather than the render
     * context.
     */
    protected void loadImage(ImageView imageView, final T adContent, final AdLoadListener listener, boolean enableCache) {
        String local = AdCacheManager.getInstance().getLocalPath(adContent.getFirstResource().getUrl());
        if (!TextUtils.isEmpty(local)) {
            File file = new File(local);
            if (file.exists()) {
                SourceKitLogger.d("AdsRender", "AdsRender exists exists");
                loadLocalFile(adContent, imageView, file, listener, enableCache);
                return;
            }
        }
        downloadAndShow(DeviceInfo.getAppContext(), adContent, imageView, listener, enableCache);
    }

    protected void downloadAndShow(@NonNull Context context, final T adContent, final ImageView imageView, final AdLoadListener listener, final boolean enableCache) {
        if (context == null) {
            return;
        }
        ImageUtil.loadFileOnly(context, adContent.getFirstResource().getUrl(), new DownloadCallback() {
            @Override
            public void onDownloaded(final File file) {
                // The path is recorded before display, so later loads of the same URL take the
                // local-file branch.
                AdCacheManager.getInstance().saveLocalPath(adContent.getFirstResource().getUrl(), file.getAbsolutePath());
                if (container != null) {
                    // Display is posted through the container's message queue. If no container is
                    // set, the file is cached but nothing is shown or reported.
                    container.post(new Runnable() {
                        @Override
                        public void run() {
                            loadLocalFile(adContent, imageView, file, listener, enableCache);
                        }
                    });
                }
            }
            @Override
            public void onDownloadFailed() {
                if (listener!=null)
                    listener.onLoadError(adContent.getFirstResource().getUrl(),adContent,301007);
            }
        });
    }


    /**
     * Moves the view from its current parent into the stored container, so it shows there even if
     * another parent held it.
     */
    protected void reattachView() {
        if (adView != null) {
            ViewUtils.removeViewSafely((ViewGroup) adView.getParent(), adView);
            ViewUtils.addViewSafely(container, adView);
        }
    }

    /**
     * The expected ratio comes from the resource's width and height when both are positive, else
     * the fixed fallback. A difference above 0.1 rejects the image. For example, a 720 by 200
     * resource gives 3.6; a 1080 by 300 image (3.6) matches, but 1080 by 320 (3.375, off by 0.225)
     * does not.
     */
    protected boolean isSizeMatch(T ad, int imageWidth, int imageHeight) {
        if (imageWidth <= 0 || imageHeight <= 0) {
            return false;
        }
        float expectRatio = 3.5825243f;
        if (ad.getFirstResource().getHeight() > 0 && ad.getFirstResource().getWidth() > 0) {
            expectRatio = (float) ad.getFirstResource().getWidth() / (float) ad.getFirstResource().getHeight();
        }
        float bitmapRatio = (float) imageWidth / imageHeight;
        if (Math.abs(expectRatio - bitmapRatio) > 0.1) {
            return false;
        }
        return true;
    }

    protected void loadLocalFile(T adContent, ImageView imageView, final File file, final AdLoadListener listener, final boolean enableCache) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        String filename=file.getAbsolutePath();
        // Decodes only the image bounds, not pixels. An undecodable file reports -1 sizes, which
        // then fail the size check.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filename, options);
        SourceKitLogger.d("AdsRender", "loadLocalFile file width" + options.outWidth + "height=" +options.outHeight);
        // The size check runs only when enableCache is true, which render always passes.
        if (enableCache) {
            if (!isSizeMatch(adContent, options.outWidth, options.outHeight)) {
                if (listener!=null)
                    listener.onLoadError(adContent.getFirstResource().getUrl(),adContent,301004);
                return;
            }
        }
        // The view is placed into the container before the image loads into it.
        reattachView();
        ImageUtil.loadFile(imageView, file,
            ImageOptions.toBuilder(adContent.getFirstResource().getUrl(), ImageOptions.DEFAULT_OPTIONS).build(),
                new LoadCallback() {
                    @Override
                    public void onSuccess() {
                        if (listener != null) {
                            listener.onLoadSuccess(adContent.getFirstResource().getUrl(), adContent);
                        }
                    }

                    @Override
                    public void onFailure() {
                        if (listener != null) {
                            listener.onLoadError(adContent.getFirstResource().getUrl(), adContent,301005);
                        }
                    }
                });
    }

    /**
     * Returns the larger of the screen width and height; for example, 1080 by 2340 gives 2340 and
     * getShortSide gives 1080.
     */
    protected int getLongSide(){
        int longSide=DeviceInfo.getScreenWidth(DeviceInfo.getAppContext()) > DeviceInfo.getScreenHeight(DeviceInfo.getAppContext()) ? DeviceInfo.getScreenWidth(DeviceInfo.getAppContext()) : DeviceInfo.getScreenHeight(DeviceInfo.getAppContext());
        return longSide;
    }

    protected int getShortSide() {
        int min = DeviceInfo.getScreenWidth(DeviceInfo.getAppContext()) < DeviceInfo.getScreenHeight(DeviceInfo.getAppContext())
                ? DeviceInfo.getScreenWidth(DeviceInfo.getAppContext())
                : DeviceInfo.getScreenHeight(DeviceInfo.getAppContext());
        return min;
    }


    /**
     * Gives the same value as getShortSide, computed with Math.min.
     */
    protected int getMinDimension() {
        return Math.min(DeviceInfo.getScreenWidth(DeviceInfo.getAppContext()), DeviceInfo.getScreenHeight(DeviceInfo.getAppContext()));
    }

}
