/*
 * Shows a countdown badge in the top-right corner of a container and counts down once a second,
 * then calls the abstract onCountDownFinished at zero. A java.util.Timer runs CountDownTask on its
 * own thread. onTimerTick either posts TICK_COUNTDOWN to a main-looper handler, where tick updates
 * the text and decrements the count, or, at zero, stops and removes the badge on the UI thread
 * before the callback. The task and the handler hold only weak references to the view. The context
 * must be an Activity, because it is cast to run work on the UI thread.
 */
package com.teltenix.ads.api.adview;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renvivel.mgutil.DensityUtils;
import com.renvivel.mgutil.SourceKitLogger;
import com.renvivel.mgutil.ViewUtils;
import com.teltenix.R;
import com.teltenix.ads.api.AdPlayerHost;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public abstract class MidVideoCountDownView {
    /**
     * This is the parent the badge is added to and removed from; it is given in the constructor.
     */
    private ViewGroup container;
    /**
     *  是否显示角标
     */
    private boolean visible = false;
    /**
     *  倒计时运行中
     */
    private boolean running = false;
    /**
     *  剩余时间
     */
    private long countdown = 0;
    private Context context;
    /**
     *  倒计时
     */
    private Timer timer;
    /**
     * 角标
     */
    private View prepareView;
    /**
     * 角标文字
     */
    private TextView countdownText;

    private AdPlayerHost adListener;

    //收到倒计时消息事件
    private final static int TICK_COUNTDOWN = 301;

    /**
     * 定时任务
     */
    private static class CountDownTask extends TimerTask{
        /**
         * The weak reference lets the view be collected while the timer still holds this task;
         * after collection, runs do nothing.
         */
        private WeakReference<MidVideoCountDownView> outerRef;

        public CountDownTask(MidVideoCountDownView outer) {
            outerRef = new WeakReference<MidVideoCountDownView>(outer);
        }

        @Override
        public void run() {
            if (outerRef == null) return;
            MidVideoCountDownView container = outerRef.get();
            if (container!=null) {
                container.onTimerTick();
            }
        }
    };

    /**
     * 发送消息到主线程处理消息
     */
    private Handler handler = new CountDownHandler(Looper.getMainLooper(),this);

    //消息事件处理
    private static class CountDownHandler extends Handler {

        WeakReference<MidVideoCountDownView> outerRef;

        public CountDownHandler(Looper looper, MidVideoCountDownView countDownView){
            super(looper);
            outerRef = new WeakReference<MidVideoCountDownView>(countDownView);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // If the view has been collected, queued ticks are dropped.
            if(outerRef == null || outerRef.get() == null){
                return;
            }
            switch (msg.what) {
                case TICK_COUNTDOWN:
                    // 显示倒计时
                    outerRef.get().tick();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 倒计时事件
     */
    private void tick() {
        // When the badge is hidden, the count still decrements, so the finish time does not
        // change.
        if (visible) {
            context.getResources().getString(R.string.mgmi_ad_mid_wait);
            countdownText.setText(String.valueOf(countdown));
        }
        countdown--;
    }

    public MidVideoCountDownView(Context context, ViewGroup container) {
        this.container = container;
        this.context = context;
        setUp();
        prepareView = LayoutInflater
                .from(context)
                .inflate(R.layout.mgmi_ad_prepare_layout,null);
        countdownText = (TextView) prepareView.findViewById(R.id.prepare_ad_countdown);
        running = false;
        // The badge is visible by default, so startCountDown adds it unless setVisible(false) was
        // called first.
        visible = true;
    }

    public void setVisible(boolean flag) {
        this.visible = flag;
    }

    public abstract void onCountDownFinished();

    public boolean isRunning() {
        return running;
    }

    public void startCountDown(int startValue) {
        // Calls made while a countdown is running are ignored; the count is not restarted.
        if (running) {
            return;
        }
        SourceKitLogger.d("MidVideoCountDownView","MidVideoCountDownView start");
        running = true;
        countdown = startValue;
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The badge is pinned to the top-right with a 10 dp margin on both sides.
        params.gravity = Gravity.RIGHT | Gravity.TOP;
        params.rightMargin = params.topMargin = DensityUtils.dpToPx(context, 10.0F);
        // The start value is shown at once, before the first tick.
        countdownText.setText(String.valueOf(countdown));
        ((Activity)context).runOnUiThread(new Runnable() {
            public void run() {
                if (visible) {
                    // The badge is removed before it is added, so a restart never leaves two
                    // copies in the container.
                    ViewUtils.removeViewSafely(container,prepareView);
                    ViewUtils.addViewSafely(container, prepareView, params);
                }
            }
        });
        // Any earlier timer is cancelled so that only one CountDownTask is ever scheduled.
        if(timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        timer = new Timer("mgmiad");
        CountDownTask countDownTask = new CountDownTask(MidVideoCountDownView.this);
        // The task first runs after 500 ms, then every 1000 ms. With 3, the text reads 3, 2 and 1
        // at about 0.5, 1.5 and 2.5 s, and the countdown finishes at about 3.5 s.
        timer.schedule(countDownTask , 500, 1000);
        if(adListener != null){
            adListener.onAdListener(AdPlayerHost.AdEvent.AD_COUNTDOWN_NOTIFY,(com.teltenix.ads.api.AdInfo) null);
        }
    }

    public void stop() {
        if(timer!=null){
            timer.cancel();
            timer.purge();
            timer = null;
        }
        running = false;
        // Pending ticks are removed so the text does not change after a stop.
        handler.removeMessages(TICK_COUNTDOWN);
    }

    /**
     * Works like stop but leaves running alone; onTimerTick clears running itself before it calls
     * this.
     */
    public void cancelTimer(){
        if(timer!=null){
            timer.cancel();
            timer.purge();
            timer = null;
        }
        handler.removeMessages(TICK_COUNTDOWN);
    }

    /**
     * Replaces any timer with one whose task does nothing, so the countdown stops advancing while
     * running is left unchanged.
     */
    public void resetTimer(){
        if(timer!=null){
            timer.cancel();
            timer.purge();
            timer = null;
        }
        timer = new Timer("mgmiad");
        timer.schedule(new TimerTask(){
            @Override
            public void run() { }
        }, 500, 1000);
    }

    private void onTimerTick() {
        // A start value of 0 finishes on the first run, 500 ms after the start.
        if(countdown != 0){
            handler.sendEmptyMessage(TICK_COUNTDOWN);
        }else{
            running = false;
            cancelTimer();
            ((Activity)context).runOnUiThread(new Runnable() {
                public void run() {
                    // The badge is removed only if it was made visible; onCountDownFinished runs
                    // either way.
                    if (container != null && prepareView!=null && visible) {
                        ViewUtils.removeViewSafely(container, prepareView);
                    }
                    onCountDownFinished();
                }
            });
        }
    }


    private void setUp() { }

}
