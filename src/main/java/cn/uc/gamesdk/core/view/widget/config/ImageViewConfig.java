/*
 * Image widget settings whose source path defaults to empty.
 */
package cn.uc.gamesdk.core.view.widget.config;

public class ImageViewConfig extends BaseConfig {
		
	/**
	 * 图片资源路径
	 */
	public String src;

	public ImageViewConfig(){
		this.src = "";
	}
}
