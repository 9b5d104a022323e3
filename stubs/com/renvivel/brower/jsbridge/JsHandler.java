/*
 * Stand-in for the JS bridge library's handler type (a renamed JsBridge that no registry serves).
 * A native handler that the page calls by name through BridgeWebView.
 */
package com.renvivel.brower.jsbridge;

public interface JsHandler {
    /**
     * @param data     what the page sent, or null
     * @param callback hands an answer back to the page's callback
     */
    void handle(String data, ResponseCallback callback);
}
