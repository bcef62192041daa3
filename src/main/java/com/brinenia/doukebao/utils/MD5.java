package com.brinenia.doukebao.utils;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Request signing. Every request reads System.currentTimeMillis() once and passes that text to
 * times (the "timestamp" field: the reading in whole seconds) and to GETSING (the "sign" field:
 * the MD5 of those seconds followed by the app's signing key), so the server can check the sign
 * against the timestamp it receives.
 */
public class MD5 {
    private static final String SIGN_KEY = "SIGN_SALT_PLACEHOLDER";

    /** Millisecond reading to the seconds sent as "timestamp". */
    public static String times(String millis) {
        return String.valueOf(Long.parseLong(millis) / 1000);
    }

    /** The "sign" value: MD5(times(millis) + key), lower-case hex. */
    public static String GETSING(String millis) {
        return GetMD5Code(times(millis) + SIGN_KEY);
    }

    /** A seconds timestamp from the server as "yyyy-MM-dd HH:mm:ss" for display. */
    public static String timesN(String seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(Long.parseLong(seconds) * 1000));
    }

    /** Lower-case hex MD5 of the UTF-8 bytes of text. */
    public static String GetMD5Code(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
