/*
 * Plain holder of display attributes for a content entry: a numeric type, a title, icon and image
 * URLs, a label and a colour string. Every setter returns this so values can be chained. No field
 * is validated or given a default beyond Java's zero and null.
 */
package com.renvivel.dynamicview;

public class ContentInfo {
    private int type;
    private String title;
    private String iconUrl;
    private String imageUrl;
    private String label;
    /**
     * Kept as text; no parsing happens here.
     */
    private String color;
    public int getType() {
        return type;
    }

    public ContentInfo setType(int type) {
        this.type = type;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public ContentInfo setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public ContentInfo setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
        return this;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public ContentInfo setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public String getLabel() {
        return label;
    }

    public ContentInfo setLabel(String label) {
        this.label = label;
        return this;
    }

    public String getColor() {
        return color;
    }

    public ContentInfo setColor(String color) {
        this.color = color;
        return this;
    }
}
