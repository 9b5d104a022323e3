/*
 * Adds a write-only tag name, initially null, to AdInfo.
 */
package com.teltenix.model;

public class AdInfoBasic extends AdInfo {

    private String tagName = null;

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }
}
