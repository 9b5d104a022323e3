/*
 * Stand-in for the JS bridge library's WebView (a renamed JsBridge that no registry serves).
 * The page calls a native handler registered by name by loading jsbridge://call/<name>?id=..&data=..,
 * and answers a native callHandler by loading jsbridge://answer/<name>?id=..&data=..; BridgeWebViewClient
 * catches these URLs. The page's half is the script injected when a page has finished loading:
 * window.WebViewJavascriptBridge with registerHandler(name, function (data, respond)) and
 * callHandler(name, data, function (answer)); the document gets a WebViewJavascriptBridgeReady event.
 */
package com.renvivel.brower.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class BridgeWebView extends WebView {
    static final String SCHEME = "jsbridge";

    private static final String BRIDGE_SCRIPT = "(function () {"
            + "if (window.WebViewJavascriptBridge) { return; }"
            + "var handlers = {}, callbacks = {}, nextId = 0;"
            + "function send(kind, name, id, data) {"
            + "  var url = '" + SCHEME + "://' + kind + '/' + encodeURIComponent(name) + '?id=' + encodeURIComponent(id);"
            + "  if (data !== undefined && data !== null) {"
            + "    url += '&data=' + encodeURIComponent(typeof data === 'string' ? data : JSON.stringify(data));"
            + "  }"
            + "  var frame = document.createElement('iframe');"
            + "  frame.style.display = 'none';"
            + "  frame.src = url;"
            + "  document.documentElement.appendChild(frame);"
            + "  setTimeout(function () { frame.parentNode.removeChild(frame); }, 0);"
            + "}"
            + "window.WebViewJavascriptBridge = {"
            + "  registerHandler: function (name, handler) { handlers[name] = handler; },"
            + "  callHandler: function (name, data, callback) {"
            + "    var id = 'page_' + (++nextId);"
            + "    if (callback) { callbacks[id] = callback; }"
            + "    send('call', name, id, data);"
            + "  },"
            + "  _respond: function (id, data) {"
            + "    var callback = callbacks[id];"
            + "    delete callbacks[id];"
            + "    if (callback) { callback(data); }"
            + "  },"
            + "  _dispatch: function (name, id, data) {"
            + "    var handler = handlers[name];"
            + "    if (handler) { handler(data, function (answer) { send('answer', name, id, answer); }); }"
            + "  }"
            + "};"
            + "var event = document.createEvent('Events');"
            + "event.initEvent('WebViewJavascriptBridgeReady');"
            + "document.dispatchEvent(event);"
            + "})();";

    private final Map<String, JsHandler> handlers = new HashMap<>();
    private final Map<String, ResponseCallback> callbacks = new HashMap<>();
    private int nextCallId;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    /**
     * Lets the page call handler under name.
     */
    public void registerHandler(String name, JsHandler handler) {
        handlers.put(name, handler);
    }

    /**
     * Calls the handler the page registered under name; its answer goes to callback (may be null).
     */
    public void callHandler(String name, String data, ResponseCallback callback) {
        String id = "native_" + (++nextCallId);
        if (callback != null) {
            callbacks.put(id, callback);
        }
        evaluateJavascript("WebViewJavascriptBridge._dispatch(" + quote(name) + "," + quote(id) + ","
                + quote(data) + ")", null);
    }

    void injectBridgeScript() {
        evaluateJavascript(BRIDGE_SCRIPT, null);
    }

    /**
     * @return true when url was a bridge message (and has been handled)
     */
    boolean handleBridgeUrl(String url) {
        if (url == null || !url.startsWith(SCHEME + "://")) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String kind = uri.getHost();
        String name = uri.getLastPathSegment();
        final String id = uri.getQueryParameter("id");
        String data = uri.getQueryParameter("data");
        if ("call".equals(kind)) {
            JsHandler handler = handlers.get(name);
            if (handler != null) {
                handler.handle(data, new ResponseCallback() {
                    @Override
                    public void onCallBack(String answer) {
                        evaluateJavascript("WebViewJavascriptBridge._respond(" + quote(id) + ","
                                + quote(answer) + ")", null);
                    }
                });
            }
        } else if ("answer".equals(kind)) {
            ResponseCallback callback = callbacks.remove(id);
            if (callback != null) {
                callback.onCallBack(data);
            }
        }
        return true;
    }

    private static String quote(String value) {
        return value == null ? "null" : JSONObject.quote(value);
    }
}
