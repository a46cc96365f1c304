/*
 * Manages the SDK's built-in UI resource project: checking at startup whether a previously
 * installed copy is still valid, copying it out of the app assets when needed, recording it in the
 * project, node and file tables, and wiping it. checkInitialized reads the saved project, compares
 * the asset version and folder size, and reports through the stored initCallback. startAssetsCopy
 * runs copyAssetsUI on initTask, which ends in doAssetsCopy. The static rexReady flag ties these
 * paths together: a found project or a completed copy sets it, clearRexData or a failed copy
 * clears it, and startAssetsCopy only starts work while it is false.
 */
package cn.uc.gamesdk.core.config;

import cn.uc.gamesdk.lib.support.SdkConfig;
import cn.uc.gamesdk.lib.base.SingleTask;
import cn.uc.gamesdk.lib.support.ToastUtil;
import cn.uc.gamesdk.lib.context.SdkContext;
import cn.uc.gamesdk.lib.db.dao.DbConnection;
import cn.uc.gamesdk.lib.db.dao.FileDao;
import cn.uc.gamesdk.lib.db.dao.NodeDao;
import cn.uc.gamesdk.lib.db.dao.ProjectDao;
import cn.uc.gamesdk.lib.global.GlobalVars;
import cn.uc.gamesdk.lib.global.UniversalCallback;
import cn.uc.gamesdk.lib.log.Logger;
import cn.uc.gamesdk.lib.log.StatReporter;
import cn.uc.gamesdk.lib.model.rex.PackageInfo;
import cn.uc.gamesdk.lib.model.rex.RexFile;
import cn.uc.gamesdk.lib.model.rex.RexNode;
import cn.uc.gamesdk.lib.setting.LoginSettings;
import cn.uc.gamesdk.lib.text.FileUtil;
import cn.uc.gamesdk.lib.text.IoUtil;
import cn.uc.gamesdk.lib.text.ResourceDisplay;
import cn.uc.gamesdk.lib.text.ResultCallback;
import cn.uc.gamesdk.lib.text.StringUtil;
import cn.uc.gamesdk.lib.text.codec.TextDecoder;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class RexManager {
	public static final String logTag = "UIRexCtrl";

	public static final int defaultCapacity = 4;

	public static final String emptyValue = "";

	// 开发环境标记
	public static final String devEnv = "dev";
	// 测试环境标记
	public static final String testEnv = "test";
	// 公测联调环境标记
	public static final String betaEnv = "beta";

	public static final String uiUrlKey = "ui_url_key";
	// 资源初始化状态回调类
	public static UniversalCallback<Boolean> initCallback = null;

	public static boolean rexInitEnabled = true;

	/**
	 * Applies only the keys present in config, so an absent key keeps the current value and a null
	 * config changes nothing. The defaults given to optBoolean only matter when a key exists but
	 * its value cannot be read as a boolean.
	 */
	public static void applyConfig(JSONObject config) {
		if (config != null) {
			if (config.has("rexInitEnable")) {
				rexInitEnabled = config.optBoolean("rexInitEnable", true);
			}

			if (config.has("rexUpdateEnable")) {
				ResUpdateCtrl.enabled = config.optBoolean("rexUpdateEnable",
						true);
			}

			if (config.has("initRexConfigOption")) {
				GlobalVars.rexConfigOption = config.optString(
						"initRexConfigOption", RexManager.emptyValue);
			}
		}
	}

	// sdk资源是否就绪
	public static boolean rexReady = false;

	public static boolean isUpdating() {
		return false;
	}

	/**
	 * Stores callback first, so initCallback is set even when no project is found. With no saved
	 * project, rexReady becomes false and the callback gets false. With one, rexReady is set and
	 * one of three cases runs: a newer asset version with a matching release flag clears the
	 * stored data and reports false; a passing size check reports true; a failing one clears data
	 * for inst and reports false. H5ResourceManager.prepare runs before the callback in both outer
	 * branches, and the callback receives code -2 in each.
	 */
	public static void checkInitialized(boolean inst, String releaseFlag,
			UniversalCallback<Boolean> callback) {
		RexManager.initCallback = callback;
		ResUpdateCtrl.checkingDownload = false;
		Logger.debug(logTag, "checkInitialized", "检查初始化开始");
		boolean passed = false;
		PackageInfo rex = SdkContext.getProjectDao().findProject(inst);
		if (rex != null) {
			rexReady = true;
			// 1 如果asset里UI的版本号更高，并且旧更新包更新的标识的和新版本的标识相同时清除，但是不重置
			String assetVersion = getAssetVersion();
			// Asset的版本号大于现在的版本同时Asset 的releaseFlag和服务器的一致，则普通清空
			if (ResourceDisplay.compareVersion(assetVersion,
					SdkConfig.currentVersion) > 0
					&& H5ResourceManager.matchesReleaseFlag(releaseFlag)) {
				Logger.debug(logTag, "checkInitialized",
						"Asset版本：" + assetVersion + ", 大于当前:"
								+ SdkConfig.currentVersion
								+ ", Asset's ResFlag == server's resFlag :"
								+ releaseFlag);
				// clearRexData also resets rexReady to false here, undoing the assignment above,
				// and passed stays false.
				clearRexData(false);
			} else if (checkProjIntegrity(rex)) {
				Logger.debug(logTag, "checkInitialized", "检查初始化－完整性校验成功");
				passed = true;
			} else {
				Logger.debug(logTag, "objectcheckInitialized", "检查初始化－完整性校验失败");
				clearRexData(inst);
				StatReporter.report("LW_INIT_REX_PROJ_INTEGRITY_FAIL");
			}
			H5ResourceManager.prepare();
			if (RexManager.initCallback != null) {
				// A throwing listener is caught and only reported, so the exception does not leave
				// checkInitialized.
				try {
					RexManager.initCallback.callback(-2, passed);
				} catch (Exception e) {
					StatReporter.report("REX_INIT_LISTENER_IS_NULL");
				}
			}
		} else {
			rexReady = false;
			H5ResourceManager.prepare();
			if (RexManager.initCallback != null) {
				try {
					RexManager.initCallback.callback(-2, false);
				} catch (Exception e) {
					StatReporter.report("REX_INIT_LISTENER_IS_NULL");
				}
			}
		}
	}

	/**
	 * Uses the folder size of the project's internal path (inst false) as a fingerprint against
	 * the size kept in LoginSettings. The first call stores the size and passes. Later calls fail
	 * on a mismatch unless the stored size is 0. For example, stored 5000 and now 4800 fails,
	 * while stored 0 and now 4800 passes without replacing the stored value.
	 */
	public static boolean checkProjIntegrity(PackageInfo rex) {
		boolean isOk = false;

		long newSize = FileUtil.getSize(
				H5ResourceManager.getProjectPath(rex.getName(), false));

		if (!LoginSettings.hasRexSize()) {
			// 记录下现在的文件夹大小
			LoginSettings.setRexSize(newSize);
			isOk = true;
		} else {
			long oldSize = LoginSettings.getRexSize();

			Logger.debug(logTag, "rexProjIntegrityCheckByFileSize",
					"资源完整性校验，资源项目文件夹大小比较: old=" + oldSize + ", new ="
							+ newSize);
			if (newSize != oldSize && oldSize != 0) {
				Logger.debug(logTag, "rexProjIntegrityCheckByFileSize",
						"资源完整性校验，资源项目文件夹大小不一致: old=" + oldSize + ", new ="
								+ newSize);
				Logger.info(logTag, "rexProjIntegrityCheckByFileSize",
						"资源完整性校验，资源项目文件夹大小不一致: old=" + oldSize + ", new ="
								+ newSize);
				isOk = false;
			} else {
				isOk = true;
			}
		}
		return isOk;
	}

	/**
	 * Returns false without touching existing data when free space is short (2 MB per the log). On
	 * a failed copy it clears the database and stored files for inst.
	 */
	public static boolean copyAssetsUI(boolean inst) {

		boolean isOk = false;
		if (!ToastUtil.hasFreeSpace(2)) {
			Logger.error(logTag, "assetsUICopy", "系统空间不足2MB，不进行初始化");
			// 可用空间小于2M就不进行相关逻辑
			return isOk;
		}
		// 进行拷贝
		if (doAssetsCopy(inst)) {
			isOk = true;
		} else {
			Logger.debug(logTag, "assetsUICopy", "资源拷贝失败，清空数据库和机身存储记录");
			clearRexData(inst);
			isOk = false;
		}
		return isOk;
	}

	/** 恢复资源结构为原版 */
	public static void resetRex(boolean inst) {
		Logger.debug(logTag, "resetRex", "资源重置开始");
		clearRexData(inst);

		if (!ToastUtil.hasFreeSpace(2)) {
			Logger.error(logTag, "resetRex", "系统空间不足2MB，不进行初始化");
			// 可用空间小于2M就不进行相关逻辑
			return;
		}
		if (doAssetsCopy(inst)) {
		} else {
			clearRexData(inst);
		}
		Logger.debug(logTag, "resetRex", "资源重置结束");
	}

	/** 强制使用Asset路径下的资源,清除原有状态 */
	public static boolean useAssetsOnly() {
		boolean isOk = false;

		Logger.debug(logTag, "useJustAssetData",
				"仅仅使用assets目录下的资源，"
						+ "如果上次运行时，已经进行资源的拷贝或者资源的更新，"
						+ "将会清空数据库及data目录中的UI资源");
		clearRexData(false);
		if (H5ResourceManager.prepare()) {
			isOk = true;
		} else {
			StatReporter.report("LW_INIT_FAIL_USEJUSTASSETDATA");
			isOk = false;
		}
		return isOk;
	}

	public static boolean isEmptyValue(String val) {
		return StringUtil.isEqual(val, RexManager.emptyValue);
	}

	public static String getProjPath(String componentName) {
		return H5ResourceManager.getProjectDir(componentName);
	}

	/** 开启资源初始化任务 */
	public static void startAssetsCopy() {
		boolean inst = isUpdating();
		if (RexManager.initTask.isRunning()) {
			if (GlobalVars.devMode) {
				Logger.info(logTag, "assetsCopy", "资源初始化逻辑已经在运行");
			}
		} else {
			if (!rexReady) { // 只在资源未就绪时执行
				RexManager.initTask.start(inst);
			}
		}
	}

	/** 启动资源的初始化 */
	public static final SingleTask<Boolean> initTask = new SingleTask<Boolean>() {

		// The result of copyAssetsUI is not checked, so setUpdateFreqInterceptor runs after both a
		// successful and a failed copy.
		@Override
		public void execute(Boolean inst) {
			RexManager.copyAssetsUI(inst.booleanValue());
			if (GlobalVars.devMode) {
				Logger.info(logTag, "UCSingleTask", "资源初始化执行完毕");
			}
			ResUpdateCtrl.setUpdateFreqInterceptor();
		}
	};

	/**
	 * Copies the built-in project from assets into projectPath, then records it in the database in
	 * two saves: first as incomplete, then, after the node and file rows are written, as complete
	 * along with its folder size. The copy walks two source packages, "common" and the project
	 * itself, copying each node listed by the project from each. A failed node clears data and
	 * stops both loops. Files reported by copyNode are collected per node name in pathMap, so a
	 * node name present in both packages gets the files of both.
	 */
	protected static boolean doAssetsCopy(boolean inst) {
		Logger.perf(logTag, "doAssetsUICopy", "enter", "");
		boolean isOk;

		// 读取assets内置的资源项目
		PackageInfo rex = H5ResourceManager.loadAssetProject();
		
		// Asset的版本号记录
		LoginSettings.setAssetVersion(rex.getVersion());

		String[] sdkPkgs = new String[] { "common",
				rex.getName() };
		boolean copyResult = false;
		long startTime = System.currentTimeMillis();
		long endTime = System.currentTimeMillis();
		Map<String, ArrayList<File>> pathMap = new HashMap<String, ArrayList<File>>(defaultCapacity);
		String cachePath = H5ResourceManager.getCachePath();
		String projectPath = H5ResourceManager.getProjectPath(rex.getName(), inst);
		final List<RexNode> nodes = new ArrayList<RexNode>();
		for (int i = 0; i < sdkPkgs.length; i++) {
			// 获取每一个包名下面的节点的文件
			String pkgName = sdkPkgs[i];
			// 开始处理每一个package项目
			String srcPath = H5ResourceManager.getAssetPath(pkgName);

			Logger.debug(logTag, "doAssetsUICopy",
					"检查初始化－执行初始化，拷贝文件，资源项目"
							+ "asset目录源路径：" + H5ResourceManager.getAssetPath(sdkPkgs[i])
							+ "，目的路径：" + projectPath);

			// nodes is refilled from rex for each package, so both packages are walked with the
			// project's own node list.
			nodes.clear();
			nodes.addAll(rex.getNodes());

			for (int j = 0, len = nodes.size(); j < len; j++) {
				String nodeName = nodes.get(j).getName();
				// widget节点额外拷贝到ucgamesdk目录
				if (StringUtil.isEqual("widget", nodeName)) {
					String widgetPath = GlobalVars.context.getFilesDir()
							.getAbsolutePath()
							+ File.separator + "ucgamesdk";
					ResourceDisplay.copyNode(pkgName, "widget",
							srcPath, widgetPath, cachePath, null);
				}
				final ArrayList<File> files;
				if (pathMap.containsKey(nodeName)) {
					files = pathMap.get(nodeName);
				} else {
					files = new ArrayList<File>();
				}
				// 逐个节点拷贝资源，并收集拷贝出的文件
				copyResult = ResourceDisplay.copyNode(pkgName, nodeName,
						srcPath, projectPath, cachePath,
						new ResultCallback<File>() {

							@Override
							public void onResult(File obj) {
								files.add(obj);
							}
						});
				pathMap.put(nodeName, files);
				// Stops at the first failed node; copyResult stays false, so the outer loop breaks
				// as well and the failure branch below runs.
				if (!copyResult) {
					Logger.debug(logTag, "doAssetsUICopy",
							"检查初始化－执行初始化失败，文件操作异常");
					clearRexData(RexManager.isUpdating());
					break;
				}
			}
			if (!copyResult) {
				break;
			}

			// endTime only advances after a package copies fully, so the logged duration covers
			// the packages that succeeded.
			endTime = System.currentTimeMillis();
		}
		
		Logger.debug(logTag, "doAssetsUICopy", "检查初始化－执行初始化，拷贝文件耗时="
				+ (endTime - startTime) / 1000.0f + "s");
		// copyResult starts false, so a project with no nodes takes the failure branch.
		if (copyResult) {
			Logger.debug(logTag, "doAssetsUICopy",
					"检查初始化－执行初始化成功，保存资源项目及资源节点数据库记录");
			ArrayList<RexFile> rexFiles;
			// 第一步保存节点及其文件
			{
				Map<String, Long> nodeIdMap = new HashMap<String, Long>(defaultCapacity);
				ProjectDao projectDao = SdkContext.getProjectDao();
				long dbSaveStartTime = System.currentTimeMillis();
				Logger.debug(logTag, "doAssetsUICopy",
						"检查初始化－执行初始化成功，保存数据库记录， 资源项目绝对路径：" + projectPath);
				// The first save marks the project incomplete (complete false, state 1) before any
				// node rows exist; the nodes below take their projectId from rex.getId() after
				// this save.
				rex.setExternal(inst);
				rex.setComplete(false);
				rex.setState(1);
				rex.setModifiedTime(FileUtil.getModifiedTime(projectPath));
				
				projectDao.save(rex);

				// 储存每个最小node
				RexNode node;
				NodeDao nodeDao = SdkContext.getNodeDao();
				long nodeId;
				RexFile rexFile;
				File copiedFile;
				for (Iterator<RexNode> nodeIterator = rex
						.getNodes().iterator(); nodeIterator.hasNext();) {
					node = nodeIterator.next();
					node.setProjectId(rex.getId());
					node.setEnabled(true);
					node.setModifiedTime(FileUtil.getModifiedTime(projectPath
							+ File.separator + node.getName()));
					nodeId = nodeDao.insert(node);

					// A node insert returning -1 aborts with false, leaving the project saved as
					// incomplete and rexReady unchanged.
					if (nodeId == -1) {
						Logger.perf(logTag, "doAssetsUICopy", "cost", "保存失败");
						return false;
					}
					// If two nodes share a name, the later id replaces the earlier one, and the
					// collected files are written once under that id.
					nodeIdMap.put(node.getName(), nodeId);
				}
				FileDao fileDao = SdkContext.getFileDao();
				for (Iterator<String> nodeIterator = nodeIdMap.keySet()
						.iterator(); nodeIterator.hasNext();) {
					String nodeName = nodeIterator.next();
					nodeId = nodeIdMap.get(nodeName);

					rexFiles = new ArrayList<RexFile>();
					// Every name in nodeIdMap comes from rex.getNodes(), the same list the copy
					// loop used, so pathMap holds a list for it.
					for (Iterator<File> fileIterator = pathMap.get(nodeName)
							.iterator(); fileIterator.hasNext();) {
						copiedFile = fileIterator.next();
						rexFile = new RexFile();
						rexFile.setLastModified(copiedFile.lastModified());
						rexFile.setPath(copiedFile.getAbsolutePath());
						rexFile.setEnabled(true);
						rexFile.setNodeId(nodeId);
						rexFile.setName(copiedFile.getName());
						rexFiles.add(rexFile);
					}
					fileDao.insertAll(rexFiles);
				}

				// This size is what checkProjIntegrity later compares against. It is measured on
				// the internal path (false) of the project name, whatever inst is.
				long rexSize = FileUtil.getSize(H5ResourceManager
						.getProjectPath(sdkPkgs[1], false));
				Logger.info(logTag, "doAssetsUICopy",
						"检查初始化－执行初始化后的资源项目文件大小＝" + rexSize);
				LoginSettings.setRexSize(rexSize);
				rex.setExternal(inst);
				rex.setComplete(true);
				rex.setState(1);
				rex.setModifiedTime(FileUtil.getModifiedTime(projectPath));
				// The project name is remembered only when the final save does not return -1;
				// rexReady and the return value are set either way.
				if (projectDao.save(rex) != -1) {
					LoginSettings.setRexProject(sdkPkgs[1]);
				}

				long dbSaveTime = System.currentTimeMillis() - dbSaveStartTime;
				Logger.debug(logTag, "doAssetsUICopy", "检查初始化－执行初始化成功，保存数据库耗时＝"
						+ dbSaveTime / 1000.0f + "s");
				Logger.perf(logTag, "doAssetsUICopy", "cost", "");
			}
			// 第二步更新设置
			rexReady = true;
			isOk = true;

		} else {
			rexReady = false;
			isOk = false;
			Logger.perf(logTag, "doAssetsUICopy", "cost", "拷贝失败");
		}
		return isOk;
	}

	/** 清除资源数据并重置就绪状态 */
	public static void clearRexData(boolean inst) {
		Logger.perf(logTag, "clearRexData", "enter", RexManager.emptyValue);
		Logger.debug(logTag, "clearRexData", "清理资源数据库-清理条件，sd卡是否可用＝" + inst);
		ProjectDao projectDao = SdkContext.getProjectDao();
		NodeDao nodeDao = SdkContext.getNodeDao();
		FileDao fileDao = SdkContext.getFileDao();
		DbConnection dbCon = SdkContext.getDbConnection();
		projectDao.clear();
		nodeDao.clear();
		fileDao.clear();
		dbCon.clear();
		FileUtil.delete(H5ResourceManager.getRootPath(inst));
		LoginSettings.setAssetVersion(RexManager.emptyValue);
		LoginSettings.setRexProject(RexManager.emptyValue);
		Logger.perf(logTag, "clearRexData", "cost", RexManager.emptyValue);
		rexReady = false;
	}

	/**
	 * Asset目录中的资源版本
	 * 
	 * @return
	 */
	private static String getAssetVersion() {
		// Reads the version from jars/entry.xml under the common asset path and returns "0" when
		// nothing is found or reading fails. If opening that file throws IOException, it falls
		// back to the same entry under the first asset package. The ve attribute of the first
		// project start tag is returned at once, and is null if that tag lacks it.
		InputStream instream = null;
		String version = "0";
		String entryName = "jars" + File.separator + "entry.xml";
		String path = H5ResourceManager.getCommonPath() + File.separator
				+ entryName;
		try {
			if (!StringUtil.isEmpty(path)) {
				try {
					instream = ToastUtil.openAsset(path); // 从公共项目获取。
				} catch (IOException e) {
					Logger.info(logTag, "getVEFromeAssets", "从公共项目获取版本失败，尝试使用旧方式获取内置资源配置");
					ArrayList<PackageInfo> pkgs = H5ResourceManager.getAssetPackages();
					if (pkgs != null && pkgs.size() > 0) {
						entryName = H5ResourceManager.getAssetPath(pkgs.get(0)
								.getName())
								+ File.separator + entryName;
						instream = ToastUtil.openAsset(entryName);
					}
				}
				String configStr = TextDecoder
						.decode(IoUtil.read(instream));
				if (configStr != null) {
					XmlPullParserFactory factory = XmlPullParserFactory
							.newInstance();
					factory.setValidating(false);
					XmlPullParser parser = factory.newPullParser();
					parser.setInput(new StringReader(configStr));
					// event starts at -1, so the first pass falls to default and only advances the
					// parser to its first real event.
					int event = -1;
					while (event != XmlPullParser.END_DOCUMENT) {
						switch (event) {
						case XmlPullParser.START_TAG:
							if ("project".equals(parser.getName())) {
								version = parser.getAttributeValue(null,
										"ve");
								return version;
							}
							break;
						case XmlPullParser.TEXT:

						default:
							break;
						}
						event = parser.next();
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			Logger.error(RexManager.logTag, "getVEFromAssets", "读取Jar配置文件出错");
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			Logger.error(RexManager.logTag, "getVEFromAssets", "解析Jar配置文件出错");
		}
		return version;
	}

	/**
	 * 校验本机存在的资源项目
	 * 
	 * @returns boolean
	 */
	public static boolean verifyProj(String projName) {
		String path = getProjPath(projName);
		return StringUtil.isNotEmpty(path);
	}

	public static void deleteRex(String path) {
		H5ResourceManager.delete(path);
	}
}
