/*
 * Binds each AdInfoExtra to one banner row. The first resource's URL is loaded into a rounded
 * icon, the ad tag fills the subtitle and the landing URL fills the main text. For items without a
 * custom layout, the tag image is hidden.
 */
package com.renvivel.dynamicview;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvivel.Imagework.ImageOptions;
import com.renvivel.Imagework.ImageUtil;
import com.renvivel.mgutil.ViewUtils;
import com.teltenix.R;
import com.teltenix.model.AdInfoExtra;

public class BannerAdapter extends BaseRecyclerAdapter<AdInfoExtra> {
    public BannerAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResId(int viewType) {
        // Every view type inflates the same layout, so viewType has no effect on the row.
        return R.layout.mgmi_banner_h_holder_layout;
    }

    @Override
    public void bindItem(BaseViewHolder viewHolder, int position, AdInfoExtra data) {
        ImageView icon = (ImageView) viewHolder.findView(R.id.adicon);
        if (icon != null) {
            // The first resource's URL serves both as the key for the image options and as the Uri
            // that is loaded, with a 15-pixel corner radius. getFirstResource() is called twice,
            // so it must return a resource each time.
            ImageOptions opt = ImageOptions.toBuilder(data.getFirstResource().getUrl(), ImageOptions.DEFAULT_OPTIONS).setScaleType(0)
                    .setRoundedCorners(true).setRoundedRadius(15).build();
            ImageUtil.loadUri(icon, Uri.parse(data.getFirstResource().getUrl()), opt, null);
        }
        TextView content = (TextView) viewHolder.findView(R.id.textContent);
        TextView subtitle = (TextView) viewHolder.findView(R.id.subtitle);
        // Without an ad tag, the subtitle is blanked rather than left alone, because a reused
        // holder may still show an earlier item's tag. The content text is also capped at two
        // lines.
        if (TextUtils.isEmpty(data.getAdTag())) {
            content.setMaxLines(2);
            subtitle.setText("");
        } else {
            subtitle.setText(data.getAdTag());
        }
        content.setText(data.getLandingUrl());
        ImageView AdTagView = (ImageView) viewHolder.findView(R.id.adtag);
        // Items with a custom layout leave the tag view's visibility as it already was.
        if (!data.isCustomLayout()){
            ViewUtils.setVisibilitySafely(AdTagView, View.GONE);
        }
    }
}
