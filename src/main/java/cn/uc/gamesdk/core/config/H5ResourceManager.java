/*
 * Locates the H5 page project the SDK loads and opens files from it. prepare chooses between an
 * installed project recorded by the project DAO under the rex root and the built-in project
 * described by entry.xml in assets. It stores the choice in currentDir and currentProjectUrl, and
 * the version in SdkConfig.currentVersion. current re-runs prepare when no choice exists or an
 * installed directory has vanished, and openResource, getProjectDir and getPageUrl resolve paths
 * against it. readEntry parses entry.xml once and caches the array that getRootDir,
 * loadAssetProject and isValidResFlag read.
 */
package cn.uc.gamesdk.core.config;

import cn.uc.gamesdk.lib.context.SdkContext;
import cn.uc.gamesdk.lib.global.GlobalVars;
import cn.uc.gamesdk.lib.log.Logger;
import cn.uc.gamesdk.lib.model.rex.PackageInfo;
import cn.uc.gamesdk.lib.model.rex.RexNode;
import cn.uc.gamesdk.lib.support.SdkConfig;
import cn.uc.gamesdk.lib.support.ToastUtil;
import cn.uc.gamesdk.lib.text.FileUtil;
import cn.uc.gamesdk.lib.text.IoUtil;
import cn.uc.gamesdk.lib.text.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * H5资源项目的定位：assets内置项目(ucgamesdk/h5/&lt;包&gt;)与RexManager拷贝到机身的项目(&lt;根目录&gt;/&lt;项目名&gt;)。
 */
public class H5ResourceManager {

	private static final String TAG = "H5ResourceManager";
	private static final String ASSET_ROOT = "ucgamesdk/h5";
	private static final String ASSET_URL_DIR = "/android_asset/";
	private static final String ENTRY_FILE = "jars/entry.xml";
	private static final String PAGE_FILE = "index.html";

	/** 当前项目的file://地址 */
	public static String currentProjectUrl = "";
	// 当前项目目录：机身绝对路径，或以/android_asset/开头的内置项目
	private static String currentDir = null;
	// entry.xml的内容：项目名、版本(ve)、节点名
	private static String[] entry = null;

	/** 选定当前项目：完整的已安装项目，否则内置项目 */
	public static synchronized boolean prepare() {
		// The updating flag picks which storage the project record and its directory are looked up
		// in; getRootPath uses the same flag to choose external or internal storage.
		boolean inst = RexManager.isUpdating();
		PackageInfo installed = null;
		try {
			installed = SdkContext.getProjectDao().findProject(inst);
		} catch (Exception e) {
			Logger.error(TAG, "prepare", "读取资源项目记录失败", e);
		}
		// An installed project is used only when its record says complete and its directory still
		// exists. Otherwise the built-in project is used: for example, entry name pay gives
		// currentDir /android_asset/ucgamesdk/h5/pay.
		if (installed != null && installed.isComplete()
				&& new File(getProjectPath(installed.getName(), inst)).isDirectory()) {
			currentDir = getProjectPath(installed.getName(), inst);
			SdkConfig.currentVersion = installed.getVersion();
		} else if (readEntry() != null) {
			currentDir = ASSET_URL_DIR + getRootDir();
			SdkConfig.currentVersion = readEntry()[1];
		} else {
			currentDir = null;
			currentProjectUrl = "";
			Logger.error(TAG, "prepare", "没有可用的H5资源项目");
			return false;
		}
		currentProjectUrl = "file://" + currentDir;
		Logger.debug(TAG, "prepare", "当前H5资源项目: " + currentProjectUrl);
		return true;
	}

	public static synchronized void clearH5Resource() {
		currentDir = null;
		currentProjectUrl = "";
	}

	public static boolean verifyResources() {
		clearH5Resource();
		return prepare();
	}

	private static synchronized String current() {
		// Asset-based directories are not checked on disk because they are not files. An installed
		// directory removed since the last prepare triggers a fresh choice.
		if (currentDir == null || !currentDir.startsWith(ASSET_URL_DIR) && !new File(currentDir).isDirectory()) {
			prepare();
		}
		return currentDir;
	}

