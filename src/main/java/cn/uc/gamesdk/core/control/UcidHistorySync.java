/*
 * Handles account login and password changes against the login address stored under the Prefs key
 * ucid, and keeps the local account history. requestLogin sends the request and runs checkToken.
 * Success then goes to onLoginSuccess, which fills GlobalVars, LoginSettings and the account and
 * credential stores; failure goes to onLoginFailure. markUsed must precede an automatic login for
 * a 102 rejection to be recorded against that account's stored token, which isTokenUsed later
 * reports. history caches AccountStore's list, and getHistory, remove, sync and reset keep it in
 * step.
 */
package cn.uc.gamesdk.core.control;

import android.content.Context;

import cn.uc.gamesdk.core.login.RandomPasswordQuota;
import cn.uc.gamesdk.lib.account.AccountStore;
import cn.uc.gamesdk.lib.account.Credential;
import cn.uc.gamesdk.lib.context.SdkContext;
import cn.uc.gamesdk.lib.global.GlobalVars;
import cn.uc.gamesdk.lib.global.LoginVo;
import cn.uc.gamesdk.lib.global.UniversalCallback;
import cn.uc.gamesdk.lib.log.Logger;
import cn.uc.gamesdk.lib.net.ApiClient;
import cn.uc.gamesdk.lib.net.ApiResponse;
import cn.uc.gamesdk.lib.net.Prefs;
import cn.uc.gamesdk.lib.setting.LoginSettings;
import cn.uc.gamesdk.lib.text.StringUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录请求（发往初始化得到的登录地址）与本地账号历史（AccountStore / CredentialStore）
 */
public class UcidHistorySync {
    private static final String logTag = "UcidHistorySync";

    /**
     * onLoginFailure invokes these callbacks for background logins: gameNotOpenCallback when the
     * game is not open, alphaCodeCallback when an alpha code is required, and loginCallback for
     * code -11. A null callback makes the raw response return instead.
     */
    public static UniversalCallback<Object> loginCallback = null;
    public static UniversalCallback<Object> gameNotOpenCallback = null;
    public static UniversalCallback<Object> alphaCodeCallback = null;

    // 账号历史（新的在前），首次读取时从 AccountStore 载入
    private static List<String> history = null;
    // markUsed 记下的自动登录账号及其凭证 token
    private static String pendingAccount = "";
    private static String pendingToken = "";
    // 被服务器拒绝（102）过的 "账号\n凭证token"
    private static final Set<String> rejectedTokens = new HashSet<String>();

    public static ApiResponse login(LoginVo vo) {
        return requestLogin(vo);
    }

    /** 阻塞调用，在工作线程上执行 */
    public static ApiResponse requestLogin(LoginVo vo) {
        JSONObject data = new JSONObject();
        try {
            // Null strings go in as empty strings. A JSONException is only logged, and the request
            // is still sent with the fields added so far.
            data.put("accountType", vo.getAccountType());
            data.put("account", text(vo.getAccount()));
            data.put("password", text(vo.getPassword()));
            data.put("securityType", vo.getSecurityType());
            data.put("autoLogin", vo.isAutoLogin());
            data.put("rememberPwd", vo.isRememberPwd());
            data.put("ticket", text(vo.getTicket()));
            data.put("token", text(vo.getToken()));
            data.put("loginFrom", vo.getLoginFrom());
            data.put("captcha", text(vo.getCaptcha()));
        } catch (JSONException e) {
            Logger.error(logTag, "requestLogin", "构建登录请求失败", e);
        }
        ApiResponse response = ApiClient.send(Prefs.getString("ucid"), "account.login", data);
        Logger.debug(logTag, "requestLogin", "type=" + vo.getAccountType() + " code=" + response.getCode());
        // Runs before the success and failure branches, so the rejected-token record is updated
        // whatever the outcome.
        checkToken(vo, response);
        if (response.isSuccess()) {
            onLoginSuccess(vo, response.getDataJson());
            return response;
        }
        return onLoginFailure(vo, response);
    }

