/*
 * Holds one ad response: the main AdInfo list, separate lists of basic, dynamic and extended ads,
 * and time entries, all created empty by the constructor. It also keeps the request URL, source
 * params and playback settings. A cursor over the main list lives in currentAdInfo:
 * getCurrentAdInfo starts it at the first ad, getNextAdInfo moves it forward and isLastAdInfo
 * tests it. The aggregate methods sum report delays or repeat counts across one of the lists.
 */
package com.teltenix.model;

import com.teltenix.ads.api.adview.AdTimeEntry;
import com.teltenix.params.AdParams;

import java.util.ArrayList;
import java.util.List;

public class AdResponse {

    private int playCount;
    /**
     * 总时长
     **/
    private int duration;

    private int maxLimit = 200;

    public int getMaxLimit() {
        return maxLimit;
    }

    public void setMaxLimit(int maxLimit) {
        this.maxLimit = maxLimit;
    }


    private String requestUrl;

    private AdParams sourceInfo;

    public String getRequestUrl() {
        return requestUrl;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    /**
     * adInfoList is created in the constructor and has no setter, so no null check is needed here.
     */
    public int getTotalReportDelay() {
        int total = 0;
        for (AdInfo adInfo : adInfoList) {
            total += adInfo.getReportDelay();
        }
        return total;
    }

    /**
     * Despite the name, this sums repeatCount rather than a time field, and counts only positive
     * values; for example, repeat counts 3, 0, -1 and 2 give 5.
     */
    public int getTotalDuration() {
        int total = 0;
        for (AdInfo adInfo : adInfoList) {
            if (adInfo.getRepeatCount() > 0){
                total += adInfo.getRepeatCount();
            }
        }
        return total;
    }

    /**
     * Same positive-only sum over basicAdInfos; a null list gives 0.
     */
    public int getTotalBasicDuration() {
        int total = 0;
        if (basicAdInfos == null) {
            return total;
        }
        for (AdInfo adInfo : basicAdInfos) {
            if (adInfo.getRepeatCount() > 0) {
                total += adInfo.getRepeatCount();
            }
        }
        return total;
    }

    private List<AdInfo> adInfoList;

    private List<AdInfoBasic> basicAdInfos;

    private List<DynamicAdInfo> dynamicAds;

    private List<AdTimeEntry> timeEntries;

    private List<AdInfoExtra> extendedAds;

    private int priority;

    private int slotCount = 1;

    public List<DynamicAdInfo> getDynamicAds() {
        return dynamicAds;
    }

    public List<AdInfo> getAdInfoList() {
        return adInfoList;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }


    /**
     * Returns null for an empty list. Otherwise the first call fixes the cursor on element 0, and
     * later calls return whatever the cursor then holds.
     */
    public AdInfo getCurrentAdInfo() {
        if (adInfoList == null || adInfoList.size() == 0) {
            return null;
        }
        if (currentAdInfo == null) {
            currentAdInfo = adInfoList.get(0);
            return currentAdInfo;
        } else {
            return currentAdInfo;
        }
    }

    /**
     * Finds the first ad equal to the cursor and moves the cursor to the ad after it. With ads A,
     * B, C and the cursor on B, this returns C; a further call returns null and leaves the cursor
     * on C. The model classes shown do not override equals, so matching is by identity.
     */
    public AdInfo getNextAdInfo() {
        currentAdInfo = getCurrentAdInfo();
        for (int i = 0; i < adInfoList.size(); i++) {
            if (adInfoList.get(i).equals(currentAdInfo) && i != (adInfoList.size() - 1)) {
                currentAdInfo = adInfoList.get(i + 1);
                return currentAdInfo;
            }
        }
        return null;
    }

    /**
     * This also starts the cursor through getCurrentAdInfo, and returns false for an empty list.
     */
    public boolean isLastAdInfo() {
        currentAdInfo = getCurrentAdInfo();
        if (adInfoList == null || adInfoList.size() == 0) {
            return false;
        }
        AdInfo lastAdInfo = adInfoList.get(adInfoList.size() - 1);
        return lastAdInfo != null && lastAdInfo.equals(currentAdInfo);
    }

    public List<AdInfoExtra> getExtendedAds() {
        return extendedAds;
    }

    private AdInfo currentAdInfo;

    public List<AdInfoBasic> getBasicAdInfos() {
        return basicAdInfos;
    }

    public int getBasicReportDelay() {
        int delay = 0;
        if (basicAdInfos == null) {
            return delay;
        }
        for (AdInfo adInfo : basicAdInfos) {
            delay = delay + adInfo.getReportDelay();
        }
        return delay;
    }

    /**
     * resources is created in the AdInfo constructor with no setter, so the check passes for every
     * ad and the result equals getBasicReportDelay.
     */
    public int getBasicReportDelayWithResources() {
        int delay = 0;
        if (basicAdInfos == null) {
            return delay;
        }
        for (AdInfo adInfo : basicAdInfos) {
            if (adInfo.getResources() != null) {
                delay += adInfo.getReportDelay();
            }
        }
        return delay;
    }

    public int getPlayCount() {
        return playCount;
    }

    /**
     * Collects getValue from every media file of each ad, in list order, including null values.
     * Any exception, for example from a null argument list, is printed, and the values gathered so
     * far are returned.
     */
    public List<String> collectMediaValues(List<AdInfoBasic> adInfoList) {
        List<String> mediaValues = new ArrayList();
        try {
            for (AdInfo adInfo : adInfoList) {
                List<MediaFile> mediaFileList = adInfo.getMediaFiles();
                if (mediaFileList != null) {
                    for (MediaFile mf : mediaFileList) {
                        mediaValues.add(mf.getValue());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mediaValues;
    }

    public AdResponse() {
        this.adInfoList = new ArrayList<>();
        this.basicAdInfos = new ArrayList<>();
        this.dynamicAds = new ArrayList<>();
        this.timeEntries = new ArrayList<>();
        this.extendedAds = new ArrayList<>();
    }

    public void addAdInfo(AdInfo adInfo) {
        this.adInfoList.add(adInfo);
    }

    public void addBasicAdInfo(AdInfoBasic adInfo) {
        this.basicAdInfos.add(adInfo);
    }

    public void addDynamicAd(DynamicAdInfo adInfo) {
        this.dynamicAds.add(adInfo);
    }

    public void addExtendedAd(AdInfoExtra adInfo) {
        this.extendedAds.add(adInfo);
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    /**
     * Sets progress on the first main-list ad only, and only if that ad is non-null.
     */
    public void setFirstAdProgress(int progress) {
        if (adInfoList != null && adInfoList.size() > 0 && adInfoList.get(0) != null) {
            adInfoList.get(0).setProgress(progress);
        }
    }

    private int skip;

    private int skipAfter;

    public void setSkip(int skip) {
        this.skip = skip;
    }

    public void setSkipAfter(int skipAfter) {
        this.skipAfter = skipAfter;
    }

    public void addTimeEntry(AdTimeEntry adInfo) {
        this.timeEntries.add(adInfo);
    }

    public List<AdTimeEntry> getTimeEntries() {
        return this.timeEntries;
    }

    public AdParams getSourceInfo() {
        return sourceInfo;
    }

    public void setSourceInfo(AdParams sourceInfo) {
        this.sourceInfo = sourceInfo;
    }

    private boolean loop;

    public boolean isLoop() {
        return loop;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }
}
