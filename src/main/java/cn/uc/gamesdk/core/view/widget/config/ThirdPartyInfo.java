/*
 * Holds one third-party login provider's settings and copies them to and from an Android Bundle
 * under fixed keys. Only the "qq" source is handled specially: buildAuthUrl and getIconFileName
 * give empty strings for any other source. isDisabled combines the server switch with an API-level
 * check. Instances are typically registered in ThirdPartyLoginConfig by source.
 */
package cn.uc.gamesdk.core.view.widget.config;

import android.os.Build;
import android.os.Bundle;

import cn.uc.gamesdk.lib.text.StringUtil;

public class ThirdPartyInfo {
    private String appId;
    private String callbackUrl;
    private String interceptRegex;
    private String scope;
    private String source;
    private String loginUrl;
    private String interceptKey;
    private int disableURLRegexSwitch;
    private int disableSwitch;
    public static final String SRC_QQ = "qq";
    private int isAllowedLogin;
    private String appealRoleUrl;
    private String loginNameVerifyTips;
    private String passwordVerifyTips;
    private int isHideInitLoginName;
    
    /**
     * These defaults apply only when the object is built directly. fromBundle overwrites every
     * field with whatever the Bundle returns.
     */
    public ThirdPartyInfo(){
    	disableURLRegexSwitch = 0;
    	disableSwitch = 0;
    	isAllowedLogin = 1;
    	appealRoleUrl = "http://help.example/aq";
    	loginNameVerifyTips = "4-16位字母、数字";
    	passwordVerifyTips = "6-20位字符";
    	isHideInitLoginName = 0;
    }
    
    /**
     * Missing keys overwrite the defaults: Bundle.getString returns null and getInt returns 0. A
     * Bundle without isAllowedLogin therefore yields 0, not the constructor's 1. The three
     * empty-checking setters are bypassed here.
     */
    public static ThirdPartyInfo fromBundle(Bundle bundle) {
        ThirdPartyInfo instance = new ThirdPartyInfo();
        instance.appId = bundle.getString("appId");
        instance.callbackUrl = bundle.getString("callbackURL");
        instance.scope = bundle.getString("scope");
        instance.interceptRegex = bundle.getString("interceptRegex");
        instance.source = bundle.getString("src");
        instance.loginUrl = bundle.getString("loginURL");
        instance.interceptKey = bundle.getString("interceptKey");
        instance.disableURLRegexSwitch = bundle.getInt("disableURLRegexSwitch");
        // The Bundle key "switch" maps to disableSwitch. The same key is used in toBundle, so a
        // round trip keeps the value.
        instance.disableSwitch = bundle.getInt("switch");
        instance.isAllowedLogin = bundle.getInt("isAllowedLogin");
        instance.appealRoleUrl = bundle.getString("appealRoleUrl");
        instance.loginNameVerifyTips = bundle.getString("loginNameVerifyTips");
        instance.passwordVerifyTips = bundle.getString("passwordVerifyTips");
        instance.isHideInitLoginName = bundle.getInt("isHideInitLoginName");
        return instance;
    }
    
    /**
     * This writes the same keys fromBundle reads, so fromBundle(toBundle()) restores every field.
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("appId", this.appId);
        bundle.putString("callbackURL", this.callbackUrl);
        bundle.putString("interceptRegex", this.interceptRegex);
        bundle.putString("scope", this.scope);
        bundle.putString("src", this.source);
        bundle.putString("loginURL", this.loginUrl);
        bundle.putString("interceptKey", this.interceptKey);
        bundle.putInt("disableURLRegexSwitch", this.disableURLRegexSwitch);
        bundle.putInt("switch", this.disableSwitch);
        bundle.putInt("isAllowedLogin", this.isAllowedLogin);
        bundle.putString("appealRoleUrl", this.appealRoleUrl);
        bundle.putString("loginNameVerifyTips", this.loginNameVerifyTips);
        bundle.putString("passwordVerifyTips", this.passwordVerifyTips);
        bundle.putInt("isHideInitLoginName", this.isHideInitLoginName);
        return bundle;
    }
    
    public void setDisableURLRegexSwitch(int disableURLRegexSwitch) {
    	this.disableURLRegexSwitch = disableURLRegexSwitch;
	}

	public void setSource(String source) {
    	this.source = source;
	}

	/**
	 * The parameters are appended straight after loginUrl, so loginUrl must already end with a
	 * separator such as "?". Values are not URL-encoded. Example: loginUrl "L?" and appId "7" give
	 * "L?client_id=7&redirect_uri=…".
	 */
	public String buildAuthUrl() {
        String authUrl="";
        if (SRC_QQ.equals(this.source)) {
            authUrl = String
                    .format("%sclient_id=%s&redirect_uri=%s&scope=%s&response_type=token",
                            this.loginUrl, this.appId, this.callbackUrl,
                            this.scope);
        }
        return authUrl;
    }

