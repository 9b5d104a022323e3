/*
 * Stand-in for the MGTV video player's view interface and its listeners (the maker's closed player,
 * which no registry serves).
 */
package com.hunantv.media.widget;

public interface IVideoView {

    interface OnPreparedListener {
        void onPrepared();
    }

    interface OnStartListener {
        void onStart();
    }

    interface OnPauseListener {
        void onPause();
    }

    interface OnCompletionListener {
        void onCompletion(int what, int extra);
    }

    interface OnErrorListener {
        boolean onError(int what, int extra);
    }

    /**
     * what 900: the first frame has been shown.
     */
    interface OnInfoListener {
        boolean onInfo(int what, int extra);
    }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(int width, int height);
    }

    /**
     * Called whenever playing, prepared or completed changes.
     */
    interface OnUpdateStatusListener {
        void onUpdateStatus();
    }
}
