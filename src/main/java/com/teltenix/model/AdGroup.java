/*
 * Collects AdTrackInfo items in insertion order, with a loop count that defaults to 1. total is
 * set separately and is never derived from the size of the item list.
 */
package com.teltenix.model;

import java.util.ArrayList;
import java.util.List;

public class AdGroup {

    private List<AdTrackInfo> items;
    private int loopCount = 1;
    private int total;

    public AdGroup() {
        items = new ArrayList<>();
    }

    public List<AdTrackInfo> getItems() {
        return items;
    }

    public int getLoopCount() {
        return loopCount;
    }

    public void setLoopCount(int loopCount) {
        this.loopCount = loopCount;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void addItem(AdTrackInfo item) {
        items.add(item);
    }
}