	public void setDisableSwitch(int disableSwitch) {
		this.disableSwitch = disableSwitch;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getIconFileName() {
        String iconName = "";
        if (SRC_QQ.equals(this.source)) {
            iconName = "qq.png";
        }
        return iconName;
    }

	public void setIsAllowedLogin(int isAllowedLogin) {
		this.isAllowedLogin = isAllowedLogin;
	}

	public void setLoginUrl(String loginUrl) {
		this.loginUrl = loginUrl;
	}

	public String getSource() {
		return source;
	}

	public void setIsHideInitLoginName(int isHideInitLoginName) {
    	this.isHideInitLoginName = isHideInitLoginName;
	}

	public void setCallbackUrl(String callbackUrl) {
		this.callbackUrl = callbackUrl;
	}

	public String getAppId() {
		return appId;
	}

	public void setInterceptRegex(String interceptRegex) {
		this.interceptRegex = interceptRegex;
	}

	public String getLoginUrl() {
		return loginUrl;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}

	public String getCallbackUrl() {
		return callbackUrl;
	}

	public void setInterceptKey(String interceptKey) {
		this.interceptKey = interceptKey;
	}

	public String getInterceptRegex() {
		return interceptRegex;
	}

	public void setAppealRoleUrl(String appealRoleUrl) {
		// Null or empty input is ignored, keeping the current value, which starts as the default.
		if(StringUtil.isNotEmpty(appealRoleUrl)){
			this.appealRoleUrl = appealRoleUrl;
		}
	}

	public String getScope() {
		return scope;
	}

	public void setLoginNameVerifyTips(String loginNameVerifyTips) {
		if(StringUtil.isNotEmpty(loginNameVerifyTips)){
			this.loginNameVerifyTips = loginNameVerifyTips;
		}
	}

	public String getInterceptKey() {
		return interceptKey;
	}

	public void setPasswordVerifyTips(String passwordVerifyTips) {
		if(StringUtil.isNotEmpty(passwordVerifyTips)){
			this.passwordVerifyTips = passwordVerifyTips;
		}
	}

	public int getDisableURLRegexSwitch() {
		return disableURLRegexSwitch;
	}

	public boolean isDisabled(){
        // Example: source "qq" on API level 7 (ECLAIR_MR1) or lower is disabled whatever the
        // switch says. Any source is disabled when disableSwitch is nonzero, such as 1.
        if ((SRC_QQ.equals(source) && Build.VERSION.SDK_INT <= Build.VERSION_CODES.ECLAIR_MR1)||disableSwitch != 0) {
            return true;
        }else{
        	return false;
        }
    }

	public int getIsAllowedLogin() {
		return isAllowedLogin;
	}

	public String getAppealRoleUrl() {
		return appealRoleUrl;
	}

	public String getLoginNameVerifyTips() {
		return loginNameVerifyTips;
	}

	public String getPasswordVerifyTips() {
		return passwordVerifyTips;
	}

	public int getDisableSwitch() {
		return disableSwitch;
	}

	public int getIsHideInitLoginName() {
		return isHideInitLoginName;
	}

}
