/*
 * Loads a native library at class initialization, silently ignoring any failure, and declares one
 * native method that returns a string.
 */
package cn.tellavan.mobile;

public class MGADSignUtils {
    static {
        try {
            System.loadLibrary("MGADMMASignature");
        }catch (Throwable throwable){
        }
    }

    /**
     * 签名验证
     */
    public static native String mmaSdkSign(String url, long typeTimestamp, String appId, String appKey, String appSecret, String flightId);

}
