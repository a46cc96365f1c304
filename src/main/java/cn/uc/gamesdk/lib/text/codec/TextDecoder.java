package cn.uc.gamesdk.lib.text.codec;

import java.nio.charset.Charset;

/** Plain UTF-8 text of resource files (no cipher). */
public class TextDecoder {
    public static String decode(byte[] data) {
        return data == null ? null : new String(data, Charset.forName("UTF-8"));
    }
}
