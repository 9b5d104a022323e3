/*
 * Renders a single image ad whose width is a fifth of a screen side and whose height keeps the
 * ad's aspect ratio. loadImage shows only images already in the disk cache. When the cached file
 * is missing, it reports error code 600001 to the listener. When LoadingAdsCache is enabled, it
 * returns without doing anything.
 */
package com.teltenix.ads.api.render;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renvivel.mgutil.AppUtil;
import com.teltenix.cache.AdCacheManager;
import com.teltenix.ads.api.adview.BaseAdView;
import com.teltenix.ads.api.loader.LoadingAdsCache;
import com.teltenix.model.AdInfo;

import java.io.File;
import java.util.List;

public class ImageRender extends BaseAdRender<AdInfo, BaseAdView> {

    private ImageView imageView;

    @Override
    protected View createAdView(List<AdInfo> adInfos, Context context) {
        AdInfo ad = adInfos.get(0);
        imageView = new ImageView(context);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Default 270 by 140 ratio, used unless both the pause and buffer counts are positive;
        // those counts then act as width and height.
        int width = 270;
        int height = 140;

        if (ad.getPauseCount() > 0 && ad.getBufferCount() > 0) {
            width = ad.getPauseCount();
            height = ad.getBufferCount();
        }
        // In full screen with a long side of 1920, the width is 384 and the default height is 384
        // * 140 / 270 = 199.
        if (renderCallback.isFullScreen()) {
            layoutParams.width = (int) (AppUtil.getScreenLongSide(context) * .2f);
            layoutParams.height = (int) (layoutParams.width * (height * 1.0f / width));
        } else {
            layoutParams.width = (int) (AppUtil.getScreenShortSide(context) * .2f);
            layoutParams.height = (int) (layoutParams.width * (height * 1.0f / width));
        }
        imageView.setLayoutParams(layoutParams);
        return imageView;
    }

    @Override
    protected ImageView getImageView() {
        return imageView;
    }

    public ImageRender(Context context) {
        super(context);
    }

    @Override
    protected void loadImage(final ImageView imageView, final AdInfo ad, final AdLoadListener loadingListener, boolean isFullScreen) {
        // Returns without showing anything and without calling the listener.
        if (LoadingAdsCache.getInstance().isEnabled()) {
            return;
        }

        final String url = ad.getFirstResource().getUrl();
        String cacheUrl = AdCacheManager.getInstance().getCachePath(url);

        // An empty cache path or a path whose file no longer exists falls through to the error
        // report below.
        if (!TextUtils.isEmpty(cacheUrl)) {
            File file = new File(cacheUrl);
            if (file.exists()) {
                loadLocalFile(ad, imageView, file, loadingListener, isFullScreen);
                return;
            }
        }

        if (loadingListener != null) {
            loadingListener.onLoadError(ad.getFirstResource().getUrl(), ad, 600001);
        }
    }
}
