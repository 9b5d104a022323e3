/*
 * Extends AdInfoBasic with layout data for a dynamic view: width and height ratios, offsets, view
 * type, a line limit that defaults to 3, a layout config, an AdGroup2 and a list of BubbleItem
 * entries. Text passed to appendText goes to an optional ViewCollector, whose root view is added
 * to the entries on the second append. The class keeps its own sequence field in place of the one
 * in AdInfo.
 */
package com.teltenix.model;

import android.text.TextUtils;

import com.renvivel.dynamicview.BubbleItem;
import com.renvivel.dynamicview.ContentInfo;

import java.util.ArrayList;
import java.util.List;

public class DynamicAdInfo extends AdInfoBasic {

    private int viewType;

    // Position@close: the corner views show their close icon on getErrorCode() == 1
    public void setCloseSize(int closeSize) {
        // The value is stored in the inherited errorCode, so getErrorCode returns it and
        // setErrorCode overwrites it.
        setErrorCode(closeSize);
    }

    public AdResource getMaterial() {
        return getFirstResource();
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }


    /**
     * Null until the first addConfigEntry(BubbleItem) call, so getViewItems can return null.
     */
    List<BubbleItem> viewItems;

    @Override
    public List<String> getCloseUrls(String id) {
        return getEventUrlList(id, "close");
    }

    private float widthRatio;

    private float heightRatio;


    public float getWidthRatio() {
        return widthRatio;
    }

    public void setWidthRatio(float widthRatio) {
        this.widthRatio = widthRatio;
    }

    public float getHeightRatio() {
        return heightRatio;
    }

    public void setHeightRatio(float heightRatio) {
        this.heightRatio = heightRatio;
    }

    private float offsetX;

    private float offsetY;

    public float getOffsetX() {
        return offsetX;
    }

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }

    /**
     * Both sequence accessors use this class's own field, so calls through an AdInfo reference
     * reach it too, while AdInfo's private copy stays 0.
     */
    @Override
    public int getSequence() {
        return sequence;
    }

    private int sequence;

    @Override
    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    private boolean trackImpressions = false;

    public boolean isTrackImpressions() {
        return trackImpressions;
    }

    /**
     * Sets true only for the exact string "12". Anything else, including null or empty, sets
     * false.
     */
    public void setTrackImpressions(String sequence) {
        if (!TextUtils.isEmpty(sequence) && sequence.equals("12")) {
            trackImpressions = true;
        } else {
            trackImpressions = false;
        }

    }

    private int maxTextLines = 3;


    public int getMaxTextLines() {
        return maxTextLines;
    }

    public void setMaxTextLines(int maxTextLines) {
        this.maxTextLines = maxTextLines;
    }

    /**
     * 判断是否定制模板
     */
    private int layoutMode;

    /**
     * layoutMode defaults to 0 here, so, unlike AdInfo.isCustomLayout with its layoutType default
     * of 1, this returns true until setLayoutMode(1) is called.
     */
    public boolean hasCustomLayout() {
        if (layoutMode == 1) {
            return false;
        }
        return true;
    }

    public void setLayoutMode(int layoutMode) {
        this.layoutMode = layoutMode;
    }

    /**
     * Overloads rather than overrides the AdTrackInfo version: entries go to viewItems, which is
     * created on the first add. Nulls and repeats are kept.
     */
    public void addConfigEntry(BubbleItem item) {
        if (viewItems == null) {
            viewItems = new ArrayList<BubbleItem>();
        }
        viewItems.add(item);
    }

    private ContentInfo layoutConfig;

    public ContentInfo getLayoutConfig() {
        return layoutConfig;
    }

    public void setLayoutConfig(ContentInfo layoutConfig) {
        this.layoutConfig = layoutConfig;
    }

    private ViewCollector textBuilder;

    private int appendCount = 0;

    private int pendingCount;

    public ViewCollector getTextBuilder() {
        return textBuilder;
    }

    public void setTextBuilder(ViewCollector textBuilder) {
        this.textBuilder = textBuilder;
    }


    /**
     * appendCount rises on every call, even with no collector. The root view is added only when
     * the count reaches exactly 2 and a collector is set at that moment. Calls 1 and 3 onward add
     * nothing, so a collector set after the second call never has its root added.
     */
    public void appendText(String text) {
        if (null != textBuilder) {
            textBuilder.addText(text);
        }
        appendCount++;
        if (appendCount == 2 && null != textBuilder) {
            addConfigEntry(textBuilder.getRootView());
        }
    }

    public List<BubbleItem> getViewItems() {
        return viewItems;
    }

    public int getPendingCount() {
        return pendingCount;
    }

    private AdGroup2 adGroup;

    public AdGroup2 getAdGroup() {
        return adGroup;
    }

    public void setAdGroup(AdGroup2 adGroup) {
        this.adGroup = adGroup;
    }
}
