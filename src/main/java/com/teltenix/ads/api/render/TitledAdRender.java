/*
 * Base for boot-ad renders: it holds the boot bean, a title container and its text view, and
 * leaves view creation to subclasses, since its own createAdView and getImageView return null. Its
 * helpers read the bean to decide whether a title is shown and whether clicks are limited to the
 * title area. They also wire taps on the title container to the ad listener, using the container's
 * size. Subclasses must fill containerLayout and titleView before calling them, and the helpers do
 * nothing when the layout is null.
 */
package com.teltenix.ads.api.render;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvivel.dynamicview.ContainerLayout;
import com.renvivel.mgutil.ViewBounds;
import com.renvivel.mgutil.ViewUtils;
import com.teltenix.ads.api.adview.BaseAdView;
import com.teltenix.model.AdInfo;
import com.teltenix.net.bean.BootAdBean;

import java.util.List;

public class TitledAdRender extends BaseAdRender<AdInfo, BaseAdView>{
    protected ContainerLayout containerLayout;
    protected TextView titleView;
    protected BootAdBean adBean;

    public TitledAdRender(Context context) {
        super(context);
    }

    @Override
    protected View createAdView(List<AdInfo> adData, Context context) {
        return null;
    }

    @Override
    protected ImageView getImageView() {
        return null;
    }

    /**
     * True only when the bean, its data and a non-empty title all exist.
     */
    protected boolean hasTitle() {
        return adBean != null && adBean.data != null && !TextUtils.isEmpty(adBean.data.title);
    }

    /**
     * Only clk_area equal to 1 enables the title click area; missing data or any exception gives
     * false.
     */
    protected boolean isClickAreaEnabled() {
        try {
            if (adBean != null && adBean.data != null) {
                return adBean.data.clk_area == 1;
            }
        } catch (Throwable ignore) {
        }
        return false;
    }

    /**
     * Shows the title container with the bean's title, or hides it when there is no title; any
     * exception is ignored.
     */
    protected void updateTitle() {
        try {
            if (hasTitle()) {
                ViewUtils.setVisibilitySafely(containerLayout, View.VISIBLE);
                if (titleView != null) {
                    titleView.setText(adBean.data.title);
                }
            } else {
                ViewUtils.setVisibilitySafely(containerLayout, View.GONE);
            }
        } catch (Throwable ignore) {
        }
    }

    /**
     * Assumes the title container sits in a RelativeLayout, since the cast fails for other parent
     * types. Nothing happens when the layout or its params are missing.
     */
    protected void setBottomMargin(int margin) {
        if (containerLayout != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) containerLayout.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.bottomMargin = margin;
            }
        }
    }

    /**
     * Replaces any tap listener already set on the title container. The reported size comes from
     * the shared container field, which show() must have set before a tap arrives.
     */
    protected void bindTapListener() {
        if (containerLayout != null) {
            containerLayout.setTapclickListener(new ContainerLayout.ContainerTapListener() {

                @Override
                public void onTap(View view, float x, float y, float offsetX, float offsetY) {
                    if (adListener != null) {
                        adListener.onClick(null, new ViewBounds(x, y, offsetX, offsetY, container.getWidth(), container.getHeight()));
                    }
                }
            });
        }
    }

}
