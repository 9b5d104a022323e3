/*
 * Shows small clickable overlay widgets for "button" entries of an ad's banner list and, on a
 * click, opens one larger image or web panel over the container while the small widgets wait.
 * showButtons filters the list given to setCreative and passes each match to startInteract, which
 * builds at most one ScaledImageWidget per layer value. A click reports event 1, and onWidgetClick
 * then looks up the "interact" entry that the clicked entry's style points to. suspendInteract and
 * stopInteract bracket each panel: they pause and resume the small widgets, call enterFullScreen
 * and restoreAd on the controller, and set and clear the interacting flag. onPlayerEvent passes
 * player state changes to whichever widgets are live.
 */
package com.teltenix.ads.api.manager;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.renvivel.brower.CustomWebActivity;
import com.renvivel.mgutil.AppUtil;
import com.renvivel.mgutil.DensityUtils;
import com.renvivel.mgutil.SourceKitLogger;
import com.renvivel.mgutil.ViewUtils;
import com.teltenix.ViewGroup.widget.AdConfig;
import com.teltenix.ViewGroup.widget.CreativeConfig;
import com.teltenix.ViewGroup.widget.CreativeWidget;
import com.teltenix.ViewGroup.widget.LargeImageWidget;
import com.teltenix.ViewGroup.widget.ScaledImageWidget;
import com.teltenix.ViewGroup.widget.VideoProgressWidget;
import com.teltenix.ViewGroup.widget.WebInteractWidget;
import com.teltenix.ads.api.AdPlayerEvent;
import com.teltenix.ads.api.AwayAppType;
import com.teltenix.ads.api.controller.ContentAdController;
import com.teltenix.core.PlayerController;
import com.teltenix.model.AdInfo;
import com.teltenix.model.AdMetadata;

import java.util.ArrayList;
import java.util.List;

/**
 * 互动创意管理器，管理互动控件的展示、暂停恢复和事件上报
 */
public class InteractCreativeManager {

    private Context context;
    /**
     * Created on the first startInteract call; release stops every entry and sets this back to
     * null, so the next call starts a new list.
     */
    private List<ScaledImageWidget> interactWidgets;
    /**
     * The one open panel, either a web widget or a large-image widget; stopInteract stops it and
     * clears it.
     */
    private CreativeWidget webWidget;
    private PlayerController player;
    /**
     * True from suspendInteract until stopInteract, which is while a panel covers the container.
     */
    private boolean interacting = false;
    private ContentAdController listener;
    private VideoProgressWidget playerWidget;
    private ViewGroup container;
    /**
     * Supplies the banner list for both showButtons and onWidgetClick; it stays null until
     * setCreative, and both methods do nothing while it is null.
     */
    private AdInfo creative = null;

    public InteractCreativeManager(Context context, ViewGroup container,ContentAdController listener,PlayerController player) {
        this.context = context;
        this.container=container;
        this.listener = listener;
        this.player = player;
    }


    /**
     * Gives the short screen side divided by the long side, so the result does not depend on
     * orientation; for example, 1080 by 1920 gives 1080 / 1920 = 0.5625 either way, and a square
     * screen gives 1.
     */
    private float computeScale(Context context){
        float scale=1.0f;
        int screenShort = AppUtil.getScreenWidth(context);
        int screenLong = AppUtil.getScreenHeight(context);
        if (screenShort>screenLong) {
            scale = screenLong * 1.0f / screenShort;
        } else {
            scale = screenShort * 1.0f / screenLong;
        }
        return scale;
    }

