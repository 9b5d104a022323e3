/*
 * Builds a banner view from the first ad entry and waits for that view to be attached to a window.
 * On attach it shows the ad widget inside the view's parent. When the first resource's style is
 * "14", it also runs a countdown in one-second steps. Each tick sends PLAYER_PROGRESS_UPDATE with
 * the whole seconds left, and the end of the countdown sends AD_FINISH. Detaching the view cancels
 * the countdown, so no events arrive after the view has left the window.
 */
package com.teltenix.ads.api.render;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.renvivel.dynamicview.ContainerLayout;
import com.renvivel.mgutil.CountdownTimer;
import com.teltenix.ads.api.AdPlayerHost;
import com.teltenix.model.AdInfoExtra;
import com.teltenix.model.AdInfo;

import java.util.List;

public class BannerRender2  extends BannerRender  {

    private boolean attached = false;
    private CountdownTimer countdownTimer;
    private boolean countdownFinished = false;
    AdInfoExtra adData2;
    public BannerRender2(Context context) {
        super(context);
    }

    @Override
    protected View createAdView(List<AdInfoExtra> adData, Context context) {
        // Only the first entry is used, and an empty list throws here. It is kept so the attach
        // callback can check the style and the countdown can read the report delay.
        adData2 = adData.get(0);
        ContainerLayout containerLayout = (ContainerLayout) buildView((AdInfo) adData.get(0), context);
        // This listener is what drives the widget display and the countdown, so a view built
        // without it would never show or finish.
        containerLayout.setmViewStateListener(viewStateListener);
        return containerLayout;
    }

    private ContainerLayout.ViewStateListener viewStateListener = new ContainerLayout.ViewStateListener() {


        @Override
        public void onAttached() {
            Log.v("BannerRender2","@isrender"+attached+"11111 onAttachedToWindow"+adView+"  mLocalView.getParent() = "+(ViewGroup) adView.getParent() +"mBaseAdView ="+adWidget);

            attached = true;
            adWidget.show((ViewGroup) adView.getParent());
            // adData2 is null-checked, but the resource and its style are not.
            if(null != adData2 && adData2.getFirstResource().getStyle().equals("14") ){
                startFinishCountdown();
            }
        }


        @Override
        public void onDetached() {
            Log.v("fanfansss","33333 onDetachedFromWindow"+adView+"  mLocalView.getParent() = "+adView.getParent() );
            // Stops further ticks and the AD_FINISH event once the view leaves the window; a later
            // attach builds a new timer.
            if (null != countdownTimer) {
                countdownTimer.cancel();
            }
        }
    };

    AdRenderInfo progressInfo;
    private void startFinishCountdown(){
        long countdownTimeMs = 0;
        if (adData2 != null) {
            countdownTimeMs = adData2.getReportDelay();
        }

        if(countdownTimeMs <= 0){
            /**帧广告广告时长读不到时展示5秒*/
            countdownTimeMs =  5L;
        }

        tryFinishAd();
        countdownTimer = new CountdownTimer(countdownTimeMs * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // One AdRenderInfo is created lazily and reused for every tick.
                if (progressInfo == null) {
                    progressInfo = new AdRenderInfo();
                }
                // Integer division truncates, so 6999 ms left is reported as 6 seconds.
                int c = (int) (millisUntilFinished / 1000);
                if (c < 0) {
                    c = 0;
                }

                progressInfo.setAdDurationRemain(c);
                if (renderCallback != null) {
                    renderCallback.onAdListener(AdPlayerHost.AdEvent.PLAYER_PROGRESS_UPDATE, progressInfo);
                }
            }

            @Override
            public void onFinish() {
                notifyAdFinish();
            }
        };
        countdownTimer.start();
    }

    private void notifyAdFinish(){
        countdownFinished = false;
        if (renderCallback != null) {
            // The cast on null selects the onAdListener overload that takes
            // com.teltenix.ads.api.AdInfo.
            renderCallback.onAdListener(AdPlayerHost.AdEvent.AD_FINISH, (com.teltenix.ads.api.AdInfo) null);
        }
    }


}
