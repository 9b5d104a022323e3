/*
 * Encrypts bytes with a 128-bit key in the XXTEA style. Data bytes are packed little-endian into
 * 32-bit words, with the byte length appended as a final word. The key is padded or cut to 16
 * bytes and packed the same way. xxteaCore then scrambles the words in place over several full
 * rounds, and the result is unpacked to bytes. encryptToString adds UTF-8 input handling and
 * passes the output to ByteEncoder.encode.
 */
package com.renvivel.mgutil;

import java.io.UnsupportedEncodingException;

public final class XxteaCipher {
    /**
     * p & 3 is taken before the XOR with e, so each position combined with the round's e value
     * picks one of the four key words.
     */
    private static int mix(int sum, int y, int z, int p, int e, int[] k) {
        return (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4) ^ (sum ^ y) + (k[p & 3 ^ e] ^ z);
    }

    private static int[] xxteaCore(int[] v, int[] k) {

        int n = v.length - 1;
        // A single word is returned unchanged. encrypt always supplies at least two words, since
        // non-empty data gives one data word plus the length word.
        if (n < 1) {
            return v;
        }
        // Fewer words get more rounds. Example: 5 bytes of data make 2 data words plus the length
        // word, so n is 2 and q is 6 + 52 / 3 = 23.
        int q = 6 + 52 / (n + 1);
        int sum = 0;
        int z = v[n];
        while (q-- > 0) {
            sum += 0x9e3779b9;
            int e = sum >>> 2 & 3;
            for (int i = 0; i < n; i++) {
                int y = v[i + 1];
                // Each word is updated using its freshly updated left neighbour z and its not yet
                // updated right neighbour y. The last word wraps around to use v[0].
                z = v[i] += mix(sum, y, z, i, e, k);
            }
            int y = v[0];
            z = v[n] += mix(sum, y, z, n, e, k);
        }
        return v;
    }

    /**
     * Returns the key, padded with zeros if necessary, and truncated to
     * be exactly {@code 16 * 8} bits long.
     */
    private static byte[] padKey(byte[] key) {
        if (key.length == 16) {
            return key;
        }
        byte[] buffer = new byte[16];
        if (key.length < 16) {
            System.arraycopy(key, 0, buffer, 0, key.length);
        } else {
            System.arraycopy(key, 0, buffer, 0, 16);
        }
        return buffer;
    }

    /**
     * Returns the given bytes (copy) as an array of int, zero padded if
     * necessary.
     */
    private static int[] toIntArray(byte[] data, boolean includeLength) {
        // Rounds up to whole words: 5 bytes need 2 words, and 8 bytes need exactly 2.
        int n =
                ((data.length & 3) == 0
                        ? (data.length >>> 2)
                        : ((data.length >>> 2) + 1));
        int[] result;

        if (includeLength) {
            result = new int[n + 1];
            result[n] = data.length;
        } else {
            result = new int[n];
        }
        n = data.length;
        for (int i = 0; i < n; ++i) {
            // Byte i lands in word i / 4 at bit shift 8 * (i % 4), least significant first.
            // Masking with 0xff stops a negative byte's sign bits from spreading across the word.
            result[i >>> 2] |= (0x000000ff & data[i]) << ((i & 3) << 3);
        }
        return result;
    }

    /**
     * Returns the given int array (copy) as an array of bytes.
     */
    private static byte[] toByteArray(int[] data, boolean includeLength) {
        int n = data.length << 2;

        if (includeLength) {
            int m = data[data.length - 1];
            int l = n - 4;
            // With a length word, the stored length must fit inside the preceding words, leaving
            // at most 3 padding bytes. Example: 3 ints give l = 8, so only lengths 5 to 8 are
            // accepted and any other gives null.
            if (m < l - 3 || m > l) {
                return null;
            }
            n = m;
        }
        byte[] result = new byte[n];

        for (int i = 0; i < n; i++) {
            result[i] = (byte) (data[i >>> 2] >>> ((i & 3) << 3));
        }
        return result;
    }

    public static final byte[] encrypt(byte[] data, byte[] key) {
        // Empty data is returned as the same array, unencrypted.
        if (data.length == 0) {
            return data;
        }
        // Output keeps the appended length word and any padding, so 5 input bytes give 12 output
        // bytes.
        return toByteArray(xxteaCore(toIntArray(data, true),
                toIntArray(padKey(key), false)), false);
    }

    /**
     * Key and data are both encoded as UTF-8; the UnsupportedEncodingException path returns null.
     */
    public static final byte[] encrypt(String data, String key) {
        byte[] bytes = null;
        try {
            bytes = data.getBytes("UTF-8");
            byte[] bytesKey = key.getBytes("UTF-8");
            return encrypt(bytes, bytesKey);
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    public static final String encryptToString(String data, String key) {
        byte[] result = encrypt(data, key);

        if (result == null) {
            return null;
        }
        return ByteEncoder.encode(result);
    }
}
