/*
 * Implements the image loader on top of Glide. Each public load method turns its input (string
 * URL, file, resource id or Uri) into a Uri and passes it to loadInto. loadInto builds a GIF, WebP
 * or bitmap request from the options, applies cache, priority, thumbnail, placeholder, size and
 * listener settings, and hands the request to a custom target or to the ImageView. Any exception
 * while building the request falls back to the options' error drawable. downloadOnly2 fetches the
 * raw file on a new thread and reports through DownloadCallback.
 */
package com.renvivel.Imagework;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.renvivel.mgutil.ThreadUtils;
import com.teltenix.ads.api.AdContextHolder;

import java.io.File;

import jp.wasabeef.glide.transformations.ColorFilterTransformation;
import jp.wasabeef.glide.transformations.GrayscaleTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class GlideImageLoader extends ImageLoader {
    @Override
    public void initialize(final Context context) {
        // Glide.get builds Glide's singleton on first use; calling it here through ThreadUtils
        // does that setup ahead of the first load instead of inline on the caller.
        ThreadUtils.runInNewLooperThread(new Runnable() {
            @Override
            public void run() {
                Glide.get(context);
            }
        });
    }

    @Override
    public void loadImage(ImageView imageView, String url) {
        // toBuilder runs detectFormat on DEFAULT_OPTIONS itself, so the shared defaults' gif and
        // webp flags are rewritten to match this URL before being copied. For example, "a.gif"
        // sets isGif and sends the load down the GIF branch.
        ImageOptions imageOptions = ImageOptions.toBuilder(url, ImageOptions.DEFAULT_OPTIONS).build();
        loadUrl(imageView, url, imageOptions, null);
    }

    @Override
    public void loadImage(ImageView imageView, String url, @DrawableRes int placeHolderResId) {
        ImageOptions imageOptions = ImageOptions.toBuilder(url, ImageOptions.DEFAULT_OPTIONS).setPlaceholderId(placeHolderResId).build();
        loadUrl(imageView, url, imageOptions, null);
    }

    @Override
    public void loadUrl(ImageView imageView, String objUrl, ImageOptions objOptions, LoadCallback objCallback) {
        // A null URL becomes an empty string, so startsWith and Uri.parse below do not throw.
        if (null == objUrl) {
            objUrl = "";
        }
        // instanceof is false only for a null view, so a null ImageView makes this call do
        // nothing.
        if (imageView instanceof ImageView) {
            if (objUrl.startsWith("file:///android_asset")) {
                objUrl = objUrl.replace("file:///android_asset", "asset://");
            }
            Uri nUri = Uri.parse(objUrl);
            loadInto(imageView.getContext(), imageView, nUri, objOptions, objCallback);
        }
    }

    /**
     * The throws clause never reaches callers, because the whole body is inside a catch of
     * Exception; every failure here ends in the error-drawable fallback.
     */
    private static void loadInto(Context context, ImageView imageView, Uri objUrl, ImageOptions objOptions,
                                 LoadCallback objCallback) throws IllegalArgumentException {
        try {
            if (null == objUrl) {
                throw new IllegalArgumentException("objUrl is null");
            }

            // Null options fall back to the shared DEFAULT_OPTIONS.
            if (null == objOptions) {
                objOptions = ImageOptions.DEFAULT_OPTIONS;
            }

            RequestBuilder requestBuilder = null;

            if (objOptions.isGifFlag()) {
                RequestBuilder gifBuilder = Glide.with(context).asGif().load(objUrl);
                // Scale type 0 means center crop; any other value, such as DEFAULT_OPTIONS' 2,
                // means fit center.
                if (objOptions.getScaleType() == 0) {
                    gifBuilder.centerCrop();
                } else {
                    gifBuilder.fitCenter();
                }
                requestBuilder = gifBuilder;
            } else if(objOptions.isBitmapFlag()) {
                boolean webpFlag = isWebpSupported();
                // When WebP is requested but the Glide WebP integration is absent, the load is
                // dropped silently, with no error image and no callback.
                if (!webpFlag && objOptions.isWebpFlag()) {
                    return;
                }
                if (objOptions.isWebpFlag() && webpFlag) {
                    CenterInside objCenter = new CenterInside();
                    // This request is bound to AdContextHolder's context rather than the view's.
                    // optionalTransform applies CenterInside to static bitmaps and, through
                    // WebpDrawableTransformation, to animated WebP frames, and skips any decoded
                    // type that has no matching transformation.
                    requestBuilder = Glide.with(AdContextHolder.getContext()).load(objUrl)
                            .optionalTransform(objCenter)
                            .optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(objCenter));
                }
                else{
                    RequestBuilder bitmapBuilder = Glide.with(context).asBitmap().load(objUrl);
                    // Only the first enabled effect is used, in the order rounded corners, circle
                    // crop, grayscale, blur, color filter; with both rounded and circle set, only
                    // the corners are rounded.
                    Transformation transform = null;
                    if (objOptions.isRoundedCorners()) {
                        transform = new RoundedCornersTransformation(objOptions.getRoundedRadius(), 0);
                    } else if (objOptions.isCircleCrop()) {
                        transform = new CircleCropTransformation(context);
                    } else if (objOptions.isGrayscale()) {
                        transform = new GrayscaleTransformation();
                    } else if (objOptions.isBlur()) {
                        // Sampling 1 blurs at full resolution.
                        transform = new BlurTransformation(context, objOptions.getBlurRadius(), 1);
                    } else if (objOptions.isColorFilter()) {
                        transform = new ColorFilterTransformation(objOptions.getColorFilterValue());
                    }
                    if (objOptions.getScaleType() == 0) {
                        if (transform != null) {
                            // Glide applies these transformations in the order given, so the
                            // effect runs before the crop or fit.
                            bitmapBuilder.transform(transform, new CenterCrop());
                        } else {
                            bitmapBuilder.centerCrop();
                        }
                    } else {
                        if (transform != null) {
                            bitmapBuilder.transform(transform, new FitCenter());
                        } else {
                            bitmapBuilder.fitCenter();
                        }
                    }
                    requestBuilder = bitmapBuilder;
                }
            }

            // These settings apply to every branch. A null strategy or priority in the options
            // throws here and ends in the error drawable; Builder defaults to ALL and HIGH.
            requestBuilder.diskCacheStrategy(objOptions.getDiskCacheStrategy().getStrategy())
                    .skipMemoryCache(objOptions.isSkipMemoryCache())
                    .priority(objOptions.getPriority().getPriority());
            if (objOptions.isNoAnimation()) {
                requestBuilder.dontAnimate();
            }

            // A multiplier such as 0.25 first shows a quarter-size version of the same image; 0 or
            // less skips this.
            if (objOptions.getThumbnailMultiplier() > 0) {
                requestBuilder.thumbnail(objOptions.getThumbnailMultiplier());
            }

            if (null != objOptions.getPlaceholderId()) {
                requestBuilder.placeholder(objOptions.getPlaceholderId());
            }

            if (null != objOptions.getSize()) {
                requestBuilder.override(objOptions.getSize().getWidth(), objOptions.getSize().getHeight());
            }


            // Both listeners return false, so Glide still delivers the result or error to the
            // target itself.
            if (null != objCallback) {
                addCallback(requestBuilder, objCallback);
            } else {
                requestBuilder.listener(new RequestListener() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target,
                                                boolean isFirstResource) {
                        if (null != e && null != e.getMessage() && !e.getMessage().equals("divide by zero")) {
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource,
                                                   boolean isFirstResource) {
                        return false;
                    }
                });
            }

            // With a thumbnail URL, the main request goes straight into the ImageView and bypasses
            // the custom targets checked in applyTarget.
            if (null != objOptions.getThumbnailUrl()) {
                RequestBuilder<Bitmap> thumbnailBuilder =
                        Glide.with(context).asBitmap().load(objOptions.getThumbnailUrl());
                requestBuilder.thumbnail(thumbnailBuilder).into(imageView);
            } else {
                applyTarget(requestBuilder, objOptions, imageView);
            }
        } catch (Exception e) {
            // objOptions here is the possibly defaulted value, and the error image is shown only
            // when an errorId was set.
            Integer errorId = objOptions.getErrorId();
            if (errorId != null) {
                try {
                    imageView.setImageResource(errorId);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }

    }

    /**
     * Class.forName either returns a class or throws, so this returns true exactly when the WebP
     * decoder class can be loaded. Throwable is caught so that linkage errors also yield false.
     */
    private static boolean isWebpSupported() {
        Class<?> cls = null;
        try {
            cls = Class.forName("com.bumptech.glide.integration.webp.decoder.WebpDrawable");
            return cls != null;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * onFailure fires only for an exception with a non-null message other than "divide by zero";
     * onSuccess fires for every resource ready, including thumbnails.
     */
    private static void addCallback(RequestBuilder requestBuilder, final LoadCallback objCallback) {
        requestBuilder.listener(new RequestListener() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target,
                                        boolean isFirstResource) {
                if (null != e && null != e.getMessage() && !e.getMessage().equals("divide by zero")) {
                    if (null != objCallback) {
                        objCallback.onFailure();
                    }
                }
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource,
                                           boolean isFirstResource) {
                if (null != objCallback) {
                    objCallback.onSuccess();
                }
                return false;
            }
        });
    }

    /**
     * The first non-null target wins, in the order simple, notification, app widget; otherwise the
     * ImageView receives the image.
     */
    private static void applyTarget(RequestBuilder requestBuilder, ImageOptions objOptions, ImageView imageView) {
        if (null != objOptions.getSimpleTarget()) {
            requestBuilder.into(objOptions.getSimpleTarget());
        } else if (null != objOptions.getNotificationTarget()) {
            requestBuilder.into(objOptions.getNotificationTarget());
        } else if (null != objOptions.getAppWidgetTarget()) {
            requestBuilder.into(objOptions.getAppWidgetTarget());
        } else {
            requestBuilder.into(imageView);
        }
    }

    @Override
    public void loadFile(final ImageView imageView, final File file, final ImageOptions options,
                         final LoadCallback callback) {
        // A null file returns without any callback.
        if (file == null) {
            return;
        }
        Uri uri = Uri.parse("file://" + file.getAbsolutePath());
        loadInto(imageView.getContext(), imageView, uri, options, callback);
    }


    @Override
    public void loadResource(final ImageView imageView, Integer resId, final ImageOptions options,
                             final LoadCallback callback) {
        // -1 means no resource and returns silently; a null resId throws NullPointerException when
        // unboxed here.
        if (resId == -1) {
            return;
        }
        Uri uri = Uri.parse("res:///" + resId);
        loadInto(imageView.getContext(), imageView, uri, options, callback);
    }


    @Override
    public void loadUri(final ImageView imageView, final Uri uri, final ImageOptions options,
                        final LoadCallback callback) {
        // A null Uri returns without any callback.
        if (uri == null) {
            return;
        }
        loadInto(imageView.getContext(), imageView, uri, options, callback);
    }

    @Override
    public void downloadOnly2(final Context context, final String url, final DownloadCallback callback) {
        // downloadOnly(...).get() blocks until the download finishes, so it runs on its own new
        // thread, and callbacks arrive on that thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (url == null) {
                    if (callback != null) {
                        callback.onDownloadFailed();
                    }
                    return;
                }
                File file = null;
                try {
                    String realUrl = url.toString();
                    // A URL containing both ".gif" and ",webp" is cut just after the first ".gif",
                    // so "a.gif?x,webp" downloads "a.gif".
                    boolean isWebp = realUrl.contains(".gif") && realUrl.contains(",webp");
                    if (isWebp) {
                        int idx = realUrl.indexOf(".gif");
                        if (idx + 4 <= realUrl.length()) {
                            realUrl = realUrl.substring(0, idx + 4);
                        }
                    }
                    file =
                            Glide.with(context).load(realUrl).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Whatever happens above, the callback gets exactly one call: the file when
                    // one was obtained, otherwise failure.
                    if (callback != null) {
                        if (file != null) {
                            callback.onDownloaded(file);
                        } else {
                            callback.onDownloadFailed();
                        }
                    }
                }
            }

        }).start();
    }

    @Override
    public void clearDiskCache(Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
            }

        }).start();
    }

    @Override
    public void clearMemory(Context context) {
    }
}
