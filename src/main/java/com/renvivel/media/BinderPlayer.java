/*
 * Plays a video ad inside a container supplied by a PlayerListener, drives two overlay controls,
 * and reports ad events to a forwarding listener. play, through startPlayback, obtains a video
 * view, either a shared one from VideoViewPool or a private one. It then installs event callbacks,
 * adds the controls as children and starts the video; unbind or detach reverse these steps. While
 * playing, a handler ticks about once a second to refresh control progress, the remaining time and
 * the quarter-mark reports. The bound flag gates most public calls, and the callbacks read
 * listener, the controls and adModel at event time.
 */
package com.renvivel.media;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.hunantv.media.report.ReportParams;
import com.hunantv.media.widget.IVideoView;
import com.hunantv.media.widget.MgtvVideoView;
import com.renvivel.mgutil.ActivityUtils;
import com.renvivel.mgutil.SourceKitLogger;
import com.renvivel.mgutil.ViewUtils;
import com.renvivel.viewgroup.dynamicview.ScreenOrientationContainer;
import com.teltenix.core.DeviceInfo;
import com.teltenix.e.reporter.ForwardingAdListener;
import com.teltenix.model.AdInfo;
import com.teltenix.net.AdNetwork;
import com.teltenix.tracking.ReportParams2;

import java.lang.ref.WeakReference;

public class BinderPlayer extends ScreenOrientationContainer implements VideoViewPool.VideoViewOwner, PlayerControl {
    /**
     * The only message code the handler acts on; stopTimer removes every pending one.
     */
    private static final int MSG_PROGRESS = 20;

    /**
     * Supplies the container and video path and receives playback state changes. startPlayback
     * reads getContainer and getVideoPath, and reload reads the path again.
     */
    public interface PlayerListener {
        ViewGroup getContainer();

        String getVideoPath();

        void onReady();

        void onBuffering();

        void onRemainingChanged(long remainingSeconds);

        void onComplete();

        void onMuteChanged(boolean muted);

        void onError2();

        void onStop2();

        void onDetach2();

        void onReload();
    }

    /**
     * 播放控制
     */
    protected MgtvVideoView videoView;
    protected AdInfo adModel;
    private ReportParams2 reportParams;
    private ForwardingAdListener reporter;
    /**
     * When true, updateVolume takes the mute state from a stored preference instead of the muted
     * flag passed to play.
     */
    private boolean voiceConfigEnabled;
    /**
     * Last whole second seen by refreshProgress, so each quarter report is checked only when the
     * second changes.
     */
    protected int lastSecond = 0;
    protected PlayerListener listener;
    /**
     * Receives progress updates and pause events; comes from the first control argument of play.
     */
    protected MediaControl primaryControl;
    /**
     * Receives completion events and is reset on unbind and reload; comes from the second control
     * argument of play.
     */
    protected MediaControl secondaryControl;

    /**
     * When false, setupVideoView calls setAspectRatio(1) on the view.
     */
    private boolean incentive = false;
    /**
     * Uses the looper of the thread that constructs the player and drives the progress loop.
     */
    private Handler handler = new PlayerHandler(this);
    protected boolean muted;
    /**
     * Duration in milliseconds; startPlayback sets it to -1 so that refreshProgress reads it from
     * the view once the view knows it.
     */
    protected long duration;
    /**
     * True between a successful startPlayback and unbind or detach; pause, resume, position and
     * volume calls do nothing while it is false.
     */
    protected boolean bound;
    /**
     * True while the progress loop runs; getDuration then returns the cached value.
     */
    private boolean timing;
    /**
     * Chooses the pooled video view over a private one, which changes how setupVideoView, reload
     * and releaseResources behave.
     */
    private boolean shared;

    /**
     * Holds the player weakly so that queued messages do not keep a discarded player alive.
     */
    private static class PlayerHandler extends Handler {

        WeakReference<BinderPlayer> player;

