/*
 * Requests a banner ad through the base loader and turns the response into ad views. The request
 * callback hands the AdResponse to postLoaded, which posts it to mainHandler so that
 * setAdsViewModel runs there. setAdsViewModel rejects empty or incomplete responses. Otherwise it
 * builds one container, render and AdView per item, keeps the renders in bannerRenders and the
 * views in the inherited adViews list, then reports success. Images come from the cache or are
 * downloaded through ResourceLoader. Its onLoaded callback finds the AdView by URL and reports an
 * exposure only when the image size passes the render's check. Lifecycle and player events go to
 * every stored render.
 */
package com.teltenix.ads.api.loader;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.renvivel.mgutil.SourceKitLogger;
import com.teltenix.ads.api.AdPlayerEvent;
import com.teltenix.ads.api.adview.AdView;
import com.teltenix.ads.api.adview.BannerAdView;
import com.teltenix.ads.api.adview.BaseAdView;
import com.teltenix.ads.api.container.AdContainer;
import com.teltenix.ads.api.container.FullScreenAdView;
import com.teltenix.ads.api.render.BannerRender;
import com.teltenix.ads.api.render.BannerRender2;
import com.teltenix.ads.api.render.FeedVideoRender;
import com.teltenix.ads.api.render.ResourceListener;
import com.teltenix.ads.api.render.ResourceLoader;
import com.teltenix.cache.AdCacheManager;
import com.teltenix.model.AdInfoExtra;
import com.teltenix.model.AdResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BannerAdController extends BaseAdsLoader implements ResourceListener {

    /**
     * Holds one render per item built by createViews. It is cleared at the start of each
     * createViews call, so only the latest response's renders receive resume, stop, half-screen
     * and player events.
     */
    private ArrayList<BannerRender> bannerRenders = new ArrayList<>();

    public BannerAdController(Activity activity) {
        super(activity);
    }

    @Override
    public void load(final AdViewConfig adViewConfig) {
        // On success the response goes through postLoaded. On failure the code and message from
        // the request are logged and passed on to notifyRequestFail.
        AdLoaderListener adLoaderListener = new AdLoaderListener() {
            @Override
            public void onAdLoaded(final AdResponse adResponse) {
                postLoaded(adResponse);
            }

            @Override
            public void onAdError(int errorCode, String errorMsg) {
                SourceKitLogger.d("BannerAdsloader", "requestAds banner fail");
                notifyRequestFail(false, errorCode, errorMsg);
            }
        };
        startRequest(adViewConfig, adLoaderListener, "BannerAdsloader");

    }

    private void postLoaded(AdResponse adResponse) {
        // If the activity is gone, the response is dropped and no success or failure is reported.
        Activity activity = activityRef.get();
        if (activity != null) {
            // Moves view building onto mainHandler's thread. setAdsViewModel checks the activity
            // again because the activity can be destroyed before the Runnable runs.
            mainHandler.post(new Runnable() {
                public void run() {
                    setAdsViewModel(adResponse);

                }
            });
        }
    }

    @Override
    public void resume() {
        SourceKitLogger.d("BannerAdsloader", "resume");
        // A single try wraps the whole loop. One render throwing stops the loop, so the renders
        // after it are not resumed.
        try {
            for (BannerRender render : bannerRenders) {
                render.onResume();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void stop() {
        SourceKitLogger.d("BannerAdsloader", "resume");
        // Same pattern as resume: an exception ends the loop early and is only printed.
        try {
            for (BannerRender render : bannerRenders) {
                render.onStop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onHalfScreen() {
        SourceKitLogger.d("BannerAdsloader", "pasue");
        // Half-screen pauses every render. The FULLSCREEN and HARLFSCREEN player events instead
        // destroy or detach the renders, in onPlayerEvent.
        try {
            for (BannerRender render : bannerRenders) {
                render.onPause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds one FullScreenAdView per item, sizing the item from currentAd first, and chooses a
     * render by the first resource's style. Each view receives the whole item list, not only its
     * own item. Each view gets the slot index as its tag and the host as its listener, and is
     * appended to adViews, which is not cleared here. When isBinder is true, the item's image is
     * bound from the cache or downloaded.
     */
    private void createViews(Activity activity, List<AdInfoExtra> adItems, boolean isBinder) {
        if (adItems != null) {
            Iterator iterator = adItems.iterator();
            bannerRenders.clear();
            while (iterator.hasNext()) {
                AdInfoExtra item = (AdInfoExtra) iterator.next();
                item.setWidth(currentAd.getWidth());
                item.setHeight(currentAd.getHeight());
                AdContainer baseAdView = new FullScreenAdView(activity, currentAd.getAdHost());

                // For example, style "16" takes the video branch: a FeedVideoRender inside a
                // BannerAdView set to state 1. Style "1", an empty style or a null first resource
                // gets a BannerRender2 inside a plain AdView. The isEmpty check keeps
                // getStyle().equals from running on null.
                if (item.getFirstResource() != null && !TextUtils.isEmpty(item.getFirstResource().getStyle()) && (item.getFirstResource().getStyle().equals("7") || item.getFirstResource().getStyle().equals("9") || "16".equals(item.getFirstResource().getStyle()))) {
                    FeedVideoRender render = new FeedVideoRender(activity, adItems);
                    render.setAdSdkConfig(currentAd);
                    baseAdView.setRender(render);
                    bannerRenders.add(render);
                    AdView adView = new BannerAdView(activity, baseAdView, adItems);
                    render.setAdView(adView);
                    adView.setState(1);
                    adView.setTag(Integer.toString(currentAd.getAdParams().getIndex()));
                    adView.setListener(currentAd.getAdHost());
                    adViews.add(adView);
                    if (isBinder) {
                        showCachedImage(item, adView);
                    }
                } else {
                    BannerRender render = new BannerRender2(activity);
                    render.setAdSdkConfig(currentAd);
                    baseAdView.setRender(render);
                    bannerRenders.add(render);
                    AdView adView = new AdView(activity, baseAdView, adItems);
                    render.setAdView(adView);
                    adView.setTag(Integer.toString(currentAd.getAdParams().getIndex()));
                    adView.setListener(currentAd.getAdHost());
                    adViews.add(adView);
                    if (isBinder) {
                        showCachedImage(item, adView);
                    }
                }
            }
        }

    }

    /**
     * Success path: images are bound while the views are built, then success is reported once for
     * the whole list.
     */
    private void prepareViews(Activity activity, List<AdInfoExtra> adItems) {
        createViews(activity, adItems, true);
        notifyAdSuccess();
    }


    /**
     * Builds the views without binding images only so that the first AdView can send an error
     * report for the first item. It needs adItems to be non-empty and adViews.get(0) to be an
     * AdView.
     */
    private void handleLoadFailure(List<AdInfoExtra> adItems, int errorCode, String msg) {
        createViews(activityRef.get(), adItems, false);
        AdView adView = (AdView) adViews.get(0);
        adView.reportErrors(adItems.get(0), String.valueOf(errorCode), adItems.get(0).getSessionId(), msg);
    }


    @Override
    protected void setAdsViewModel(final AdResponse data) {
        Activity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        if (data == null) {
            notifyRequestFail(false, 3003, "数据错误");
            return;
        }
        if (currentAd != null) {
            if (currentAd.getWidgetType().equals("ADS_BANNER")) {
                List<AdInfoExtra> value = data.getExtendedAds();
                if (value != null && value.size() > 0 && value.get(0) != null) {
                    if (value.get(0).getAdProvider().equals("gdt")) {
                        handleLoadFailure(value, 500001, "feature error");
                        notifyRequestFail(false, 2001, "服务下发GDT导致无广告");
                    } else if (value.get(0).getFirstResource() == null || TextUtils.isEmpty(value.get(0).getFirstResource().getUrl()) || TextUtils.isEmpty(value.get(0).getFirstResource().getStyle())) {
                        notifyRequestFail(false, 4004, "no style tag");
                    } else {
                        prepareViews(activity, value);
                    }
                } else {
                    // With no usable first item, any getMaxLimit other than 200 is forwarded as
                    // the error code, with the request URL as the message. For example, 404
                    // reports code 404, while 200 becomes 2002.
                    if (data.getMaxLimit() != 200) {
                        notifyRequestFail(false, data.getMaxLimit(), data.getRequestUrl());
                    } else {
                        notifyRequestFail(false, 2002, "无广告");
                    }
                }
            }
        }

    }

    @Override
    public void renderView(ViewGroup container) {
        // After the base class call, only the first AdView is shown in the container. Any further
        // views in adViews are not shown here.
        super.renderView(container);
        if (adViews != null && !adViews.isEmpty()) {
            if (adViews.get(0) != null) {
                adViews.get(0).show(container);
            }
        }

    }


    @Override
    public void start2() {
        // Only the view at index 0 is destroyed before the base start2 runs.
        if (adViews!=null&&!adViews.isEmpty()&&adViews.get(0)!=null){
            adViews.get(0).onDestroy();
        }
        super.start2();
    }

    @Override
    public void onPlayerEvent(AdPlayerEvent paramInt, String paramString) {
        // The base class handles the event first. After that, FULLSCREEN destroys every render,
        // HARLFSCREEN detaches every render, and other events leave the renders alone. An
        // exception from any render ends the loop and is only printed.
        super.onPlayerEvent(paramInt, paramString);
        try {
            if (bannerRenders == null || bannerRenders.size() == 0) {
                return;
            }
            for (BannerRender render : bannerRenders) {
                if (AdPlayerEvent.FULLSCREEN.equals(paramInt)) {
                    render.onDestroy();
                } else if (AdPlayerEvent.HARLFSCREEN.equals(paramInt)) {
                    render.onDetach();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Binds the cached image if present, otherwise downloads it when the ad allows.
     *
     * @param adInfo
     * @param adView
     */
    private void showCachedImage(AdInfoExtra adInfo, AdView adView) {
        if (adInfo != null && adInfo.getFirstResource() != null && adView != null) {
            String imageUrl = adInfo.getFirstResource().getUrl();
            // An empty cache path, or a path with no file on disk, falls through to the download
            // branch.
            String picCache = AdCacheManager.getInstance().getCachePath(imageUrl);
            if (!TextUtils.isEmpty(picCache)) {
                File imageFile = new File(picCache);
                if (imageFile.exists()) {
                    bindCachedImage(imageFile, adView);
                    return;
                }
            }
            // Only items whose version is 1 are downloaded. Other uncached items get no image and
            // no exposure report. A gone activity also stops the download.
            if (adInfo.getVersion() == 1) {
                Activity activity = activityRef.get();
                if (activity == null) {
                    return;
                }
                startDownload(activity.getApplicationContext(), imageUrl);
            }
        }

    }

    /**
     * Decodes only the image bounds, so no bitmap is allocated. An exposure is reported and the ad
     * marked visible only when the view's render is a BannerRender and isValidSize accepts the
     * decoded width and height. No image is attached to a view here.
     */
    private void bindCachedImage(File imageFile, AdView adView) {
        if (imageFile == null || adView == null) {
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        String imagePath = imageFile.getAbsolutePath();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        if (adView.getRenderer() != null && adView.getRenderer().getRender() instanceof BannerRender) {
            BannerRender banner = (BannerRender) adView.getRenderer().getRender();
            if (banner.isValidSize(adView.getCurrentAd(), options.outWidth, options.outHeight)) {
                markExposed(adView);
            }
        }
    }


    /**
     * reportCurrentExpose runs before setVisible. If the report throws, the exception is printed
     * and the ad is left unmarked.
     */
    private void markExposed(AdView adView) {
        try {
            if (adView != null) {
                adView.reportCurrentExpose();
                adView.getCurrentAd().setVisible(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startDownload(@NonNull Context context, String resourceUrl) {
        if (context == null) {
            return;
        }
        // Passes this controller as the ResourceListener, so completion arrives at onLoaded with
        // the URL, or at onFailed, which does nothing.
        ResourceLoader resourceLoader = new ResourceLoader(this, resourceUrl);
        resourceLoader.load();
    }

    @Override
    public void onLoaded(String path) {
        // Treats path as the resource URL: it is used both to find the view and to look up the
        // cache. If no view matches, targetView stays null and bindCachedImage returns at once.
        final Context context = activityRef.get();
        if (context == null) {
            return;
        }
        AdView targetView = null;
        BaseAdView baseAdView = findAdView(path);
        if (baseAdView instanceof AdView) {
            targetView = (AdView) baseAdView;
        }
        String picCache = AdCacheManager.getInstance().getCachePath(path);
        if (!TextUtils.isEmpty(picCache)) {
            File imageFile = new File(picCache);
            if (imageFile.exists()) {
                bindCachedImage(imageFile, targetView);
            }
        }
    }

    @Override
    public void onFailed() {
    }

    /**
     * Returns the first entry in adViews whose first resource URL equals imageUrl, ignoring case.
     * An empty URL or no match gives null. When two views share a URL, only the first is found.
     */
    private BaseAdView findAdView(String imageUrl) {
        BaseAdView view = null;
        if (!TextUtils.isEmpty(imageUrl) && adViews != null && adViews.size() > 0) {
            for (BaseAdView adView : adViews) {
                if (adView.getCurrentAd() != null && adView.getCurrentAd().getFirstResource() != null) {
                    if (imageUrl.equalsIgnoreCase(adView.getCurrentAd().getFirstResource().getUrl())) {
                        return adView;
                    }
                }
            }
        }
        return view;
    }


}
