/*
 * Renders one image ad at a fixed size. The size comes from halving the ad's pause and buffer
 * counts and converting them from dp. Without both counts positive, it falls back to 90 by 20
 * pixels.
 */
package com.teltenix.ads.api.render;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renvivel.mgutil.DensityUtils;
import com.teltenix.ads.api.adview.BaseAdView;
import com.teltenix.model.AdInfo;

import java.util.List;

public class ScaledImageRender extends BaseAdRender<AdInfo, BaseAdView> {

    private ImageView imageView;

    @Override
    protected View createAdView(List<AdInfo> adInfos, Context context) {
        AdInfo ad = adInfos.get(0);
        imageView = new ImageView(context);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // These defaults are used as raw pixels, not dp.
        int width = 90;
        int height = 20;

        if (ad.getPauseCount() > 0 && ad.getBufferCount() > 0) {
            // Counts of 180 and 40 become 90 dp and 20 dp before dip2px converts them to pixels.
            width = DensityUtils.dip2px(context, ad.getPauseCount() / 2);
            height = DensityUtils.dip2px(context, ad.getBufferCount() / 2);
        }
        layoutParams.width = width;
        layoutParams.height = height;
        imageView.setLayoutParams(layoutParams);
        return imageView;
    }

    public ScaledImageRender(Context context) {
        super(context);
    }

    @Override
    protected ImageView getImageView() {
        return imageView;
    }

}
