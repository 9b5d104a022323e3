/*
 * Null-checked wrappers for common View operations. Adding and removing child views logs
 * exceptions through SourceKitLogger instead of throwing them. Visibility, text and alpha are
 * changed only when the call would do something. Other helpers clip a view to rounded corners and
 * test whether a view is partly hidden on screen.
 */
package com.renvivel.mgutil;

import android.graphics.Outline;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ViewUtils {
    public static void addViewSafely(ViewGroup parent, View view) {
        // Null arguments are ignored silently. An exception from addView, such as the child
        // already having a parent, is logged at debug level and swallowed.
        if (parent == null || view == null) {
            return;
        }

        try {
            parent.addView(view);
        }catch (Exception e){
            SourceKitLogger.d("ViewUtil","excepton="+e.getMessage());
        }
    }

    public static void addViewSafely(ViewGroup parent, View view, ViewGroup.LayoutParams layoutParams) {
        if (parent == null || view == null || layoutParams == null) {
            return;
        }
        try {
            parent.addView(view, layoutParams);
        }catch (Exception e){
            SourceKitLogger.d("ViewUtil","excepton="+e.getMessage());
        }
    }

    public static void removeViewSafely(ViewGroup parent, View view) {
        if (parent == null || view == null) {
            return;
        }
        try {
            parent.removeView(view);
        }catch (Exception e){
            SourceKitLogger.d("ViewUtil","removeView="+e.getMessage());
        }
    }

    public static boolean setVisibilitySafely(@Nullable View target, int visibility) {
        if (target == null) {
            return false;
        }
        // Returns true only when the visibility actually changed, so callers can tell a no-op
        // apart.
        if (target.getVisibility() == visibility) {
            return false;
        }
        target.setVisibility(visibility);
        return true;
    }

    public static boolean setTextSafely(@Nullable TextView target, String text) {
        // Null or empty text is refused and leaves the old text in place, so this cannot clear a
        // TextView.
        if (target == null || TextUtils.isEmpty(text)) {
            return false;
        }
        target.setText(text);
        return true;
    }

    public static void setAlphaSafely(View view, float alpha) {
        if (view == null) {
            return;
        }
        // Skips views already at exactly this alpha. Any exception from setAlpha is ignored.
        if (alpha == view.getAlpha()) {
            return;
        }
        try {
            view.setAlpha(alpha);
        } catch (Exception e) {
            // ignore;
        }
    }

    public static void setRoundCorner(View view, int radius) {
        try {
            // A radius of 0 leaves the view untouched; below Lollipop nothing is applied either.
            if (radius == 0) {
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                view.setOutlineProvider(new ViewOutlineProvider() {
                    @Override
                    public void getOutline(View view, Outline outline) {
                        // Reads the measured size each time the outline is requested, so the
                        // rounded rectangle follows later measurements.
                        outline.setRoundRect(0,0, view.getMeasuredWidth(), view.getMeasuredHeight(), radius);
                    }
                });
                view.setClipToOutline(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isNotFullyVisible(@NonNull View view) {
        Rect visibleArea = new Rect();
        boolean visible = view.getGlobalVisibleRect(visibleArea);
        // Example: a view measured 200 by 100 whose visible rectangle on screen is 200 by 60
        // counts as not fully visible. So does a view with no visible area at all.
        boolean interrupt = !visible || visibleArea.width() < view.getMeasuredWidth() || visibleArea.height() < view.getMeasuredHeight();
        return interrupt;
    }
}
