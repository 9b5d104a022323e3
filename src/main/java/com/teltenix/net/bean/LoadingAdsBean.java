/*
 * JSON-mapped loading ad: lists of vid and hid ids with their _ex counterparts, mid, cid, size,
 * expiry, URL, creative type, impression and error URL lists, and a title.
 */
package com.teltenix.net.bean;

import com.renvivel.netlib.json.JsonModel;

import java.util.List;

public class LoadingAdsBean implements JsonModel {
    public List<Integer> vid;
    public List<Integer> hid;
    public List<Integer> vid_ex;
    public List<Integer> hid_ex;
    public Integer mid;
    public Integer cid;
    public Integer width;
    public Integer height;
    public Long expire_at;
    public String url;
    public String creative_type;
    public List<String> impression;
    public List<String> error;
    public String title;

    @Override
    public String toString() {
        return "LoadingAdsBean{" +
                "vid=" + vid +
                ", hid=" + hid +
                ", vid_ex=" + vid_ex +
                ", hid_ex=" + hid_ex +
                ", mid=" + mid +
                ", cid=" + cid +
                ", width=" + width +
                ", height=" + height +
                ", expire_at=" + expire_at +
                ", url='" + url + '\'' +
                ", creative_type='" + creative_type + '\'' +
                ", impression=" + impression +
                ", error=" + error +
                ", title='" + title + '\'' +
                '}';
    }
}
