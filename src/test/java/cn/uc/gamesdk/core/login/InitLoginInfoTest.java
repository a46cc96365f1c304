package cn.uc.gamesdk.core.login;

import android.widget.Button;
import android.widget.TextView;

import cn.uc.gamesdk.core.view.widget.loginwidget.LoginWidgetManager;
import cn.uc.gamesdk.core.view.widget.loginwidget.controller.LoginWidgetCallback;
import cn.uc.gamesdk.core.view.widget.loginwidget.controller.LoginWidgetController;
import cn.uc.gamesdk.core.view.widget.loginwidget.layout.InitLoginInfoLayout;
import cn.uc.gamesdk.iface.Commands;
import cn.uc.gamesdk.lib.global.LoginVo;
import cn.uc.gamesdk.lib.net.ApiResponse;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import example.HostLoop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Screen 8. LoginFacade shows it only after an auto login whose last account type is QQ (301), and only a QQ auto
 * login stores that type, so the screen is opened here as LoginFacade.showQqInitLoginInfo does, on the shell activity.
 */
public class InitLoginInfoTest extends LoginTestBase {

	@Test
	public void loginResponseNeedingInitOpensScreenThatSetsLoginNameAndPassword() throws Exception {
		init();
		call(Commands.Login, null); // the first login screen gives the shell activity
		waitFor(new HostLoop.Condition() {
			public boolean met() {
				return HostLoop.currentShell() != null;
			}
		});
		register("qq100001", "secret01");
		// The server flags this account, so its login response asks for login info; canShow checks
		// that.
		server.setNeedInitLoginInfo("qq100001", true);
		ApiResponse response = passwordLogin("qq100001", "secret01");
		assertTrue(LoginWidgetController.canShow(response));
		// The response and the callback are set before the screen is shown, because the screen
		// reads them.
		LoginWidgetController.prepare(response);
		final List<ApiResponse> results = new ArrayList<ApiResponse>();
		LoginWidgetController.setCallback(new LoginWidgetCallback() {
			public void onSuccess(ApiResponse result, LoginVo vo) {
				results.add(result);
			}

			public void onFailure(ApiResponse result, LoginVo vo) {
			}
		});
		// 8 is the screen number named in the class comment.
		LoginWidgetManager.getWidget(8, HostLoop.currentShell()).show();

		InitLoginInfoLayout screen = view(InitLoginInfoLayout.class, null);
		String ucid = response.getDataJson().optString("ucid");
		view(TextView.class, ucid);
		// The default login name is "uc" followed by the ucid, for example ucid 123 gives "uc123".
		assertEquals("uc" + ucid, screen.getLoginName());
		// Two characters with a symbol break the rule checked below, so the first confirm is
		// refused and the rule text is shown.
		screen.setLoginNameText("q!", true);
		screen.setPasswordText("secret08");
		view(Button.class, "确定").performClick();
		view(TextView.class, "4-16位字母、数字"); // the QQ login name rule
		screen.setLoginNameText("qqname08", true);
		view(Button.class, "确定").performClick();
		waitFor(new HostLoop.Condition() {
			public boolean met() {
				return !results.isEmpty();
			}
		});
		assertTrue(results.get(0).isSuccess());
		// The new login name works with the new password.
		response = passwordLogin("qqname08", "secret08");
		assertTrue(response.isSuccess());
		// Once the info is set, the login response no longer asks for it.
		assertFalse(LoginWidgetController.canShow(response));
	}
}
