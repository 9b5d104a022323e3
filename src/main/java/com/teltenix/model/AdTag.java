/*
 * Holds a single tag text string with a plain getter and setter.
 */
package com.teltenix.model;

public class AdTag {

    public String getTagText() {
        return tagText;
    }

    public void setTagText(String tagText) {
        this.tagText = tagText;
    }

    private String tagText;

}
