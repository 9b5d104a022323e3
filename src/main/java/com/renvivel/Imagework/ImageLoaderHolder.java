/*
 * Lazily fixes GlideImageLoader as the implementation class and hands out an instance held only
 * through a WeakReference. Once the previous instance has been garbage collected, a new one is
 * created by reflection.
 */
package com.renvivel.Imagework;

import java.lang.ref.WeakReference;

public class ImageLoaderHolder {
    private static Class<? extends ImageLoader> implClass;
    private static WeakReference<ImageLoader> cachedInstance;

    public static void initImplClass() {
        if (implClass == null) {
            implClass = com.renvivel.Imagework.GlideImageLoader.class;
        }
    }

    public static Class<? extends ImageLoader> getImplClass() {
        if (implClass == null) {
            initImplClass();
        }
        return implClass;
    }

    public static ImageLoader getInstance() {
        ImageLoader instance = null;
        try {
            if (cachedInstance == null) {
                // newInstance needs an accessible no-argument constructor; any failure is
                // swallowed, and getInstance then returns null.
                instance = getImplClass().newInstance();
                cachedInstance = new WeakReference<>(instance);
            } else {
                instance = cachedInstance.get();
                if (instance == null && getImplClass() != null) {
                    instance = getImplClass().newInstance();
                    cachedInstance = new WeakReference<>(instance);
                }
            }
        } catch (Exception e) {
        }
        return instance;
    }
}
