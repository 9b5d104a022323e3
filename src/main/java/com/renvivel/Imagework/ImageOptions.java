/*
 * Holds the settings GlideImageLoader reads for one request, created through the nested Builder.
 * Builder starts with disk cache ALL, priority HIGH and rounded radius 10, and the private
 * constructor copies the builder's settings. toBuilder goes the other way: detectFormat first
 * resets the source's gif and webp flags from the URL suffix, then the source is copied into a
 * fresh Builder. DEFAULT_OPTIONS is the usual source for toBuilder, so its flags change with each
 * URL passed through it.
 */
package com.renvivel.Imagework;

import android.graphics.Bitmap;

import com.bumptech.glide.request.target.AppWidgetTarget;
import com.bumptech.glide.request.target.NotificationTarget;
import com.bumptech.glide.request.target.SimpleTarget;

public class ImageOptions {
    private String name;

    private Integer placeholderId;
    private Integer errorId;
    private boolean noAnimation;
    private int overrideFlag;
    private Size size;
    /**
     * 0 selects center crop in the loader, any other value fit center; DEFAULT_OPTIONS uses 2.
     */
    private int scaleType = 0;
    private int width = 0;
    private int height = 0;
    /**
     * The loader checks isGif before isBitmap; with neither set, no request is built and the error
     * drawable is shown.
     */
    private boolean isGif;
    /**
     * Honored only inside the bitmap branch, so it needs isBitmap as well.
     */
    private boolean isWebp;
    private boolean isBitmap;
    private boolean skipMemoryCache;
    /**
     * Must not be null when a load runs, because the loader reads its strategy unconditionally.
     */
    private ImageCacheStrategy diskCacheStrategy;
    private ImagePriority priority;
    /**
     * Used only when greater than 0, as a size fraction for a preview of the same image.
     */
    private float thumbnailMultiplier;
    /**
     * When set, it is loaded as a separate bitmap thumbnail, and the result goes straight into the
     * ImageView.
     */
    private String thumbnailUrl;
    /**
     * The loader delivers into the first non-null of these three targets, in this order, instead
     * of the ImageView.
     */
    private SimpleTarget<Bitmap> simpleTarget;
    private NotificationTarget notificationTarget;
    private AppWidgetTarget appWidgetTarget;
    private Integer fallbackId;
    /**
     * The effect flags below are exclusive in use: the loader applies only the first set one, in
     * the order rounded corners, circle crop, grayscale, blur, color filter.
     */
    private boolean isCircleCrop;
    private boolean isRoundedCorners;
    /**
     * Corner radius in pixels, used only with isRoundedCorners; Builder starts it at 10.
     */
    private int roundedRadius;
    private boolean isGrayscale;
    private boolean isBlur;
    /**
     * Passed to BlurTransformation as its radius, with sampling 1.
     */
    private int blurRadius;
    private boolean isColorFilter;
    /**
     * Passed to ColorFilterTransformation when isColorFilter is set.
     */
    private int colorFilterValue;
    private boolean isCacheOnly;
    private boolean isTransitionEnabled;

    private ImageOptions(Builder builder) {
        this.name = builder.name;
        this.placeholderId = builder.placeholderId;
        this.errorId = builder.errorId;
        this.noAnimation = builder.noAnimation;
        this.overrideFlag = builder.overrideFlag;
        this.size = builder.size;
        this.scaleType = builder.scaleType;
        this.width = builder.width;
        this.height = builder.height;
        this.isGif = builder.isGif;
        this.isWebp = builder.isWebp;
        this.isBitmap = builder.isBitmap;
        this.skipMemoryCache = builder.skipMemoryCache;
        this.diskCacheStrategy = builder.diskCacheStrategy;
        this.thumbnailMultiplier = builder.thumbnailMultiplier;
        this.thumbnailUrl = builder.thumbnailUrl;
        this.simpleTarget = builder.simpleTarget;
        this.notificationTarget = builder.notificationTarget;
        this.appWidgetTarget = builder.appWidgetTarget;
        this.fallbackId = builder.fallbackId;
        this.priority = builder.priority;

        this.isBlur = builder.isBlur;
        this.blurRadius = builder.blurRadius;

        this.isCircleCrop = builder.isCircleCrop;

        this.isRoundedCorners = builder.isRoundedCorners;
        this.roundedRadius = builder.roundedRadius;

        this.isGrayscale = builder.isGrayscale;

        this.isColorFilter = builder.isColorFilter;
        this.colorFilterValue = builder.colorFilterValue;
        this.isCacheOnly = builder.isCacheOnly;
        this.isTransitionEnabled = builder.isTransitionEnabled;
    }

