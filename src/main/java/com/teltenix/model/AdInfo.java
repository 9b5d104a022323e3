/*
 * Holds everything parsed for one ad: media files, resources, extra and play URLs, tracking URLs
 * and beans, display flags, timings and layout settings. Tracking URLs live in two stores: a flat
 * map keyed by name, and a nested map keyed by ad id and then by event key. In both, a null or
 * empty id or name becomes "[DEFAULT]". The lookup helpers create missing maps and lists on
 * demand, so reading a list also inserts it and hands back the live stored list for callers to add
 * to. The first media file and the first resource are cached the first time they are looked up.
 */
package com.teltenix.model;

import android.text.TextUtils;

import com.teltenix.net.bean.TrackingBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdInfo {


    /**
     * Created empty in the constructor and never replaced. getFirstMedia caches element 0 of it.
     */
    private  List<MediaFile> mediaFiles;//广告链接集合

    private  List<AdResource> resources;

    private  List<String> extraUrls;

    /**
     * Flat map from event name to URL list. The two-argument addEventUrl fills it and getEventUrls
     * reads it; nestedEvents is never consulted here.
     */
    private  Map<String, List<String>> eventUrls;

    /**
     * Two levels: ad id, then an event key such as "start" or "complete", then the URL list. Inner
     * maps and lists are created on first lookup, so even the getters add entries.
     */
    private  Map<String, Map<String, List<String>>> nestedEvents;

    private boolean preloaded = false;


    /**
     * Every collection except playUrls is created here and has no setter, so their getters never
     * return null. adProvider also gets a fixed default.
     */
    public  AdInfo() {
        this.adProvider = "mgtv";
        mediaFiles = new ArrayList<MediaFile>();
        resources = new ArrayList<AdResource>();
        extraUrls = new ArrayList<String>();
        eventUrls = new HashMap<String, List<String>>();
        nestedEvents = new HashMap<String, Map<String, List<String>>>();
    }

    private int version = 1;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    private int errorCode;

    private List<String> playUrls;

    public List<String> getPlayUrls() {
        return playUrls;
    }

    /**
     * The list is created even when url is empty, so getPlayUrls is non-null after any call to
     * this method and null before the first one. Empty or null URLs are dropped; repeated URLs are
     * kept.
     */
    public void addPlayUrl(String url) {
        if (playUrls == null) {
            playUrls = new ArrayList<String>();
        }
        if (!TextUtils.isEmpty(url)) {
            playUrls.add(url);
        }
    }

    /**
     * Public field that starts at -1 and can be written directly or through setSelectedIndex.
     */
    public int selectedIndex = -1;

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    private int dwellTime;

    public int getDwellTime() {
        return dwellTime;
    }

    private int sequence;

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    private String skipText;

    public String getSkipText() {
        return skipText;
    }

    private VideoClicks template;

    public VideoClicks getTemplate() {
        return template;
    }

    public void setTemplate(VideoClicks template) {
        this.template = template;
    }

    private AdTag buttonTag;

    public void setButtonTag(AdTag buttonTag) {
        this.buttonTag = buttonTag;
    }

    //广告是否可跳过的状态
    private boolean canSkip;

    private boolean autoPlay;


    public boolean isCanSkip() {
        return canSkip;
    }

    private long timestamp;

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }


    public void setCanSkip(boolean canSkip) {
        this.canSkip = canSkip;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * 跳过广告的等待时间
     */
    private int skipDelay = -5;

    /**
     * 多少秒后显示结束画面
     */
    private int endDelay = -5;

    /**
     * Returns -5 until a setter runs. AdInfoExtra.setWidth also writes this value.
     */
    public int getSkipDelay() {
        return skipDelay;
    }

    public void setSkipDelay(int skipDelay) {
        this.skipDelay = skipDelay;
    }

    /**
     * Returns -5 until a setter runs. AdInfoExtra.setHeight also writes this value.
     */
    public int getEndDelay() {
        return endDelay;
    }

    public void setEndDelay(int endDelay) {
        this.endDelay = endDelay;
    }

    /**
     * 广告重复次数
     */
    private int repeatCount;

    public int getRepeatCount() {
        return repeatCount;
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }


    /**
     * 贴片类型
     */
    private String placement = "none";

    public String getPlacement() {
        return placement;
    }

    public void setPlacement(String placement) {
        this.placement = placement;
    }


    private int pauseCount;

    public int getPauseCount() {
        return pauseCount;
    }

    /**
     *   判断是否允许用客户端自由模板
     */
    public boolean isCustomLayout(){
        // layoutType starts at 1, so this returns false until setLayoutType stores another value;
        // for example 0 or 2 gives true.
        if(layoutType == 1){
            return false;
        }
        return true;
    }

    public void setLayoutType(int layoutType){
        this.layoutType = layoutType;
    }

    public void setPauseCount(int pauseCount) {
        this.pauseCount = pauseCount;
    }

    /**
     * 广告缓冲次数
     */
    private int bufferCount;

    public int getBufferCount() {
        return bufferCount;
    }

    public void setBufferCount(int bufferCount) {
        this.bufferCount = bufferCount;
    }


    public List<AdMetadata> getBannerList() {
        return bannerList;
    }

    public void setBannerList(List<AdMetadata> bannerList) {
        this.bannerList = bannerList;
    }

    /**
     * Null until setBannerList is called.
     */
    private List<AdMetadata> bannerList;

    public AdGroup getConfig() {
        return config;
    }

    public void setConfig(AdGroup config) {
        this.config = config;
    }

    private AdGroup config;

    /**
     * Creates the AdGroup on first use, so config stays null until this method or setConfig runs.
     */
    public void addConfigEntry(AdTrackInfo input) {
        if (config == null) {
            config = new AdGroup();
        }
        config.addItem(input);
    }

    /**
     * Read and written through getMetadataList and setMetadataList; null until set.
     */
    private List<AdMetadata> overlayList;

    public List<AdMetadata> getMetadataList() {
        return overlayList;
    }

    public void setMetadataList(List<AdMetadata> overlayList) {
        this.overlayList = overlayList;
    }


    private AdTrackInfo label;

    private String clickLabel;

    private int progress;

    public AdTrackInfo getLabelInfo() {
        return label;
    }

    public void setLabelInfo(AdTrackInfo label) {
        this.label = label;
    }

    public String getClickLabel() {
        return clickLabel;
    }

    public void setClickLabel(String clickLabel) {
        this.clickLabel = clickLabel;
    }

    private String adProvider;


    public String getAdProvider() {
        return adProvider;
    }

    public void setAdProvider(String adProvider) {
        this.adProvider = adProvider;
    }

    public List<MediaFile> getMediaFiles() {
        return mediaFiles;
    }

    public List<AdResource> getResources() {
        return resources;
    }

    public List<String> getExtraUrls() {
        return extraUrls;
    }

    /**
     * Reads only the flat eventUrls list stored under "[DEFAULT]", creating an empty one if
     * absent. It does not merge the per-event lists in nestedEvents.
     */
    public List<String> getAllEventUrls() {
        return getEventUrls(null);
    }

    /**
     * Only eventUrls is searched. An id with no list gets a new empty list stored under it, which
     * is returned rather than null.
     */
    public List<String> getEventUrls(String id){
        return getOrCreateEventList(eventUrls, id);
    }

    public List<String> getStartUrls() {
        return getStartUrls(null);
    }

    /**
     * This and the event getters below pass a fixed key to getEventUrlList, so a null or empty id
     * reads the "[DEFAULT]" ad, and a missing list is created and stored instead of being returned
     * as null.
     */
    public List<String> getStartUrls(String id){
        return getEventUrlList(id, "start");
    }

    public List<String> getFirstQuartileUrls() {
        return getFirstQuartileUrls(null);
    }

    public List<String> getFirstQuartileUrls(String id){
        return getEventUrlList(id, "firstQuartile");
    }

    public boolean isPreloaded() {
        return preloaded;
    }

    public void setPreloaded(boolean preloaded) {
        this.preloaded = preloaded;
    }

    public List<String> getMuteUrls() {
        return getMuteUrls(null);
    }

    public List<String> getMuteUrls(String id){
        return getEventUrlList(id, "mute");
    }

    public List<String> getUnmuteUrls() {
        return getUnmuteUrls(null);
    }

    public List<String> getUnmuteUrls(String id) {
        return getEventUrlList(id, "unmute");
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public List<String> getFullUrls() {
        return getFullUrls(null);
    }

    public List<String> getFullUrls(String id) {
        return getEventUrlList(id, "full");
    }

    public List<String> getLandCloseUrls(String id) {
        return getEventUrlList(id, "landClose");
    }

    public List<String> getLandClickUrls(String id) {
        return getEventUrlList(id, "landClick");
    }

    public List<String> getMidpointUrls() {
        return getMidpointUrls(null);
    }

    public List<String> getMidpointUrls(String id) {
        return getEventUrlList(id, "midpoint");
    }

    public List<String> getThirdQuartileUrls() {
        return getThirdQuartileUrls(null);
    }

    public List<String> getThirdQuartileUrls(String id) {
        return getEventUrlList(id, "thirdQuartile");
    }

    public List<String> getCompleteUrls() {
        return getCompleteUrls(null);
    }

    public List<String> getCompleteUrls(String id) {
        return getEventUrlList(id, "complete");
    }

    public List<String> getCloseUrls(String id) {
        return getEventUrlList(id, "close");
    }

    /**
     * AdResponse sums this value across its lists in getTotalReportDelay and the basic-list
     * variants.
     */
    private int reportDelay;

    public int getReportDelay() {
        return reportDelay;
    }

    public void setReportDelay(int reportDelay) {
        this.reportDelay = reportDelay;
    }


    private String landingUrl;

    public String getLandingUrl() {
        return landingUrl;
    }

    public void setLandingUrl(String landingUrl) {
        this.landingUrl = landingUrl;
    }

    /**
     * Set on the first getFirstMedia call that finds media and never reset, so later list changes
     * do not replace it.
     */
    private MediaFile firstMedia;

    private AdResource firstResource;

    public MediaFile getFirstMedia() {
        // Null while the list is empty. The first call on a non-empty list stores element 0, and
        // later calls return that stored object even if files are added afterwards.
        if (mediaFiles.isEmpty()) {
            return null;
        } else {
            if (firstMedia == null) {
                firstMedia = mediaFiles.get(0);
                return firstMedia;
            } else {
                return firstMedia;
            }
        }
    }

    public AdResource getFirstResource() {
        // Same caching as getFirstMedia, applied to the resources list and firstResource.
        if (resources.isEmpty()) {
            return null;
        } else {
            if (firstResource == null) {
                firstResource = resources.get(0);
                return firstResource;
            } else {
                return firstResource;
            }
        }
    }

    private boolean autoClose;

    private boolean fullScreen;

    private boolean repeatable;

    private boolean interactive;

    private boolean ended;

    private boolean finished;

   public void setAutoClose(boolean autoClose){
        this.autoClose = autoClose;
    }

    public boolean isAutoClose(){
        return this.autoClose;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public boolean isRepeatable() {
        return repeatable;
    }

    public void setRepeatable(boolean repeatable) {
        this.repeatable = repeatable;
    }

    public boolean isInteractive() {
        return interactive;
    }

    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    public boolean isEnded() {
        return ended;
    }

    public void setEnded(boolean ended) {
        this.ended = ended;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    /**
     * No null or duplicate check. Once getFirstMedia has cached a file, files added later do not
     * change its result.
     */
    public void addMediaFile(MediaFile file) {
        mediaFiles.add(file);
    }

    public void addResource(AdResource resource) {
        resources.add(resource);
    }

    public void addExtraUrl(String url) {
        extraUrls.add(url);
    }

    /**
     * type serves as the ad id and extra as the event key of getEventUrlList, so the URL lands in
     * nestedEvents. An empty extra yields a null list and the URL is dropped, and a URL already
     * present is not added again. Unlike the two-argument form, an empty url is not filtered.
     */
    public void addEventUrl(String type, String extra, String url) {
        List<String> list = getEventUrlList(type, extra);
        if (list == null || list.contains(url)) {
            return;
        }
        list.add(url);
    }

    /**
     * Goes to the flat eventUrls map under name, with an empty name becoming "[DEFAULT]". Empty
     * URLs and repeats are skipped, so adding the same link twice leaves one entry.
     */
    public void addEventUrl(String name, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        List<String> list = getOrCreateEventList(eventUrls, name);
        if (list == null || list.contains(url)) {
            return;
        }
        list.add(url);
    }

    /**
     * Returns null only for an empty key. Otherwise it fetches or creates the inner map for id and
     * the list for key; for example, ("", "start") resolves to nestedEvents["[DEFAULT]"]["start"].
     * Callers get the stored list, so whatever they add persists.
     */
    public final List<String> getEventUrlList(String id, String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        if (TextUtils.isEmpty(id)) {
            id = "[DEFAULT]";
        }
        Map<String, List<String>> map = getOrCreateAdMap(nestedEvents, id);
        if (map == null) {
            return null;
        }
        return getOrCreateEventList(map, key);
    }

    /**
     * A null map gives null. Otherwise it returns the inner map under key, or inserts and returns
     * a new empty HashMap, with an empty key mapped to "[DEFAULT]".
     */
    private Map<String, List<String>> getOrCreateAdMap(Map<String, Map<String, List<String>>> map, String key) {
        if (map == null) {
            return null;
        }
        if (TextUtils.isEmpty(key)) {
            key = "[DEFAULT]";
        }
        Map<String, List<String>> value = map.get(key);
        if (value != null) {
            return value;
        }
        value = new HashMap<String, List<String>>();
        map.put(key, value);
        return value;
    }

    /**
     * Same get-or-insert pattern one level down. The returned list is the instance stored in map,
     * not a copy.
     */
    private List<String> getOrCreateEventList(Map<String, List<String>> map, String id) {
        if (map == null) {
            return null;
        }
        if (TextUtils.isEmpty(id)) {
            id = "[DEFAULT]";
        }
        List<String> list = map.get(id);
        if (list != null) {
            return list;
        }
        list = new ArrayList<String>();
        map.put(id, list);
        return list;
    }


    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String requestId) {
        this.sessionId = requestId;
    }

    private String sessionId;

    /**
     * Created by the first addTrackingBean call and keyed by name, with a null or empty name
     * mapped to "[DEFAULT]".
     */
    private Map<String, List<TrackingBean>> trackingBeans;

    /**
     * Appends value to the list for its key, creating the map and the list as needed. Null values
     * and repeats are kept.
     */
    public void addTrackingBean(String name, TrackingBean value) {
        if (trackingBeans == null) {
            trackingBeans = new HashMap<String, List<TrackingBean>>();
        }
        String key = name;
        if (name == null || TextUtils.isEmpty(name)) {
            key = "[DEFAULT]";
        }
        List<TrackingBean> list = trackingBeans.get(key);
        if (list == null) {
            list = new ArrayList<TrackingBean>();
            trackingBeans.put(key, list);
        }
        list.add(value);
    }

    /**
     * Unlike the event-URL getters, this never creates entries. It returns null before any
     * addTrackingBean call, or when the name has no list.
     */
    public final List<TrackingBean> getTrackingBeans(String name) {
        if (trackingBeans == null) {
            return null;
        }
        if (TextUtils.isEmpty(name)) {
            name = "[DEFAULT]";
        }
        List<TrackingBean> list = trackingBeans.get(name);
        if (list == null) {
            return null;
        }
        return list;
    }

    private String adTag;

    public String getAdTag() {
        return adTag;
    }

    public void setAdTag(String adTag) {
        this.adTag = adTag;
    }


    private String clickTarget;

    public String getClickTarget() {
        return clickTarget;
    }

    public void setClickTarget(String clickTarget) {
        this.clickTarget = clickTarget;
    }


    private String campaignId;

    public String getCampaignId() {
        return campaignId;
    }

    public void setCampaignId(String campaignId) {
        this.campaignId = campaignId;
    }



    /**
     * 是否个性化定制皮肤
     */
    private int layoutType = 1;



    private String backupUrl;

    public void setBackupUrl(String url) {
        this.backupUrl = url;
    }

    public String getBackupUrl() {
        return backupUrl;
    }



    private String closeText;


    public String getCloseText() {
        return closeText;
    }

    public void setCloseText(String closeText) {
        this.closeText = closeText;
    }

    private HeadInfo headInfo;

    public HeadInfo getHeadInfo() {
        return headInfo;
    }

    public void setHeadInfo(HeadInfo headInfo) {
        this.headInfo = headInfo;
    }



    /**
     * DynamicAdInfo.setCloseSize also writes this field.
     */
    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
}
