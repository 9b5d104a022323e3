package com.renvivel.mgutil;

import android.util.Base64;

/**
 * Turns encrypted bytes (XXTEA tokens) into the text sent in headers and request parameters.
 */
public class ByteEncoder {
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
