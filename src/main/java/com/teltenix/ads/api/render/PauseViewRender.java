package com.teltenix.ads.api.render;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.renvivel.Imagework.DownloadCallback;
import com.renvivel.Imagework.ImageUtil;
import com.renvivel.dynamicview.ContainerLayout;
import com.renvivel.mgutil.DensityUtils;
import com.renvivel.mgutil.ViewBounds;
import com.renvivel.mgutil.ViewUtils;
import com.teltenix.R;
import com.teltenix.ViewGroup.convenientbanner.ConvenientBanner;
import com.teltenix.cache.AdCacheManager;
import com.teltenix.ads.api.adview.BaseAdView;
import com.teltenix.model.AdInfo;
import com.teltenix.model.AdResource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows pause ads as a paging banner with a close button, one page per AdInfo. render checks that
 * the first ad has a resource with a non-empty URL and inflates the layout once. It then wires the
 * close button and the page holders, sizes the view from the video or screen width, and re-adds it
 * centered in the container. setupBanner enables looping and timed paging only for more than one
 * ad. Its page listener keeps currentAd on the page in view, so close and tap report that ad.
 * pageViewed marks pages whose image has loaded, and only those report success when selected.
 */
public class PauseViewRender extends BaseAdRender<AdInfo, BaseAdView> {

    private ConvenientBanner banner;
    private AdInfo currentAd;
    /**
     * Number of ads in the last render, used to map looping page positions back to list indexes.
     */
    private int pageCount = 0;
    List<Integer> pageViewed; //记录各广告页图片是否加载成功，翻到已加载成功的页时才回调成功
    /**
     * Size of the pause view, computed on the first render and reused until release clears it.
     */
    FrameLayout.LayoutParams layoutParams;

    public PauseViewRender(Context context) {
        super(context);
    }

    /**
     * No single image exists here; each page holds its own image view in PauseItemHolder.
     */
    @Override
    protected ImageView getImageView() {
        return null;
    }

