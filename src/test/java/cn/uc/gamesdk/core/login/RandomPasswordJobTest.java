/*
 * With a remind quota of 3 and a force quota of 4 on the server, logs in with a random password
 * and follows each remembered-password login. The second is silent, the third shows an
 * update-password screen that can be closed, and the fourth demands a new password. Afterwards the
 * old password fails with 102 and the next login is silent again. Shell counts show each time the
 * update screen opens.
 */
package cn.uc.gamesdk.core.login;

import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.uc.gamesdk.core.view.widget.loginwidget.layout.UCLoginLayout;
import cn.uc.gamesdk.core.view.widget.loginwidget.layout.UpdatePasswordLayout;
import cn.uc.gamesdk.iface.Commands;

import org.junit.Test;

import example.HostLoop;

import static org.junit.Assert.assertEquals;

public class RandomPasswordJobTest extends LoginTestBase {

	/** Types the new password on the update-password screen and confirms it. */
	private void submit(String password) {
		view(UpdatePasswordLayout.class, null);
		// The first EditText found on the update screen is used as the new-password field.
		view(EditText.class, null).setText(password);
		view(Button.class, "确定").performClick();
	}

	@Test
	public void randomPasswordGetsUpdateScreenByQuotasAndChangesPassword() throws Exception {
		server.disableSmsCode = true;
		server.randomPasswordRemind = 3;
		server.randomPasswordForce = 4;
		server.setRandomPassword("rand01", "Rnd12345");
		init();
		call(Commands.Login, null);
		UCLoginLayout login = view(UCLoginLayout.class, null);
		login.setUsername("rand01");
		login.setPassword("Rnd12345");
		login.getLoginButton().performClick();
		await("Login 0");
		int shells = HostLoop.shells.size();

		call(Commands.Login, null); // login 2: below the remind quota
		awaitCount("Login 0", 2);
		// No shell was added, so no screen appeared below the remind quota.
		assertEquals(shells, HostLoop.shells.size());

		call(Commands.Login, null); // login 3: reminded, the screen may be closed
		// Closing the reminder still lets this login complete.
		view(TextView.class, "关闭").performClick();
		awaitCount("Login 0", 3);
		assertEquals(shells + 1, HostLoop.shells.size());

		call(Commands.Login, null); // login 4: forced
		// At the force quota, closing is refused with a toast and the screen stays open.
		view(TextView.class, "关闭").performClick();
		awaitToast("随机密码登录次数已用完，为了您账号的安全，请设置密码。");
		// A password that breaks the length rule gets a toast and no login completes, as the count
		// of 3 shows.
		submit("bad-pw");
		awaitToast("密码要求6~20位字母和数字");
		assertEquals(3, count("Login 0"));
		// With the password changed on the server, the update request fails and the login stays
		// unfinished.
		server.setRandomPassword("rand01", "Changed01"); // changed elsewhere: the update is refused
		submit("New_pass1");
		awaitToast("坑爹啊，修改密码可能没成功");
		// A short idle so that a late Login 0 would have been counted.
		idle(300);
		assertEquals(3, count("Login 0"));
		server.setRandomPassword("rand01", "Rnd12345");
		submit("New_pass1");
		awaitCount("Login 0", 4);
		// The old random password is refused with 102 once the new one is set.
		assertEquals(102, passwordLogin("rand01", "Rnd12345").getCode());

		call(Commands.Login, null); // the remembered password is the new one and no longer random
		awaitCount("Login 0", 5);
		// The only added shells are the two update screens.
		assertEquals(shells + 2, HostLoop.shells.size());
	}
}
