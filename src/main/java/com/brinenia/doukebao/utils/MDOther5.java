package com.brinenia.doukebao.utils;

/**
 * The chat server's key: SSOService turns a seconds reading into text with timesN and sends
 * GetMD5Code(that text + the chat salt) as "key" to LoadServer.
 */
public class MDOther5 {

    /** A seconds reading as "yyyy-MM-dd HH:mm:ss". */
    public static String timesN(String seconds) {
        return MD5.timesN(seconds);
    }

    /** Lower-case hex MD5 of the UTF-8 bytes of text. */
    public static String GetMD5Code(String text) {
        return MD5.GetMD5Code(text);
    }
}
