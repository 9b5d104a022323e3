/*
 * Carries splash ad material: impression and click URLs, media file, jump target fields, duration,
 * page URL and backup URLs. It can be passed through a Parcel. writeToParcel and the Parcel
 * constructor must handle the fields in the same order and with the same types, and CREATOR
 * rebuilds instances from that stream.
 */
package com.teltenix.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 开屏广告素材信息
 */
public class VASTBootModel implements Parcelable {

    /**
     * impression, clickTracking and mediaFile start non-null, but after unparceling they hold
     * whatever was written, which may be null.
     */
    public List<String> impression = new ArrayList<String>();
    public String clickTracking = "";
    public String mediaFile = "";
    public List<String> click;
    public String jumpKind;
    public String jumpId;
    public String childId;

    public String jump_type;
    public List<String> jump_val;
    public String update_url;

    public int duration;

    public String pageUrl;

    public List<String> backup_url;//素材备用地址

    /**
     * The text omits jumpKind, jumpId, childId and pageUrl.
     */
    @Override
    public String toString() {
        return "VASTBootModel{" +
                "impression=" + impression +
                ", clickTracking='" + clickTracking + '\'' +
                ", mediaFile='" + mediaFile + '\'' +
                ", click=" + click +
                ", jump_type='" + jump_type + '\'' +
                ", jump_val=" + jump_val +
                ", update_url='" + update_url + '\'' +
                ", duration=" + duration +
                ",backupUrl=" + backup_url +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // pageUrl is written right after childId, not in declaration order. A new field must go
        // into the same slot here and in the Parcel constructor.
        dest.writeStringList(this.impression);
        dest.writeString(this.clickTracking);
        dest.writeString(this.mediaFile);
        dest.writeStringList(this.click);
        dest.writeString(this.jumpKind);
        dest.writeString(this.jumpId);
        dest.writeString(this.childId);
        dest.writeString(this.pageUrl);
        dest.writeString(this.jump_type);
        dest.writeStringList(this.jump_val);
        dest.writeString(this.update_url);
        dest.writeInt(this.duration);
        dest.writeStringList(this.backup_url);
    }

    public VASTBootModel() {
    }

    /**
     * Reads follow the write order exactly; reading one field out of place would shift every field
     * after it.
     */
    protected VASTBootModel(Parcel in) {
        this.impression = in.createStringArrayList();
        this.clickTracking = in.readString();
        this.mediaFile = in.readString();
        this.click = in.createStringArrayList();
        this.jumpKind = in.readString();
        this.jumpId = in.readString();
        this.childId = in.readString();
        this.pageUrl = in.readString();
        this.jump_type = in.readString();
        this.jump_val = in.createStringArrayList();
        this.update_url = in.readString();
        this.duration = in.readInt();
        this.backup_url = in.createStringArrayList();
    }

    public static final Creator<VASTBootModel> CREATOR = new Creator<VASTBootModel>() {
        @Override
        public VASTBootModel createFromParcel(Parcel source) {
            return new VASTBootModel(source);
        }

        @Override
        public VASTBootModel[] newArray(int size) {
            // The array comes back filled with nulls, as Parcelable.Creator requires.
            return new VASTBootModel[size];
        }
    };
}