    private static void onLoginSuccess(LoginVo vo, JSONObject data) {
        String ticket = data.optString("ticket", "");
        // 带回 ticket 的短信登录按 ticket 登录（3）记录，下次走 ticket 自动登录
        int type = vo.getAccountType() == 1 && StringUtil.isNotEmpty(ticket) ? 3 : vo.getAccountType();
        String account = data.optString("account", "");
        if (StringUtil.isEmpty(account)) {
            account = text(vo.getAccount());
        }

        GlobalVars.currentSid = data.optString("sid", "");
        // Missing fields default to empty strings and ucid 0, so values from an earlier session
        // are overwritten.
        GlobalVars.ucid = data.optLong("ucid", 0);
        GlobalVars.ucAccount = account;
        GlobalVars.isRandomPassword = data.optInt("isRandomPassword", 0) == 1;
        GlobalVars.randomPassword = data.optString("randomPassword", "");
        GlobalVars.loginSucceeded = true;
        // The quota changes only when the response carries at least one count; if only one is
        // present, the other is set to 0.
        if (data.has("remindCount") || data.has("forceCount")) {
            RandomPasswordQuota.setQuota(data.optInt("remindCount", 0), data.optInt("forceCount", 0));
        }

        LoginSettings.setLastAccountType(type);
        LoginSettings.setAccountOf(type, account);
        // Widget type 1 follows SMS and ticket logins (types 1 and 3); all other types get 0.
        LoginSettings.setWidgetType(type == 1 || type == 3 ? 1 : 0);
        LoginSettings.setForceManualLogin(false);
        if (GlobalVars.isRandomPassword) {
            // The login counter grows only on logins where the account still has a random
            // password.
            LoginSettings.setLoginCount(LoginSettings.getLoginCount() + 1);
        }
        if (type == 0) {
            LoginSettings.setLastLoginAccount(account);
        } else if (type == 301) {
            LoginSettings.setQqToken(text(vo.getToken()));
            LoginSettings.setQqTicket(StringUtil.isNotEmpty(ticket) ? ticket : text(vo.getTicket()));
            // Falls back to the openId held in SessionStore when the response has none.
            LoginSettings.setQqOpenId(data.optString("openId", SessionStore.getOpenId()));
        }

        // Only a login that returns a ticket saves the account and moves it to the front of a
        // loaded history. A history that is not loaded yet reads AccountStore on the next
        // getHistory.
        if (StringUtil.isNotEmpty(ticket)) {
            SdkContext.accountStore().saveAccount(account, ticket);
            synchronized (UcidHistorySync.class) {
                if (history != null) {
                    history.remove(account);
                    history.add(0, account);
                }
            }
        }
        if (type == 0) {
            // Password logins store the password only when rememberPwd is set, otherwise an empty
            // one, together with the ticket.
            SdkContext.credentialStore().saveCredential(account, vo.isRememberPwd() ? text(vo.getPassword()) : "",
                    ticket);
        }
        MessageCtrl.startMessageTimer();
    }

    /**
     * 后台（非交互）登录失败：LoginFacade 对失败码自己切换到手动登录，只有未开服、内测码和 -11 它不处理，
     * 这几种在这里回调；回调过的结果以 -11 返回，LoginFacade 对 -11 不提示也不切换。
     */
    private static ApiResponse onLoginFailure(LoginVo vo, ApiResponse response) {
        int code = response.getCode();
        if (GlobalVars.isLoginInteractionMode) {
            return response;
        }
        // The checks run in this order: not open, alpha code, then -11. Any other code gets no
        // callback.
        UniversalCallback<Object> callback = !response.isOpen() ? gameNotOpenCallback
                : response.isAlphaCode() ? alphaCodeCallback : code == -11 ? loginCallback : null;
        if (callback == null) {
            return response;
        }
        Logger.debug(logTag, "requestLogin", "后台登录失败回调 code=" + code);
        callback.callback(code, response);
        return ApiResponse.create(-11, response.getMessage());
    }

    // markUsed 之后的那次登录：被拒（102）则记下凭证 token，成功则清除该账号的记录
    private static synchronized void checkToken(LoginVo vo, ApiResponse response) {
        String account = text(vo.getAccount());
        synchronized (rejectedTokens) {
            if (response.isSuccess()) {
                // Iterates over a copy so entries can be removed. A success clears every rejected
                // token of the account, not just the pending one.
                for (String key : new ArrayList<String>(rejectedTokens)) {
                    if (key.startsWith(account + "\n")) {
                        rejectedTokens.remove(key);
                    }
                }
            } else if (response.getCode() == 102 && account.equals(pendingAccount)) {
                rejectedTokens.add(pendingAccount + "\n" + pendingToken);
            }
        }
        // The pending pair is cleared after any login of that account, so it covers a single
        // attempt.
        if (account.equals(pendingAccount)) {
            pendingAccount = "";
            pendingToken = "";
        }
    }

    /** 用保存的密码登录账号；不返回 null */
    public static ApiResponse autoLogin(String account, String password) {
        // The fixed values describe a remembered-password login of type 0; the call blocks, like
        // requestLogin.
        LoginVo vo = new LoginVo();
        vo.setAccountType(0);
        vo.setAccount(account);
        vo.setPassword(password);
        vo.setSecurityType(1);
        vo.setRememberPwd(true);
        vo.setLoginFrom(1);
        return requestLogin(vo);
    }

