/*
 * A RelativeLayout that, once its children are inflated, finds the web view container by id and
 * sets its width to two fifths of the screen width. Each constructor keeps the Context for that
 * screen lookup. It also holds a visibility flag and a hide listener.
 */
package com.teltenix.ads.api.adview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.teltenix.R;
import com.teltenix.core.DeviceInfo;

/**
 * Popup WebView 浮层广告
 */

public class FloatWebView extends RelativeLayout {

    private Context context;
    private boolean visible;
    /*webview最外层的容器*/
    private View webViewContainer;

    private OnWebViewHideListener webViewHideListener = null;

    public FloatWebView(Context context) {
        super(context);
        this.context = context;
    }

    public FloatWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public FloatWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children exist only after inflation, so the lookup runs here; if the layout lacks this
        // id, findViewById returns null and the next line throws.
        webViewContainer = findViewById(R.id.mgmiwebviewcontainer);
        // Integer math multiplies first: a 1080-pixel screen gives 432, and a 1081-pixel screen
        // gives 2162/5 = 432.
        webViewContainer.getLayoutParams().width = DeviceInfo.getScreenWidth(context) * 2 / 5; // 宽度为屏幕宽度的2/5
    }

    public boolean getVisible() {
        return visible;
    }



    public void setmOnWebViewHide(OnWebViewHideListener mOnWebViewHide) {
        this.webViewHideListener = mOnWebViewHide;
    }

    /**
     * webViewContainer显示隐藏事件
     */
    public interface OnWebViewHideListener {
    }

}
