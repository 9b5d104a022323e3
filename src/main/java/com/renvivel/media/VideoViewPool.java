/*
 * Keeps one video view for the whole process and tracks its current owner through a weak
 * reference. acquire creates the view on first use from the holder's context rather than the
 * caller's. When a different owner asks, acquire calls the previous owner's onDetached before
 * handing the same view over. releaseView tears the view down and forgets the owner, so the next
 * acquire builds a new view.
 */
package com.renvivel.media;

import android.content.Context;
import android.view.View;

import com.hunantv.media.widget.MgtvVideoView;
import com.teltenix.ads.api.AdContextHolder;

import java.lang.ref.WeakReference;

public final class VideoViewPool {
    private static VideoViewPool instance;
    private MgtvVideoView videoView;
    private WeakReference<VideoViewOwner> owner;

    public interface VideoViewOwner {
        void onDetached();
    }

    public static VideoViewPool getInstance() {
        if (instance == null) {
            synchronized (VideoViewPool.class) {
                if (instance == null) {
                    instance = new VideoViewPool();
                }
            }
        }
        return instance;
    }

    public MgtvVideoView acquire(Context context, VideoViewOwner owner) {
        if (videoView == null) {
            videoView = new MgtvVideoView(AdContextHolder.getContext(), 1, true, false);
            this.owner = new WeakReference<>(owner);
            return videoView;
        }
        if (this.owner != null) {
            VideoViewOwner oldOwner = this.owner.get();
            // Re-acquiring by the same owner does not trigger onDetached; an old owner that has
            // been garbage-collected is simply replaced.
            if (owner != oldOwner) {
                if (oldOwner != null) {
                    oldOwner.onDetached();
                }
                this.owner = new WeakReference<>(owner);
            }
        } else {
            this.owner = new WeakReference<>(owner);
        }
        return videoView;
    }

    public void releaseView() {
        if (videoView != null) {
            videoView.setZOrderMediaOverlay(false);
            videoView.setRenderViewVisible(View.GONE);
            videoView.setVisibility(View.GONE);
            videoView.stop();
            videoView.reset();
            videoView.release();
            videoView = null;
            owner = null;
        }
    }
}