    private void startInteract(final AdMetadata metadata) {
        if (metadata != null) {
            boolean interact = false;
            if (interactWidgets != null) {
                for (ScaledImageWidget n : interactWidgets) {
                    // A widget's delay holds the layer of the entry it was built from (see
                    // withDelay below), so a second entry with the same layer counts as already
                    // shown and is skipped.
                    if (n!=null&&n.getDelay() == metadata.getLayer()) {
                        interact = true;
                    }
                }
            }else {
                interactWidgets=new ArrayList<>();
            }
            float scale = computeScale(context);
            if (!interact) {
                SourceKitLogger.d("InteractCreativeManager", "startInteractCreative");
                FrameLayout.LayoutParams lp=null;
                // The entry's size is halved and converted from dp to pixels; outside fullscreen
                // it is also shrunk by the screen ratio, for example 100 px times 0.5625 gives 56
                // px.
                if (metadata.getHeight() > 0 && metadata.getWidth() > 0) {
                    int height = DensityUtils.dip2px(context, metadata.getHeight() / 2);
                    int width = DensityUtils.dip2px(context, metadata.getWidth() / 2);
                    if (!listener.getAdListener().isFullScreen()){
                        height = (int) (height * 1.0f * scale);
                        width = (int) (width * 1.0f * scale);
                    }
                    lp = new FrameLayout.LayoutParams(width, height);

                }else {
                    // With no usable size the widget falls back to 50 by 50 raw pixels, not dp.
                    lp = new FrameLayout.LayoutParams(50, 50);
                }
                lp.gravity = Gravity.TOP | Gravity.LEFT;
                // The entry's delay and skip-time act as percentages of the container's current
                // size; for example, a container 1000 px wide with a delay of 25 gives a left
                // margin of 250 px. Without layout params the widget sits at a fixed 50 dp offset
                // instead.
                if (container.getLayoutParams()!=null){
                    float x = container.getWidth() * (1.0f * metadata.getDelay()) / 100;
                    float y = container.getHeight() * (metadata.getSkipTime() * 1.0f) / 100;
                    lp.leftMargin = (int) x;
                    lp.topMargin= (int) y;
                }else {
                    lp.leftMargin = DensityUtils.dip2px(context,50);
                    lp.topMargin= DensityUtils.dip2px(context,50);
                }



                // The repeat count becomes the widget's max ticks, and the layer becomes its
                // delay, which is the key that the duplicate check above compares.
                ScaledImageWidget widget = new ScaledImageWidget(context, container, new AdConfig().withText(metadata.getTitle()).withMaxTicks(metadata.getRepeatCount()).withDelay(metadata.getLayer()).withLayoutParams(lp).setAdCreative(metadata));
                widget.setListener(new CreativeWidget.CreativeListener<AdConfig>() {

                    @Override
                    public void onClick(AdConfig config) {
                        // The click is reported (code 1) before the panel opens. Show reports code
                        // 0, and panel close reports code 2.
                        notifyListener(1,config.getAdCreative());
                        onWidgetClick(config);
                    }

                    @Override
                    public void onShow(AdConfig i) {
                        super.onShow(i);
                        notifyListener(0,metadata);
                    }

                    @Override
                    public void onError(AdConfig i) {
                        super.onError(i);
                    }
                });
                // The widget is added to the list before it shows, so pause, resume and release
                // can reach it at once.
                interactWidgets.add(widget);
                widget.showView();
                widget.start();
            }
        }
    }

    /**
     * Detaches the player's video view from its current parent, then stops the panel and every
     * active small widget. The panel is cleared only if it was still active.
     */
    public void release() {
        if (player!=null){
            if (player.getVideoView()!=null){
                ViewGroup old = (ViewGroup) player.getVideoView().getParent();
                if (old!=null){
                    ViewUtils.removeViewSafely(old, player.getVideoView());
                }
            }
        }
        if (webWidget != null) {
            if (webWidget.isActive()){
                webWidget.stop();
                webWidget = null;
                playerWidget = null;
            }
        }
        if (interactWidgets!=null){
            for (ScaledImageWidget n:interactWidgets){
                if (n!=null)
                if (n.isActive()){
                    n.stop();
                }
            }
            interactWidgets.clear();
            interactWidgets=null;
        }
    }

    /**
     * Finds the first "interact" entry whose layer equals the clicked entry's style and acts on
     * its poster-URL value. An empty value skips to the next entry. "video/mp4" ends the search
     * without opening anything. An "image" prefix opens the large-image panel, and "text/html"
     * opens the web panel. Any other value lets the loop go on.
     */
    private void onWidgetClick(AdConfig config) {
        if (creative != null && creative.getBannerList() != null) {
            if (config != null) {
                for (AdMetadata ad : creative.getBannerList()) {
                    if (ad != null) {
                        if (config.getAdCreative().getStyle() == ad.getLayer() && ad.getDescription().equals("interact")) {
                            if (ad.getPosterUrl() == null || TextUtils.isEmpty(ad.getPosterUrl()))
                                continue;
                            if (ad.getPosterUrl().equals("video/mp4")) {
                                break;
                            }
                            if (ad.getPosterUrl().startsWith("image")) {
                                startLargeImageInteract(ad);
                                break;
                            }
                            if (ad.getPosterUrl().equals("text/html")) {
                                startWebInteract(ad);
                                break;
                            }
                        }
                    }

                }
            }
        }
    }



