/*
 * Base callback class that an app extends to receive ad events and to answer the ad code's
 * questions about the content player and the screen. Every method has a default, so a subclass
 * overrides only what it needs. The listeners do nothing, the boolean queries return true, the
 * numeric queries return 0 and the parent-container lookups return null. BannerAdController passes
 * the config's host to each FullScreenAdView it builds and sets it as each AdView's listener.
 */
package com.teltenix.ads.api;

import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.teltenix.ads.api.adview.BaseAdView;
import com.teltenix.ads.api.loader.AdViewListener;
import com.teltenix.net.bean.CustomBootAdBean;

import java.util.List;

public abstract class AdPlayerHost {
    public enum AdEvent {
        START_POSITIVE_REQUESTED,
        VIP_START_POSITIVE_REQUESTED,
        PAUSE_POSITIVE_REQUESTED,
        START_PLAY_AD,
        RESUME_POSITIVE_REQUESTED,
        FULLSCREEN_REQUESTED,
        HALFSCREEN_REQUESTED,
        USER_CLICK_FREEICON_REQUESTED,
        BACK_BUTTON_REQUEST,
        PLAYER_PROGRESS_UPDATE,
        ON_RESUME_BYUSER,
        ON_PAUSE_BYUSER,
        AD_PLAYER_FREE_NOTICE,
        AD_REQUEST_SUCCESS,
        AD_REQUEST_FAIL,
        AD_PLAYER_ON_FIRST_FRAME,
        AD_BACK_PICTURE_IS_SHOW,
        AD_BACK_PICTURE_IS_FINISH,
        AD_REQUEST_NET_CALLBACK,
        AD_FINISH,
        CLOSE_AD,
        JUMP_VIP,
        JUMP_SCHEMA,
        JUMP_HARFSCREEN_SCHEMA,
        LOAD_HARFSCREEN_SCHEMA,
        AD_COUNTDOWN_NOTIFY,
        RENDER_FLOAT_WEBVIEW_NOTIFY,
        DESPEAR_FLOAT_SCHEME_NOTIFY,
        RENDER_FLOAT_SCHEME_NOTIFY,

        AD_RENDER_SUCCESS,
        AD_RENDER_FAIL,
        AD_REQUEST_HALF_COVER,
        AD_REQUEST_FULL_COVER,
        VIDEO_AD_START,
        AD_COVER_FINISH,
        AD_COUNT_CLICK
    }

    /**
     * The payload may be null. The empty default ignores every event.
     */
    public void onAdListener(AdEvent paramString,@Nullable AdInfo paramAdInfo) {
    }

    /**
     * Overload for events that carry a CustomBootAdBean instead of an AdInfo. Its payload may also
     * be null.
     */
    public void onAdListener(AdEvent paramString,@Nullable CustomBootAdBean paramAdInfo) {
    }

    public boolean isFullScreen() {
        return true;
    }

    public boolean canDisplayFloatAd() {
        return true;
    }

    public boolean isContentPlaying() {
        return true;
    }

    public int getContentDuration() {
        return 0;
    }

    public int getVideoWidth() {
        return 0;
    }

    public int getVideoHeight() {
        return 0;
    }

    public int getContentCurrentPosition() {
        return 0;
    }

    public boolean isContentResourceAvailable() {
        return true;
    }

    /**
     * 广告加载完成
     *
     * @param adViews
     */
    public void onADLoaded(List<BaseAdView> adViews){

    }

    /**
     * @param event {@link AdEvent}
     * @return Supported {@link ViewGroup}
     */
    public ViewGroup getAdViewParentCover(AdEvent event) {
        // By default no parent group is offered for the given event.
        return null;
    }

    /**
     * Variant that also receives the loader asking for the container. The default ignores both
     * arguments and offers no container.
     */
    public ViewGroup getAdViewParentCover(AdEvent event, AdViewListener adViewLoader) {
        return null;
    }
}
