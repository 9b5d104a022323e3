package com.teltenix.ads.api.adview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DragContainerLayoutTest {

    private DragContainerLayout layout;
    private ImageView icon;
    private int clicks;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        layout = new DragContainerLayout(activity);
        icon = new ImageView(activity);
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicks++;
            }
        });
        layout.addView(icon, new RelativeLayout.LayoutParams(100, 100));
        activity.setContentView(layout);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theUserDragsTheFloatIconAndATapStillClicksIt() {
        touch(MotionEvent.ACTION_DOWN, 50, 50);
        touch(MotionEvent.ACTION_UP, 50, 50);
        assertEquals(1, clicks);

        touch(MotionEvent.ACTION_DOWN, 50, 50);
        touch(MotionEvent.ACTION_MOVE, 150, 120);
        touch(MotionEvent.ACTION_UP, 150, 120);
        assertEquals(1, clicks);
        assertEquals(100f, icon.getTranslationX(), 0f);
        assertEquals(70f, icon.getTranslationY(), 0f);
    }

    @Test
    public void theIconStaysInsideTheLayoutAndTouchesBesideItPassThrough() {
        touch(MotionEvent.ACTION_DOWN, 50, 50);
        touch(MotionEvent.ACTION_MOVE, 900, -300);
        touch(MotionEvent.ACTION_UP, 900, -300);
        assertEquals(layout.getWidth() - 100, icon.getTranslationX(), 0f);
        assertEquals(0f, icon.getTranslationY(), 0f);

        assertEquals(false, touch(MotionEvent.ACTION_DOWN, 20, layout.getHeight() - 10));
    }

    private boolean touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        boolean handled = layout.dispatchTouchEvent(event);
        event.recycle();
        shadowOf(Looper.getMainLooper()).idle();
        return handled;
    }
}
