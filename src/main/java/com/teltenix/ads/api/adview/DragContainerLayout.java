package com.teltenix.ads.api.adview;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * 可拖动的容器: the user drags a child (the float ad icon) around inside it; a tap that does not move
 * still reaches the child's click listener. Touches beside the children pass through to the views below.
 */
public class DragContainerLayout extends RelativeLayout {

    private final int touchSlop;
    private final Rect hitRect = new Rect();
    private View dragView;
    private float downX;
    private float downY;
    private float startX;
    private float startY;
    private boolean dragging;

    public DragContainerLayout(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startDrag(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragView != null && !dragging && (Math.abs(ev.getRawX() - downX) > touchSlop
                        || Math.abs(ev.getRawY() - downY) > touchSlop)) {
                    dragging = true;
                    moveTo(startX + ev.getRawX() - downX, startY + ev.getRawY() - downY);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragView = null;
                dragging = false;
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // the child did not take the press (no click listener): drag it from here
                startDrag(ev);
                return dragView != null;
            case MotionEvent.ACTION_MOVE:
                if (dragView == null) {
                    return false;
                }
                moveTo(startX + ev.getRawX() - downX, startY + ev.getRawY() - downY);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean handled = dragView != null;
                dragView = null;
                dragging = false;
                return handled;
            default:
                return dragView != null;
        }
    }

    private void startDrag(MotionEvent ev) {
        dragView = findChildAt((int) ev.getX(), (int) ev.getY());
        dragging = false;
        downX = ev.getRawX();
        downY = ev.getRawY();
        if (dragView != null) {
            startX = dragView.getTranslationX();
            startY = dragView.getTranslationY();
        }
    }

    private View findChildAt(int x, int y) {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child.getVisibility() != VISIBLE) {
                continue;
            }
            child.getHitRect(hitRect);
            if (hitRect.contains(x, y)) {
                return child;
            }
        }
        return null;
    }

    // keeps the dragged child inside this layout
    private void moveTo(float translationX, float translationY) {
        float minX = -dragView.getLeft();
        float maxX = getWidth() - dragView.getRight();
        float minY = -dragView.getTop();
        float maxY = getHeight() - dragView.getBottom();
        dragView.setTranslationX(Math.max(minX, Math.min(maxX, translationX)));
        dragView.setTranslationY(Math.max(minY, Math.min(maxY, translationY)));
    }
}