    /**
     * Every setter returns the same builder for chaining; build may be called repeatedly, and each
     * call gives a new ImageOptions.
     */
    public static class Builder {
        private String name;

        private Integer placeholderId;
        private Integer errorId;
        private boolean noAnimation;
        private int overrideFlag;
        private Size size;
        private int scaleType = 0;
        private int width = 0;
        private int height = 0;
        private boolean isGif;
        private boolean isWebp;
        private boolean isBitmap;
        private boolean skipMemoryCache;
        private ImageCacheStrategy diskCacheStrategy = ImageCacheStrategy.ALL;
        private ImagePriority priority = ImagePriority.HIGH;
        private float thumbnailMultiplier;
        private String thumbnailUrl;
        private SimpleTarget<Bitmap> simpleTarget;
        private NotificationTarget notificationTarget;
        private AppWidgetTarget appWidgetTarget;
        private Integer fallbackId;
        private boolean isCircleCrop;
        private boolean isRoundedCorners;
        private int roundedRadius = 10;
        private boolean isGrayscale;
        private boolean isBlur;
        private int blurRadius;
        private boolean isColorFilter;
        private int colorFilterValue;
        private boolean isCacheOnly;
        private boolean isTransitionEnabled;
        private boolean isEnabled = true;

        public ImageOptions build() {
            return new ImageOptions(this);
        }

        /**
         * The loader applies the placeholder only when this value is non-null.
         */
        public Builder setPlaceholderId(Integer destroyId) {
            this.placeholderId = destroyId;
            return this;
        }

        /**
         * Shown only when building the request throws; it is not used for Glide load failures.
         */
        public Builder setErrorId(Integer errorId) {
            this.errorId = errorId;
            return this;
        }

        /**
         * Same as setScaleType2: 0 gives center crop, anything else gives fit center.
         */
        public Builder setScaleType(int scaleType) {
            return setScaleType2(scaleType);
        }

        public Builder setScaleType2(int scaleType) {
            this.scaleType = scaleType;
            return this;
        }

        public Builder setGif(boolean isGif) {
            this.isGif = isGif;
            return this;
        }

        /**
         * If the WebP decoder is unavailable, a load with this flag is skipped entirely.
         */
        public Builder setWebp(boolean isWebp) {
            this.isWebp = isWebp;
            return this;
        }

        /**
         * Needed for every non-GIF load, including WebP.
         */
        public Builder setBitmap(boolean isBitmap) {
            this.isBitmap = isBitmap;
            return this;
        }

        /**
         * Null here later makes the load throw and fall back to the error drawable.
         */
        public Builder setDiskCacheStrategy(ImageCacheStrategy diskCacheStrategy) {
            this.diskCacheStrategy = diskCacheStrategy;
            return this;
        }

        public Builder setPriority(ImagePriority priority) {
            this.priority = priority;
            return this;
        }

        public Builder setSimpleTarget(SimpleTarget<Bitmap> simpleTarget) {
            this.simpleTarget = simpleTarget;
            return this;
        }

        /**
         * Ignored when rounded corners are also enabled.
         */
        public Builder setCircleCrop(boolean isCircleCrop) {
            this.isCircleCrop = isCircleCrop;
            return this;
        }

        public Builder setRoundedCorners(boolean isRoundedCorners) {
            this.isRoundedCorners = isRoundedCorners;
            return this;
        }

        public Builder setRoundedRadius(int roundedRadius) {
            this.roundedRadius = roundedRadius;
            return this;
        }

        public Builder setSkipMemoryCache(boolean skipMemoryCache) {
            this.skipMemoryCache = skipMemoryCache;
            return this;
        }

        /**
         * The flag is stored inverted, so false makes the loader call dontAnimate.
         */
        public Builder setAnimated(boolean animated) {
            this.noAnimation = !animated;
            return this;
        }
    }

    public Integer getPlaceholderId() {
        return placeholderId;
    }

    public Integer getErrorId() {
        return errorId;
    }

    public Size getSize() {
        return size;
    }

    public int getScaleType() {
        return scaleType;
    }

    public boolean isGifFlag() {
        return isGif;
    }

    public boolean isWebpFlag() {
        return isWebp;
    }

    public boolean isBitmapFlag() {
        return isBitmap;
    }

    public boolean isNoAnimation() {
        return noAnimation;
    }

    public boolean isSkipMemoryCache() {
        return skipMemoryCache;
    }

    public ImageCacheStrategy getDiskCacheStrategy() {
        return diskCacheStrategy;
    }

