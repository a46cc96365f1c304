/*
 * Queues a download with the system DownloadManager into the public Downloads folder, naming the
 * file from the URL, content disposition and MIME type. If building or queueing the request
 * throws, the URL is opened in a browser activity instead. A failed browser launch is logged, not
 * thrown.
 */
package cn.uc.gamesdk.lib.text.download;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.webkit.URLUtil;
import cn.uc.gamesdk.lib.global.GlobalVars;
import cn.uc.gamesdk.lib.log.Logger;

/** Downloads a file with the system DownloadManager, or hands the URL to the browser. */
public class Downloader {
    private static final String TAG = "Downloader";

    public void download(String url, String contentDisposition, String mimeType) {
        String name = URLUtil.guessFileName(url, contentDisposition, mimeType);
        try {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setMimeType(mimeType);
            request.setTitle(name);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // The guessed name serves as both the notification title and the saved file name.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, name);
            DownloadManager dm = (DownloadManager) GlobalVars.context.getSystemService(Context.DOWNLOAD_SERVICE);
            // The returned id is only logged; nothing here tracks completion.
            long id = dm.enqueue(request);
            Logger.debug(TAG, "download", "开始下载 " + name + ", id=" + id);
        } catch (Exception e) {
            Logger.error(TAG, "download", "下载管理器不可用，使用浏览器下载", e);
            downloadInBrowser(url);
        }
    }

    public void downloadInBrowser(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // The context may not be an activity, and starting an activity from a non-activity context
        // needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            GlobalVars.context.startActivity(intent);
        } catch (Exception e) {
            Logger.error(TAG, "downloadInBrowser", "无法打开浏览器: " + url, e);
        }
    }
}
