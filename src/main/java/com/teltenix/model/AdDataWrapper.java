/*
 * Turns two kinds of ad source into one set of public fields. bindBootData copies from a
 * BootDataItem, bindAdItem copies from an AdInfo, and each stores its source as data. getAdKind,
 * getClickArea, getAdDuration and getAdStyle then branch on the runtime type of data. Callers bind
 * first and read afterwards; on an unbound wrapper those methods return their defaults.
 */
package com.teltenix.model;

import android.text.TextUtils;

import com.teltenix.ViewGroup.widget.AdConfig;
import com.teltenix.net.bean.BootDataItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 用来包装各端的广告数据
 */
public class AdDataWrapper<T> {
    public String url;
    public String bid;
    public String trace;
    public String pageUrl;
    public List<String> traces;
    public List<String> clicks;
    public List<String> impressions;
    public List<String> interactTraces;

    public String error;

    public AdInfo adItem;
    public int adType;

    /**
     * Holds whichever object was bound last; the casts in the bind methods are unchecked, so the
     * actual type need not match T.
     */
    private T data;

    public String getUrl() {
        return url;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public List<String> getImpressions() {
        return impressions;
    }

    public String getBid() {
        return bid;
    }

    public List<String> getTraces() {
        return traces;
    }

    public T getData() {
        return data;
    }

    public List<String> getInteractTraces() {
        return interactTraces;
    }

    public AdDataWrapper bindBootData(BootDataItem item) {
        // data is replaced even when item is null, while the other fields keep their earlier
        // values in that case.
        data = (T) item;
        // url and error are copied only when the item's value is non-null, so an earlier value
        // survives a null field; pageUrl, bid and the lists are overwritten whenever item is
        // non-null.
        if (item != null && item.url != null) {
            url = item.url;
        }
        if (item != null && item.err != null) {
            error = item.err;
        }
        if (item != null) {
            pageUrl = item.pageUrl;
            bid = item.bid;
            trace = item.trace;
            // A single non-empty trace is wrapped in a one-item list so that traces has the same
            // shape as the list bindAdItem sets. An empty trace leaves any earlier traces in
            // place.
            if (!TextUtils.isEmpty(trace)) {
                traces = new ArrayList<>();
                traces.add(trace);
            }
            interactTraces = item.interactTrace;
            clicks = item.click;
        }
        return this;
    }


    public AdDataWrapper bindAdItem(AdInfo data) {
        this.data = (T) data;
        // Only a DynamicAdInfo changes adType, which takes its pending count; for other AdInfo
        // types adType keeps its value.
        readAdType(data);
        if (data != null && data.getFirstResource() != null) {
            url = data.getFirstResource().getUrl();
        }
        if (data != null && data.getFirstResource() != null
                && data.getFirstResource().getExtension() != null) {
            pageUrl = data.getFirstResource().getExtension().getClickThrough();
        }
        if (data != null && data.getExtraUrls() != null) {
            impressions = data.getExtraUrls();
        }
        if (data != null) {
            bid = data.getSkipText();
            traces = data.getPlayUrls();
            interactTraces = data.getEventUrls("interactTrace");
            // The template's trackers are the fallback. When the first resource has an extension,
            // that extension replaces them, and its default tracker list becomes clicks.
            VideoClicks videoClicks = data.getTemplate();
            AdResource res = data.getFirstResource();
            if (res != null && res.getExtension() != null) {
                videoClicks = res.getExtension();
            }
            if (videoClicks != null) {
                clicks = videoClicks.getDefaultTrackers();
            }
        }
        return this;
    }

    /**
     * Only AdInfo data whose first resource has an extension is updated; for other data nothing
     * changes.
     */
    public void setClickThrough(String clickThroughUrl) {
        if (data instanceof AdInfo) {
            if (((AdInfo) data).getFirstResource() != null
                    && ((AdInfo) data).getFirstResource().getExtension() != null) {
                ((AdInfo) data).getFirstResource().getExtension().setClickThrough(clickThroughUrl);
            }
        } else if (data instanceof BootDataItem) {
            // boot广告不需要处理
        }
    }

    public List<String> getClicks() {
        return clicks;
    }

    /**
     * Returns the placement for AdInfo, "boot" for BootDataItem, and "" for any other data,
     * AdConfig included.
     */
    public String getAdKind() {
        if (data instanceof AdInfo) {
            return ((AdInfo) data).getPlacement();
        } else if (data instanceof BootDataItem) {
            return "boot";
        } else if (data instanceof AdConfig) {
            if (adItem != null) {
                adItem.getPlacement();
            }
        }
        return "";
    }

    public int getClickArea() {
        if (data instanceof AdInfo) {
            return ((AdInfo) data).getSelectedIndex();
        } else if (data instanceof BootDataItem) {
            return ((BootDataItem) data).clk_area;
        } else if (data instanceof AdConfig) {
            if (adItem != null) {
                adItem.getSelectedIndex();
            }
        }
        return 0;
    }

    /**
     * Boot ads report the fixed value 9000031. AdInfo reports its dwell time, and any other data
     * yields -1.
     */
    public long getAdDuration() {
        if (data instanceof AdInfo) {
            return ((AdInfo) data).getDwellTime();
        } else if (data instanceof BootDataItem) {
            return 9000031;
        } else if (data instanceof AdConfig) {
            if (adItem != null) {
                adItem.getDwellTime();
            }
        }
        return -1;
    }

    public int getAdStyle() {
        if (data instanceof AdInfo) {
            return ((AdInfo) data).getSequence();
        } else if (data instanceof BootDataItem) {
            return Integer.valueOf(((BootDataItem) data).adstyle);
        } else if (data instanceof AdConfig) {
            if (adItem != null) {
                adItem.getSequence();
            }
        }
        return 0;
    }

    /**
     * Reads the pending count into adType only for a DynamicAdInfo; null and other subtypes leave
     * adType untouched.
     */
    private void readAdType(AdInfo data) {
        if (data != null) {
            if (data instanceof DynamicAdInfo) {
                adType = ((DynamicAdInfo) data).getPendingCount();
            }
        }
    }
}
