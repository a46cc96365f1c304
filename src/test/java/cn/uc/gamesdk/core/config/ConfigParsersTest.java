/*
 * After init, each config parser's default answer is read from the bundled assets. Overriding
 * files are then written into the conf folder of the current resource project, and each parser
 * must now return the written values. Last, PhoneLoginLayoutConfig.parseJson must ignore fields of
 * the wrong type and keep its defaults.
 */
package cn.uc.gamesdk.core.config;

import cn.uc.gamesdk.SdkTestBase;
import cn.uc.gamesdk.core.view.widget.loginwidget.config.PhoneLoginLayoutConfig;
import cn.uc.gamesdk.service.SdkServerService;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Each parser reads conf/... of the current (copied or updated) resource project first, else the bundled asset. */
public class ConfigParsersTest extends SdkTestBase {

	/**
	 * Writes UTF-8 text to conf/<name> under the project directory, creating conf when it is
	 * missing.
	 */
	private static void write(File dir, String name, String text) throws Exception {
		File f = new File(dir, "conf/" + name);
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		out.write(text.getBytes("UTF-8"));
		out.close();
	}

	@Test
	public void parsersReadTheProjectCopyFirstAndTheAssetWhenItIsMissing() throws Exception {
		init();
		File project = new File(H5ResourceManager.currentProjectUrl.substring("file://".length()));
		assertTrue(project.isDirectory());
		String page = H5ResourceManager.getPageUrl("user_center");
		// The defaults read here are width 50, no nav config for the user centre page, orientation
		// change on, a class for callSdkServer and msg.notice.list as the first server method.
		assertEquals(50, new FloatButtonParser().getFloatButtonConfig(game).getWidth());
		assertEquals(0, NavConfigResolver.getUIConfigByUrl(page).length());
		assertTrue(new OrientationChangeParser().isOrientChangeEnabled(page));
		assertEquals(SdkServerService.class.getName(), new ServiceConfigParser().getServiceConfig().getServiceClass("callSdkServer"));
		assertEquals("msg.notice.list", new SdkServiceConfigParser().getServiceConfig().getString(0));

		write(project, "float_button.json", "{\"width\":80}");
		// Of the two entries, only the center pattern fits the user centre page, so its title is
		// the one read back.
		write(project, "tb_ui_config.json", "[{\"name\":\"default\",\"config\":{},\"match\":[]},"
				+ "{\"name\":\"center\",\"config\":{\"title\":\"个人中心\"},\"match\":[\"/user_center/.*\"]}]");
		// The pattern fits only user/index.html, so for the user centre page orientation change
		// turns off, against the default on.
		write(project, "orient_change.ini", ".*/user/index\\.html.*\n");
		write(project, "business_setting.json", "{\"login_requried\":[\"user\",\"user_center\"]}");
		write(project, "service_config.json", "{\"services\":{}}");
		write(project, "sdkServer_service_config.json", "[\"user.vip.check\"]");
		assertEquals(80, new FloatButtonParser().getFloatButtonConfig(game).getWidth());
		assertEquals("个人中心", NavConfigResolver.getUIConfigByUrl(page).getString("title"));
		assertFalse(new OrientationChangeParser().isOrientChangeEnabled(page));
		assertEquals(Arrays.asList("user", "user_center"), BusinessSettingsParser.getLoginRequiredList());
		// An empty services map leaves no class for callSdkServer.
		assertNull(new ServiceConfigParser().getServiceConfig().getServiceClass("callSdkServer"));
		assertEquals("[\"user.vip.check\"]", new SdkServiceConfigParser().getServiceConfig().toString());

		// The defaults are width 460, height 390 and background bg.9.png.
		PhoneLoginLayoutConfig widget = new PhoneLoginLayoutConfig(-1, -1, 460, 390, "", "bg.9.png");
		// width 500.5 is not taken and width stays 460; bgNormalPath 1 is not a string and the
		// default stays; height 400 and the nested title text are taken.
		assertNotNull(widget.parseJson(new JSONObject("{\"width\":500.5,\"bgNormalPath\":1,\"visibile\":0,"
				+ "\"height\":400,\"titleConfig\":{\"text\":\"手机登录\"}}"), widget));
		assertEquals(460, widget.width);
		assertEquals("bg.9.png", widget.bgNormalPath);
		assertEquals(400, widget.height);
		assertEquals("手机登录", widget.titleConfig.text);
	}
}