	/** 打开当前项目中的文件；不存在时抛出异常，由调用者改用assets默认文件 */
	public static InputStream openResource(String relPath) throws IOException {
		String dir = current();
		if (dir == null || StringUtil.isEmpty(relPath)) {
			throw new FileNotFoundException("no H5 resource: " + relPath);
		}
		if (dir.startsWith(ASSET_URL_DIR)) {
			// Strips the /android_asset/ prefix to get the asset path: directory
			// /android_asset/ucgamesdk/h5/pay with css/a.css opens ucgamesdk/h5/pay/css/a.css.
			return ToastUtil.openAsset(dir.substring(ASSET_URL_DIR.length()) + "/" + relPath);
		}
		return new FileInputStream(new File(dir, relPath));
	}

	public static InputStream openStream(String relPath) throws IOException {
		return openResource(relPath);
	}

	/**
	 * Existence is tested by opening the stream, which works the same way for asset and disk
	 * projects; the finally block closes it.
	 */
	private static boolean exists(String relPath) {
		InputStream in = null;
		try {
			in = openResource(relPath);
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			IoUtil.closeQuietly(in);
		}
	}

	/** 业务页面在当前项目中的路径，不存在时为"" */
	public static String getProjectDir(String component) {
		// Names containing .. are rejected, so lookups stay under the project directory.
		if (StringUtil.isEmpty(component) || component.contains("..")) {
			return "";
		}
		String rel = component + "/" + PAGE_FILE;
		// Returns the page file path, not a directory: component shop gives current() +
		// /shop/index.html. It returns an empty string when that file cannot be opened.
		return exists(rel) ? current() + "/" + rel : "";
	}

	/** 业务或标准页面的file://地址，不存在时为"" */
	public static String getPageUrl(String business) {
		String dir = getProjectDir(business);
		return dir.length() == 0 ? "" : "file://" + dir;
	}

	public static boolean isValidResFlag(String flag) {
		String[] e = readEntry();
		// Compares against the built-in entry's ve value, not the installed project's version. A
		// null flag or an unreadable entry gives false.
		return flag != null && e != null && flag.equals(e[1]);
	}

	public static boolean matchesReleaseFlag(String flag) {
		return isValidResFlag(flag);
	}

	/** 已安装资源的根目录：inst为外部存储，否则机身存储 */
	public static String getRootPath(boolean inst) {
		File base = null;
		// External storage is tried only when inst is set. A null result, such as when external
		// storage is unavailable, falls back to <filesDir>/ucgamesdk, so both flags can yield the
		// same rex root.
		if (inst) {
			base = GlobalVars.context.getExternalFilesDir(null);
		}
		if (base == null) {
			base = new File(getDefaultResourcePath());
		}
		return base.getAbsolutePath() + File.separator + "rex";
	}

	public static String getBaseDir(boolean inst) {
		return getRootPath(inst);
	}

	public static String getResourcePath(boolean inst) {
		return getRootPath(inst);
	}

	public static String getProjectPath(String name, boolean inst) {
		return getRootPath(inst) + File.separator + name;
	}

	public static String getDefaultResourcePath() {
		return GlobalVars.context.getFilesDir().getAbsolutePath() + File.separator + "ucgamesdk";
	}

	public static String getCachePath() {
		return GlobalVars.context.getCacheDir().getAbsolutePath() + File.separator + "ucgamesdk_rex";
	}

	public static String getAssetPath(String pkg) {
		return ASSET_ROOT + "/" + pkg;
	}

	public static String getCommonPath() {
		return getAssetPath("common");
	}

	/** 内置项目在assets中的目录 */
	public static String getRootDir() {
		String[] e = readEntry();
		return getAssetPath(e == null ? "" : e[0]);
	}

