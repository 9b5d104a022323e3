package com.renvivel.media;

import android.view.View;

/**
 * The primary control gets progress ticks, onPause and release. The secondary control gets reset
 * and onCompletion.
 */
public interface MediaControl {
    /**
     * set the media player this control operates
     */
    void setMediaPlayer(PlayerControl mediaPlayer);

    void reset();

    /**
     * update progress while media player is playing
     */
    void updateProgress(long currentPosition, long duration);

    /**
     * called when media player is completed
     */
    void onCompletion();

    View getControlView();

    void onPause();

    void release();
}
