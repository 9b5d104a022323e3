/*
 * Turns page-side JavaScript dialogs, geolocation requests and window.open calls into native
 * Android dialogs and child WebViews hosted by one Activity. Each dialog is non-cancelable, so the
 * page's pending result is settled only through a button. Progress and title events are forwarded
 * to the protected hooks onProgressText and onTitleChanged. Those hooks do nothing here;
 * subclasses override them, and shouldOverrideUrl for links opened in child windows.
 */
package com.renvivel.brower;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.teltenix.R;
import com.renvivel.mgutil.ActivityUtils;

public class AdWebChromeClient extends WebChromeClient {
    /**
     * Context for every dialog and child WebView; onJsAlert and onJsPrompt assume it is non-null.
     */
    private Activity activity;
    /**
     * Inflated on the first call to getVideoLoadingProgressView and reused afterwards.
     */
    private View progressView;

    public AdWebChromeClient(Activity activity) {
        this.activity = activity;
    }

    /**
     * Inflating with a null parent means layout params from the XML root are not applied, which is
     * why the lint warning is suppressed.
     */
    @SuppressLint("InflateParams")
    public View getVideoLoadingProgressView() {

        if (progressView == null) {
            LayoutInflater inflater = LayoutInflater.from(this.activity);
            progressView = inflater.inflate(R.layout.mgmi_video_progress, null);
        }
        return progressView;
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin,
                                                   @NonNull GeolocationPermissions.Callback callback) {
        // 询问用户是否允许使用地理位置
        if (activity == null || activity.isFinishing()) {
            // With no live activity to host a dialog, the request is denied at once, and
            // retain=false means the decision is not remembered.
            callback.invoke(origin, false, false);
            return;
        }
        // OK grants and Cancel denies, neither retained, so the same origin is asked again next
        // time.
        new AlertDialog.Builder(activity)
                .setMessage(origin)
                .setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                callback.invoke(origin, true, false);
                            }
                        }
                )
                .setNegativeButton(android.R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                callback.invoke(origin, false, false);
                            }
                        }
                )
                .setCancelable(false)
                .create().show();
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message,
                             final JsResult result) {
        // Returning true tells WebView the alert is handled, so its default dialog is not shown.
        if (activity.isFinishing()) {
            return true;
        }
        AlertDialog.Builder b = new AlertDialog.Builder(activity);
        b.setMessage(message);
         b.setPositiveButton(android.R.string.ok,
                 new DialogInterface.OnClickListener() {
                     public void onClick(DialogInterface dialog, int which) {
                         result.confirm();
                     }
                 }
        );

        // Non-cancelable so back-press cannot close the dialog without result.confirm, which the
        // page's blocked alert() is waiting on.
        b.setCancelable(false);
        b.create().show();
        return true;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message,
                              String defaultValue, final JsPromptResult result) {
        if (activity.isFinishing()) {
            return true;
        }
        // Prefilled with the page's default value; OK returns the current text to prompt(), Cancel
        // makes prompt() yield null.
        final EditText inputField = new EditText(activity);
        inputField.setInputType(InputType.TYPE_CLASS_TEXT);
        inputField.setText(defaultValue);
        new AlertDialog.Builder(activity)
                .setView(inputField)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm(inputField.getText().toString());
                            }
                        }
                )
                .setNegativeButton(android.R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                result.cancel();
                            }
                        }
                )
                .setCancelable(false)
                .create().show();
        return true;
    }

    // window.open是否允许多窗口
    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog,
                                  boolean isUserGesture, Message resultMsg) {
        if (null == activity || activity.isFinishing()) {
            return false;
        }
        // The child WebView is added inside the requesting view and handed back through the
        // WebViewTransport in resultMsg; sending the message lets the engine load the new window
        // into it.
        WebView newWebView = new WebView(activity);
        view.addView(newWebView);
        WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
        transport.setWebView(newWebView);
        resultMsg.sendToTarget();
        // Each navigation in the child window is taken over: unless shouldOverrideUrl claims it,
        // the URL goes to an external app via ACTION_VIEW, and returning true keeps the child from
        // loading it.
        newWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                if (shouldOverrideUrl(view, url)) {
                    return true;
                }
                if (activity != null) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    ActivityUtils.startActivitySafely(activity, intent);
                }
                return true;
            }
        });
        return true;
    }

    /**
     * Returning true stops the ACTION_VIEW handoff for a child-window link; the base version
     * claims nothing.
     */
    protected boolean shouldOverrideUrl(View view, String url) {
        return false;
    }

    protected void onProgressText(WebView webView, String text) {
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // Progress is passed on as text, e.g. 42 becomes "42".
        onProgressText(view, String.valueOf(newProgress));
    }

    protected void onTitleChanged(WebView webView, String title) {
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        onTitleChanged(view, title);
    }

}
