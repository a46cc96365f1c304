package cn.uc.gamesdk.lib.util;

import android.content.Context;

import cn.uc.gamesdk.lib.global.GlobalVars;

/** Binds the context the SDK's resources come from (first step of initResources). */
public class ResourceHelper {
    private static Context context;

    public static void init() {
        context = GlobalVars.context;
    }
}
