/*
 * With disableResUpdate set on the server, a full SMS-code login followed by Back must leave the
 * update module without a single recorded command, even though updateFreq is 30.
 */
package cn.uc.gamesdk.core.config;

import android.widget.Button;
import android.widget.EditText;

import cn.uc.gamesdk.UiTestBase;
import cn.uc.gamesdk.iface.Commands;

import org.junit.Test;

import example.GameActivity;

import static org.junit.Assert.assertTrue;

/** Its own class (JVM): ResUpdateCtrl's switch and the interceptor are process-wide. */
public class ResUpdateOffTest extends UiTestBase {
	@Test
	public void disableResUpdateTurnsItOff() {
		GameActivity.updateModule.commands.clear();
		server.disableResUpdate = true;
		server.updateFreq = 30;
		init();
		call(Commands.Login, null);
		view(EditText.class, "请输入手机号码").setText("13800000001");
		view(Button.class, "获取验证码").performClick();
		view(EditText.class, "请输入短信验证码");
		back();
		await("Login -600");
		// Gives any delayed update work a second to run before the check.
		idle(1000);
		// Shows that the flow reached the SMS request, so it ran far enough to have started an
		// update.
		assertTrue(server.calls.contains("account.sms.send"));
		assertTrue(GameActivity.updateModule.commands.toString(), GameActivity.updateModule.commands.isEmpty());
	}
}
