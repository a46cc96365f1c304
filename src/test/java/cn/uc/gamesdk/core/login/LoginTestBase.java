package cn.uc.gamesdk.core.login;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.uc.gamesdk.SdkTestBase;
import cn.uc.gamesdk.core.control.UcidHistorySync;
import cn.uc.gamesdk.lib.global.LoginVo;
import cn.uc.gamesdk.lib.net.ApiClient;
import cn.uc.gamesdk.lib.net.ApiResponse;

import org.json.JSONObject;
import example.HostLoop;

import static org.junit.Assert.assertTrue;

/** Login jobs: finds the screens the module shows in the shell activity and seeds accounts on the stand-in. */
public abstract class LoginTestBase extends SdkTestBase {

	/**
	 * False while no shell activity exists.
	 */
	protected boolean showing(Class<? extends View> type) {
		Activity shell = HostLoop.currentShell();
		return shell != null && find(shell.getWindow().getDecorView(), type, null) != null;
	}

	protected void type(String hint, String text) {
		view(EditText.class, hint).setText(text);
	}

	protected void tap(String text) {
		view(TextView.class, text).performClick();
	}

	/** Registers the account on the stand-in. */
	protected void register(String account, String password) throws Exception {
		// Registers through the API directly, with no screen involved.
		JSONObject data = new JSONObject().put("account", account).put("password", password);
		assertTrue(ApiClient.send("account.register", data).isSuccess());
	}

	/** A password login through the module's login request, remembering the password. */
	protected ApiResponse passwordLogin(String account, String password) {
		LoginVo vo = new LoginVo();
		vo.setAccount(account);
		vo.setPassword(password);
		// Remembering the password lets later Login calls log in without a screen, which the auto
		// login and logout tests rely on.
		vo.setRememberPwd(true);
		return UcidHistorySync.login(vo);
	}
}
