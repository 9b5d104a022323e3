/*
 * Shows a full-screen image boot ad with a timed countdown. show() stores the ad bean and
 * container, builds the view once through createAdView, and loads the image from a cached file or
 * after a download. It then starts a CountDownTimer whose ticks drive updateCountdown and whose
 * end calls onCountdownFinish. onPrepare fills the countdown frame with either an override view or
 * a lazily inflated CircleProgressView. onPause drops the timer but keeps the remaining time from
 * the last tick, and onResume builds a new timer from it; finishing, tapping the countdown and
 * onClose report through adListener.
 */
package com.teltenix.ads.api.render;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.renvivel.Imagework.DownloadCallback;
import com.renvivel.Imagework.ImageOptions;
import com.renvivel.Imagework.ImageUtil;
import com.renvivel.Imagework.LoadCallback;
import com.renvivel.dynamicview.CircleProgressView;
import com.renvivel.dynamicview.ContainerLayout;
import com.renvivel.mgutil.AppUtil;
import com.renvivel.mgutil.DensityUtils;
import com.renvivel.mgutil.ViewBounds;
import com.renvivel.mgutil.ViewUtils;
import com.teltenix.R;
import com.teltenix.cache.AdCacheManager;
import com.teltenix.ads.api.AdPlayerHost;
import com.teltenix.ads.api.adview.BaseAdView.AdViewListener;
import com.teltenix.core.DeviceInfo;
import com.teltenix.model.AdInfo;
import com.teltenix.net.bean.BootAdBean;
import com.teltenix.net.bean.CustomBootAdBean;

import java.io.File;
import java.util.List;

public class ImageBootRender extends TitledAdRender {

    private ImageView adImageView;
    private ViewGroup countdownFrame;
    /**
     * Null whenever no countdown is running; every path that cancels the timer also nulls it, so
     * later pause, resume or finish calls find no timer to cancel twice.
     */
    private CountDownTimer countDownTimer = null;
    protected View overrideView;//可自定义倒计时view
    protected RelativeLayout.LayoutParams customLayoutParams;//自定义倒计时包裹布局属性
    private CircleProgressView progressView;
    private ViewGroup largeLogLayout;
    private View customView;
    /**
     * Set to true when the image load ends, on both success and failure.
     */
    private boolean imageLoaded = false;
    /**
     * Countdown length in whole seconds; show keeps a bean value of 4 to 9 and uses 3 for anything
     * else.
     */
    private int duration = 3;
    /**
     * Overwritten on every tick with a positive value; onResume restarts from it, or finishes at
     * once while it is still zero.
     */
    private long remainingMillis = 0;//剩余时长

    public ImageBootRender(Context context) {
        super(context);
        init();
    }

