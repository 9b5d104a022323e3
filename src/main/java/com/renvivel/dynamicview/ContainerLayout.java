/*
 * A RelativeLayout that reports taps, window visibility and window attach and detach to optional
 * listeners. Taps use the same test as ContainerFrameLayout, a lift within 5 px of the press on
 * both axes. The view consumes touches only while a tap listener is set; otherwise it leaves them
 * to RelativeLayout's own handling. Window visibility is passed on as true or false, and attach
 * and detach are logged under the viewtrace tag before the state listener is called.
 */
package com.renvivel.dynamicview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

public class ContainerLayout extends RelativeLayout {
    private ContainerTapListener tapListener;
    private VisibilityListener visibilityListener;
    private ViewStateListener viewStateListener;
    private float  downX, downY, upX, upY;

    public interface ViewStateListener {
        void onAttached();
        void onDetached();
    }

    public ContainerLayout(Context context) {
        super(context);
    }

    public  ContainerLayout (Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContainerLayout(Context context, AttributeSet attrs,
                                   int defStyleAttr) {

        super(context, attrs, defStyleAttr);
    }

    @Override
    public  boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                upX = downX;
                downY = event.getY();
                upY = downY;
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                upX = event.getX();
                upY = event.getY();
                float  deltaX = Math.abs(upX - downX);
                float  deltaY = Math.abs(upY - downY);
                if (deltaX < 5 && deltaY < 5) {
                    notifyTap(event.getRawX(),event.getRawY(),upX,upY);
                }
                break;
        }
        // With no listener, the default handling decides whether later events of the gesture
        // arrive; clearing the listener mid-gesture hands the rest of the gesture to it.
        if (null == tapListener) {
            return  super.onTouchEvent(event);
        }
        return  true;
    }

    private void notifyTap(float rawx, float rawy, float x, float y) {
        if (tapListener != null) {
            tapListener.onTap(this, rawx,rawy,x, y);
        }
    }

    public   void setTapclickListener(ContainerTapListener listener) {
        this.tapListener = listener;
    }

    public void clearTapListener() {
        this.tapListener = null;
    }

    /**
     * 轻触监听器
     */
    public interface  ContainerTapListener {
        /**
         * 轻触方法
         *
         * @param x
         *          X 轴轻触坐标
         * @param y
         *          Y 轴轻触坐标
         */
        void onTap(View view, float rawx, float rawy, float x, float y);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // VISIBLE reports true, and INVISIBLE or GONE report false. The listener is called on each
        // window visibility change, not only when the value flips.
        if (visibility == VISIBLE) {
            if (visibilityListener != null) {
                visibilityListener.onVisibilityChanged(true);
            }
        } else if (visibility == INVISIBLE || visibility == GONE) {
            if (visibilityListener != null) {
                visibilityListener.onVisibilityChanged(false);
            }
        }
    }

    public interface VisibilityListener {
        void onVisibilityChanged(boolean visible);
    }

    /**
     * Replaces any earlier visibility listener; null stops the callbacks.
     */
    public void setVibilityListener(VisibilityListener listener) {
        this.visibilityListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Log.v("viewtrace", "ContentFramelayout onAttachedToWindow" + this);
        Log.v("viewtrace", "ContentFramelayout onAttachedToWindow" + this.getParent());
        // The state listener runs after the super call, so onAttached fires once the platform's
        // attach handling is done.
        if (null != viewStateListener) {
            viewStateListener.onAttached();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.v("viewtrace", "ContentFramelayout onDetachedFromWindow");
        // onDetached is likewise called after the platform's detach handling.
        if (null != viewStateListener) {
            viewStateListener.onDetached();
        }
    }

    /**
     * Replaces any earlier state listener; null stops the callbacks.
     */
    public void setmViewStateListener(ViewStateListener viewStateListener) {
        this.viewStateListener = viewStateListener;
    }

    public ViewStateListener getmViewStateListener() {
        return viewStateListener;
    }
}
