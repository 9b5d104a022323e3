/*
 * Turns ad events into tracking-URL reports. dispatchEvent picks a handler by event type: error
 * events use the wrapper's impression URLs, click events its click URLs, and trace_inner and trace
 * its trace and interact-trace lists. Any other type uses the list of the same name on the wrapped
 * BootDataItem or AdInfo. Each handler substitutes the event's paramsMap keys into every URL,
 * fills handler-specific placeholders such as [STATUS], [CLICK_STATUS], [DPLINK] or [EV_KEY], and
 * passes each result to the ad loader's onReportUrl. reportErrors separately fills error
 * placeholders into impression URLs and reports them as one batch.
 */
package com.teltenix.tracking;

import android.text.TextUtils;

import com.renvivel.mgutil.ActivityUtils;
import com.renvivel.mgutil.SourceKitLogger;
import com.renvivel.mgutil.UrlUtil;
import com.teltenix.ads.api.AdContextHolder;
import com.teltenix.model.ADEventBean;
import com.teltenix.model.AdDataWrapper;
import com.teltenix.model.AdInfo;
import com.teltenix.net.AdNetwork;
import com.teltenix.net.bean.BootDataItem;
import com.teltenix.e.reporter.ForwardingAdListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EventTracker {
    /**
     * Created lazily on the first getInstance call under a class lock.
     */
    private static EventTracker instance;

    public static EventTracker getInstance() {
        if (instance == null) {
            synchronized (EventTracker.class) {
                if (instance == null) {
                    instance = new EventTracker();
                }
            }
        }
        return instance;
    }

    public void dispatchEvent(ADEventBean event, AdDataWrapper data) {
        // A null event or null data is ignored, and any Throwable from a handler is swallowed so
        // reporting never fails the caller.
        if (null == event || null == data) {
            return;
        }

        try {
            if ("trace_inner".equals(event.type)) {
                handleTraceInnerEvent(event, data);
            } else if ("error".equals(event.type)) {
                handleErrorEvent(event, data);
            } else if ("click".equals(event.type)) {
                handleClickEvent(event, data);
            } else if ("trace".equals(event.type)) {
                handleTraceEvent(event, data);
            } else {
                handleOtherEvent(event, data);
            }
        } catch (Throwable t) {
        }
    }

    protected void handleErrorEvent(ADEventBean event, AdDataWrapper data) {
        // Without an ad loader from AdNetwork, nothing is reported.
        ForwardingAdListener adListener = AdNetwork.getInstance(AdContextHolder.getContext()).getAdLoader();
        if (null == data || null == adListener) {
            return;
        }
        if (data.getImpressions().size() <= 0) {
            return;
        }

        Map<String, String> params = event.paramsMap;
        if (null == params || null == params.keySet()) {
            return;
        }
        Set<String> keys = params.keySet();
        List<String> dataList = data.getImpressions();
        if (null == dataList || dataList.size() <= 0) {
            return;
        }
        // Each paramsMap key is a literal substring: with {"__TS__":"123"}, "t=__TS__" becomes
        // "t=123". Error URLs get no further placeholder filling.
        for (String url : dataList) {
            for (String key : keys) {
                if (!TextUtils.isEmpty(key) && url.contains(key)) {
                    url = url.replace(key, params.get(key));
                }
            }
            adListener.onReportUrl(url);
        }
    }

    protected void handleClickEvent(ADEventBean event, AdDataWrapper data) {
        ForwardingAdListener adListener = AdNetwork.getInstance(AdContextHolder.getContext()).getAdLoader();
        if (null == data || null == adListener) {
            return;
        }
        if (data.getClicks().size() <= 0) {
            return;
        }

        Map<String, String> params = event.paramsMap;
        if (null == params || null == params.keySet()) {
            return;
        }
        Set<String> keys = params.keySet();
        List<String> dataList = data.getClicks();
        if (null == dataList || dataList.size() <= 0) {
            return;
        }
        // Keys are replaced here without a contains check, which gives the same result, since
        // replacing an absent key leaves the URL unchanged.
        for (String url : dataList) {
            for (String key : keys) {
                if (!TextUtils.isEmpty(key)) {
                    url = url.replace(key, params.get(key));
                }
            }
            // Click URLs then get [STATUS]=2, [CLICK_STATUS]=0 and a [DPLINK] type code resolved
            // from the wrapper's bid value.
            url = replaceStatusPlaceholders(url, data.getBid());
            adListener.onReportUrl(url);
        }
    }

    protected void handleTraceInnerEvent(ADEventBean event, AdDataWrapper data) {
        ForwardingAdListener adListener = AdNetwork.getInstance(AdContextHolder.getContext()).getAdLoader();
        if (null == data || null == adListener) {
            return;
        }

        Map<String, String> params = event.paramsMap;
        if (null == params || null == params.keySet()) {
            return;
        }
        Set<String> keys = params.keySet();
        // trace_inner uses getTraces and the trace handler below uses getInteractTraces; both fill
        // [EV_KEY] with interact_ad.
        List<String> dataList = data.getTraces();
        if (null == dataList || dataList.size() <= 0) {
            return;
        }
        for (String url : dataList) {
            for (String key : keys) {
                if (!TextUtils.isEmpty(key)) {
                    url = url.replace(key, params.get(key));
                }
            }
            adListener.onReportUrl(url.replace("[EV_KEY]", "interact_ad"));
        }
    }

    protected void handleTraceEvent(ADEventBean event, AdDataWrapper data) {

        ForwardingAdListener adListener = AdNetwork.getInstance(AdContextHolder.getContext()).getAdLoader();
        if (null == data || null == adListener) {
            return;
        }

        Map<String, String> params = event.paramsMap;
        if (null == params || null == params.keySet()) {
            return;
        }
        Set<String> keys = params.keySet();
        List<String> dataList = data.getInteractTraces();
        if (null == dataList || dataList.size() <= 0) {
            return;
        }
        for (String url : dataList) {
            for (String key : keys) {
                if (!TextUtils.isEmpty(key)) {
                    url = url.replace(key, params.get(key));
                }
            }
            adListener.onReportUrl(url.replace("[EV_KEY]", "interact_ad"));
        }
    }

    public void reportErrors(AdDataWrapper adDataWrapper, int code, String errorUrl, String errorMsg) {
        if (adDataWrapper == null) {
            return;
        }
        try {
            if (null == adDataWrapper.getImpressions() || adDataWrapper.getImpressions().size() <= 0) {
                return;
            }
            List<String> list = adDataWrapper.getImpressions();

            // Fills [ERRORCODE] with the decimal code, and [ERRORMSG] and [ERRORURL] with
            // URL-encoded text or the literal null when absent. For code 404 and no message,
            // "c=[ERRORCODE]&m=[ERRORMSG]" becomes "c=404&m=null".
            List<String> tempList = new ArrayList<String>();
            for (String url : list) {
                SourceKitLogger.d("mgmi", "reportErrors url=" + url);
                tempList.add(url.replace("[ERRORCODE]", String.valueOf(code))
                        .replace("[ERRORMSG]", errorMsg == null ? "null" : UrlUtil.encode(errorMsg))
                        .replace("[ERRORURL]", errorUrl == null ? "null" : UrlUtil.encode(errorUrl)));
            }
            // All filled URLs go out in one onReportUrls call; if getAdLoader returns null the
            // call throws, and the catch drops the whole batch.
            AdNetwork.getInstance(AdContextHolder.getContext()).getAdLoader().onReportUrls(tempList);

        } catch (Throwable t) {
        }
    }

    protected void handleOtherEvent(ADEventBean event, AdDataWrapper wrapper) {
        // The payload's runtime type picks the URL source; payloads that are neither BootDataItem
        // nor AdInfo are ignored.
        if (wrapper == null || wrapper.getData() == null) {
            return;
        }
        Object obj = wrapper.getData();
        if (obj instanceof BootDataItem) {
            trackBootData(event, (BootDataItem) obj);
        } else if (obj instanceof AdInfo) {
            trackDataItem(event, (AdInfo) obj);
        }
    }

    private void trackBootData(ADEventBean event, BootDataItem dataItem) {
        Map<String, String> params = event.paramsMap;
        if (null == params || null == params.keySet()) {
            return;
        }
        Set<String> keys = params.keySet();
        // Unknown event types give null, and nothing is reported.
        List<String> dataList = getBootDataUrls(event.type, dataItem);
        if (null == dataList || dataList.size() <= 0) {
            return;
        }
        for (String url : dataList) {
            for (String key : keys) {
                if (!TextUtils.isEmpty(key) && url.contains(key)) {
                    url = url.replace(key, params.get(key));
                }
                url = url.replace(key, params.get(key));
                // [STATUS] becomes 1 for full-screen events and 2 otherwise, but only inside the
                // key loop, so with an empty paramsMap the placeholder stays in the URL.
                if (event.isFullScreen) {
                    url = url.replace("[STATUS]", "1");
                } else {
                    url = url.replace("[STATUS]", "2");
                }
            }
            AdNetwork.getInstance(AdContextHolder.getContext()).getAdLoader().onReportUrl(url);
        }
    }

    private List<String> getBootDataUrls(String type, BootDataItem dataItem) {
        // Maps an event type name to the BootDataItem list of the same name; for example "dlFin"
        // selects dataItem.dlFin.
        if ("landClick".equals(type)) {
            return dataItem.landClick;
        } else if ("landClose".equals(type)) {
            return dataItem.landClose;
        } else if ("firstQuartile".equals(type)) {
            return dataItem.firstQuartile;
        } else if ("midpoint".equals(type)) {
            return dataItem.midpoint;
        } else if ("thirdQuartile".equals(type)) {
            return dataItem.thirdQuartile;
        } else if ("complete".equals(type)) {
            return dataItem.complete;
        } else if ("dlSt".equals(type)) {
            return dataItem.dlSt;
        } else if ("dlFin".equals(type)) {
            return dataItem.dlFin;
        } else if ("insSt".equals(type)) {
            return dataItem.insSt;
        } else if ("insFin".equals(type)) {
            return dataItem.insFin;
        } else if ("close".equals(type)) {
            return dataItem.close;
        } else if ("creativeTrack".equals(type)) {
            return dataItem.creativeTrack;
        }
        return null;
    }

    private void trackDataItem(ADEventBean event, AdInfo dataItem) {
        Map<String, String> params = event.paramsMap;
        if (null == params || null == params.keySet()) {
            return;
        }
        Set<String> keys = params.keySet();
        // The URL list comes from AdInfo for this event type.
        List<String> dataList = dataItem.getEventUrlList(null, event.type);
        if (null == dataList || dataList.size() <= 0) {
            return;
        }
        for (String url : dataList) {
            for (String key : keys) {
                if (!TextUtils.isEmpty(key)) {
                    url = url.replace(key, params.get(key));
                    // Here [STATUS] is filled only for non-empty keys, so a paramsMap with no
                    // keys, or only an empty key, leaves it unfilled.
                    if (event.isFullScreen) {
                        url = url.replace("[STATUS]", "1");
                    } else {
                        url = url.replace("[STATUS]", "2");
                    }
                }
            }
            AdNetwork.getInstance(AdContextHolder.getContext()).getAdLoader().onReportUrl(url);
        }
    }

    private String replaceStatusPlaceholders(String url, String deeplinkUri) {
        if (url == null) {
            return null;
        }
        url = url.replace("[STATUS]", "2");
        url = url.replace("[CLICK_STATUS]", "0");
        // [DPLINK] takes one of the codes from resolveDeepLinkType, for example "0" when there is
        // no deep link.
        return url.replace("[DPLINK]", resolveDeepLinkType(deeplinkUri));
    }

    /**
     * 根据deeplink判断其类型。 返回5种类型：4:小程序 1:App 2:H5 3:其他 0:点击
     */
    private String resolveDeepLinkType(String deepLinkUrl) {
        // No deep link at all means a plain click, code 0.
        if (TextUtils.isEmpty(deepLinkUrl)) {
            return "0";
        }
        try {
            // Each candidate is classified once, in the order mini program, http, browser, app,
            // other. A later candidate of the same class overwrites an earlier one, and a browser
            // link is kept only when UrlUtil allows browser links.
            String[] dpLinks = UrlUtil.splitDeepLinks(deepLinkUrl);
            String validUrlLink = null;
            String h5Link = null;
            String appLink = null;
            String otherLink = null;
            String browserLink = null;
            if (dpLinks != null && dpLinks.length > 0) {
                for (int i = 0; i < dpLinks.length; i++) {
                    String dpl = dpLinks[i];
                    if (UrlUtil.isMiniProgramLink(dpl)) {
                        appLink = dpl;
                    } else if (UrlUtil.isHttpLink(dpl)) {
                        h5Link = dpl;
                    } else if (UrlUtil.isBrowserLink(dpl)) {
                        if (UrlUtil.isBrowserLinkAllowed()) {
                            browserLink = dpl;
                        }
                    } else if (UrlUtil.isAppLink(dpl)) {
                        validUrlLink = dpl;
                    } else {
                        otherLink = dpl;
                    }
                }
                //判断appLink是不是有效的小程序跳转链接
                if (appLink != null) {
                    String userName = UrlUtil.substringBetween(appLink, "MiniProgram://", "?username");
                    if (userName == null) {
                        appLink = null;
                    } else {
                        String s = userName + "://";
                        if (ActivityUtils.resolveViewIntent(AdContextHolder.getContext(), s) == null) {
                            appLink = null;
                        }
                    }
                }
                // 判断 validUrlLink 是否可用
                if (validUrlLink != null) {
                    // An app link nothing can open falls back to a resolvable browser link, or is
                    // cleared if there is none.
                    if (ActivityUtils.resolveViewIntent(AdContextHolder.getContext(), validUrlLink) == null) {
                        if (!TextUtils.isEmpty(browserLink)) {
                            //判断第三方是否可以处理
                            if (null != ActivityUtils.resolveViewIntent(AdContextHolder.getContext(), browserLink)) {
                                validUrlLink = browserLink;
                            } else {
                                validUrlLink = null;
                            }
                        } else {
                            validUrlLink = null;
                        }
                    }
                } else {
                    // With no app link, a resolvable browser link fills the app slot and later
                    // reports as code 1.
                    if (browserLink != null) {
                        //判断第三方是否可以处理
                        if (null != ActivityUtils.resolveViewIntent(AdContextHolder.getContext(), browserLink)) {
                            validUrlLink = browserLink;
                        }
                    }

                }
            }

            // Priority is mini program 4, then app 1, then http 2; after that, no unclassified
            // link gives 3 and any unclassified link gives 2. For example, a single unresolvable
            // app link leaves every slot empty and returns 3, while a lone link that no UrlUtil
            // check recognises returns 2.
            if (!TextUtils.isEmpty(appLink)) {
                return "4";
            }
            if (!TextUtils.isEmpty(validUrlLink)) {
                return "1";
            }
            if (!TextUtils.isEmpty(h5Link)) {
                return "2";
            }
            if (TextUtils.isEmpty(otherLink)) {
                return "3";
            }
            return "2";
        } catch (Throwable e) {
            // Any failure while resolving reports 0, the same as having no deep link.
            return "0";
        }
    }
}
