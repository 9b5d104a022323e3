/*
 * Stand-in for the MGTV video player's playback-report parameters (the maker's closed player, which no
 * registry serves). The stand-in player reports nothing; it keeps what the caller sets.
 */
package com.hunantv.media.report;

import android.content.Context;

import java.util.UUID;

public class ReportParams {
    private VideoType videoType;
    private String videoSession;

    /**
     * @return a new id for one playback session
     */
    public static String createSessionID(Context context) {
        return UUID.randomUUID().toString();
    }

    public ReportParams setVideoType(VideoType videoType) {
        this.videoType = videoType;
        return this;
    }

    public ReportParams setVideoSession(String videoSession) {
        this.videoSession = videoSession;
        return this;
    }

    public enum VideoType {
        AD_PRE,
        AD_BOOT
    }
}
