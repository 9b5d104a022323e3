package com.teltenix.ViewGroup.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renvivel.brower.CustomWebActivity;
import com.renvivel.brower.InteractAdWebView;
import com.renvivel.brower.JsBridgeCallback;
import com.renvivel.mgutil.SourceKitLogger;
import com.teltenix.ads.api.AwayAppType;
import com.teltenix.core.PlayerController;

import org.json.JSONObject;

/**
 * 互动创意的 H5 页面：config 的 text 为页面地址，页面通过 closeWebView 关闭、openBrowser 打开落地页，
 * 通过 getVideoInfo 读取广告播放器的进度
 */
public class WebInteractWidget extends CreativeWidget<CreativeConfig> {
    private static final String TAG = "WebInteractWidget";

    private InteractAdWebView webView;
    private PlayerController player;

    public WebInteractWidget(Context context, ViewGroup container, CreativeConfig config) {
        super(context, container, config);
    }

    public WebInteractWidget setPlayer(PlayerController player) {
        this.player = player;
        return this;
    }

    @Override
    protected View createView(CreativeConfig data) {
        if (data == null || context == null) {
            return null;
        }
        if (webView == null) {
            try {
                webView = new InteractAdWebView(context);
            } catch (Exception e) {
                SourceKitLogger.d(TAG, "create webview fail " + e.getMessage());
                return null;
            }
            webView.setWebViewJsCallBack(new JsBridgeCallback() {
                @Override
                public void closeWebView() {
                    notifyClose();
                }

                @Override
                public void openBrowser(String url) {
                    notifyClick();
                    if (!TextUtils.isEmpty(url)) {
                        CustomWebActivity.open(context, url, null, AwayAppType.AWAY_APP_TYPE_NO, false);
                    }
                }

                @Override
                public String getVideoInfo() {
                    JSONObject info = new JSONObject();
                    if (player != null) {
                        try {
                            info.put("currentTime", player.getDuration());
                            info.put("duration", player.getCurrentPosition());
                        } catch (Exception ignore) {
                        }
                    }
                    return info.toString();
                }
            });
            webView.loadUrl(data.getText());
        }
        return webView;
    }

    @Override
    protected View createViewWithLayout(CreativeConfig data, ViewGroup container, ViewGroup.LayoutParams layoutParams) {
        view = createView(data);
        attachToContainer();
        return view;
    }

    @Override
    public ImageView getImageView() {
        return null;
    }

    @Override
    protected void removeView() {
        super.removeView();
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }
}