    @Override
    public void render(final ViewGroup container, final List<AdInfo> adInfoList, final AdLoadListener loadListener, final BaseAdView.AdViewListener adListener) {
        // Stored before validation, so even an early return leaves container pointing at the
        // newest host.
        this.container = container;
        if (adInfoList == null || adInfoList.size() <= 0
                || adInfoList.get(0) == null) {
            return;
        }
        AdInfo adInfo = adInfoList.get(0);
        pageCount = adInfoList.size();
        pageViewed = new ArrayList<>();
        // Every page starts at 0, meaning its image is not loaded yet.
        for (int i = 0; i < pageCount; i++) {
            pageViewed.add(0);
        }
        //找到第一个带有效地址的资源，没有则不展示
        AdResource adResource = null;
        List<AdResource> resources = adInfo.getResources();
        // Only the first ad's resources are checked; if none has a URL, nothing is shown at all.
        for (AdResource res : resources) {
            if (res != null && res.getUrl() != null && !TextUtils.isEmpty(res.getUrl())) {
                adResource = res;
                break;
            }
        }
        if (null == adResource) {
            return;
        }

        // The inflated layout is reused across renders; createAdView also sets banner.
        if (null == adView) {
            adView = createAdView(adInfoList, container.getContext());
        }

        ImageView closeAdIcon = adView.findViewById(R.id.closeAdIcon);
        // Reports currentAd, the page in view at click time, not necessarily the first ad.
        closeAdIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != adListener) {
                    adListener.onAdClose(currentAd);
                }
            }
        });

        if (null != banner) {
            banner.a(new com.teltenix.ViewGroup.convenientbanner.b.a() {
                @Override
                public Object a() {
                    // Each page gets a fresh holder sharing the same click listener and load
                    // callback.
                    return new PauseItemHolder().setClickListener(adListener).setCallback(loadListener);
                }
            }, adInfoList).a(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused});
            setupBanner(loadListener, adInfoList);
        }

        if (layoutParams == null) {
            layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            int width;
            // Prefers the video width. A zero width falls back to getLongSide in full screen or to
            // getMinDimension otherwise.
            if (renderCallback != null) {
                width = renderCallback.getVideoWidth();
            } else {
                if (renderCallback != null && renderCallback.isFullScreen()) {
                    width = getLongSide();
                } else {
                    width = getMinDimension();
                }
            }
            if (width == 0) {
                if (renderCallback != null && renderCallback.isFullScreen()) {
                    width = getLongSide();
                } else {
                    width = getMinDimension();
                }
            }

            // With a width of 1080, a page is 540 wide and the view is 540 plus 10 dp. A 600 by
            // 300 resource gives 270 plus 15 dp of height. A resource width of 0 leaves the height
            // as WRAP_CONTENT and avoids dividing by zero.
            int scale = 2;
            int itemWidth = (int) (width  * 1.0 / scale);
            layoutParams.width = itemWidth + DensityUtils.dip2px(context, 10);
            if (adResource.getWidth() > 0) {
                int itemHeight = itemWidth * adResource.getHeight() / adResource.getWidth();
                layoutParams.height = itemHeight + DensityUtils.dip2px(context, 15);
            }
        }
        // Removing before adding keeps repeated renders from adding the view twice and applies the
        // current layout params.
        ViewUtils.removeViewSafely(this.container, adView);
        ViewUtils.addViewSafely(this.container, adView, layoutParams);
    }

    @Override
    protected View createAdView(List<AdInfo> adInfos, Context context) {
        // Inflated without a parent; render supplies the layout params when it adds the view.
        View pauseLayout = LayoutInflater.from(context).inflate(R.layout.mgmi_pauseview_layout, null);
        banner = pauseLayout.findViewById(R.id.contentcontainer);
        return pauseLayout;
    }

    private void setupBanner(final AdLoadListener listener, final List<AdInfo> adInfos) {
        // The first ad's progress is the page interval in seconds. It is clamped to 3–10, so 15
        // becomes 10, which is 10000 ms.
        int duration = adInfos.get(0).getProgress();
        currentAd = adInfos.get(0);
        if (adInfos.size() > 1) {
            if (duration < 3) {
                duration = 3;
            } else if (duration > 10) {
                duration = 10;
            }
            banner.setCanLoop(true);
            banner.a(true);
            banner.a(duration * 1000);
            banner.setManualPageable(true);
            banner.a(ConvenientBanner.b.CENTER_HORIZONTAL);

            banner.a(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Maps the looping position to an ad index: with 3 ads, position 7 gives index
                    // 1.
                    int index = position % pageCount;
                    // Success is reported only for pages already marked loaded. Page 0 reports
                    // through the callback directly when its image loads.
                    if (null != listener && pageViewed.get(index) == 1) {
                        listener.onLoadSuccess(adInfos.get(index).getFirstResource().getUrl(), adInfos.get(index));
                    }
                    currentAd = adInfos.get(index);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        } else {
            // With a single ad, looping and manual paging are off and the interval is unused.
            banner.setCanLoop(false);
            banner.a(false);
            banner.setManualPageable(false);
        }
    }

    @Override
    public void release() {
        super.release();
        if (banner != null) {
            banner.b();
        }
        // Cleared so the next render recomputes the size.
        layoutParams = null;
    }

    @Override
    public void onPause() {
        if (banner != null) {
            banner.b();
        }
    }

    @Override
    public void onResume() {
        if (banner != null) {
            banner.a(-1L);
        }
    }

    @Override
    protected void downloadAndShow(@NonNull Context context,final AdInfo info, final ImageView imageView, final AdLoadListener loadingListener, boolean isFullScreen) {
        // Returns without notifying the listener.
        if (context == null) {
            return;
        }

        ImageUtil.loadFileOnly(context, info.getFirstResource().getUrl(), new DownloadCallback() {
            @Override
            public void onDownloaded(final File file) {
                //将该广告的资源文件路径缓存
                AdCacheManager.getInstance().putCachePath(info.getFirstResource().getUrl(),file.getAbsolutePath());

                // View.post runs the display on the UI thread. With no container, the path is
                // cached but nothing is shown or reported.
                if (null != container) {
                    container.post(new Runnable() {
                        @Override
                        public void run() {
                            loadLocalFile(info, imageView,file, loadingListener, isFullScreen);
                        }
                    });
                }
            }

            @Override
            public void onDownloadFailed() {
                if (null != loadingListener) {
                    // Reports error code 301007, then sets a placeholder drawable on the UI
                    // thread.
                    loadingListener.onLoadError(info.getFirstResource().getUrl(), info, 301007);
                }

                if (null != container) {
                    container.post(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageResource(R.drawable.mgmi_shape_placeholder);
                        }
                    });
                }
            }
        });
    }

    /**
     * Left empty because render already removes and re-adds the view itself.
     */
    @Override
    protected void reattachView() {

    }

    /**
     * Builds and binds one banner page, keeping the image and description views of the page it
     * built.
     */
    private class PauseItemHolder implements com.teltenix.ViewGroup.convenientbanner.b.b<AdInfo> {
        private TextView descView;
        private BaseAdView.AdViewListener clickListener;
        private ImageView imageView;
        private AdLoadListener callback;

        @Override
        public View a(Context context, AdInfo data) {
            // Returns null when the ad or its first resource is missing.
            if (data == null) return null;
            if (data.getFirstResource() == null) return null;
            // Inflated with the renderer's context rather than the one passed in.
            ContainerLayout itemView = (ContainerLayout) LayoutInflater.from(PauseViewRender.this.context).inflate(R.layout.pauseview_item, null);
            int width = 0;
            if (renderCallback != null) {
                width = renderCallback.getVideoWidth();
            } else {
                if (renderCallback != null && renderCallback.isFullScreen()) {
                    width = getLongSide();
                } else {
                    width = getMinDimension();
                }
            }
            // Uses the same width rules as render, but without the 10 dp and 15 dp padding.
            if (width == 0) {
                if (renderCallback != null && renderCallback.isFullScreen()) {
                    width = getLongSide();
                } else {
                    width = getMinDimension();
                }
            }

            int scale = 2;
            int itemWidth = (int) (width  * 1.0 / scale);
            int itemHeight = data.getFirstResource().getWidth() > 0
                    ? itemWidth * data.getFirstResource().getHeight() / data.getFirstResource().getWidth()
                    : ViewGroup.LayoutParams.WRAP_CONTENT;
            imageView = itemView.findViewById(R.id.itemimage);
            if (null != imageView && null != imageView.getLayoutParams()) {
                imageView.getLayoutParams().width = itemWidth;
                imageView.getLayoutParams().height = itemHeight;
            }
            itemView.setTapclickListener(new ContainerLayout.ContainerTapListener() {
                @Override
                public void onTap(View view, float x, float y, float rawX, float rawY) {
                    if (null != currentAd && null != clickListener) {
                        // Reports currentAd with the tap coordinates and the current container
                        // size.
                        clickListener.onClick(currentAd, new ViewBounds(x, y, rawX, rawY, container.getWidth(), container.getHeight()));
                    }
                }
            });
            descView = itemView.findViewById(R.id.mgmi_ad_dec);
            return itemView;
        }

        @Override
        public void a(final Context context, final int position, final AdInfo data) {
            if (null != imageView) {
                // Page 0 loads with the outer callback and reports success directly. Other pages
                // only mark pageViewed, and their errors are ignored.
                if (position == 0) {
                    loadImage(imageView, data, callback, false);
                } else {
                    loadImage(imageView, data, new AdLoadListener() {
                        @Override
                        public void onLoadSuccess(String cacheUrl, AdInfo ad) {
                            // The bounds check skips positions beyond the current pageViewed list.
                            if (pageViewed != null && pageViewed.size() > 0 && position < pageViewed.size()) {
                                pageViewed.set(position, 1);
                            }
                        }

                        @Override
                        public void onLoadError(String url, AdInfo ad, int errorCode) {

                        }
                    }, false);
                }
            }
            // A non-empty campaign id is formatted into the description; otherwise the template ad
            // text is used.
            if (null != data && null != data.getCampaignId() && !TextUtils.isEmpty(data.getCampaignId())) {
                descView.setText(PauseViewRender.this.context.getResources().getString(R.string.mgmi_adform_dsc, data.getCampaignId()));
            } else {
                descView.setText(PauseViewRender.this.context.getResources().getString(R.string.mgmi_template_ad));
            }
        }

        public PauseItemHolder setCallback(AdLoadListener callback) {
            this.callback = callback;
            return this;
        }

        public PauseItemHolder setClickListener(BaseAdView.AdViewListener clickListener) {
            this.clickListener = clickListener;
            return this;
        }

    }
}