    /**
     * Inflates the boot layout, sizes the image and binds taps; the data argument is not read.
     * When no custom view is set, the image is stretched to the full screen and the countdown's
     * bottom margin comes from the same aspect-ratio bands as adjustLayoutParams. The container
     * field is read in the tap handler, so show sets it before calling this.
     */
    @Override
    protected View createAdView(List<AdInfo> data, Context context) {
        ContainerLayout view = (ContainerLayout) LayoutInflater.from(context).inflate(R.layout.mgmi_boot_ad_view, null);
        adImageView = (ImageView) view.findViewById(R.id.ivAd);
        countdownFrame =  (ViewGroup)view.findViewById(R.id.counttimeframe);
        containerLayout = (ContainerLayout)view.findViewById(R.id.alertTitleLayout);
        titleView = (TextView)view.findViewById(R.id.tv_alert);
        ViewGroup.LayoutParams lp = adImageView.getLayoutParams();
        if (lp != null) {
            // adjustLayoutParams changes lp in place and sets the image height from the screen's
            // aspect-ratio band.
            adjustLayoutParams(lp);
        }

        // With a click area enabled, the parent's bindTapListener handles taps; otherwise a tap
        // anywhere on the layout reports a click with the tap point and the container's current
        // size.
        if(isClickAreaEnabled()){
            bindTapListener();
        }else{
        view.setTapclickListener(new ContainerLayout.ContainerTapListener() {
            @Override
            public void onTap(View touchView, float x, float y, float rawX, float rawY) {
                if(adListener != null) {
                    adListener.onClick(null,new ViewBounds(x, y, rawX, rawY, container.getWidth(), container.getHeight()));
                }
            }
        });
        }
        largeLogLayout = (ViewGroup) view.findViewById(R.id.largeLog);
        // A custom view goes into the largeLog area, and the full-screen sizing and margin work
        // below are skipped.
        if(customView != null){
            ViewUtils.addViewSafely(largeLogLayout,customView);
        }else{
            try{
                Point p =AppUtil.getScreenSize(this.context);
                // This replaces the band height set by adjustLayoutParams with the full screen
                // size, and CENTER_CROP then fills that area.
                lp.width = p.x;
                lp.height = p.y;
                adImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                RelativeLayout.LayoutParams countdownLp = (RelativeLayout.LayoutParams) countdownFrame.getLayoutParams();
                // 根据屏幕比例计算倒计时的底部边距
                int bottom = 0 ;
                // Example: a 1080x2400 screen has ratio about 2.22, above 1.88, so bottom = 2400 -
                // 1920 = 480; a 1080x1920 screen (ratio about 1.78) falls in the middle band, so
                // bottom = 1920 - 1080*1632/1080 = 288.
                float ratio = ((float)p.y)/((float)p.x);
                if(ratio>1.88){
                    bottom = p.y-(int)(p.y*0.8);
                }
                else if(ratio<1.67){
                    bottom = p.y-(int)(p.y*0.9);
                }else{
                    bottom = p.y-(int) (lp.width *1632/1080.0);
                }
                int statusBarHeight = 0;
                Resources resources = Resources.getSystem();
                int resourceId = resources.getIdentifier("status_bar_height","dimen","android");
                statusBarHeight = resources.getDimensionPixelSize(resourceId);
                // The status bar height is subtracted and the layout's existing margin added;
                // example: bottom 480, status bar 72 and margin 30 give 438. A zero or negative
                // result falls back to the raw bottom value.
                int margin = bottom -statusBarHeight +countdownLp.bottomMargin;
                if(margin >0 ){
                   countdownLp.bottomMargin = margin;
                }else{
                    countdownLp.bottomMargin = bottom;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        TextView mgmi_ad_dec = (TextView) view.findViewById(R.id.mgmi_ad_dec);
        RelativeLayout rlLog = (RelativeLayout) view.findViewById(R.id.des);
        ImageView hightQuality = (ImageView) view.findViewById(R.id.mgadlog);
        // A hideLog of 1 hides the logo image; any other value shows it and sets the ad label
        // text. adBean must already be set, as show does.
        if(adBean.data.hideLog == 1){
            ViewUtils.setVisibilitySafely(hightQuality,View.GONE);
        }else{
            ViewUtils.setVisibilitySafely(hightQuality,View.VISIBLE);
            if(adBean.data == null || adBean.data.advertiser == null || TextUtils.isEmpty(adBean.data.advertiser)){
                mgmi_ad_dec.setText(context.getResources().getString(R.string.mgmi_player_ad));
            }else{
                mgmi_ad_dec.setText(context.getResources().getString(R.string.mgmi_player_ad));
            }
        }
        // Tapping the countdown cancels the timer and reports a close rather than a finish.
        countdownFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCountdownClick();
            }
        });
        return view;
    }

    /**
     * Takes effect only if called before createAdView runs, since only that method reads it.
     */
    public void setCustomView(View view){
        customView = view;
    }

    /**
     * Read by onPrepare, which moves this view into the countdown frame in place of the progress
     * circle.
     */
    public void setOverrideView(View view){
        this.overrideView = view;
    }

    public void setCustomLayoutParams(RelativeLayout.LayoutParams lp){
        this.customLayoutParams = lp;
    }

    /**
     * Puts one countdown widget into the frame: the override view, with the custom layout params
     * applied to the frame when given, or the progress circle, which is inflated on first use and
     * reused afterwards. Each view is first removed from any current parent so it can be added to
     * this frame again. countdownFrame must already exist from createAdView.
     */
    @Override
    public void onPrepare() {
        if(overrideView!=null){
            ViewUtils.removeViewSafely((ViewGroup) overrideView.getParent(), overrideView);
            ViewUtils.addViewSafely(countdownFrame, overrideView);
            if(null != customLayoutParams){
                countdownFrame.setLayoutParams(customLayoutParams);
            }
        } else {
            if (progressView == null) {
                progressView = (CircleProgressView) LayoutInflater.from(context).inflate(R.layout.mgmi_progressview, null).findViewById(R.id.circleProgressView);
            }
            ViewUtils.removeViewSafely((ViewGroup) progressView.getParent(), progressView);
            ViewUtils.addViewSafely(countdownFrame, progressView);
        }
    }

