/*
 * Settings for a row of third-party login icons with a caption. Icons are added in code as path
 * and click-handler pairs, not parsed from JSON. The ArrayList field matches no JSON value type,
 * so parseJson leaves it alone.
 */
package cn.uc.gamesdk.core.view.widget.config;

import android.view.View;

import java.util.ArrayList;

public class ThirdPartyConfig extends BaseConfig {
    /**
     * 指向该区域的所有图标设置
     */
    public ArrayList<IconSetting> platformIcon;
    /**
     * 图标宽
     */
    public int iconWidth;
    /**
     * 图标高
     */
    public int iconHeight;
    /**
     * 图标之间的外边距
     */
    public int iconMargin;
    /**
     * 标题栏相关的配置信息
     */
    public TextConfig captionConfig;
    
    /**
     * The caption config and icon list are created here, so addIcon and resolutionAdapt never meet
     * null.
     */
    public ThirdPartyConfig(){
    	captionConfig = new TextConfig();
        platformIcon=new ArrayList<IconSetting>();
    }
    /**
     * 图标设置
     */
    public class IconSetting{
        private View.OnClickListener clickListener;
        private String iconPath;
        /**
         * 构造图标设置
         */
        public IconSetting(String iconPath,View.OnClickListener clickHandler){
            this.iconPath=iconPath;
            this.clickListener=clickHandler;
        }
        /**
         * 获取单击处理器
         */
        public View.OnClickListener getClickListener(){
            return this.clickListener;
        }
        /**
         * 更改单击处理器
         */
        public void setClickListener(View.OnClickListener handler){
            this.clickListener=handler;
        }
        /**
         * 设置图标路径
         */
        public void setIconPath(String iconPath){
            this.iconPath=iconPath;
        }
        /**
         * 获取图标路径
         */
        public String getIconPath(){
            return this.iconPath;
        }
    }
    /**
     * 删除所有图标
     */
    public void clearIcons(){
        this.platformIcon.clear();
    }
    /**
     * 添加一个图标
     * @param iconPath
     * @param clickHandler
     */
    public void addIcon(String iconPath,View.OnClickListener clickHandler){
        IconSetting iconSetting=new IconSetting(iconPath, clickHandler);
        // Icons keep insertion order, and duplicate paths are allowed.
        this.platformIcon.add(iconSetting);
    }
	@Override
	public void resolutionAdapt() {
		// The caption is scaled here, and the base call scales iconWidth, iconHeight and
		// iconMargin along with the layout ints.
		captionConfig.resolutionAdapt();
		super.resolutionAdapt();
	}
}
