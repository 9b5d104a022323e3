/*
 * Bundles a list of ad items with a time entry, a current index and a maximum count, all set
 * through chained setters. It also keeps a five-second display window: markStart records the
 * current time, and isExpired is true once more than 5000 ms have passed since then.
 */
package com.teltenix.model;

import com.teltenix.ads.api.adview.AdTimeEntry;

import java.util.List;

public class AdDisplayTimer {

    /**
     * Before markStart is called, startTime is 0, so isExpired returns true straight away.
     */
    private long startTime = 0;

    private List<AdInfoBasic> items;

    private AdTimeEntry timeEntry;

    private int currentIndex;
    private int maxCount;

    public AdDisplayTimer(List<AdInfoBasic> items) {
        this.items = items;
        startTime = 0;
    }

    public AdTimeEntry getTimeEntry() {
        return timeEntry;
    }

    public AdDisplayTimer setTimeEntry(AdTimeEntry timeEntry) {
        this.timeEntry = timeEntry;
        return this;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public AdDisplayTimer setCurrentIndex(int index) {
        currentIndex = index;
        return this;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public AdDisplayTimer setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    public List<AdInfoBasic> getItems() {
        return items;
    }

    public void markStart() {
        startTime = System.currentTimeMillis();
    }

    public boolean isExpired() {
        if (System.currentTimeMillis() - startTime > 5000) {
            return true;
        }
        return false;
    }
}
