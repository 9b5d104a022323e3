/*
 * A FrameLayout that moves its host activity between portrait and a full-screen landscape. In
 * landscape it stretches itself to MATCH_PARENT with zero margins, and in portrait it puts back
 * its saved size and margins. A tap through clickFullScreenView pins a fixed orientation, and the
 * accelerometer listener hands control back to SENSOR once the device is held in that pose, 300 ms
 * later through the handler when the pin came from a tap. A content observer on the system
 * auto-rotate setting either starts that sensor watch or pins the current rotation and stops the
 * sensor. onConfigurationChanged repeats the landscape or portrait layout for rotations not caused
 * by a tap, and the host calls pause, resume and destroy along its own lifecycle.
 */
package com.renvivel.viewgroup.dynamicview;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.renvivel.mgutil.AppUtil;

import java.lang.ref.WeakReference;

public class ScreenOrientationContainer extends FrameLayout {

    /**
     * Gets 1 after the container enters landscape and 0 after it returns to portrait; it is only
     * called when the parent is a LinearLayout or RelativeLayout.
     */
    public interface OnScreenOrientationChangeListener {
        /**
         *
         * @param currentOrientation 1 横屏, 0 竖屏
         */
        void onScreenOrientationChange(int currentOrientation);
    }

    private SensorOrientationListener              mSensorListener;
    private SensorManager                          mSensorManager;
    private Sensor                                 mSensor;
    private OrientationHandler                     mHandler;
    /**
     * Width and height of the layout params, read at the first global layout and again on each
     * setLandScape, written back by setPortrait.
     */
    int                                            mWidth;
    int                                            mHeight;
    /**
     * Margins saved by setLandScape before it zeroes them, restored by setPortrait.
     */
    int                                            mMarginLeft;
    int                                            mMarginTop;
    int                                            mMarginRight;
    int                                            mMarginBottom;
    private boolean                                mIsFullScreen;
    /**
     * True from a clickFullScreenView tap until MSG_CHANGE_TO_SENSOR runs or the rotation setting
     * changes; while true, onConfigurationChanged ignores rotations and the sensor listener
     * releases the pin through the 300 ms delay.
     */
    public boolean                                 mFromUser;

    public boolean                                 mScreenLocked;
    //锁屏以后不做任何处理

    private boolean                                mSystemRotationLock;
    /**
     * Starts at 1, the value of Configuration.ORIENTATION_PORTRAIT, and nothing here changes it,
     * so changeRequestOrientation requests SENSOR whenever auto-rotate is on.
     */
    private int                                    mOriginScreenOrientation = 1;
    private OnScreenOrientationChangeListener mOnScreenOrientationChangeListener;

    private WeakReference<Activity> activityWeakReference;

    /**
     * Set only by lockToLandScape; once true, clickFullScreenView ignores taps.
     */
    private boolean                                mIsOritationLocked;
    /**
     * Becomes true at the first global layout; onConfigurationChanged does nothing before then, so
     * layout params exist when it runs.
     */
    private boolean                                mIsViewRenderFinish;

    public static final int                     MSG_CHANGE_TO_SENSOR = 1;
    private ContentObserver observer;
    /**
     * Requested orientation saved by pause and requested again by resume.
     */
    private int mPauseOrientation = 1;
    private boolean mIsSensorRegistered;
    /**
     * Set only when pause stopped a running sensor, so resume restarts it only in that case.
     */
    private boolean mIsSensorRegisteredBeforePause;
    private boolean  mIsSensorRegisteredBeforeLock;
    private int mLockOrientation = 1;

    /**
     * Runs delayed MSG_CHANGE_TO_SENSOR messages; the weak reference keeps a queued message from
     * holding the view, and a collected view turns the message into a no-op.
     */
    protected class OrientationHandler extends Handler {

        private WeakReference<ScreenOrientationContainer> containerRef;

