/*
 * Resizes the ad image inside a FlipFramelayout subclass according to layoutMode. In mode 4 the
 * image is a quarter of a reference width wide and 8/25 of that width high. The reference width is
 * the listener's positive getDelay value capped at the container width, or otherwise a screen side
 * that depends on fullScreen.
 */
package com.renvivel.dynamicview;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renvivel.mgutil.AppUtil;
import com.teltenix.R;

public class LargeIconCornerView extends FlipFramelayout {

    /**
     * 4 turns on the quarter-width resize; 8, and any other value, leaves the image size
     * untouched.
     */
    public int layoutMode = 4;

    public LargeIconCornerView(@NonNull Context context) {
        super(context);
    }

    public LargeIconCornerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LargeIconCornerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    /**
     * Returns this so that calls can be chained after construction.
     */
    public LargeIconCornerView setCornerType(int layoutMode) {
        this.layoutMode = layoutMode;
        return this;
    }


    @Override
    protected void adjustImageSize() {
        //调整图片宽和高 宽度为视频的 1/4 ，高度为宽度的 8/25
        if (layoutMode == 4) {
            hideViews();
        } else if (layoutMode == 8) {
        }
    }

    /**
     * Despite the name, this only rewrites the image's layout params in place.
     */
    private void hideViews() {

        ImageView imageView = findViewById(R.id.style_image_ivImage);
        ViewGroup.LayoutParams adlp = imageView.getLayoutParams();

        // A positive getDelay is used as the reference width and capped to a non-zero container
        // width. Example: 1600 with a 1280 px container gives 1280, so the width is 320 and the
        // height 102 (102.4 truncated).
        if (eventListener != null && eventListener.getDelay() > 0) {
            //视频尺寸
            int viewW = eventListener.getDelay();
            if (container != null) {
                int ew = container.getWidth();
                if (ew != 0 && viewW > ew) {
                    viewW = ew;
                }
            }
            adlp.width = (int) (viewW * 1f / 4);
            adlp.height = (int) (adlp.width * (8 * 1f) / 25f);
            System.out.println("get v5(width , height) = ( " + adlp.width + " , " + adlp.height + " ) sland = " + fullScreen);
        } else {
            // After the swap x is the longer screen side. Full screen uses x and otherwise uses y,
            // the shorter side. Example on 1920x1080: full screen gives 480x153, otherwise 270x86.
            if (fullScreen) {
                Point point = AppUtil.getScreenSize(getContext());
                if (point.x < point.y) {
                    //需要置换一下宽度和高度
                    AppUtil.swapXY(point);
                }
                adlp.width = (int) (point.x * 1f / 4);
                adlp.height = (int) (adlp.width * (8 * 1f) / 25f);
            } else {
                Point point = AppUtil.getScreenSize(getContext());
                if (point.y > point.x) {
                    //竖屏
                    //需要置换一下宽度和高度
                    AppUtil.swapXY(point);
                }
                adlp.width = (int) (point.y * 1f / 4);
                adlp.height = (int) (adlp.width * (8 * 1f) / 25f);
            }
            System.out.println("get v5(width , height) = ( " + adlp.width + " , " + adlp.height + " ) sland = " + fullScreen);
        }
    }
}
