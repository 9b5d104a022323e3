/*
 * Builds a fixed-size image ad inside a draggable container and attaches that container to the
 * host. createAdView sizes the image from dimension resources and nests it in a
 * DragContainerLayout. reattachView resets the same sizing and adds the drag container so it fills
 * the host container. release removes the drag container from the host and clears adView.
 */
package com.teltenix.ads.api.render;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.renvivel.mgutil.ViewUtils;
import com.teltenix.R;
import com.teltenix.ads.api.adview.BaseAdView;
import com.teltenix.ads.api.adview.DragContainerLayout;
import com.teltenix.model.AdInfoExtra;

import java.util.List;

public class DragImageRender extends BaseAdRender<AdInfoExtra, BaseAdView> {

    private ImageView imageView;
    private DragContainerLayout dragContainer;

    @Override
    protected View createAdView(List<AdInfoExtra> adInfos, Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) context.getResources().getDimension(R.dimen.mgmi_dp_70), (int) context.getResources()
                .getDimension(R.dimen.mgmi_dp_50));
        layoutParams.rightMargin = (int) context.getResources().getDimension(R.dimen.mgmi_dp_6);
        imageView.setLayoutParams(layoutParams);

        dragContainer = new DragContainerLayout(context);
        ViewUtils.addViewSafely(dragContainer, imageView, layoutParams);
        // The image itself is returned; the drag container that holds it is attached to the host
        // separately, in reattachView.
        return imageView;
    }

    @Override
    protected void reattachView() {
        // Rebuilds the same 70 by 50 size and 6 right margin used in createAdView, so the image
        // keeps one size after each reattach.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) context.getResources().getDimension(R.dimen.mgmi_dp_70), (int) context.getResources()
                .getDimension(R.dimen.mgmi_dp_50));
        layoutParams.rightMargin = (int) context.getResources().getDimension(R.dimen.mgmi_dp_6);
        imageView.setLayoutParams(layoutParams);
        ViewUtils.addViewSafely(container, dragContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected ImageView getImageView() {
        return imageView;
    }

    public DragImageRender(Context context) {
        super(context);
    }

    @Override
    public void release() {
        // Removing the drag container also takes the image inside it off screen.
        ViewUtils.removeViewSafely(container, dragContainer);
        adView = null;
    }
}
