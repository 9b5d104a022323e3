/*
 * Turns a touch whose lift point lies within 5 px of its press point on both axes into a tap,
 * which is reported to a TapListener with screen and view-local coordinates.
 */
package com.renvivel.dynamicview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class ContainerFrameLayout extends FrameLayout {
    private TapListener tapListener;
    /**
     * On each down, up is reset to the press point; the lift replaces it.
     */
    private float  downX, downY, upX, upY;
    public ContainerFrameLayout(Context context) {
        super(context);
    }

    public  ContainerFrameLayout (Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public   ContainerFrameLayout (Context context, AttributeSet attrs,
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
                // Both deltas must be under 5: a press at (100, 100) and a lift at (103, 96) is a
                // tap, while a lift at (105, 100) is not.
                if (deltaX < 5 && deltaY < 5) {
                    notifyTap(event.getRawX(),event.getRawY(),upX,upY);
                }
                break;
        }
        // Returning true for every event, even with no listener, claims the gesture from its down,
        // so the up event is delivered here; without that, no tap would be seen.
        return  true;
    }


    private void notifyTap(float rawx, float rawy, float x, float y) {
        if (tapListener != null) {
            tapListener.onTap(this, rawx,rawy,x, y);
        }
    }

    public   void setTapclickListener(TapListener listener) {
        this .tapListener = listener;
    }

    /**
     * 轻触监听器
     */
    public   interface  TapListener {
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
}
