/*
 * Stand-in for the MMA tracking SDK's callback (MGTV's copy of the MMA China SDK, which no registry serves).
 * Hears how one tracking request went.
 */
package cn.com.mgtvmma.moblie.tracking.viewability.origin;

public interface CallBack {
    void onSuccess(String url);

    void onFailed(String error);
}
