/*
 * Handles clicks and display for an ad view whose list holds AdInfoExtra items. When the view is
 * shown, it renders into the renderer's own container. On destroy, it pauses the renderer. On a
 * click, it resolves the click-through, passes the click details to the tracker, and then asks the
 * host listener to jump to the resolved url. One uuid is passed to both the tracker and the host
 * listener.
 */
package com.teltenix.ads.api.adview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.renvivel.mgutil.UrlUtil;
import com.renvivel.mgutil.ViewBounds;
import com.teltenix.ads.api.AdPlayerHost;
import com.teltenix.ads.api.AwayAppType;
import com.teltenix.ads.api.container.AdContainer;
import com.teltenix.ads.api.render.AdRenderInfo;
import com.teltenix.model.AdInfo;
import com.teltenix.model.AdInfoExtra;
import com.teltenix.tracking.ReportParams2;

import java.util.List;

/**
 * 点击时使用
 */
public class AdClickHandler extends BaseAdView<AdInfoExtra, AdContainer> {

	
	public AdClickHandler(Context context, AdContainer container, List<AdInfoExtra> adList) {
		super(context, container, adList);
	}

	@Override
	public void onShow() {
		super.onShow();
		if (renderer!=null) {
			renderView(renderer.getContainer());
		}
	}

	@Override
	public void onClick(AdInfo item, View clickView, @Nullable ViewBounds clickRect) {
		super.onClick(item, clickView, clickRect);
    	// Every link in the chain to the click-through is null-checked; if any link is missing,
    	// the click does nothing beyond the base handling.
    	if(item != null && item.getFirstResource() != null && item.getFirstResource().getExtension() != null && item.getFirstResource().getExtension().getClickThrough() != null) {

    		// Resolves the click-through before the inherited url and urlState fields are read
    		// below.
    		resolveUrl(item.getFirstResource().getExtension().getClickThrough());
    		// The same uuid goes into the tracker's clickExtra and the host event, so the report
    		// and the jump can be matched.
    		String uuid = UrlUtil.createUuid();

    		if(tracker != null) {
					ReportParams2 params = new ReportParams2();
					params.setClickStatus("0").setClickPos(clickRect);
					if (renderer != null) {
						params.setStatus(renderer.getScreenMode());
					}
					params.setDeeplink(urlState).setClickExtra(uuid);
    				tracker.onAdPause(item, params);
    		}
        	// The jump happens only when resolving left a non-empty url and a host listener is
        	// present.
        	if (!TextUtils.isEmpty(url) && listener != null) {

				final AdPlayerHost.AdEvent jumpSchemaEvent = AdPlayerHost.AdEvent.JUMP_HARFSCREEN_SCHEMA;
				// A clickArea of 1 marks the jump as leaving the app; any other value sends the
				// event with no away type set.
				if(item.getFirstResource().getExtension().getClickArea() == 1) {
					listener.onAdListener(jumpSchemaEvent, new AdRenderInfo().setClickUrl(url).setAwayAppType(AwayAppType.AWAY_APP_TYPE_YES).setUuid(uuid));
				} else {
					listener.onAdListener(jumpSchemaEvent, new AdRenderInfo().setClickUrl(url).setUuid(uuid));
				}
    		}
    	}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (renderer!=null) {
			renderer.pause();
		}
	}
}
