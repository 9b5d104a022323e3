/*
 * Image creative with a single ImageView placed over a video area, whose margins and size are
 * recomputed on each orientation change. The AdMetadata delay and skip-time values serve as
 * percentages of the screen for the left and top margins. The config's FrameLayout params are
 * changed in place, so a running widget that is shown again is re-added with the new placement.
 */
package com.teltenix.ViewGroup.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.renvivel.mgutil.AppUtil;
import com.renvivel.mgutil.SourceKitLogger;
import com.teltenix.core.DeviceInfo;

public class ScaledImageWidget extends CreativeWidget<AdConfig> {

    private ImageView imageView;

    public ScaledImageWidget(Context context, ViewGroup containder, AdConfig data) {
        super(context, containder, data);
    }

    @Override
    protected View createView(AdConfig data) {
        if (data == null) {
            return null;
        }

        if (context == null) {
            return null;
        }

        // Created once and reused across pause and resume; a tap reports a click.
        if (imageView == null) {
            imageView = new ImageView(this.context);
            this.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyClick();
                }
            });
        }

        // FIT_XY is set only while the view has no picture yet and the config has a non-empty
        // image URL.
        if (imageView != null && data != null && data.getText() != null && !TextUtils.isEmpty(data.getText())) {
            if (null == imageView.getDrawable()) {
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            }
        }
        return imageView;
    }

    @Override
    public ImageView getImageView() {
        return imageView;
    }

    @Override
    public void pause() {
        super.pause();
        requestRemoveView();
    }

    @Override
    public void resume() {
        super.resume();
        showView();
    }

    @Override
    public void onLandscape() {
        super.onLandscape();
        // Needs an AdMetadata and layout params in the config. The params must be
        // FrameLayout.LayoutParams, or the cast throws ClassCastException.
        if (data == null || data.getAdCreative() == null || data.getLayoutParams() == null) {
            return;
        }
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) data.getLayoutParams();
        if (params == null) {
            return;
        }

        SourceKitLogger.d("mgmi", "mParentViewGroup.getWidth()="
                + container.getWidth() + "mParentViewGroup.getHeight()="
                + container.getHeight() + "w="
                + container.getMeasuredHeight() + "h="
                + container.getMeasuredHeight());
        int w = DeviceInfo.getScreenWidth(context);
        int h = DeviceInfo.getScreenHeight(context);

        // Makes w the longer side, so the math is the same whichever way round the screen reports
        // its size.
        if (w < h) {
            int temp = w;
            w = h;
            h = temp;
        }
        // For example, a 1920 by 1080 screen with delay 10 and skip time 20 gives leftMargin 192
        // and topMargin 216.
        float newX = (float) data.getAdCreative().getDelay() * w / 100;
        float newY = (float) data.getAdCreative().getSkipTime() * h / 100;
        params.leftMargin = (int) newX;
        params.topMargin = (int) newY;
        // Scales the same params object on every call. If AppUtil reports 1920 by 1080, the ratio
        // is about 1.778 and width 300 becomes 533. A later onPortrait multiplies by 0.5625,
        // giving 299 after truncation, so alternating calls roughly restore the size.
        params.width = ((int) (params.width * getLongShortRatio(context)));
        params.height = ((int) (params.height * getLongShortRatio(context)));
        // Only a running widget with a built view is shown again; otherwise the new params take
        // effect on the next show.
        if (isRunning() && imageView != null) {
            showView();
        }
    }

    /**
     * Shorter side over longer side, at most 1; for example, 1080/1920 gives 0.5625.
     */
    private float getShortLongRatio(Context context) {
        int w = AppUtil.getWidth(context);
        int h = AppUtil.getHeight(context);
        return w > h ? h * 1.0f / w : w * 1.0f / h;
    }

    /**
     * The inverse of getShortLongRatio, at least 1; equal sides give 1.
     */
    private float getLongShortRatio(Context context) {
        int w = AppUtil.getWidth(context);
        int h = AppUtil.getHeight(context);
        return w > h ? w * 1.0f / h : h * 1.0f / w;
    }

    @Override
    public void onPortrait() {
        super.onPortrait();

        if (data == null || data.getAdCreative() == null || data.getLayoutParams() == null) {
            return;
        }

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) data.getLayoutParams();

        if (params == null) {
            return;
        }

        if (params != null) {
            int w = DeviceInfo.getScreenWidth(context);
            int h = DeviceInfo.getScreenHeight(context);
            // Here w is made the shorter side, the portrait width.
            if (w > h) {
                int temp = w;
                w = h;
                h = temp;
            }
            // Height of a 16:9 area across the screen width; for example, 1080 gives 607. The top
            // margin is a percentage of this height rather than of the full screen, so delay 10
            // and skip time 20 give leftMargin 108 and topMargin 121.
            int mVideoHeight = w * 9 / 16;
            float newX = (float) data.getAdCreative().getDelay() * w / 100;
            float newY = (float) data.getAdCreative().getSkipTime() * mVideoHeight / 100;
            params.leftMargin = (int) newX;
            params.topMargin = (int) newY;
            params.width = ((int) (params.width * getShortLongRatio(context)));
            params.height = ((int) (params.height * getShortLongRatio(context)));
        }

        if (isRunning() && imageView != null) {
            showView();
        }
    }
}