    private void clearState() {
    }

    /**
     * Sizes the image by the screen's height-to-width ratio. Above 1.88 it takes 80% of the
     * height, below 1.67 it takes 90%, and in between it keeps a 1080:1632 shape at full width.
     * Example: 1080x1920 gives ratio 1.78, so the height is 1632. Each band also sets a 110dp
     * bottom margin when a title is shown. A null screen size leaves lp untouched.
     */
    private void adjustLayoutParams(ViewGroup.LayoutParams lp) {
        Point screenSizePoint = AppUtil.getScreenSize(context);
        if(screenSizePoint==null){ return;}
        boolean hasTitle = this.hasTitle();
        float ratio = ((float)screenSizePoint.y)/((float)screenSizePoint.x);
        if(ratio>1.88){
            lp.height = (int) (screenSizePoint.y*0.8);
            lp.width = screenSizePoint.x;
            if(hasTitle){
                setBottomMargin(DensityUtils.dip2px(context, 110));
            }
        }else if(ratio<1.67){
            lp.height = (int) (screenSizePoint.y*0.9);
            lp.width = screenSizePoint.x;
            if(hasTitle){
                setBottomMargin(DensityUtils.dip2px(context, 110));
            }
        }else{
            lp.width = screenSizePoint.x;
            lp.height = (int) (lp.width *1632/1080.0);
            if(hasTitle){
                setBottomMargin(DensityUtils.dip2px(context, 110));
            }
        }
    }

    @Override
    protected ImageView getImageView() {
        // Returns null until createAdView has run.
        return adImageView;
    }

