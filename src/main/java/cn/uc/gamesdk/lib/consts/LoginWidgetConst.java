package cn.uc.gamesdk.lib.consts;

import java.io.File;

/** Login widget constants. */
public class LoginWidgetConst {
    /** Project sub-folder of the widget and launcher images. */
    public static final String RESOURCE_PATH = "widget" + File.separator + "img";
}
