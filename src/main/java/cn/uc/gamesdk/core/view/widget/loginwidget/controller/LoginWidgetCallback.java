/*
 * Receives the success or failure of a login-widget request, with its response and login data.
 */
package cn.uc.gamesdk.core.view.widget.loginwidget.controller;

import cn.uc.gamesdk.lib.net.ApiResponse;
import cn.uc.gamesdk.lib.global.LoginVo;

public interface LoginWidgetCallback {
	public void onSuccess(ApiResponse response, LoginVo loginVo);
	public void onFailure(ApiResponse response, LoginVo vo);
}
