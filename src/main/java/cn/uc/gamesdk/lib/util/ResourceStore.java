package cn.uc.gamesdk.lib.util;

import android.content.res.AssetManager;

import cn.uc.gamesdk.lib.log.Logger;

import java.io.IOException;

/** The index of the built-in SDK assets (the entries of ucgamesdk/). */
public class ResourceStore {
    private static String[] index = new String[0];

    public static void load(AssetManager source) {
        try {
            String[] names = source.list("ucgamesdk");
            index = names != null ? names : new String[0];
        } catch (IOException e) {
            Logger.warn("ResourceStore", "load", "读取内置资源列表失败");
        }
    }
}
