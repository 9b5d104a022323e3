package com.teltenix.ads.api.loader;

import android.content.Context;

import com.renvivel.download.ImageCacheTask;
import com.renvivel.mgutil.ThreadPoolManager;
import com.teltenix.net.bean.LoadingAdsBean;

import java.util.ArrayList;
import java.util.List;

public class LoadingAdsCache {

    private boolean preloaded = false;
    private List<LoadingAdsBean> loadingAds;
    private static LoadingAdsCache instance;

    public static LoadingAdsCache getInstance() {
        if (instance == null) {
            synchronized (LoadingAdsCache.class) {
                if (instance == null) {
                    instance = new LoadingAdsCache();
                }
            }
        }
        return instance;
    }

    public void preloadImages(Context context, final List<LoadingAdsBean> ads, boolean needDelete) {
        List<LoadingAdsBean> tempList = this.loadingAds;
        this.loadingAds = ads;
        List<String> deleteList = null;
        if (tempList != null && tempList.size() > 0 && needDelete) {
            deleteList = new ArrayList<String>();
            for (int i = 0; i < tempList.size(); i++) {
                if (tempList.get(i) == null) {
                    continue;
                }
                deleteList.add(tempList.get(i).url);
            }
        }
        List<String> srcList = null;
        if (loadingAds != null && loadingAds.size() > 0) {
            srcList = new ArrayList<String>();
            for (int i = 0; i < loadingAds.size(); i++) {
                if (loadingAds.get(i) == null) {
                    continue;
                }
                srcList.add(loadingAds.get(i).url);
            }
        }
        if (srcList != null && srcList.size() > 0) {
            ImageCacheTask task = new ImageCacheTask(context.getApplicationContext(),srcList, deleteList);
            ThreadPoolManager.getInstance().execute(task);
        }
    }


    public boolean isEnabled() {
        return false;
    }

    public LoadingAdsBean findMatchingAd(AdViewConfig config) {
        int vid = config.getAdParams().getOffset();
        int hid = config.getAdParams().getLimit();
        long currentTimeSec = System.currentTimeMillis() / 1000;
        if (loadingAds != null) {
            for (LoadingAdsBean ad : loadingAds) {
                if (ad.expire_at < currentTimeSec) {
                    continue;
                }
                if (ad.hid_ex != null && ad.hid_ex.contains(vid)) {
                    continue;
                }
                if (ad.vid_ex != null && ad.vid_ex.contains(hid)) {
                    continue;
                }
                if (ad.hid != null && ad.hid.size() != 0 || ad.vid != null && ad.vid.size() != 0) {
                    if (ad.hid != null && ad.hid.contains(vid)) {
                        return ad;
                    }
                    if (ad.vid != null && ad.vid.contains(hid)) {
                        return ad;
                    }
                    continue;
                }
                return ad;
            }
        }
        return null;
    }

}
