/*
 * Creative with no view of its own that uses the base timer to drive a ProgressBar from a
 * PlayerController. Each TICK reaches processTick on the main thread, which copies the player's
 * current position into the bar. stop, pause and resume also pass through to the player, and stop
 * releases it after the base shutdown.
 */
package com.teltenix.ViewGroup.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.renvivel.mgutil.ViewUtils;
import com.teltenix.core.PlayerController;

public class VideoProgressWidget extends CreativeWidget<LayoutConfig> {

    private ProgressBar progressBar;
    private int duration;
    private View progressView;
    private PlayerController player;

    public VideoProgressWidget(Context context, ViewGroup containder, LayoutConfig config) {
        super(context, containder, config);
    }

    @Override
    protected View createView(LayoutConfig config) {
        return null;
    }

    @Override
    public ImageView getImageView() {
        return null;
    }

    public void releasePlayer() {
        if (player != null) {
            player.release();
        }
    }

    @Override
    public void stop() {
        // The player is released after the base stop has cancelled the timer and removed pending
        // TICK messages.
        super.stop();
        releasePlayer();
    }

    @Override
    protected void processTick() {
        super.processTick();
        updateProgress();
    }

    private void updateProgress() {
        if (player == null || player.getVideoView() == null) {
            return;
        }
        // The duration is fetched and set as the bar's maximum only while the field holds -1. A
        // duration of zero or less skips this tick's update.
        if (duration == -1) {
            duration = player.getDuration();
            if (duration <= 0) {
                return;
            }
            if (progressBar != null) {
                progressBar.setMax(duration);
            }
        }

        if (progressBar != null) {
            progressBar.setProgress(player.getCurrentPosition());
        }
    }

    public void hideProgressView() {
        if (progressView != null) {
            ViewUtils.setVisibilitySafely(progressView, View.GONE);
        }
    }

    @Override
    public void pause() {
        // The timer and the player are paused together, so the bar stops advancing while playback
        // is halted.
        super.pause();
        if (player != null) {
            player.pause();
        }
    }

    @Override
    public void resume() {
        super.resume();
        if (player != null) {
            player.resume();
        }
    }
}
