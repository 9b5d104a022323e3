/*
 * An ImageView that treats a touch as a tap when the finger lifts less than 5 px from where it
 * went down on both axes. For each tap it calls the listener with screen coordinates, view-local
 * coordinates and the view's measured size. With a listener set, the view consumes every touch
 * event; without one, it falls back to normal ImageView handling.
 */
package com.teltenix.ads.api.render;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class MySimpleDraweeView extends ImageView {

    private TapListener tapListener;
    private float downX,downY,upX,upY;

    public MySimpleDraweeView(Context context) {
        super(context);
    }

    public MySimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MySimpleDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MySimpleDraweeView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                // The up point starts at the down point, so a gesture always begins from a fresh
                // value and never from a stale one.
                upX = downX;
                upY = downY;
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                upX = event.getX();
                upY = event.getY();
                float deltaX = Math.abs(upX - downX);
                float deltaY = Math.abs(upY - downY);
                // The test is strict: down at (10,10) and up at (14,13) gives deltas of 4 and 3,
                // which is a tap; up at (16,10) gives a delta of 6, which is not.
                if (deltaX < 5 && deltaY < 5) {
                    dispatchTap(event.getRawX(), event.getRawY(), upX, upY);
                }
                break;
        }
        // Returning true when a listener is set accepts the down event, so the move and up events
        // reach this view. super is then skipped, so a plain click listener on the view does not
        // fire.
        if (tapListener != null) {
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    private void dispatchTap(float rawX, float rawY, float x, float y) {
        if (tapListener != null) {
            // The width and height passed are the view's measured size, as floats.
            tapListener.onTap(this, rawX, rawY, x, y, getMeasuredWidth(), getMeasuredHeight());
        }
    }

    public void setTapclickListener(TapListener listener) {
        this.tapListener = listener;
    }


    /**
     * 点击屏幕监听
     */
    public interface TapListener {
        void onTap(View view, float rawX, float rawY, float x, float y, float width, float height);
    }
}
