package cn.uc.gamesdk.core;

/**
 * 账号绑定
 */
public interface IUCBindGuest
{
    /**
     * @param ucidAccount
     *            uc账号
     */
    public UCBindGuestResult bind(String ucidAccount);
}