    public ImagePriority getPriority() {
        return priority;
    }

    public float getThumbnailMultiplier() {
        return thumbnailMultiplier;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public SimpleTarget<Bitmap> getSimpleTarget() {
        return simpleTarget;
    }

    public NotificationTarget getNotificationTarget() {
        return notificationTarget;
    }

    public AppWidgetTarget getAppWidgetTarget() {
        return appWidgetTarget;
    }

    public boolean isCircleCrop() {
        return isCircleCrop;
    }

    public boolean isRoundedCorners() {
        return isRoundedCorners;
    }

    public int getRoundedRadius() {
        return roundedRadius;
    }

    public boolean isGrayscale() {
        return isGrayscale;
    }

    public boolean isBlur() {
        return isBlur;
    }

    public int getBlurRadius() {
        return blurRadius;
    }

    public boolean isColorFilter() {
        return isColorFilter;
    }

    public int getColorFilterValue() {
        return colorFilterValue;
    }

    /**
     * Shared and reassignable, and detectFormat writes its gif and webp flags in place whenever it
     * is passed to toBuilder. Scale type 2 gives fit center, and isBitmap sends non-GIF loads down
     * the bitmap path.
     */
    public static ImageOptions DEFAULT_OPTIONS =
            new Builder()
                    .setScaleType2(2)
                    .setBitmap(true)
                    .setGif(false)
                    .setWebp(false)
                    .setDiskCacheStrategy(ImageCacheStrategy.ALL)
                    .setPriority(ImagePriority.HIGH)
                    .build();

    /**
     * Matches only an all-lower or all-upper suffix without a dot check: "a.gif" and "xgif" match,
     * while "a.Gif" and "a.gif?w=1" do not. A null url throws NullPointerException.
     */
    public static boolean isGif(final String url) {
        boolean ret = false;
        if (url.endsWith("gif") || url.endsWith("GIF")) {
            ret = true;
        }
        return ret;
    }

    /**
     * Same suffix rule: "a.webp" matches, while "a.webp?x" and "a.Webp" do not.
     */
    public static boolean isWebp(final String url) {
        boolean ret = false;
        if (url.endsWith("webp") || url.endsWith("WEBP")) {
            ret = true;
        }
        return ret;
    }

    /**
     * Changes the passed object in place and returns that same object. Both flags are cleared
     * first, so a stale flag never survives; GIF wins if both suffix tests could match.
     */
    public static ImageOptions detectFormat(final String url, ImageOptions options) {
        options.isGif = false;
        options.isWebp = false;
        if (isGif(url)) {
            options.isGif = true;
        } else if (isWebp(url)) {
            options.isWebp = true;
        }
        return options;
    }

    /**
     * The URL only drives detectFormat on options; the returned Builder then carries the copied
     * settings and can be changed without affecting options.
     */
    public static ImageOptions.Builder toBuilder(String url, ImageOptions options) {
        ImageOptions.Builder builder = new Builder();
        options = detectFormat(url, options);
        builder.name = options.name;
        builder.placeholderId = options.placeholderId;
        builder.errorId = options.errorId;
        builder.noAnimation = options.noAnimation;
        builder.overrideFlag = options.overrideFlag;
        builder.size = options.size;
        builder.scaleType = options.scaleType;
        builder.width = options.width;
        builder.height = options.height;
        builder.isGif = options.isGif;
        builder.isWebp = options.isWebp;
        builder.isBitmap = options.isBitmap;
        builder.skipMemoryCache = options.skipMemoryCache;
        builder.diskCacheStrategy = options.diskCacheStrategy;
        builder.priority = options.priority;
        builder.thumbnailMultiplier = options.thumbnailMultiplier;
        builder.thumbnailUrl = options.thumbnailUrl;
        builder.simpleTarget = options.simpleTarget;
        builder.notificationTarget = options.notificationTarget;
        builder.appWidgetTarget = options.appWidgetTarget;
        builder.fallbackId = options.fallbackId;

        builder.isCircleCrop = options.isCircleCrop;

        builder.isRoundedCorners = options.isRoundedCorners;
        builder.roundedRadius = options.roundedRadius;

        builder.isGrayscale = options.isGrayscale;

        builder.isBlur = options.isBlur;
        builder.blurRadius = options.blurRadius;

        builder.isColorFilter = options.isColorFilter;
        builder.colorFilterValue = options.colorFilterValue;

        builder.isCacheOnly = options.isCacheOnly;
        builder.isTransitionEnabled = options.isTransitionEnabled;

        return builder;
    }
}
