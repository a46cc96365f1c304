package cn.uc.gamesdk.lib.support;

/** appId: register's version argument; currentVersion: H5 resource version in use. */
public class SdkConfig {
    public static String appId;
    public static String currentVersion;
}