    private void startWebInteract(final AdMetadata metadata) {
        // Uses the same 42 dp top/bottom and 74 dp left/right insets as the large-image panel and
        // arrangePlayerUi.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
        lp.bottomMargin= DensityUtils.dip2px(context,42);
        lp.topMargin= DensityUtils.dip2px(context,42);
        lp.leftMargin= DensityUtils.dip2px(context,74);
        lp.rightMargin= DensityUtils.dip2px(context,74);
        CreativeConfig config = new CreativeConfig().setText(metadata.getTitle()).setLayoutParams(lp);
        WebInteractWidget widget = new WebInteractWidget(context, container, config).setPlayer(player);
        widget.setListener(new CreativeWidget.CreativeListener() {
            @Override
            public void onClick(CreativeConfig config) {
                super.onClick(config);
            }

            @Override
            public void onShow(CreativeConfig i) {
                super.onShow(i);
                notifyListener(0,metadata);
            }

            @Override
            public void onClose(CreativeConfig i) {
                notifyListener(2,metadata);
                stopInteract();
            }
        });
        if (widget != null) {
            SourceKitLogger.d("InteractCreativeManager", "startWebInteract");
            // The panel is stored before suspendInteract runs and before it attaches, so a pause
            // or resume event that arrives meanwhile sees an active panel and leaves the small
            // widgets alone.
            webWidget=widget;
            suspendInteract(3);
            webWidget.requestAttachView();
        }
    }

    /**
     * Reverses suspendInteract: it stops the panel, asks the controller to restore the ad, clears
     * the flag, and resumes only the widgets that are paused.
     */
    private void stopInteract() {
        if (webWidget!=null){
            webWidget.stop();
            webWidget=null;
            playerWidget=null;
        }
        if (listener != null) {
            listener.restoreAd();
        }
        interacting=false;
        if (interactWidgets!=null){
            for (ScaledImageWidget n:interactWidgets){
                if (n!=null&&n.isPaused()){
                    n.resume();
                }
            }
        }
    }

    public boolean isInteracting() {
        return interacting;
    }

    private void startLargeImageInteract(final AdMetadata ad) {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        lp.bottomMargin= DensityUtils.dip2px(context,42);
        lp.topMargin=DensityUtils.dip2px(context,42);
        lp.leftMargin= DensityUtils.dip2px(context,74);
        lp.rightMargin=DensityUtils.dip2px(context,74);
        LargeImageWidget largeImageWidget = new LargeImageWidget(context, container, new AdConfig().withText(ad.getTitle()).withLayoutParams(lp).setAdCreative(ad));
        largeImageWidget.setListener(new CreativeWidget.CreativeListener() {
            @Override
            public void onClose(CreativeConfig config) {
                notifyListener(2,ad);
                stopInteract();
            }

            // A tap opens the entry's deeplink in the in-app browser, and only when the link is
            // non-empty.
            @Override
            public void onClick(CreativeConfig config) {
                super.onClick(config);
                String url = ad.getDeeplink();
                if (url != null && !TextUtils.isEmpty(url)) {
                    CustomWebActivity.open(context, url, null, AwayAppType.AWAY_APP_TYPE_NO,false);
                }
            }

            @Override
            public void onShow(CreativeConfig i) {
                super.onShow(i);
                notifyListener(0,ad);
            }

            // A load error closes the panel just as close does, but it reports no code 2 event.
            @Override
            public void onError(CreativeConfig i) {
                stopInteract();
            }
        });

        SourceKitLogger.d("InteractCreativeManager", "startlargeImageInteract");
        webWidget=largeImageWidget;
        suspendInteract(2);
        webWidget.showView();
    }

    /**
     * Pauses each running small widget and moves the controller to fullscreen. Callers must assign
     * the panel before calling this.
     */
    private void suspendInteract(int interactType) {
        if (interactWidgets != null) {
            for (ScaledImageWidget object : interactWidgets) {
                if (object!=null) {
                    if (object.isRunning()) {
                        object.pause();
                    }
                }
            }
        }
        if (listener != null) {
            listener.enterFullScreen();
        }
        interacting = true;
    }


    /**
     * Event codes used here: 0 for shown, 1 for clicked, 2 for closed. Nothing is reported when no
     * controller was given.
     */
    private void notifyListener(int eventCode, AdMetadata info) {
        if (listener != null) {
            listener.reportEvent(eventCode, info);
        }
    }