        public PlayerHandler(BinderPlayer player) {
            this.player = new WeakReference<BinderPlayer>(player);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (player == null || player.get() == null) {
                return;
            }
            switch (msg.what) {
                case MSG_PROGRESS:
                    // While playing, the next tick is timed to the next whole second of the
                    // position: at 3250 ms, next is 1000 - 250 = 750 ms, landing on 4000 ms. When
                    // not playing it polls every second, and the loop ends only through stopTimer.
                    if (player.get() != null && player.get().isPlaying()) {
                        int time = player.get().refreshProgress();
                        // 对齐到下一整秒
                        long next = 1000 - (time % 1000);
                        sendMessageDelayed(obtainMessage(MSG_PROGRESS), next);
                    } else {
                        sendMessageDelayed(obtainMessage(MSG_PROGRESS), 1000);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * While the timer runs, returns the cached field, which is -1 until refreshProgress reads a
     * valid duration. Otherwise it asks the view, or returns 0 when there is no view.
     */
    public long getDuration() {
        if (timing) {
            return this.duration;
        }
        return videoView != null ? videoView.getDuration() : 0;
    }

    @Override
    public boolean isMuted() {
        return muted;
    }

    /**
     * The reporter comes from the application context rather than the given one, and no video view
     * exists until play.
     */
    public BinderPlayer(Context context, AdInfo model, boolean shared) {
        super(context);
        this.shared = shared;
        resetState(context);
        initReporter(context);
        adModel = model;
        reportParams = new ReportParams2();
        lastSecond = 0;
    }

    private void initReporter(Context context) {
        reporter = AdNetwork.getInstance(DeviceInfo.getAppContext()).getAdLoader();
    }

    /**
     * Stops and disconnects the player without releasing the view. The listener gets onStop2, the
     * view pauses, the secondary control resets, and the video callbacks are cleared with the view
     * removed from its parent. Then the listener gets onDetach2 and is dropped. A second call does
     * nothing because bound is already false.
     */
    @UiThread
    public void unbind() {
        if (bound) {
            if (listener != null) {
                listener.onStop2();
            }
            if (videoView != null) {
                videoView.pause();
            }
            if (secondaryControl != null) {
                secondaryControl.reset();
            }
            updateListeners(true);
            if (listener != null) {
                listener.onDetach2();
                listener = null;
            }
            bound = false;
            stopTimer();
        }
    }

    /**
     * Called by VideoViewPool when another owner takes the shared view, so this player stops using
     * it.
     */
    @Override
    public void onDetached() {
        unbind();
    }

    /**
     * 链接视图
     */
    private void updateListeners(boolean detach) {
        // Detaching clears all five callbacks so that a view reused by another player reports
        // nothing here, then removes the view from whatever parent holds it.
        if (detach) {
            if (videoView != null) {
                videoView.setOnStartListener(null);
                videoView.setOnInfoListener(null);
                videoView.setOnErrorListener(null);
                videoView.setOnCompletionListener(null);
                videoView.setOnPauseListener(null);
                ViewUtils.removeViewSafely((ViewGroup) videoView.getParent(), videoView);
            }
        } else {
            videoView.setOnStartListener(new IVideoView.OnStartListener() {
                @Override
                public void onStart() {
                }
            });
            videoView.setOnInfoListener(new IVideoView.OnInfoListener() {
                @Override
                public boolean onInfo(int uTempStatus, int uExtra) {
                    // Status 900 triggers onBuffering on the listener and the load and video-state
                    // reports.
                    if (uTempStatus == 900) {
                        if (listener != null) {
                            listener.onBuffering();
                        }
                        if (adModel != null) {
                            reporter.onAdLoad(adModel, reportParams);
                            reporter.onAdVideoState(adModel, 4, 0, false);
                        }
                    }
                    return false;
                }
            });
            videoView.setOnErrorListener(new IVideoView.OnErrorListener() {
                @Override
                public boolean onError(int what, int extra) {
                    if (adModel != null) {
                        // Both codes are joined without a separator; for example, what 1 and extra
                        // 2 give error=1errormsg=2.
                        reporter.onAdEvent(adModel, "error=" + what + "errormsg=" + extra, 4, 0);
                    }
                    if (listener != null) {
                        listener.onError2();
                    }
                    return false;
                }
            });
            videoView.setOnCompletionListener(new IVideoView.OnCompletionListener() {
                @Override
                public void onCompletion(int uTempStatus, int uExtra) {
                    // Completion events are ignored when no listener is attached.
                    if (listener != null) {
                        if (secondaryControl != null) {
                            secondaryControl.onCompletion();
                        }
                        if (adModel != null) {
                            reporter.onAdFinish(adModel, reportParams);
                        }
                        listener.onComplete();
                    }
                }
            });
            videoView.setOnPauseListener(new IVideoView.OnPauseListener() {

                @Override
                public void onPause() {
                    // Pause events reach primaryControl only while a listener is attached.
                    if (listener != null) {
                        if (primaryControl != null) {
                            primaryControl.onPause();
                        }
                    }
                }
            });

        }
    }

    /**
     * A shared view comes from the pool, which unbinds its previous owner; a private view is made
     * once and reused across plays. Volume and callbacks are applied every time. The view is
     * pulled from any old parent before being added here, because a view can have only one parent.
     */
    private void setupVideoView(Context context) {
        if (shared) {
            videoView = VideoViewPool.getInstance().acquire(context, this);
        } else {
            if (videoView == null) {
                videoView = new MgtvVideoView(context, 1, true, false);
            }
        }
        if (!incentive) {
            videoView.setAspectRatio(1);
        }
        videoView.setReportParams(new ReportParams().setVideoType(ReportParams.VideoType.AD_PRE));
        updateVolume();
        updateListeners(false);
        if (videoView.getParent() != null) {
            ViewUtils.removeViewSafely(((ViewGroup) videoView.getParent()), videoView);
        }
        ViewUtils.addViewSafely(this, videoView);
    }

    /**
     * A stored value of "1" means muted and any other non-empty value means unmuted. An empty
     * value or disabled config keeps the muted field as it is. The result is applied as volume 0
     * or 1 on both channels.
     */
    protected void updateVolume() {
        String volumePref = "";
        if (voiceConfigEnabled && !TextUtils.isEmpty((volumePref = this.readPreference(this.getContext(), "CREATIVEADVOICE", "PAUSEVOICESWTICH")))) {
            muted = "1".equals(volumePref);
        }
        if (muted) {
            videoView.setVolume(0, 0);
        } else {
            videoView.setVolume(1, 1);
        }
    }

    /**
     * Returns "" for a null context or a missing key; if reading throws, returns "1", which
     * updateVolume treats as muted.
     */
    public synchronized String readPreference(Context context, String prefName, String key) {
        String value = "";
        if (context == null) {
            return value;
        }
        try {
            SharedPreferences sharedPref = context.getSharedPreferences(prefName, 0);
            value = sharedPref.getString(key, "");
        } catch (Exception e) {
            e.printStackTrace();
            value = "1";
        }
        return value;
    }

    /**
     * Leaving the window unbinds, so a player removed from its container stops playing.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unbind();
    }

    /**
     * Clears the flags at construction; the context argument is unused.
     */
    private void resetState(Context context) {
        timing = false;
        muted = false;
        bound = false;
    }

    /**
     * Called by refreshProgress when playback reaches the three-quarter second; does nothing
     * without an ad model.
     */
    protected void reportThirdQuarter() {
        if (adModel != null) {
            reporter.onAdSkip(adModel, reportParams);
        }
    }

    /**
     * Called by refreshProgress at the midpoint second; does nothing without an ad model.
     */
    protected void reportMidpoint() {
        if (adModel != null) {
            reporter.onAdError(adModel, reportParams);
        }
    }

    /**
     * Called by refreshProgress at the first-quarter second; does nothing without an ad model.
     */
    protected void reportFirstQuarter() {
        if (adModel != null) {
            reporter.onAdClose(adModel, reportParams);
        }
    }

    /**
     * Removing the pending tick ends the loop, because each tick schedules the next one.
     */
    private void stopTimer() {
        timing = false;
        handler.removeMessages(MSG_PROGRESS);
    }

    /**
     * Sends the first tick at once; the handler schedules every later tick itself.
     */
    private void startTimer() {
        timing = true;
        handler.sendEmptyMessage(MSG_PROGRESS);
    }

    /**
     * Returns the current position in milliseconds so the handler can align its next tick. Returns
     * 0 when there is no primary control or no known duration yet. A negative duration, such as
     * the -1 set by startPlayback, is re-read from the view on each tick until the view reports a
     * real one.
     */
    protected int refreshProgress() {
        if (null == this.primaryControl) {
            return 0;
        }
        if (this.duration < 0L) {
            this.duration = this.videoView.getDuration();
            if (this.duration < 0L) {
                return 0;
            }
        }
        int time = 0;
        final long timeMillSec = this.getCurrentPosition();
        // Quarter marks are checked only when the whole second changes. For a 20000 ms ad,
        // durationSec is 20 and the marks are 15, 10 and 5, so reaching second 5 fires
        // reportFirstQuarter once. When marks coincide in a very short ad, only the first matching
        // branch runs.
        if ((time = (int) timeMillSec / 1000) != this.lastSecond) {
            this.lastSecond = time;
            final long durationSec = this.duration / 1000L;
            final int thirdQuarter = (int) (durationSec * 0.75);
            final int midpoint = (int) (durationSec * 0.5);
            final int firstQuarter = (int) (durationSec * 0.25);
            if (time == thirdQuarter) {
                this.reportThirdQuarter();
            } else if (time == midpoint) {
                this.reportMidpoint();
            } else if (time == firstQuarter) {
                this.reportFirstQuarter();
            }
        }
        this.primaryControl.updateProgress(timeMillSec, this.duration);
        if (this.listener != null) {
            // Remaining time in whole seconds: a duration of 20000 and a position of 6500 give 13.
            this.listener.onRemainingChanged((this.duration - timeMillSec) / 1000L);
        }
        time = (int) timeMillSec;
        return time;
    }

    /**
     * Refuses if already bound. The first control becomes primaryControl and the second becomes
     * secondaryControl, each replacing the old one as a full-size child, and the second is reset.
     * The player is then added to the listener's container, so listener cannot be null. Setting
     * the path and starting the timer happen only for a non-empty path, and the video starts only
     * when the app is in the foreground. onReload and bound = true happen in every case.
     */
    private boolean startPlayback(PlayerListener listener, @Nullable MediaControl control, @Nullable MediaControl primaryControl, boolean muted, boolean start) {
        if (this.bound) {
            return false;
        }
        this.muted = muted;
        this.setupVideoView(this.getContext());
        // -1 forces refreshProgress to fetch the new video's duration.
        this.duration = -1L;
        this.listener = listener;
        if (this.primaryControl != null) {
            ViewUtils.removeViewSafely(this, this.primaryControl.getControlView());
        }
        if (control != null) {
            control.setMediaPlayer(this);
            ViewUtils.addViewSafely(this, control.getControlView(), new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (this.secondaryControl != null) {
            ViewUtils.removeViewSafely(this, this.secondaryControl.getControlView());
        }
        if (primaryControl != null) {
            primaryControl.setMediaPlayer(this);
            ViewUtils.addViewSafely(this, primaryControl.getControlView(), new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            primaryControl.reset();
        }
        this.primaryControl = control;
        this.secondaryControl = primaryControl;
        ViewUtils.addViewSafely(listener.getContainer(), this);
        if (!TextUtils.isEmpty(listener.getVideoPath())) {
            videoView.setVideoPath(listener.getVideoPath());
            this.startTimer();
            if (start) {
                if (ActivityUtils.isAppInForeground(getContext())) {
                    videoView.start();
                }
            }
        }
        listener.onReload();
        this.bound = true;
        return true;
    }

    @UiThread
    public boolean play(PlayerListener listener, @Nullable MediaControl primaryControl, @Nullable MediaControl secondaryControl, boolean muted) {
        // Returns false and changes nothing when this player is already bound.
        return startPlayback(listener, primaryControl, secondaryControl, muted, true);
    }

    public long getCurrentPosition() {
        // 0 when unbound or without a view.
        return !(this.bound && this.videoView != null) ? 0 : this.videoView.getCurrentPosition();
    }

    @Override
    public boolean isPlaying() {
        return (this.bound && this.videoView != null) ? this.videoView.isPlaying() : false;
    }

    @Override
    public void pause() {
        if (this.bound && this.videoView != null) {
            this.videoView.pause();
        }
    }

    /**
     * Only the left channel decides the mute state: any non-zero left value unmutes and zero
     * mutes. The listener hears onMuteChanged on every call, even if the state is unchanged.
     * Ignored while unbound.
     */
    @Override
    public void setVolume(float left, float right) {
        if (bound && videoView != null) {
            if (left != 0) {
                muted = false;
                if (listener != null) {
                    this.listener.onMuteChanged(muted);
                }
            } else {
                muted = true;
                if (listener != null) {
                    this.listener.onMuteChanged(muted);
                }
            }
            videoView.setVolume(left, right);
        }
    }

    /**
     * Restarts the current video while bound. A shared view is re-acquired, since another owner
     * may have taken the pooled view, and both controls are removed and re-added after it so they
     * draw above it. A private view is simply stopped, given the path again and started.
     */
    @Override
    public void reload() {
        if (this.bound) {
            if (this.primaryControl != null) {
                this.primaryControl.release();
            }
            if (this.listener != null) {
                this.listener.onStop2();
                this.listener.onReload();
            }
            if (this.secondaryControl != null) {
                this.secondaryControl.reset();
            }
            if (shared) {
                this.setupVideoView(this.getContext());
                if (this.primaryControl != null) {
                    ViewUtils.removeViewSafely(this, this.primaryControl.getControlView());
                    ViewUtils.addViewSafely(this, this.primaryControl.getControlView(), new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
                if (this.secondaryControl != null) {
                    ViewUtils.removeViewSafely(this, this.secondaryControl.getControlView());
                    ViewUtils.addViewSafely(this, this.secondaryControl.getControlView(), new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    this.secondaryControl.reset();
                }
                if (this.listener != null) {
                    videoView.setVideoPath(this.listener.getVideoPath());
                    videoView.start();
                }
            } else {
                videoView.stop();
                videoView.setVideoPath(this.listener.getVideoPath());
                videoView.start();
            }
        }
    }

    /**
     * Called by a control through PlayerControl; forwards to the listener if one is attached.
     */
    @Override
    public void notifyReady() {
        if (this.listener != null) {
            listener.onReady();
        }
    }

    /**
     * Restarts playback only while bound and with the app in the foreground.
     */
    @Override
    public void resume() {
        if (this.bound && ActivityUtils.isAppInForeground(getContext())) {
            if (videoView != null) {
                videoView.start();
            }
        }
    }

    public boolean getBinding() {
        return this.bound;
    }

    /**
     * Frees the video view for good: a shared one through the pool, and a private one by stopping,
     * releasing, removing and nulling it, so the next play creates a new one.
     */
    public void releaseResources() {
        SourceKitLogger.d("BinderPlayer", "clean player resource");
        if (shared) {
            VideoViewPool.getInstance().releaseView();
        } else if (this.videoView != null) {
            videoView.setZOrderMediaOverlay(false);
            videoView.setRenderViewVisible(View.GONE);
            videoView.setVisibility(View.GONE);
            videoView.stop();
            videoView.reset();
            videoView.release();
            ViewUtils.removeViewSafely((ViewGroup) videoView.getParent(), videoView);
            videoView = null;
        }
    }

    /**
     * Has an effect only once a video view exists, that is, after play.
     */
    public void setTimeOut(int timeout) {
        if (videoView != null) {
            videoView.setBufferTimeout(timeout);
        }
    }

    /**
     * Does the same steps as unbind except that the secondary control is not reset.
     */
    @UiThread
    public void detach() {
        if (this.bound) {
            if (this.listener != null) {
                this.listener.onStop2();
            }
            if (this.videoView != null) {
                this.videoView.pause();
            }
            updateListeners(true);
            if (this.listener != null) {
                this.listener.onDetach2();
                this.listener = null;
            }
            this.bound = false;
            this.stopTimer();
        }
    }

    /**
     * Affects only the primary control's view.
     */
    public void setMediaControlVisibility(int visibility) {
        if (primaryControl != null) {
            ViewUtils.setVisibilitySafely(primaryControl.getControlView(), visibility);
        }
    }

    /**
     * setupVideoView reads this flag, so it affects the next play or shared reload.
     */
    public void setIncentiveVideo(boolean incentive) {
        this.incentive = incentive;
    }

}
