/*
 * Helpers for request signing: a random 16-character nonce, a sorted concatenation of three
 * strings, and a lowercase hex SHA-1 of a string's UTF-8 bytes.
 */
package main.smart.common.http;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

/**
 * 接口签名：随机串、三个参数排序拼接、SHA-1。
 */
public class SHAActivity {
    private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    public static String getNonceStr() {
        StringBuilder sb = new StringBuilder();
        // Makes 16 draws, each from the 62 letters and digits in CHARS.
        for (int i = 0; i < 16; i++) {
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }

    public static String valueSequence(String a, String b, String c) {
        String[] s = {a, b, c};
        // Sorting by the natural String order makes the result independent of argument order:
        // ("b", "c", "a") and ("a", "b", "c") both give "abc". A null argument makes the sort
        // throw.
        Arrays.sort(s);
        return s[0] + s[1] + s[2];
    }

    public static String encryptToSHA(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(s.getBytes("UTF-8"))) {
                // Masking with 0xff and padding to two digits gives exactly 40 hex characters for
                // the 20-byte digest.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
