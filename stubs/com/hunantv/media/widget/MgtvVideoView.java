/*
 * Stand-in for the MGTV video player's view (the maker's closed player, which no registry serves).
 * It decodes nothing and shows no picture: it is a view holding an empty render surface. After
 * setVideoPath it reads the clip's duration (-1 until then) from the mp4's mvhd box (and its size from the first video
 * tkhd box), from the file or fetched from the URL, then is prepared; while started, its position advances
 * with the main looper's clock (SystemClock.uptimeMillis); it reports the first frame (info 900) once
 * playing begins and completes at the clip's duration. A clip it can't read goes to OnErrorListener.
 */
package com.hunantv.media.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.hunantv.media.report.ReportParams;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class MgtvVideoView extends FrameLayout implements IVideoView {
    private static final int MEDIA_INFO_FIRST_FRAME = 900;
    private static final int ASPECT_RATIO_FIT = 0;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final SurfaceView renderView;

    private OnPreparedListener onPreparedListener;
    private OnStartListener onStartListener;
    private OnPauseListener onPauseListener;
    private OnCompletionListener onCompletionListener;
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;
    private OnVideoSizeChangedListener onVideoSizeChangedListener;
    private OnUpdateStatusListener onUpdateStatusListener;

    private int loadGeneration;
    private int bufferTimeout;
    private int aspectRatio = ASPECT_RATIO_FIT;
    // the stand-in has no picture and no sound: these are kept as the caller set them
    private boolean lastFrameRecovery;
    private float leftVolume = 1f;
    private float rightVolume = 1f;
    private ReportParams reportParams;

    private boolean prepared;
    private boolean playing;
    private boolean completed;
    private boolean startPending;
    private boolean firstFrameShown;
    private int duration;
    private int videoWidth;
    private int videoHeight;
    private int position;
    private long playStartTime;

    private final Runnable firstFrameTask = new Runnable() {
        @Override
        public void run() {
            if (onInfoListener != null) {
                onInfoListener.onInfo(MEDIA_INFO_FIRST_FRAME, 0);
            }
        }
    };

    private final Runnable completionTask = new Runnable() {
        @Override
        public void run() {
            playing = false;
            completed = true;
            position = duration;
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(0, 0);
            }
            notifyStatus();
        }
    };

    public MgtvVideoView(Context context) {
        super(context);
        renderView = new SurfaceView(context);
        addView(renderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * The player type and decoder choices mean nothing to the stand-in, which decodes nothing.
     */
    public MgtvVideoView(Context context, int playerType, boolean hardware, boolean accurateSeek) {
        this(context);
    }

    public void setVideoPath(final String videoPath) {
        reset();
        final int generation = loadGeneration;
        final int timeout = bufferTimeout;
        new Thread(new Runnable() {
            @Override
            public void run() {
                int[] clip = null;
                int error = MediaPlayer.MEDIA_ERROR_MALFORMED;
                try {
                    clip = readClip(videoPath, timeout);
                } catch (IOException e) {
                    error = MediaPlayer.MEDIA_ERROR_IO;
                }
                final int[] result = clip;
                final int extra = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (generation != loadGeneration) {
                            return;
                        }
                        if (result != null) {
                            onClipRead(result[0], result[1], result[2]);
                        } else if (onErrorListener != null) {
                            onErrorListener.onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, extra);
                        }
                    }
                });
            }
        }, "MgtvVideoView").start();
    }

    private void onClipRead(int clipDuration, int width, int height) {
        duration = clipDuration;
        videoWidth = width;
        videoHeight = height;
        prepared = true;
        requestLayout();
        if (onPreparedListener != null) {
            onPreparedListener.onPrepared();
        }
        if (width > 0 && height > 0 && onVideoSizeChangedListener != null) {
            onVideoSizeChangedListener.onVideoSizeChanged(width, height);
        }
        notifyStatus();
        if (startPending) {
            start();
        }
    }

    public void start() {
        if (!prepared) {
            startPending = true;
            return;
        }
        startPending = false;
        if (playing) {
            return;
        }
        if (completed) {
            completed = false;
            position = 0;
        }
        playing = true;
        playStartTime = SystemClock.uptimeMillis();
        handler.postDelayed(completionTask, duration - position);
        if (onStartListener != null) {
            onStartListener.onStart();
        }
        if (!firstFrameShown) {
            firstFrameShown = true;
            handler.post(firstFrameTask);
        }
        notifyStatus();
    }

    public void pause() {
        startPending = false;
        if (!playing) {
            return;
        }
        position = getCurrentPosition();
        playing = false;
        handler.removeCallbacks(completionTask);
        if (onPauseListener != null) {
            onPauseListener.onPause();
        }
        notifyStatus();
    }

    /**
     * Stops playing; a later start plays the clip from its beginning.
     */
    public void stop() {
        startPending = false;
        handler.removeCallbacks(completionTask);
        handler.removeCallbacks(firstFrameTask);
        boolean changed = playing || completed;
        playing = false;
        completed = false;
        firstFrameShown = false;
        position = 0;
        if (changed) {
            notifyStatus();
        }
    }

    /**
     * Lets go of the clip: a clip still being read is dropped, a read one can no longer be started.
     */
    public void cleanUri() {
        loadGeneration++;
        prepared = false;
        startPending = false;
    }

    /**
     * Back to the state before setVideoPath.
     */
    public void reset() {
        stop();
        cleanUri();
        duration = 0;
        videoWidth = 0;
        videoHeight = 0;
    }

    /**
     * Resets and lets go of the listeners.
     */
    public void release() {
        reset();
        onPreparedListener = null;
        onStartListener = null;
        onPauseListener = null;
        onCompletionListener = null;
        onErrorListener = null;
        onInfoListener = null;
        onVideoSizeChangedListener = null;
        onUpdateStatusListener = null;
    }

    public boolean isPlaying() {
        return playing;
    }

    public boolean isPrepared() {
        return prepared;
    }

    public boolean isCompletion() {
        return completed;
    }

    /**
     * -1 until the clip is prepared, as android's VideoView answers.
     */
    public int getDuration() {
        return prepared ? duration : -1;
    }

    public int getCurrentPosition() {
        if (playing) {
            return (int) Math.min(duration, position + SystemClock.uptimeMillis() - playStartTime);
        }
        return position;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public void setVolume(float left, float right) {
        leftVolume = left;
        rightVolume = right;
    }

    /**
     * 0 keeps the clip's proportions inside the view; any other value fills the view.
     */
    public void setAspectRatio(int aspectRatio) {
        this.aspectRatio = aspectRatio;
        requestLayout();
    }

    /**
     * How long reading the clip may wait for data, in ms (0: no limit of its own).
     */
    public void setBufferTimeout(int timeout) {
        bufferTimeout = timeout;
    }

    public void setLastFrameRecovery(boolean lastFrameRecovery) {
        this.lastFrameRecovery = lastFrameRecovery;
    }

    public void setRenderViewVisible(int visibility) {
        renderView.setVisibility(visibility);
    }

    public void setZOrderMediaOverlay(boolean isMediaOverlay) {
        renderView.setZOrderMediaOverlay(isMediaOverlay);
    }

    public void setReportParams(ReportParams reportParams) {
        this.reportParams = reportParams;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnStartListener(OnStartListener listener) {
        onStartListener = listener;
    }

    public void setOnPauseListener(OnPauseListener listener) {
        onPauseListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        onVideoSizeChangedListener = listener;
    }

    public void setOnUpdateStatusListener(OnUpdateStatusListener listener) {
        onUpdateStatusListener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = right - left;
        int height = bottom - top;
        if (aspectRatio == ASPECT_RATIO_FIT && videoWidth > 0 && videoHeight > 0 && width > 0 && height > 0) {
            float scale = Math.min((float) width / videoWidth, (float) height / videoHeight);
            int renderWidth = (int) (videoWidth * scale);
            int renderHeight = (int) (videoHeight * scale);
            int x = (width - renderWidth) / 2;
            int y = (height - renderHeight) / 2;
            renderView.layout(x, y, x + renderWidth, y + renderHeight);
        }
    }

    private void notifyStatus() {
        if (onUpdateStatusListener != null) {
            onUpdateStatusListener.onUpdateStatus();
        }
    }

    /**
     * @return {duration ms, width, height} from the mp4's moov box, or null when it has no usable mvhd
     */
    private static int[] readClip(String videoPath, int timeout) throws IOException {
        InputStream stream;
        if (videoPath == null) {
            return null;
        } else if (videoPath.startsWith("/")) {
            stream = new FileInputStream(videoPath);
        } else {
            URLConnection connection = new URL(videoPath).openConnection();
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            stream = connection.getInputStream();
        }
        DataInputStream in = new DataInputStream(stream);
        try {
            return readMoov(in);
        } finally {
            in.close();
        }
    }

    /**
     * Walks the top-level boxes up to the end of moov, going into moov and trak.
     */
    private static int[] readMoov(DataInputStream in) throws IOException {
        long offset = 0;
        long moovEnd = -1;
        long timescale = 0;
        long units = 0;
        int width = 0;
        int height = 0;
        while (moovEnd < 0 || offset < moovEnd) {
            long size;
            int type;
            try {
                size = in.readInt() & 0xFFFFFFFFL;
                type = in.readInt();
            } catch (EOFException e) {
                break;
            }
            if (size == 0) {
                // the box runs to the end of the file: nothing follows it
                break;
            }
            long header = 8;
            if (size == 1) {
                size = in.readLong();
                header = 16;
            }
            if (type == box("moov")) {
                moovEnd = offset + size;
                offset += header;
                continue;
            }
            if (type == box("trak")) {
                offset += header;
                continue;
            }
            long read = 0;
            if (type == box("mvhd")) {
                int version = in.readInt() >>> 24;
                skipFully(in, version == 1 ? 16 : 8);
                timescale = in.readInt() & 0xFFFFFFFFL;
                units = version == 1 ? in.readLong() : in.readInt() & 0xFFFFFFFFL;
                read = version == 1 ? 32 : 20;
            } else if (type == box("tkhd") && width == 0) {
                int version = in.readInt() >>> 24;
                skipFully(in, (version == 1 ? 32 : 20) + 52);
                width = in.readInt() >>> 16;
                height = in.readInt() >>> 16;
                read = (version == 1 ? 32 : 20) + 64;
            }
            skipFully(in, size - header - read);
            offset += size;
        }
        if (timescale <= 0 || units <= 0) {
            return null;
        }
        return new int[]{(int) (units * 1000 / timescale), width, height};
    }

    private static int box(String name) {
        return (name.charAt(0) << 24) | (name.charAt(1) << 16) | (name.charAt(2) << 8) | name.charAt(3);
    }

    private static void skipFully(InputStream in, long count) throws IOException {
        while (count > 0) {
            long skipped = in.skip(count);
            if (skipped <= 0) {
                if (in.read() < 0) {
                    throw new EOFException();
                }
                skipped = 1;
            }
            count -= skipped;
        }
    }
}
