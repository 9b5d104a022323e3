/*
 * Wraps an AdContainer whose constructor sets screenMode from the host's full-screen flag and
 * whose createView hands the ad list to the inherited renderer.
 */
package com.teltenix.ads.api.container;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.teltenix.ads.api.AdPlayerHost;

import java.util.List;

public class FullScreenAdView extends AdContainer {

    public FullScreenAdView(Activity activity, AdPlayerHost mConfig) {
        super(activity, null, null);
        // Full screen gives mode "1" and half screen gives "2"; with a null host, screenMode keeps
        // the value left by the parent constructor.
        if (mConfig != null && mConfig.isFullScreen()) {
            screenMode = "1";
        } else if (mConfig != null && !mConfig.isFullScreen()) {
            screenMode = "2";
        }
    }

    @Override
    public View createView(List list, Context context) {
        return render.getAdView(list, context);
    }

}
