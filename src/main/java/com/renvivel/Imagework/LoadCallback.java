/*
 * Receives success or failure notices from a load request's listener.
 */
package com.renvivel.Imagework;

public interface LoadCallback {
    void onSuccess();

    void onFailure();
}
