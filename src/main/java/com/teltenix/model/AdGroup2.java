/*
 * Holds a named group of AdPercentItem sections, an on/off flag that starts false, and source,
 * target and start tag strings. The constructor creates the section list, so getSections never
 * returns null. addSection copies the current start tag into each item, so setStartTag has to run
 * before sections are added if they are to carry it.
 */
package com.teltenix.model;

import java.util.ArrayList;
import java.util.List;

public class AdGroup2 {

    private boolean enabled = false;

    private String groupName;

    private String sourceTag;

    public String getSourceTag() {
        return sourceTag;
    }

    public String getTargetTag() {
        return targetTag;
    }

    public void setTargetTag(String targetTag) {
        this.targetTag = targetTag;
    }

    public String getStartTag() {
        return startTag;
    }

    public void setStartTag(String startTag) {
        this.startTag = startTag;
    }

    private String targetTag;

    private String startTag;

    public void setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
    }

    /**
     * getSections returns this list itself, so a caller that changes the returned list changes
     * this group's sections.
     */
    private List<AdPercentItem> sections;

    public AdGroup2() {
        sections = new ArrayList<AdPercentItem>();
    }

    /**
     * Null inputs are still appended. A non-null item's link URL is replaced by startTag, which is
     * null or an older tag if setStartTag has not yet run.
     */
    public void addSection(AdPercentItem input) {
        if (null != input ) {
            input.setLinkUrl(startTag);
        }
        sections.add(input);
    }

    public List<AdPercentItem> getSections() {
        return sections;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