    public static ApiResponse changePassword(int type, String oldPwd, String newPwd) {
        JSONObject data = new JSONObject();
        try {
            data.put("type", type);
            data.put("oldPassword", text(oldPwd));
            data.put("newPassword", text(newPwd));
        } catch (JSONException e) {
            Logger.error(logTag, "changePassword", "构建修改密码请求失败", e);
        }
        ApiResponse response = ApiClient.send(Prefs.getString("ucid"), "account.password.update", data);
        if (response.isSuccess()) {
            String account = GlobalVars.ucAccount;
            Credential credential = StringUtil.isEmpty(account) ? null : findCredential(account);
            // The stored password is replaced with the new one only when a password was remembered
            // before; the token is kept.
            if (credential != null) {
                SdkContext.credentialStore().saveCredential(account,
                        StringUtil.isNotEmpty(credential.getPassword()) ? text(newPwd) : "", credential.getToken());
            }
            LoginSettings.setPasswordUpdated(true);
            GlobalVars.isRandomPassword = false;
        }
        return response;
    }

    /** 注销：丢弃内存中的历史与会话，保存的账号不动 */
    public static synchronized void reset() {
        // Setting history to null makes the next getHistory reload from AccountStore;
        // rejectedTokens are kept.
        history = null;
        pendingAccount = "";
        pendingToken = "";
        SessionStore.clear();
    }

    public static boolean isLocked(String account) {
        return SdkContext.credentialStore().isLocked(account);
    }

    public static Credential findCredential(String account) {
        return SdkContext.credentialStore().findCredential(account);
    }

    /** 记下即将用保存的凭证自动登录的账号；登录被拒（102）时它的 token 记为已用 */
    public static synchronized void markUsed(String account) {
        Credential credential = findCredential(account);
        pendingAccount = text(account);
        // An account without a stored credential is recorded with an empty token.
        pendingToken = credential == null ? "" : text(credential.getToken());
    }

    /** 该凭证 token 曾在之前的登录中被服务器拒绝 */
    public static boolean isTokenUsed(String token, String account) {
        synchronized (rejectedTokens) {
            // Null arguments are treated as empty strings, matching how checkToken builds the
            // keys.
            return rejectedTokens.contains(text(account) + "\n" + text(token));
        }
    }

    public static boolean isGuestAccount(String account) {
        // Accounts whose name starts with guest count as guest accounts; null gives false.
        return account != null && account.startsWith("guest");
    }

    public static String getPassword(String account, int type) {
        Credential credential = StringUtil.isEmpty(account) ? null : findCredential(account);
        return credential == null ? "" : text(credential.getPassword());
    }

    /** 拉取服务器上的账号历史，保存到 AccountStore（新线程） */
    public static void sync(Context context) {
        new Thread(new Runnable() {
            public void run() {
                ApiResponse response = ApiClient.send(Prefs.getString("ucid"), "account.history.sync",
                        new JSONObject());
                JSONArray accounts = response.getDataJson().optJSONArray("accounts");
                if (!response.isSuccess() || accounts == null) {
                    Logger.warn(logTag, "sync", "同步账号历史失败 code=" + response.getCode());
                    return;
                }
                AccountStore store = SdkContext.accountStore();
                List<String> known = store.getAllAccounts();
                for (int i = 0; i < accounts.length(); i++) {
                    JSONObject item = accounts.optJSONObject(i);
                    String account = item == null ? "" : item.optString("account", "");
                    // Only accounts that AccountStore does not already hold are added, each with
                    // an empty ticket, so existing entries are not written again.
                    if (StringUtil.isNotEmpty(account) && !known.contains(account)) {
                        store.saveAccount(account, "");
                    }
                }
                synchronized (UcidHistorySync.class) {
                    // Dropping the cache makes the next getHistory read the updated store.
                    history = null;
                }
            }
        }).start();
    }

    /** 账号历史，新的在前 */
    public static synchronized List<String> getHistory() {
        if (history == null) {
            history = new ArrayList<String>(SdkContext.accountStore().getAllAccounts());
        }
        // Returns a copy, so callers cannot change the cache.
        return new ArrayList<String>(history);
    }

    public static synchronized void remove(String account) {
        // Removes the account and its credential from both stores and from a loaded cache.
        SdkContext.accountStore().remove(account);
        SdkContext.credentialStore().remove(account);
        if (history != null) {
            history.remove(account);
        }
    }

    private static String text(String s) {
        // Maps null to an empty string, so JSON fields and token keys never hold null.
        return s == null ? "" : s;
    }
}
