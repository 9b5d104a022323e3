/*
 * Describes one weighted item with a title, content, image URL, link URL and primary and fallback
 * flags. Weight starts at 1. The title, content, weight and image setters return this so they can
 * be chained. normalizeWeights turns a list's weights into integer percentages and flags one item
 * as fallback.
 */
package com.teltenix.model;

import java.util.List;

public class AdPercentItem {

    private String title;

    private String content;

    private int weight = 1;

    private String imageUrl;

    private String linkUrl;

    private boolean primary = false;

    private boolean fallback = false;

    public String getTitle() {
        return title;
    }

    public AdPercentItem setTitle(String title) {
        this.title = title;
        return this;
    }

    public boolean isPrimary() {
        return primary;
    }

    public void setPrimary(boolean primary) {
        this.primary = primary;
    }

    public boolean isFallback() {
        return fallback;
    }

    public void setFallback(boolean fallback) {
        this.fallback = fallback;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getContent() {
        return content;
    }

    public AdPercentItem setContent(String content) {
        this.content = content;
        return this;
    }

    public int getWeight() {
        return weight;
    }

    public AdPercentItem setWeight(int weight) {
        this.weight = weight;
        return this;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public AdPercentItem setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }


    /**
     * Clears both flags on every item and sums the weights. It then rewrites each weight as
     * weight*100/sum truncated, so the total can fall short of 100; for example, 1,1,1 becomes
     * 33,33,33. Primary ends false on every item. An empty list makes the final get(0) throw
     * IndexOutOfBoundsException.
     */
    public static void normalizeWeights (List<AdPercentItem> sections) {
        int count = 0;
        for (int i = 0; i < sections.size(); i++){
            sections.get(i).setPrimary(false);
            sections.get(i).setFallback(false);
            count += sections.get(i).getWeight();
        }

        for (int i = 0; i < sections.size(); i++){
            int _w = (int)(sections.get(i).getWeight() * 100f / count);
            sections.get(i).setWeight(_w);
        }

        int _v = 0;
        int _i = 0;

        for (int i = 0; i < sections.size(); i++){
            // Using >= sends ties to the later index; for example, 50,50 marks the second item as
            // fallback.
            if (sections.get(i).getWeight() >= _v){
                _v = sections.get(i).getWeight();
                _i = i;
            }
        }
        sections.get(_i).setFallback(true);
    }

}
