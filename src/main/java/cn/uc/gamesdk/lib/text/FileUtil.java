/*
 * Recursive size, modification time and deletion for paths given as strings; a null path yields 0
 * or does nothing.
 */
package cn.uc.gamesdk.lib.text;

import java.io.File;

/** File and folder helpers. */
public class FileUtil {
    /** Size of a file or folder (recursive); 0 if missing. */
    public static long getSize(String path) {
        return path == null ? 0 : size(new File(path));
    }

    /**
     * A non-file whose listFiles returns null, such as a missing path, contributes 0.
     */
    private static long size(File f) {
        if (f.isFile()) {
            return f.length();
        }
        long sum = 0;
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                sum += size(c);
            }
        }
        return sum;
    }

    public static long getModifiedTime(String path) {
        // File.lastModified returns 0 for a missing file.
        return path == null ? 0 : new File(path).lastModified();
    }

    /** Deletes a file or folder recursively. */
    public static void delete(String path) {
        if (path != null) {
            delete(new File(path));
        }
    }

    private static void delete(File f) {
        // Children are removed before the folder itself, because a folder must be empty to be
        // deleted; results of delete are not checked.
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                delete(c);
            }
        }
        f.delete();
    }
}