        public OrientationHandler(ScreenOrientationContainer mediaController) {
             containerRef =new WeakReference<>(mediaController);
        }

        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case ScreenOrientationContainer.MSG_CHANGE_TO_SENSOR:
                    ScreenOrientationContainer container=containerRef.get();
                    if(container!=null) {
                        // Clears the tap flag before releasing to SENSOR so later configuration
                        // changes again drive setLandScape and setPortrait.
                        container.mFromUser = false;
                        ((Activity) container.getCurentActivity()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    }
                    break;
            }
        }
    }

    /**
     * Returns the activity given to setCurentActivity while it is still reachable, else the view's
     * own context, which may not be an Activity.
     */
    public Context getCurentActivity() {
        if (null != activityWeakReference && null != activityWeakReference.get()) {
            return activityWeakReference.get();
        }
        return getContext();
    }

    public void setCurentActivity(Activity activity) {
        activityWeakReference = new WeakReference(activity);
    }

    public void setOnScreenOrientationChangeListener(OnScreenOrientationChangeListener orientationChangeListener) {
        this.mOnScreenOrientationChangeListener = orientationChangeListener;
    }

    /**
     * Accelerometer callback held by SensorManager through a weak reference to the view, so
     * registration does not keep the view alive; it releases a pinned orientation to SENSOR once
     * the device pose matches it.
     */
    private static class SensorOrientationListener implements SensorEventListener {
        private WeakReference<ScreenOrientationContainer> containerRef;

        public SensorOrientationListener(ScreenOrientationContainer mediaController) {
            containerRef =new WeakReference<>(mediaController);
        }

        @Override
        public void onSensorChanged(final SensorEvent event) {
            ScreenOrientationContainer container=containerRef.get();

            if (container == null || !(container.getCurentActivity() instanceof Activity)) {
                return;
            }
            if (container.mScreenLocked) {
                return;
            }

            // Values are gravity in m/s² along the screen's short axis (x) and long axis (y); held
            // upright in portrait gives about x=0, y=9.8.
            float x = event.values[0];
            float y = event.values[1];
            final int orientation = ((Activity) container.getCurentActivity()).getRequestedOrientation();
            // Only fixed orientations are checked; once SENSOR or any other mode is requested,
            // events change nothing.
            if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    || orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                    || orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                    || orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    || orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
                // Portrait pose: y above 5 and ahead of x by more than 4.5, e.g. x=1, y=9 gives 8.
                // Only a pinned portrait request is released here, so a pinned landscape stays
                // while the device is upright.
                if (y > 5 && (y - x > 4.5)) {
                    if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                            || orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {

                        // A pin from a tap is released after 300 ms through the handler, and a new
                        // tap can cancel that; otherwise SENSOR is requested at once.
                        if (container.mFromUser) {
                            container.mHandler.sendEmptyMessageDelayed(MSG_CHANGE_TO_SENSOR, 300);
                        } else {
                            ((Activity) container.getCurentActivity()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                        }
                    }
                } else if (((x > 5 && (x - y > 4.5)) || (x < -5 && (y - x > 4))) &&
                        (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                                || orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                                || orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE)) {

                    // Landscape pose on either side: x=9, y=0.5 passes x>5 and 8.5>4.5; x=-9,
                    // y=0.5 passes x<-5 and 9.5>4. Only a pinned landscape request is released.
                    if (container.mFromUser) {
                        container.mHandler.sendEmptyMessageDelayed(MSG_CHANGE_TO_SENSOR, 300);
                    } else {
                        ((Activity) container.getCurentActivity()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    }
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    }

    /**
     * Fires on the handler passed in whenever the system auto-rotate setting changes.
     */
    public class RotationLockObserver extends ContentObserver {

        public RotationLockObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Refreshes the cached lock before changeRequestOrientation branches on it.
            mSystemRotationLock = AppUtil.isRotationLocked(getContext());
            changeRequestOrientation();
        }
    }

    public ScreenOrientationContainer(Context context) {
        super(context);
        init();
    }

    public ScreenOrientationContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScreenOrientationContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Skipped in edit mode, so the layout preview does not touch sensors, settings or the handler.
     */
    private void init() {
        if (isInEditMode())
            return;
        mHandler = new OrientationHandler(this);
        mSensorListener = new SensorOrientationListener(this);

        mSensorManager = (SensorManager) getContext().getSystemService(Activity.SENSOR_SERVICE);
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        // Delivered through mHandler, so onChange runs on that handler's looper; destroy
        // unregisters it.
        observer = new RotationLockObserver(mHandler);
        getContext().getContentResolver().registerContentObserver(
                Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), false, observer);
        // Waits for the first layout so the saved size comes from the inflated layout params; the
        // listener removes itself so it runs once, using the older method name before Jelly Bean.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mIsViewRenderFinish = true;
                mWidth = getLayoutParams().width;
                mHeight = getLayoutParams().height;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) { // Jelly_Bean
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
    }

    /**
     * Views that are not direct children are ignored instead of being passed to FrameLayout.
     */
    @Override
    public void removeView(View child) {
        if (contain(child)) {
            super.removeView(child);
        }
    }

    /**
     * indexOfChild gives -1 for a view that is not a direct child.
     */
    public boolean contain(View child) {
        int index = indexOfChild(child);
        if (index >= 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * A locked screen or a non-Activity context leaves everything unchanged. With auto-rotate on,
     * SENSOR_LANDSCAPE lets either landscape side follow the device; with it off, plain LANDSCAPE
     * is requested.
     */
    public void setLandScape() {
        if (mScreenLocked) {
            return;
        }
        if (!(getCurentActivity() instanceof Activity)) {
            return;
        }

        mIsFullScreen = true;
        if (!mSystemRotationLock) {
            ((Activity) getCurentActivity()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            ((Activity) getCurentActivity()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        ((Activity) getCurentActivity()).getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Size is recorded on every call, before MATCH_PARENT replaces it below.
        mHeight = getLayoutParams().height;
        mWidth = getLayoutParams().width;
        // Margins, onLandScape and the listener are handled only for these two parents, whose
        // params are MarginLayoutParams; in other parents only the orientation and the full-screen
        // flag change.
        if (getParent() instanceof LinearLayout || getParent() instanceof RelativeLayout) {
            ViewGroup.MarginLayoutParams pp = (ViewGroup.MarginLayoutParams) this.getLayoutParams();
            mMarginLeft = pp.leftMargin;
            mMarginTop = pp.topMargin;
            mMarginRight = pp.rightMargin;
            mMarginBottom = pp.bottomMargin;

            pp.bottomMargin = 0;
            pp.rightMargin = 0;
            pp.topMargin = 0;
            pp.leftMargin = 0;
            pp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            pp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            this.setLayoutParams(pp);
            onLandScape();
            if (mOnScreenOrientationChangeListener != null) {
                mOnScreenOrientationChangeListener.onScreenOrientationChange(1);
            }
        }

    }

    /**
     * Same pattern as setLandScape: SENSOR_PORTRAIT or PORTRAIT is chosen by the rotation lock,
     * then the size and margins saved on entering landscape come back.
     */
    public void setPortrait() {
        if (mScreenLocked) {
            return;
        }
        if (!(getCurentActivity() instanceof Activity)) {
            return;
        }
        mIsFullScreen = false;
        if (!mSystemRotationLock) {
            ((Activity) getCurentActivity()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else {
            ((Activity) getCurentActivity()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        ((Activity) getCurentActivity()).getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // setFlags only changes bits inside its mask, FLAG_FULLSCREEN, so the call above clears
        // full screen. The saved size is written into the current params, and setLayoutParams
        // below applies it for LinearLayout and RelativeLayout parents.
        getLayoutParams().height = mHeight;
        getLayoutParams().width = mWidth;


        if (getParent() instanceof LinearLayout || getParent() instanceof RelativeLayout) {
            ViewGroup.MarginLayoutParams pp = (ViewGroup.MarginLayoutParams) this.getLayoutParams();
            pp.leftMargin = mMarginLeft;
            pp.topMargin = mMarginTop;
            pp.rightMargin = mMarginRight;
            pp.bottomMargin = mMarginBottom;
            this.setLayoutParams(pp);
            onPortrait();
            if (mOnScreenOrientationChangeListener != null) {
                mOnScreenOrientationChangeListener.onScreenOrientationChange(0);
            }
        }
    }

    public boolean isFullScreen() {
        return mIsFullScreen;
    }

    /**
     * Toggle for a full-screen button: cancels any pending release to SENSOR and marks the change
     * as coming from a tap, so the chosen orientation holds until the device is turned to match
     * it.
     */
    public void clickFullScreenView() {
        if(mIsOritationLocked) {
            return;
        }
        if(mHandler!=null) {
            mHandler.removeMessages(MSG_CHANGE_TO_SENSOR);
        }
        mFromUser = true;

        if (!(getCurentActivity() instanceof Activity)) {
            return;
        }

        if (isFullScreen()) {
            setPortrait();
        } else {
            setLandScape();
        }
    }

    /**
     * Sets the flag that pause reads to decide whether resume must register the sensor again.
     */
    public void registerSensor() {
        mIsSensorRegistered = true;
        mSensorManager.registerListener(mSensorListener, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    public void unRegisterSensor() {
        mIsSensorRegistered = false;
        mSensorManager.unregisterListener(mSensorListener);
    }

    /**
     * When auto-rotate is on, requests SENSOR and watches the accelerometer; when it is off, pins
     * the current physical rotation and stops the sensor.
     */
    private void changeRequestOrientation() {
        if (mScreenLocked) {
            return;
        }
        mFromUser = false;
        if (!mSystemRotationLock) {
            if (mOriginScreenOrientation == Configuration.ORIENTATION_PORTRAIT) {
                ((Activity) getCurentActivity()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
            registerSensor();
        } else {
            autoFixedOrientation();
            unRegisterSensor();
        }
    }

    /**
     * A rotation that did not come from a tap lays the view out again: screenWidthDp 780 against
     * screenHeightDp 360 selects landscape. While a tap's pin is pending, the screen is locked or
     * auto-rotate is off, the change is ignored.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig == null || !mIsViewRenderFinish)
            return;
        //锁住不处理横竖屏事件
        if (mFromUser || mScreenLocked || mSystemRotationLock) {
            return;
        }

        if (newConfig.screenWidthDp > newConfig.screenHeightDp) {
            setLandScape();
        } else {
            setPortrait();
        }
    }

    //for sub class overwrite
    protected void onLandScape() {

    }

    /**
     * Called by setPortrait after the margins come back and before the listener, only for
     * LinearLayout or RelativeLayout parents.
     */
    protected void onPortrait() {

    }

    /**
     * Pins the orientation that matches the current mode while paused and stops the sensor, noting
     * whether it was running; the context must be an Activity here.
     */
    public void pause() {
        mPauseOrientation = ((Activity) getCurentActivity()).getRequestedOrientation();
        if (isFullScreen()) {
            ((Activity) getCurentActivity()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            ((Activity) getCurentActivity()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if(mIsSensorRegistered) {
            mIsSensorRegisteredBeforePause = true;
            unRegisterSensor();
        }
    }

    /**
     * Requests the orientation saved by pause and restarts the sensor only if pause stopped it.
     */
    public void resume() {
        ((Activity) getCurentActivity()).setRequestedOrientation(mPauseOrientation);
        if(mIsSensorRegisteredBeforePause) {
            mIsSensorRegisteredBeforePause = false;
            registerSensor();
        }
    }

    /**
     * Unregisters the rotation-setting observer and stops the sensor when the host goes away.
     */
    public void destroy() {
        ((Activity)getCurentActivity()).getContentResolver().unregisterContentObserver(observer);
        unRegisterSensor();
    }

    /**
     * Waits for the next global layout so layout params exist, then enters landscape, replaces the
     * SENSOR_LANDSCAPE or LANDSCAPE request with fixed LANDSCAPE, and stops the sensor so nothing
     * releases the pin.
     */
    public void lockToLandScape() {
        mIsOritationLocked = true;
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                setLandScape();
                ((Activity) getCurentActivity()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                unRegisterSensor();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) { // Jelly_Bean
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }

            }
        });
    }

    public boolean isScreenLocked() {
        return mScreenLocked;
    }

    public boolean isOritationLocked() {
        return mIsOritationLocked;
    }

    /**
     * Maps Surface rotation constants to degrees; a missing or non-Activity context, an unknown
     * value or any exception gives 0.
     */
    public int getDisplayRotation() {
        Context currentActivity = getCurentActivity();
        if (currentActivity == null) {
            return 0;
        }

        if (currentActivity instanceof Activity) {
            try {
                int rotation = ((Activity) getCurentActivity()).getWindowManager().getDefaultDisplay().getRotation();
                switch (rotation) {
                    case Surface.ROTATION_0:
                        return 0;
                    case Surface.ROTATION_90:
                        return 90;
                    case Surface.ROTATION_180:
                        return 180;
                    case Surface.ROTATION_270:
                        return 270;
                }
            } catch (Exception ex) {
                return 0;
            }
        }
        return 0;
    }

    /**
     * Used when auto-rotate is turned off, to keep the side the device is on: full screen at
     * rotation 270 gives REVERSE_LANDSCAPE and portrait at 180 gives REVERSE_PORTRAIT; other
     * rotations give plain LANDSCAPE or PORTRAIT.
     */
    private void autoFixedOrientation() {
        if (isFullScreen()){
            // 横屏
            if (getDisplayRotation() == 270){
                // 向右旋转翻转
                ((Activity) getCurentActivity()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
            }else{
                ((Activity) getCurentActivity()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } else {
            // 竖屏
            if (getDisplayRotation() == 180){
                // 向右旋转运动的翻转
                ((Activity) getCurentActivity()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
            }else{
                ((Activity) getCurentActivity()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }
}
