package cn.uc.gamesdk.core;

/**
 * 游戏账号登录校验
 */
public interface IGameUserLogin
{
    /**
     * 
     * @param gameUser
     *            游戏的账号
     * @param token
     *            登录标识符
     */
    public LoginResult process(String gameUser, String token);
}
