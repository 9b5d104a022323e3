/*
 * Describes one media file of an ad: its value, delivery method, type, BigInteger width and
 * height, a sequence number and an extension object. toString lists the value and nine more
 * descriptive fields for debugging.
 */
package com.teltenix.model;

import java.math.BigInteger;

public class MediaFile {


    public VideoClicks getExtension() {
        return extension;
    }

    public void setExtension(VideoClicks extension) {
        this.extension = extension;
    }

    private VideoClicks extension;

    private int sequenceNumber;

    public void setSequenceNumber(int number){
        this.sequenceNumber = number;
    }


    private String value;
    private String mediaId;
    private String delivery;
    private String type;
    private BigInteger bitrate;
    private BigInteger width;
    private BigInteger height;
    private Boolean scalable;
    private Boolean maintainAspectRatio;
    private String apiFramework;

    /**
     * AdResponse.collectMediaValues gathers this value from each file.
     */
    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setDelivery(String delivery) {
        this.delivery = delivery;
    }

    public void setType(String type) {
        this.type = type;
    }


    public BigInteger getWidth() {
        return width;
    }

    public void setWidth(BigInteger value) {
        this.width = value;
    }


    public BigInteger getHeight() {
        return height;
    }

    public void setHeight(BigInteger value) {
        this.height = value;
    }

    /**
     * Concatenates every field except the extension and sequence number; null fields print as
     * "null".
     */
    @Override
    public String toString() {
        return "MediaFile [value=" + value + ", id=" + mediaId + ", delivery=" + delivery + ", type=" + type
                + ", bitrate=" + bitrate + ", width=" + width + ", height=" + height + ", scalable=" + scalable
                + ", maintainAspectRatio=" + maintainAspectRatio + ", apiFramework=" + apiFramework + "]";
    }

}
