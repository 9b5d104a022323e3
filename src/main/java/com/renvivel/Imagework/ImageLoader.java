/*
 * Abstract contract for image loading into an ImageView from a URL string, file, resource id or
 * Uri, each with options and a LoadCallback. It also covers a download-only fetch reported through
 * DownloadCallback, plus cache-clearing hooks. ImageLoaderHolder creates implementations by
 * reflection, so they need a public no-argument constructor.
 */
package com.renvivel.Imagework;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import java.io.File;

public abstract class ImageLoader {
    public abstract void initialize(Context context);
    public abstract void loadImage(ImageView imageView, String url);
    public abstract void loadImage(ImageView imageView, String url, @DrawableRes int placeHolderResId);
    public abstract void loadUrl(ImageView imageView, String url, ImageOptions objOptions,
                                 LoadCallback objCallback);
    public abstract void loadFile(ImageView imageView, File file, ImageOptions options, LoadCallback callback);
    public abstract void loadResource(ImageView imageView, Integer resId, ImageOptions options, LoadCallback callback);
    public abstract void loadUri(ImageView imageView, Uri uri, ImageOptions options, LoadCallback callback);
    public abstract void downloadOnly2(Context context, String url, DownloadCallback callback);
    public abstract void clearDiskCache(Context context);
    public abstract void clearMemory(Context context);
}