    /**
     * Returns early, without starting a timer, when the container, the bean or its data is null.
     * The view listener is replaced only when non-null, and the view is built only on the first
     * call.
     */
    public void show(ViewGroup container, BootAdBean adBean, AdLoadListener adListener2, AdViewListener adListener) {
        this.adBean = adBean;
        this.container = container;
        if(container == null || this.adBean==null || this.adBean.data==null){ return;}

        if(adListener != null){this.adListener = adListener;}
        if(adView == null){
            adView = createAdView(null,container.getContext());
        }
        // The image load starts before the timer, so the countdown runs whether or not the image
        // has arrived.
        loadImage(getImageView(), adBean.data.url, adListener2);
        // Example: a bean duration of 10 fails the check, so 3 is written back to the bean and
        // used here.
        if(adBean.data.duration>3&&adBean.data.duration<10){
            duration = adBean.data.duration;
        }else{
            adBean.data.duration = 3;
            duration = 3;
        }
        // Ticks every 200 ms; for a 5-second ad the first tick reports roughly 5000 ms left.
        countDownTimer = new CountDownTimer(duration * 1000, 200) {
            @Override
            public void onTick(long millisUntilFinished) {
                if(millisUntilFinished>0){
                    remainingMillis = millisUntilFinished;
                    updateCountdown(duration * 1000,millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();
        updateTitle();
    }

    /**
     * Progress is the elapsed share in whole percent: with 5000 ms total and 3800 ms left,
     * (5000-3800)*100/5000 = 24. The countdown notification carries the remaining time, not the
     * elapsed time. A remaining time above the total is ignored.
     */
    private void updateCountdown(long totalDuration,long millis) {
        if (millis <= totalDuration) {
            int progress = (int) ((totalDuration - millis) * 100 / totalDuration);
            if (progressView != null)
                progressView.setProgress(progress);
            if (renderCallback != null) {
                renderCallback.onAdListener(AdPlayerHost.AdEvent.AD_COUNTDOWN_NOTIFY, new CustomBootAdBean().setAdCurrentPosition(millis));
            }

        }
    }

    /**
     * The timer is cancelled and dropped before onAdFinished, so no later tick runs after the
     * finish report.
     */
    private void onCountdownFinish() {
        if(countDownTimer != null){
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (adListener != null) {
            adListener.onAdFinished();
        }
    }

    private void onCountdownClick() {
        if(countDownTimer != null){
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (adListener != null) {
            adListener.onAdClose(null);
        }
    }

    /**
     * Uses the cached file only when the cache returns a non-empty path whose file still exists.
     * Otherwise the image is downloaded with the application context.
     */
    private void loadImage(final ImageView view,String url,final AdLoadListener adListener2){
        String path = AdCacheManager.getInstance().getCachedPath(url);
        if(!TextUtils.isEmpty(path)){
            final File file = new File(path);
            if(file.exists() ){
                decodeAndLoad(url,view,file,adListener2);
                return;
            }
        }
        downloadImage(DeviceInfo.getAppContext(),url,view,adListener2);
    }

    private void markImageLoaded() {
        imageLoaded = true;
    }


    /**
     * Reads the file's bounds, reattaches the view through the parent, then hands the file to
     * ImageUtil with options keyed by the URL. Both outcomes mark the image loaded; failure
     * reports 301005 to the load listener.
     */
    protected void decodeAndLoad(final String url,ImageView view,File file,final AdLoadListener adListener2){
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        reattachView();
        ImageUtil.loadFile(view, file, ImageOptions.toBuilder(url, ImageOptions.DEFAULT_OPTIONS).build(), new LoadCallback() {
            @Override
            public void onSuccess() {
                markImageLoaded();
                if(adListener2!=null){
                    adListener2.onLoadSuccess(url,null);
                }
            }

            @Override
            public void onFailure() {
                markImageLoaded();
                if(adListener2!=null){
                    adListener2.onLoadError(url,null,301005);
                }

            }
        });
    }

    private void init() {
    }

    /**
     * Only forwards a close with no argument to the view listener.
     */
    @Override
    public void onClose() {
        if (adListener != null) {
            adListener.onAdClose(null);
        }
    }


    /**
     * Downloads the image to a file and records its path in the cache, so later loads take the
     * cached branch. The file is then loaded through the container's post, so the view work runs
     * on its UI thread. With no container set, the file is cached but not shown. A failed download
     * reports 301007.
     */
    protected void downloadImage(@NonNull Context context, String url, final ImageView view, final AdLoadListener adListener2){
        if(context == null){return;}
        ImageUtil.loadFileOnly(context, url, new DownloadCallback() {
            @Override
            public void onDownloaded(File file) {
                AdCacheManager.getInstance().putCachedPath(url,file.getAbsolutePath());
                if(container!=null){
                    container.post(new Runnable() {
                        @Override
                        public void run() {
                            decodeAndLoad(url,view,file,adListener2);
                        }
                    });
                }
            }

            @Override
            public void onDownloadFailed() {
                if(adListener2!=null){
                    adListener2.onLoadError(url,null, 301007);
                }
            }
        });
    }

    /**
     * Stops the countdown and drops the bean; show must be called with a bean again before this
     * render is reused.
     */
    @Override
    public void release() {
        if(countDownTimer != null){
            countDownTimer.cancel();
            countDownTimer = null;
        }
        clearState();
        adBean = null;
    }

    /**
     * Drops the timer but keeps remainingMillis from the last tick for onResume.
     */
    @Override
    public void onPause() {
        if(countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Replaces any running timer. The new timer runs for the remaining time, but progress still
     * uses the full duration as its total, so the circle continues where it stopped: with 5000 ms
     * total and 2000 ms left, it resumes at 60. If no tick has run yet, remainingMillis is 0 and
     * the ad finishes at once.
     */
    @Override
    public void onResume() {
        if(countDownTimer != null){
            countDownTimer.cancel();
            countDownTimer = null;
        }
       if(remainingMillis>0){
           countDownTimer = new CountDownTimer(remainingMillis, 200) {
               @Override
               public void onTick(long millisUntilFinished) {
                   if(millisUntilFinished>0){
                       remainingMillis = millisUntilFinished;
                       updateCountdown(duration*1000,millisUntilFinished);
                   }
               }

               @Override
               public void onFinish() {
                   onCountdownFinish();
               }
           }.start();
        }else{
           onCountdownFinish();
       }

    }
}