	/** 内置项目：名称、版本及节点，每次返回新对象 */
	public static PackageInfo loadAssetProject() {
		String[] e = readEntry();
		PackageInfo info = new PackageInfo();
		info.setName(e == null ? "" : e[0]);
		// When entry.xml could not be read, the name is empty and the version is 0. Entries from
		// index 2 onward become nodes with only their name set.
		info.setVersion(e == null ? "0" : e[1]);
		List<RexNode> nodes = new ArrayList<RexNode>();
		for (int i = 2; e != null && i < e.length; i++) {
			RexNode node = new RexNode();
			node.setName(e[i]);
			nodes.add(node);
		}
		info.setNodes(nodes);
		return info;
	}

	/** assets中除common外的资源包 */
	public static ArrayList<PackageInfo> getAssetPackages() {
		ArrayList<PackageInfo> list = new ArrayList<PackageInfo>();
		try {
			// Every top-level name under ucgamesdk/h5 except common counts as a package. A listing
			// failure returns an empty list.
			for (String name : GlobalVars.context.getAssets().list(ASSET_ROOT)) {
				if (!"common".equals(name)) {
					PackageInfo info = new PackageInfo();
					info.setName(name);
					list.add(info);
				}
			}
		} catch (IOException e) {
			Logger.error(TAG, "getAssetPackages", "列出资源包失败", e);
		}
		return list;
	}

	/** 删除调试环境(dev/test/beta)名下的资源；空名称不做任何事 */
	public static void delete(String path) {
		// Only a single path segment is accepted, so deletion stays directly under the rex root.
		// Both the internal and the external copy are removed.
		if (StringUtil.isEmpty(path) || path.contains("..") || path.contains("/")) {
			return;
		}
		FileUtil.delete(getProjectPath(path, false));
		FileUtil.delete(getProjectPath(path, true));
	}

	/** 解析entry.xml：{项目名, ve, 节点...}；失败时为null */
	private static synchronized String[] readEntry() {
		// A cached result is returned at once. A failed parse leaves entry null, so the next call
		// tries again.
		if (entry != null) {
			return entry;
		}
		InputStream in = null;
		try {
			try {
				in = ToastUtil.openAsset(getCommonPath() + "/" + ENTRY_FILE);
			} catch (IOException e) {
				// When common has no entry.xml, the first package listed supplies it. With no
				// packages, the original error reaches the outer catch.
				ArrayList<PackageInfo> pkgs = getAssetPackages();
				if (pkgs.isEmpty()) {
					throw e;
				}
				in = ToastUtil.openAsset(getAssetPath(pkgs.get(0).getName()) + "/" + ENTRY_FILE);
			}
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(in, "UTF-8");
			List<String> values = new ArrayList<String>();
			for (int ev = parser.getEventType(); ev != XmlPullParser.END_DOCUMENT; ev = parser.next()) {
				if (ev == XmlPullParser.START_TAG && "project".equals(parser.getName())) {
					// Only the first project element counts: parsing stops at a second one, and
					// node elements before any project are ignored.
					if (!values.isEmpty()) {
						break;
					}
					values.add(parser.getAttributeValue(null, "name"));
					String ve = parser.getAttributeValue(null, "ve");
					values.add(ve == null ? "0" : ve);
				} else if (ev == XmlPullParser.START_TAG && "node".equals(parser.getName()) && !values.isEmpty()) {
					values.add(parser.getAttributeValue(null, "name"));
				}
			}
			// A project element without a name also counts as no project. The finally block still
			// closes the stream.
			if (values.isEmpty() || StringUtil.isEmpty(values.get(0))) {
				Logger.error(TAG, "readEntry", "entry.xml中没有项目");
				return null;
			}
			// The layout is index 0 for the name, 1 for the version and 2 onward for node names.
			// For example, project pay with ve 12 and nodes a, b gives {pay, 12, a, b}.
			entry = values.toArray(new String[values.size()]);
		} catch (Exception e) {
			Logger.error(TAG, "readEntry", "读取entry.xml失败", e);
		} finally {
			IoUtil.closeQuietly(in);
		}
		return entry;
	}
}
