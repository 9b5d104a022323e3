/*
 * Mutable request parameters for an ad fetch: identifiers, paging values, priority, interval,
 * timeout, position, media type, trace and display fields. Some setters return this for chaining,
 * while others return nothing. Defaults are timeout 4580, position -1, version 1, mediaType "vod",
 * flag 0 and empty strings for most text fields.
 */
package com.teltenix.params;

public class AdParams {
	private String title;
	private String adId = "";
	private String downloadUrl = "";
	private boolean fullScreen = false;
	private String sourceUrl;
	private int index;
	private int offset;
	private int total;
	private int limit;
	private int flag;
	private int status;
	private String subtitle = "";
	private String cover = "";
	private int priority;
	private int interval;
	private int position = -1;
	/**
	 * isReportDisabled compares against 4580, so changing this default also changes which requests
	 * are reported.
	 */
	private int timeout = 4580;
	private int version = 1;
	private String iconUrl = "";
	private int sequence;
	private int videoId;
	public int getSequence() {
		return sequence;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	public int getPosition() {
		return position;
	}

	/**
	 * mode has no setter here and keeps its initial 0.
	 */
	private int mode = 0;

	public void setPosition(int position) {
		this.position = position;
	}

	private String mediaType = "vod";
	private String extra = "";

	private String trace;

	public AdParams() {
		mediaType = "vod";
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	/**
	 * Sets only adId and downloadUrl; every other field keeps its initializer, mediaType "vod"
	 * included.
	 */
	public AdParams(String adId, String url) {
		this.adId = adId;
		this.downloadUrl = url;
	}

	public boolean getFullScreen() {
		return fullScreen;
	}

    public String getAdId() {
        return adId;
    }

	public void setAdId(String adId) {
		this.adId = adId;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public int getLimit() {
		return limit;
	}

	public AdParams setLimit(int limit) {
		this.limit = limit;
		return this;
	}

	public int getIndex() {
		return index;
	}

	public AdParams setIndex(int index) {
		this.index = index;
		return this;
	}

	public int getOffset() {
		return offset;
	}

	public AdParams setOffset(int offset) {
		this.offset = offset;
		return this;
	}

	public int getTotal() {
		return total;
	}

	public AdParams setTotal(int total) {
		this.total = total;
		return this;
	}

	public int getFlag() {
		return flag;
	}

	public AdParams setFlag(int flag) {
		// Any non-zero flag, negatives included, is stored as 1, so flag is only ever 0 or 1;
		// setFlag(7) stores 1.
		if (flag == 0) {
			this.flag = flag;
		} else {
			this.flag = 1;
		}
		return this;
	}


	public String getSubtitle() {
		return subtitle;
	}

	public int getStatus() {
		return status;
	}

	public String getTitle() {
		return title;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public int getInterval() {
		return interval;
	}

	public void setInterval(int interval) {
		this.interval = interval;
	}

	public String getSourceUrl() {
		return sourceUrl;
	}

	public void setSourceUrl(String sourceUrl) {
		this.sourceUrl = sourceUrl;
	}

	public int getMode() {
		return mode;
	}

	public String getTrace() {
		return trace;
	}

	public void setTrace(String trace) {
		this.trace = trace;
	}

	public String getMediaType() {
		return mediaType;
	}

	public AdParams setMediaType(String mediaType) {
		this.mediaType = mediaType;
		return this;
	}

	public String getCover() {
		return cover;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public int getTimeout() {
		return timeout;
	}

	public AdParams setTimeout(int timeout) {
		this.timeout = timeout;
		return this;
	}

	public String getExtra() {
		return extra;
	}

	public int getVideoId() {
		return videoId;
	}

	public void setVideoId(int videoId) {
		this.videoId = videoId;
	}

	/**
	 * 请求统计只报正常超时、非4590位置的请求
	 */
	public boolean isReportDisabled() {
		// With timeout 4580 and position -1 the result is false, so the request is reported.
		// Timeout 3000, or position 4590, gives true.
		return timeout != 4580 || position == 4590;
	}
}
