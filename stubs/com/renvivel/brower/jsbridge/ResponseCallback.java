/*
 * Stand-in for the JS bridge library's callback type (a renamed JsBridge that no registry serves).
 * Carries one answer: from a native handler to the page, or from the page to a native callHandler.
 */
package com.renvivel.brower.jsbridge;

public interface ResponseCallback {
    void onCallBack(String data);
}
