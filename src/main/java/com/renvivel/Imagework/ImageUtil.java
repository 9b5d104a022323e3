/*
 * Static entry points that forward every call to the loader returned by
 * ImageLoaderHolder.getInstance(). Only the two-argument loadImage checks for a null loader; the
 * others call it directly, so a failed instance creation surfaces as NullPointerException.
 */
package com.renvivel.Imagework;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import java.io.File;

public class ImageUtil {
    public static void loadImage(ImageView imageView, String url) {
        ImageLoader imageLoader = ImageLoaderHolder.getInstance();
        if (imageLoader != null) {
            // Uses the default options, with the format detected from the URL, and no callback.
            imageLoader.loadImage(imageView, url);
        }
    }

    public static void loadImage(ImageView imageView, String url, @DrawableRes int placeHolderResId) {
        ImageLoaderHolder.getInstance().loadImage(imageView, url, placeHolderResId);
    }

    public static void loadStringRes(final ImageView imageView, final String url, final ImageOptions options,
                                     final LoadCallback callback) {
        // A null url is accepted and loaded as an empty Uri by the Glide loader.
        ImageLoaderHolder.getInstance().loadUrl(imageView, url, options, callback);
    }

    public static void loadFile(final ImageView imageView, final File file, final ImageOptions options,
                                final LoadCallback callback) {
        ImageLoaderHolder.getInstance().loadFile(imageView, file, options, callback);
    }

    public static void loadResId(final ImageView imageView, Integer resId, final ImageOptions options,
                                 final LoadCallback callback) {
        ImageLoaderHolder.getInstance().loadResource(imageView, resId, options, callback);
    }

    public static void loadUri(final ImageView imageView, final Uri uri, final ImageOptions options,
                               final LoadCallback callback) {
        ImageLoaderHolder.getInstance().loadUri(imageView, uri, options, callback);
    }

    public static void loadFileOnly(final Context context, final String url, final DownloadCallback callback) {
        // The callback runs on a background thread, not the caller's.
        ImageLoaderHolder.getInstance().downloadOnly2(context, url, callback);
    }

    /**
     * 清除磁盘中的缓存。
     */
    public static void clearDiskCache(Context context) {
        ImageLoaderHolder.getInstance().clearDiskCache(context);
    }


    /**
     * 清除内存中的缓存。
     */
    public static void clearMemory(Context context) {
        ImageLoaderHolder.getInstance().clearMemory(context);
    }
}
