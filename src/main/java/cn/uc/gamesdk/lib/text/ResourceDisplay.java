/*
 * Compares dotted versions part by part, copies asset trees to disk and reports each written file
 * through ResultCallback, decodes asset bitmaps, and shows toasts with their own cancel delay.
 * Asset copying uses the AssetManager of GlobalVars.context, while loadBitmap takes its own
 * context. Failures are logged: copyNode turns them into false, and loadBitmap turns them into
 * null.
 */
package cn.uc.gamesdk.lib.text;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;
import cn.uc.gamesdk.lib.global.GlobalVars;
import cn.uc.gamesdk.lib.log.Logger;

/** Version compare, asset copy, asset bitmaps and timed messages. */
public class ResourceDisplay {
    private static final String TAG = "ResourceDisplay";

    /** Compares dotted numeric versions: > 0 when a is newer than b. */
    public static int compareVersion(String a, String b) {
        // A null version becomes an empty list of parts, so null compares equal to "0"; a part
        // that is not a number counts as 0.
        String[] pa = a == null ? new String[0] : a.trim().split("\\.");
        String[] pb = b == null ? new String[0] : b.trim().split("\\.");
        // Missing trailing parts count as 0, so "1.2" equals "1.2.0". Example: "1.10" against
        // "1.9" compares 10 with 9 and returns 1.
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            long va = i < pa.length ? number(pa[i]) : 0;
            long vb = i < pb.length ? number(pb[i]) : 0;
            if (va != vb) {
                return va > vb ? 1 : -1;
            }
        }
        return 0;
    }

    private static long number(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Copies asset folder srcAssetPath/node to destPath/node, reporting each file; false on an I/O error. A package
     * that has no such node has nothing to copy.
     */
    public static boolean copyNode(String pkg, String node, String srcAssetPath, String destPath, String cachePath,
            ResultCallback<File> onFile) {
        // Trailing slashes are stripped, so "a/" and "a" join with node into the same path; an
        // empty base puts node at the asset root.
        String base = srcAssetPath == null ? "" : srcAssetPath.replaceAll("/+$", "");
        String src = base.length() == 0 ? node : base + "/" + node;
        AssetManager am = GlobalVars.context.getAssets();
        try {
            String[] children = am.list(src);
            // AssetManager.list gives no entries both for a single file and for a missing path, so
            // opening the path tells them apart; a missing node returns true without copying.
            if (children == null || children.length == 0) {
                try {
                    am.open(src).close();
                } catch (FileNotFoundException e) {
                    return true;
                }
            }
            copy(am, src, new File(destPath, node), onFile);
            return true;
        } catch (IOException e) {
            Logger.error(TAG, "copyNode", pkg + "/" + node + " 拷贝失败: " + src, e);
            return false;
        }
    }

    private static void copy(AssetManager am, String src, File dest, ResultCallback<File> onFile)
            throws IOException {
        // A path with entries is a folder, so it is created and each entry is copied recursively;
        // otherwise the path is copied as one file.
        String[] children = am.list(src);
        if (children != null && children.length > 0) {
            if (!dest.isDirectory() && !dest.mkdirs()) {
                throw new IOException("mkdirs failed: " + dest);
            }
            for (String c : children) {
                copy(am, src + "/" + c, new File(dest, c), onFile);
            }
            return;
        }
        // The input is opened before the try, so a failed open throws with nothing to close. Once
        // it is open, finally closes both streams even if creating the folder or writing fails.
        InputStream in = am.open(src);
        OutputStream out = null;
        try {
            File parent = dest.getParentFile();
            if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                throw new IOException("mkdirs failed: " + parent);
            }
            out = new FileOutputStream(dest);
            // The whole asset is read into memory and written in one call.
            out.write(IoUtil.read(in));
        } finally {
            IoUtil.closeQuietly(in);
            IoUtil.closeQuietly(out);
        }
        // The callback runs once per written file, after its streams are closed, and never for
        // folders.
        if (onFile != null) {
            onFile.onResult(dest);
        }
    }

    /** Bitmap of an asset; null on failure. */
    public static Bitmap loadBitmap(Context context, String assetPath) {
        InputStream in = null;
        try {
            in = context.getAssets().open(assetPath);
            // decodeStream returns null for data it cannot decode, so null can also come back
            // without an IOException.
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            Logger.error(TAG, "loadBitmap", "读取图片失败: " + assetPath, e);
            return null;
        } finally {
            IoUtil.closeQuietly(in);
        }
    }

    /** Shows msg as a toast for about durationMs. */
    public static void show(final String msg, final int durationMs, boolean flag) {
        GlobalVars.globalHandler.post(new Runnable() {
            public void run() {
                final Toast toast = Toast.makeText(GlobalVars.context, msg,
                        durationMs > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
                toast.show();
                GlobalVars.globalHandler.postDelayed(new Runnable() {
                    public void run() {
                        toast.cancel();
                    }
                }, durationMs);
            }
        });
    }
}
