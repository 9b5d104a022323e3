/*
 * Contract for a view that is shown over a container with enter and exit animations and carries
 * data of type T. attachTo and setAnimations return view types so setup calls can be chained.
 * FloatViewListener is a class with no-op defaults and a zero delay, so callers override only the
 * events they need.
 */
package com.renvivel.dynamicview;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;

/**
 * 动画展示View
 *
 * @param <T> View携带的数据类型
 */
public interface FloatView<T> {
    void setCancelable(boolean align);

    <V extends View> V getSchemeView();

    AlignedFloatView attachTo(ViewGroup container, FrameLayout.LayoutParams params);

    FloatView setAnimations(Animation enter, Animation exit);

    void setEventListener(FloatViewListener listener);

    /**
     * @param data 设置FloatView的显示内容
     */
    void setContent(T data);

    boolean isShowing();

    void setDraggable(boolean draggable);

    class FloatViewListener {
        public void onShow() {
        }

        public void onProgress(int percentage) {
        }

        public void onDismiss() {
        }

        public int getDelay() {
            return 0;
        }

        public void onOffset(int distance) {
        }
    }
}
