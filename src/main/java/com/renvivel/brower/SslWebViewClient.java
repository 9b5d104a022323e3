/*
 * Handles SSL certificate errors for a bridge-enabled WebView by asking the user through an alert
 * dialog on the hosting Activity. Both dialog buttons call cancel on the SslErrorHandler, so
 * neither choice lets the load proceed, and the superclass handler is not called.
 */
package com.renvivel.brower;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.renvivel.brower.jsbridge.BridgeWebView;
import com.renvivel.brower.jsbridge.BridgeWebViewClient;
import com.teltenix.R;

/**
 * SslWebViewClient 可以非验证证书
 * <p>
 */
public class SslWebViewClient extends BridgeWebViewClient {
    /**
     * The host is used only to build the dialog and is checked on each error, since a finishing or
     * destroyed Activity cannot show one.
     */
    private Activity activity;

    public SslWebViewClient(BridgeWebView webView, final Activity activity) {
        super(webView);
        this.activity = activity;
    }

    @Override
    public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
        // With no live Activity, the method returns at once, shows no dialog and leaves the
        // handler untouched.
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            return;
        }
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(R.string.mgmi_ssl_error);
        builder.setPositiveButton(R.string.mgmi_common_confim,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel(); //证书无效，不继续访问
                        dialog.dismiss();
                    }
                }
        );
        // The cancel button acts exactly like the confirm button; the two listeners differ only in
        // their label.
        builder.setNegativeButton(R.string.mgmi_common_cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel(); //取消
                        dialog.dismiss();
                    }
                });
        // WebView calls this on the UI thread, so the dialog can be created and shown here
        // directly.
        final AlertDialog dialog = builder.create();
        dialog.show();
    }
}
