/*
 * Static helpers for the exit dialog: caching banner images on external storage, loading them back
 * as bitmaps, starting an APK download, showing a timed toast and recording click statistics.
 * downloadBanners needs banners to be assigned first; for each type-2 entry it starts a thread
 * that fetches each param's icon into BANNER_DIR, under a name built from its id and the URL's
 * extension. loadBanner resolves that same name and falls back to a bundled image. showToast and
 * dismissToast share the toast and its hide timer, and statLog builds its key from statCode and
 * statSuffix, which callers set.
 */
package cn.uc.gamesdk.core.view.widget.exdialog.control;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import cn.uc.gamesdk.lib.global.GlobalVars;
import cn.uc.gamesdk.lib.log.Logger;
import cn.uc.gamesdk.lib.log.StatReporter;
import cn.uc.gamesdk.lib.support.ToastUtil;
import cn.uc.gamesdk.lib.text.ResourceDisplay;
import cn.uc.gamesdk.lib.text.DisplayUtil;
import cn.uc.gamesdk.lib.text.IoUtil;
import cn.uc.gamesdk.lib.text.StringUtil;
import cn.uc.gamesdk.lib.text.download.Downloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExDialogCtrl 
{
	private static String TAG = "ExDialogCtrl";
	
	/**
	 * Resolved once, when the class loads, from the external storage root.
	 */
	private static final String BANNER_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "ucgamesdk" + File.separator + "exitdialog";
	/**
	 * For example, id "7" with an icon ending "b.png" gives "exdialog_banner_7.png".
	 */
	private static final String BANNER_NAME_FORMAT = "exdialog_banner_%s.%s";
	/**
	 * A relative resource path handed to ResourceDisplay.loadBitmap when no cached banner can be
	 * used.
	 */
	private static final String BANNER_DEFAULT_PATH = "ucgamesdk" + File.separator + "images" + File.separator + "exdialog_banner.png";
    /**
     * Each entry is expected to hold an int "type" and, for type 2, a "params" array of objects
     * with "id" and "icon".
     */
    public static JSONArray banners = null;
    /**
     * Holds the only pending hide; showToast replaces it and dismissToast cancels it.
     */
    private static Timer hideTimer = null;
    public static Boolean enabled = true;
    public static int statCode = 0;
    public static boolean showing = false;
    public static String statSuffix = null;
    private static Toast toast = null;
    
    /**
     * The class lock covers only the loop that starts threads, not the downloads. A JSON error on
     * one banner is logged and the loop moves on to the next banner.
     */
    public synchronized static void downloadBanners(){
    	
    	if (banners != null) {
			for (int i = 0; i < banners.length(); ++i) {
				try {
					final JSONObject banner = banners.getJSONObject(i);
					if ( banner != null && banner.getInt("type") == 2 ){
						final JSONArray params = banner.getJSONArray("params");
						new Thread(new Runnable() {
							
							@Override
							public void run() {  
								JSONObject param = null;
								// Errors are caught for each param, so one bad entry does not stop
								// the remaining downloads.
								for(int j = 0; j < params.length(); j++ ){
									try {
										param = params.getJSONObject(j);
										String picId = param.getString("id");
										String picUrl = param.getString("icon");
										// downloadBannerImage is static synchronized, so the
										// threads started here download one image at a time.
										ExDialogCtrl.downloadBannerImage(picUrl, picId);
									}catch (JSONException e) {
										e.printStackTrace();
										// param stays null if getJSONObject fails on the first entry.
										Logger.error(TAG, "updateBannerImage", "read exdialog's banner's params config ,param is + " +param+" msg is " + e.getMessage());
									}catch(Exception e){
										e.printStackTrace();
										Logger.error(TAG, "updateBannerImage", "download exdialog's banner fail ,param is " +param+" msg is " + e.getMessage());
									}
								}
							}
						}).start();
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Logger.error(TAG, "updateBannerImage", "update exdialog's banner fail ,msg is " + e.getMessage());
				}
			}
    	}
    }
    
	/**
	 * The file name is the last path segment, lowercased, kept only if it ends in ".apk". For
	 * example, ".../Game.APK" gives "game.apk", while ".../setup.zip" falls back to the default
	 * name.
	 */
	public static void downloadNineGame(String url) {
		if (StringUtil.isNotEmpty(url) && StringUtil.isUrl(url)) {
			String fileName = "ninegameclient.apk";
			if (url.lastIndexOf(".") != -1) {
				fileName = url.substring(url.lastIndexOf("/") + 1).toLowerCase();
				if (!(fileName.length() > 4 && fileName.substring(fileName.length() - 4).equals(".apk"))) {
					fileName = "ninegameclient.apk";
				}
			}
			Logger.debug(TAG, "downloadNineGame", "donwload url is " + url + " filename is"+fileName);
			Downloader downloader = new Downloader();
			// The API level is parsed from the string SDK field. Level 9 and above downloads with
			// a Content-Disposition-style header and the APK MIME type, and older levels hand the
			// URL to a browser.
			if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.GINGERBREAD) {
				downloader.download(url, "attachment;" + "filename=\"" + fileName + "\"", "application/vnd.android.package-archive");
			} else {
				Logger.debug(TAG, "downloadNineGame", "系统api level is " + Build.VERSION.SDK + ", 小于9， 使用外部浏览器下载");
				downloader.downloadInBrowser(url);
			}
		} else {
			// An empty or malformed URL only shows an error toast and logs.
			ToastUtil.show("下载地址出错");
			Logger.error(TAG, "downloadNineGame", "下载地址出错，url is " + url);
		}
	}

	
	/**
	 * Any previous toast and its timer are dismissed first, so at most one is active. The toast's
	 * internal show is invoked directly, and the hide is scheduled by the timer after timeoutSec
	 * seconds: for example, 5 gives 5000 ms.
	 */
	public static void showToast(String message, final int timeoutSec) {	
		dismissToast();
		Method show = null;		
		try {
			toast = Toast.makeText(GlobalVars.context, message, Toast.LENGTH_SHORT);
			// Only in portrait does the toast move to the bottom with a y-offset of -50.
			if (!DisplayUtil.isLandscape()) {
				toast.setGravity(Gravity.BOTTOM, 0, -50);
			}
			View toastView = toast.getView();
			
			// show the toast through its internal TN object via reflection
			Field tnField = toast.getClass().getDeclaredField("mTN");
			tnField.setAccessible(true);
			Object tn = tnField.get(toast);
			Field nextViewField = null;
			try {
				nextViewField = tn.getClass().getDeclaredField("mNextView");	
			} catch (NoSuchFieldException nsfe) {
				// When the field is missing, the view is not injected, but show is still
				// attempted.
				Logger.debug(TAG, "toast", "member mNextView not exist");
			}
			if (nextViewField != null) {
				nextViewField.setAccessible(true);
				nextViewField.set(tn, toastView);    
			}
            show = tn.getClass().getDeclaredMethod("show", (Class<?>[]) null);
            show.invoke(tn, (Object[]) null);			

			hideTimer = new Timer();
			hideTimer.schedule(new TimerTask(){

				@Override
				public void run() {
					// The Timer runs on its own thread, so dismissal is posted to the global
					// handler to run there.
					GlobalVars.globalHandler.post(new Runnable() {
						@Override
						public void run() {
							dismissToast();
						}						
					});
				}				
			} , timeoutSec * 1000);
			// Reached only when every reflective step succeeded.
			showing = true;			
		} catch (Exception e) {
			// On failure the error is reported, and showing keeps the false value set by
			// dismissToast.
			Logger.report(TAG, "toast", "", "toast error", e, 3, "core_3.4.5.1");
		}
	}
	
	/**
	 * For example, statCode 3, id "close", name "B" and suffix "_x" record
	 * "st_exitdialog_3_closeB_x".
	 */
	public static void statLog(String id, String name) {
		StatReporter.record(String.format("st_exitdialog_%d_%s%s%s", statCode, id, name, statSuffix), true);
		Logger.debug(TAG, "exdialogStatLog", "statlog:"+String.format("st_exitdialog_%d_%s%s%s", statCode, id, name, statSuffix));
	}
	
	public static Bitmap loadBanner(String picUrl, String picId){
		
		String filePath = bannerPath(picId, picUrl);
		Bitmap bitmap = null;
		// Any empty argument, a path that resolves outside BANNER_DIR, or a file not yet cached
		// selects the bundled default image.
		if(StringUtil.isEmpty(picUrl) || StringUtil.isEmpty(picId) || !isInBannerDir(filePath) || !fileExists(filePath)){
			bitmap= ResourceDisplay.loadBitmap(GlobalVars.context, BANNER_DEFAULT_PATH);
		}else{
			bitmap = BitmapFactory.decodeFile(filePath);
		}
		
		return bitmap;
	}
	
	/**
	 * The timer is cancelled first, so it cannot fire a second dismissal later.
	 */
	public static void dismissToast() {
		if (hideTimer != null) {
			hideTimer.cancel();
			hideTimer = null;
		}
		if (toast != null) {
			toast.cancel();
		}
		showing = false;
	}
	
	
	private static boolean fileExists(final String filePath) {
		return new File(filePath).exists();
	}
	/**
	 * The cache is keyed by id and extension alone, so an existing file is never fetched again,
	 * even if the image at the URL has changed.
	 */
	private synchronized static void downloadBannerImage(final String picUrl,
			final String picId) throws Exception {

		if (!StringUtil.isNotEmpty(picUrl) || !StringUtil.isNotEmpty(picId) || !StringUtil.isUrl(picUrl)) {
			Logger.debug(TAG, "downloadBannerImage", "download params is wrong : url is " + picUrl + " picId is " + picId);
			return;
		}

		String path = bannerPath(picId, picUrl);

		// This rejects ids that resolve outside the directory. An empty file name (a URL with no
		// dot) resolves to BANNER_DIR itself, which lacks the trailing separator and is rejected
		// too.
		if (!isInBannerDir(path)) {
			Logger.debug(TAG, "downloadBannerImage", "download params is wrong : url is " + picUrl + " picId is " + picId);
			return;
		}

		if (!fileExists(path)) {
			new File(path).getParentFile().mkdirs();
			Logger.debug(TAG, "downloadBannerImage", "exdialog's banner image_"+ picId + "is not exist, now go to download");
			URL url = new URL(picUrl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// Connecting and reading each give up after 10 seconds.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestMethod("GET");
			conn.setDoInput(true);
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream is = conn.getInputStream();
				// available() only estimates the bytes readable without blocking, so the
				// comparison below affects logging only.
				int fileSize = is.available();
				File outputFile = new File(path);
				// If read or write throws, the streams and connection are closed and the partial
				// file is deleted, so it does not count as cached on the next call.
				FileOutputStream fos = null;
				byte[] buffer = new byte[1024];
				int numread = 0;
				int numWritten = 0;
				try {
					fos = new FileOutputStream(outputFile);
					while ((numread = is.read(buffer)) != -1) {
						fos.write(buffer, 0, numread);
						numWritten += numread;
					}
				} catch (IOException e) {
					outputFile.delete();
					conn.disconnect();
					throw e;
				} finally {
					IoUtil.closeQuietly(is);
					IoUtil.closeQuietly(fos);
				}
				// Neither outcome deletes the file; the result is only logged.
				if (numWritten >= fileSize) {
					Logger.debug(TAG, "downloadBannerImage", "download exdialog's banner image_"+ picId + ",response success, writed success");
				} else {
					Logger.debug(TAG, "downloadBannerImage", "download exdialog's banner image_"+picId+",response success, but wirted fail");
				}
			} else {
				// On a non-200 response no file is created, so the next call tries again.
				Logger.error(TAG, "downloadBannerImage", "exdialog's banner image_"+picId+",response fail, code is " + conn.getResponseCode());
			}
			// Reached after both a successful write and a non-OK response, but not after a write
			// error, which has already disconnected and rethrown.
			conn.disconnect();
		} else {
			Logger.debug(TAG, "downloadBannerImage", "exdialog's banner image_" + picId + " is exist");
		}
	}
	
	private static String bannerPath(final String picId,final String picUrl) {
		return BANNER_DIR + File.separator + bannerFileName(picId, picUrl);
	}
	/**
	 * Canonical paths resolve ".." segments. The trailing separator on the base keeps a sibling
	 * such as "exitdialog2" from matching.
	 */
	private static boolean isInBannerDir(final String filePath) {
		try {
			String base = new File(BANNER_DIR).getCanonicalPath() + File.separator;
			return new File(filePath).getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}
	private static String bannerFileName(final String picId, final String picUrl) {
		if(!StringUtil.isNotEmpty(picUrl) || !StringUtil.isNotEmpty(picId)){
			return "";
		}
		
		if(picUrl.lastIndexOf(".") == -1){
			return "";
		}
		
		return String.format(BANNER_NAME_FORMAT, picId, picUrl.substring(picUrl.lastIndexOf(".")+1));
	}
}
