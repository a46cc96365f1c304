package cn.uc.gamesdk.core;

/**
 * 游客绑定的返回结果（与登录验证结果同样的 code 和 message）
 */
public class UCBindGuestResult extends LoginResult
{
}
