/*
 * Reads whole streams into memory and closes them without throwing; readString decodes read's
 * bytes as UTF-8.
 */
package cn.uc.gamesdk.lib.text;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

/** Stream helpers. */
public class IoUtil {
    /** UTF-8 text of the stream; "" for null. */
    public static String readString(InputStream in) throws IOException {
        byte[] data = read(in);
        return data == null ? "" : new String(data, "UTF-8");
    }

    /** All bytes of the stream; null for null. */
    public static byte[] read(InputStream in) throws IOException {
        if (in == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Reads 8 KB at a time until end of stream. The whole content is held in memory, and the
        // stream is not closed here, so callers close it.
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * A close failure is swallowed, so the call can sit in a finally block without replacing an
     * earlier exception.
     */
    public static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                // ignored
            }
        }
    }
}
