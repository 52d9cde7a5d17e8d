package main.smart.chongzhi.util;

import java.nio.charset.StandardCharsets;

public class MD5 {
    /** Lower-case hex MD5 of the UTF-8 bytes of s. */
    public static String encode(String s) {
        return com.alpha.live.MD5.getMessageDigest(s.getBytes(StandardCharsets.UTF_8));
    }
}