    /**
     * 互动投放时，播放器安置
     */
    public void arrangePlayerUi() {
        if (player == null || container == null)
            return;
        SourceKitLogger.d("InteractCreativeManager","arrangeInteractPlayerUI interact");
        // Moves the video view out of whatever parent holds it and into the container, with the
        // panel's insets, and mutes it.
        if (player.getVideoView()!=null){
            ViewGroup old = (ViewGroup) player.getVideoView().getParent();
            ViewUtils.removeViewSafely(old, player.getVideoView());
        }

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        lp.bottomMargin = DensityUtils.dip2px(context,42);
        lp.topMargin = DensityUtils.dip2px(context,42);
        lp.leftMargin = DensityUtils.dip2px(context,74);
        lp.rightMargin = DensityUtils.dip2px(context,74);
        ViewUtils.addViewSafely(container, player.getVideoView(), lp);
        player.setMuted(true);

    }

    /**
     * Only leaves fullscreen; the video view stays where arrangePlayerUi put it.
     */
    public void hidePlayer() {
        if (player != null)
            player.setFullScreen(false);
    }

    public void setCreative(AdInfo creative) {
        this.creative = creative;
    }

    // 根据getVolume调用展示
    public void showButtons(int type) {
        // Starts a widget for each "button" entry whose volume equals type; entries whose layer is
        // already shown are skipped inside startInteract.
        if (creative == null || creative.getBannerList() == null)
            return;
        List<AdMetadata> adMetadatas = creative.getBannerList();
        if (adMetadatas != null) {
            for (AdMetadata adMetadata : adMetadatas) {
                if (adMetadata != null) {
                    if (adMetadata.getVolume() == type && adMetadata.getDescription().equals("button")) {
                        startInteract(adMetadata);
                    }
                }
            }
        }

    }

    public void onPlayerEvent(AdPlayerEvent event,String info) {
        // Rotates each active small widget to landscape or portrait. If the controller is no
        // longer fullscreen, an open panel is also closed.
        if (event.equals(AdPlayerEvent.FULLSCREEN) || event.equals(AdPlayerEvent.HARLFSCREEN)){
            if (interactWidgets!=null){
                for (ScaledImageWidget n:interactWidgets) {
                    if (n!=null){
                        if (n.isActive()){
                            if (event.equals(AdPlayerEvent.FULLSCREEN)){
                                n.onLandscape();
                            }else if (event.equals(AdPlayerEvent.HARLFSCREEN)){
                                n.onPortrait();
                            }
                        }
                    }
                }
            }
            if (!listener.getAdListener().isFullScreen()){
                if (webWidget!=null){
                    if (webWidget.isActive()){
                        stopInteract();
                    }
                }
            }
        }else if (event.equals(AdPlayerEvent.AD_PLAY_END) || event.equals(AdPlayerEvent.AD_PLAY_ERROR)){
            if (playerWidget!=null){
                if (playerWidget.isRunning()){
                    stopInteract();
                }
            }
        }else if (event.equals(AdPlayerEvent.AD_PLAY_FIRST_FRAME)){
            if (playerWidget != null) {
                if (playerWidget.isRunning())
                    playerWidget.sendTickMessage();
            }
        }else if (event.equals(AdPlayerEvent.PAUSE)){
            // Checks in order: a running player widget is paused; else an active panel means
            // nothing is done, because suspendInteract already paused the small widgets; else
            // every running small widget is paused. RESUME below follows the same order.
            if (playerWidget != null && playerWidget.isRunning()) {
                SourceKitLogger.d("InteractCreativeManager", "callback play mPlayerWidget PAUSE");
                playerWidget.pause();
            }else if (webWidget!=null && webWidget.isActive()) {
                SourceKitLogger.d("InteractCreativeManager", "callback play mPlayerWidget PAUSE no process");
            } else {
                if (interactWidgets != null) {
                    for (ScaledImageWidget object : interactWidgets) {
                        if (object!=null){
                            if (object.isRunning()) {
                                object.pause();
                            }
                        }
                    }
                }
            }
        }else if (event.equals(AdPlayerEvent.RESUME)){
            SourceKitLogger.d("InteractCreativeManager", "callback play mPlayerWidget RESUME");
            if (playerWidget != null && playerWidget.isPaused()) {
                SourceKitLogger.d("InteractCreativeManager", "callback play mPlayerWidget RESUME");
                playerWidget.resume();
            }else if (webWidget!=null && webWidget.isActive()) {
                SourceKitLogger.d("InteractCreativeManager", "callback play mPlayerWidget PAUSE no process");
            }else {
                if (interactWidgets != null) {
                    for (ScaledImageWidget object : interactWidgets) {
                        if (object!=null&&object.isPaused()) {
                            object.resume();
                        }
                    }
                }
            }
        }
    }
}
