package com.renvivel.brower;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.renvivel.download.DownloadManager;
import com.renvivel.mgutil.ActivityUtils;
import com.renvivel.mgutil.DensityUtils;
import com.teltenix.R;
import com.teltenix.ads.api.AwayAppType;
import com.teltenix.tracking.ConversionTracker;
import com.teltenix.tracking.ConversionType;
import com.teltenix.tracking.LandingReporter;

/**
 * 应用内打开广告落地页
 */
public class CustomWebActivity extends Activity {
    private static final String EXTRA_URL = "url";
    private static final String EXTRA_UUID = "uuid";
    private static final String EXTRA_AWAY_APP_TYPE = "awayAppType";
    private static final String EXTRA_FULL_SCREEN = "fullScreen";

    private ImgoAdWebView webView;
    private TextView titleView;
    private ProgressBar progressBar;
    private String uuid;
    private AwayAppType awayAppType;
    private long openTime;

    /**
     * @param awayAppType AWAY_APP_TYPE_YES: 页面里的下载先经用户确认
     * @param fullScreen  开屏广告的落地页, 与开屏一样全屏
     */
    public static void open(Context context, String url, @Nullable String uuid, AwayAppType awayAppType, boolean fullScreen) {
        Intent intent = new Intent(context, CustomWebActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_UUID, uuid);
        intent.putExtra(EXTRA_AWAY_APP_TYPE, awayAppType);
        intent.putExtra(EXTRA_FULL_SCREEN, fullScreen);
        ActivityUtils.startActivitySafely(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        uuid = intent.getStringExtra(EXTRA_UUID);
        awayAppType = (AwayAppType) intent.getSerializableExtra(EXTRA_AWAY_APP_TYPE);
        String url = intent.getStringExtra(EXTRA_URL);
        if (openOutside(url)) {
            finish();
            return;
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (intent.getBooleanExtra(EXTRA_FULL_SCREEN, false)) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        try {
            webView = new ImgoAdWebView(this);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
            return;
        }
        setContentView(buildContentView());

        webView.setWebViewLifeCycleCallback(new WebTitleCallback() {
            @Override
            public void onTitleReceived(@Nullable String webTitle) {
                super.onTitleReceived(webTitle);
                titleView.setText(webTitle);
            }

            @Override
            boolean shouldOverrideUrl(String url) {
                return openOutside(url);
            }
        });
        webView.setWebViewClient(new SslWebViewClient(webView, this) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url) || webView.shouldOverrideUrl(url);
            }
        });
        webView.setWebChromeClient(new AdWebChromeClient(this) {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progressBar.setProgress(newProgress);
                progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }

            @Override
            protected void onTitleChanged(WebView view, String title) {
                webView.setWebTitle(title);
            }
        });
        webView.setWebViewDownloadCallBack(new DownloadCallback() {
            @Override
            public void onDownload(String url, String mimeType) {
                download(url);
            }
        });
        openTime = SystemClock.elapsedRealtime();
        webView.loadUrl(url);
    }

    private View buildContentView() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int barHeight = DensityUtils.dip2px(this, 48);

        LinearLayout titleBar = new LinearLayout(this);
        titleBar.setOrientation(LinearLayout.HORIZONTAL);
        ImageButton closeButton = new ImageButton(this);
        closeButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        closeButton.setBackgroundColor(0);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.addView(closeButton, new LinearLayout.LayoutParams(barHeight, barHeight));
        titleView = new TextView(this);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTextSize(16);
        titleBar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barHeight));

        progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        root.addView(progressBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(this, 2)));

        root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    /**
     * 网页之外的链接(应用的 scheme, 如开屏的播放器跳转)交给系统打开
     *
     * @return true 不在本页加载
     */
    private boolean openOutside(String url) {
        if (TextUtils.isEmpty(url) || url.startsWith("http://") || url.startsWith("https://")) {
            return false;
        }
        ActivityUtils.startActivitySafely(this, ActivityUtils.resolveViewIntent(this, url));
        return true;
    }

    private void download(final String url) {
        if (awayAppType != AwayAppType.AWAY_APP_TYPE_YES) {
            DownloadManager.getInstance(this).startDownload(uuid, url);
            return;
        }
        new AlertDialog.Builder(this)
                .setMessage(R.string.mgmi_confirm_download)
                .setPositiveButton(R.string.mgmi_common_confim, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DownloadManager.getInstance(CustomWebActivity.this).startDownload(uuid, url);
                    }
                })
                .setNegativeButton(R.string.mgmi_common_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ConversionTracker.getInstance().reportConversion(getApplicationContext(), uuid,
                                ConversionType.CONVERTION_TYPE_USER_CANCEL_DOWNLOAD, null, null);
                    }
                })
                .setCancelable(false)
                .show();
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            LandingReporter.getInstance().reportLanding(this,
                    String.valueOf((SystemClock.elapsedRealtime() - openTime) / 1000));
            webView.onReset();
            webView.destroy();
        }
        super.onDestroy();
    }
}
