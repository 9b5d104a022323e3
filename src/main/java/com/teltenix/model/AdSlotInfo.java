/*
 * Bundles one ad slot's source params, time entry, time offset, duration, priority and label. Each
 * setter returns this, so a slot can be built in one chained expression. The fields are
 * package-private, so other classes in this package can also read and write them directly.
 */
package com.teltenix.model;

import com.teltenix.ads.api.adview.AdTimeEntry;
import com.teltenix.params.AdParams;

public class AdSlotInfo {


    AdParams source;

    AdTimeEntry timeEntry;

    int timeOffset;

    int duration;

    int priority;

    String label;

    public AdParams getSource() {
        return source;
    }

    public AdSlotInfo setSource(AdParams source) {
        this.source = source;
        return this;
    }

    public AdTimeEntry getTimeEntry() {
        return timeEntry;
    }

    public AdSlotInfo setTimeEntry(AdTimeEntry timeEntry) {
        this.timeEntry = timeEntry;
        return this;
    }

    public int getTimeOffset() {
        return timeOffset;
    }

    public AdSlotInfo setTimeOffset(int timeOffset) {
        this.timeOffset = timeOffset;
        return this;
    }

    public int getDuration() {
        return duration;
    }

    public AdSlotInfo setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public int getPriority() {
        return priority;
    }

    public AdSlotInfo setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public String getLabel() {
        return label;
    }

    public AdSlotInfo setLabel(String label) {
        this.label = label;
        return this;
    }
}
