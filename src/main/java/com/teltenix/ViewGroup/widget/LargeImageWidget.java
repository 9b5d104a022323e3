/*
 * Full-image ad creative that inflates a layout holding an image and a close button. Taps on the
 * image are reported as clicks and taps on the close button as closes. The image is exposed so the
 * base class loads the ad's picture into it. Pausing removes the view and resuming shows it again.
 */
package com.teltenix.ViewGroup.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.teltenix.R;

public class LargeImageWidget extends CreativeWidget<AdConfig> {
    private ImageView imageView;
    private View contentView;
    private ImageView closeButton;

    public LargeImageWidget(Context context, ViewGroup containder, AdConfig config) {
        super(context, containder, config);
    }

    @Override
    protected View createView(AdConfig data) {
        if (data == null) {
            return null;
        }

        if (context == null) {
            return null;
        }

        // Inflated once and reused, so a resume that calls showView again gets the same views and
        // listeners back.
        if (contentView == null) {
            contentView = LayoutInflater.from(this.context).inflate(R.layout.mgmi_largeimage_layout, null);
            imageView = ((ImageView) contentView.findViewById(R.id.image));
            this.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyClick();
                }
            });
            closeButton = ((ImageView) contentView.findViewById(R.id.closePlay));
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyClose();
                }
            });
        }
        return contentView;
    }

    @Override
    public ImageView getImageView() {
        return imageView;
    }

    @Override
    public void pause() {
        super.pause();
        // The view comes off through the posted REMOVE message, after the timer is suspended.
        requestRemoveView();
    }

    @Override
    public void resume() {
        super.resume();
        // showView rebuilds and posts SHOW again, which re-adds the view and reloads its image
        // through loadCachedImage.
        showView();
    }
}
