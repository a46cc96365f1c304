/*
 * Holds one static countdown in seconds, shared process-wide, 0 until setElapseSeconds stores a
 * value.
 */
package cn.uc.gamesdk.core.view.prompt;

/**
 * 自动登录提示倒计时（秒），由系统配置设置
 */
public class ElapseConfig {
    private static int elapseSeconds = 0;

    public static int getElapseSeconds() {
        return elapseSeconds;
    }

    public static void setElapseSeconds(int seconds) {
        elapseSeconds = seconds;
    }
}
