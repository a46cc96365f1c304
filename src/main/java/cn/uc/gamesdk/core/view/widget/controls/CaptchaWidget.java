/*
 * Horizontal bar with a text label on the left and a spinning button on the right that shows the
 * state of a captcha fetch. applyConfig must run first: it stores the config and adds both views,
 * and startLoading and showResult read its text and button settings. startLoading disables the
 * button, gives it the focus background, starts an endless spin and shows the loading text.
 * showResult stops the spin, restores the normal background, re-enables the button and shows
 * either the image or the failure text.
 */
package cn.uc.gamesdk.core.view.widget.controls;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.uc.gamesdk.core.view.widget.config.CaptchaWidgetConfig;
import cn.uc.gamesdk.core.view.widget.util.WidgetDrawables;
import cn.uc.gamesdk.lib.text.DisplayUtil;

/**
 * 旋转动画效果的验证码窗体
 */
public class CaptchaWidget extends LinearLayout {
	private static final String TAG = "CaptchaWidget";
	/**
	 * 窗体配置对象
	 */
	private CaptchaWidgetConfig config;
	/**
	 * 上下文对象
	 */
	private Context context;
	/**
	 * 文本描述
	 */
	private TextView label;
	/**
	 * 按钮
	 */
	private Button button;
	/**
	 * 旋转动画
	 */
	private RotateAnimation rotation;
	
	/**
	 * 通过Context对象创建带旋转动画效果的验证码窗体
	 * @param context 窗体的上下文
	 */
	public CaptchaWidget(Context context) {
		super(context);
		this.context = context;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	            setLayerType(View.LAYER_TYPE_SOFTWARE, null); 
		// Both views are created here but are only added to the layout by applyConfig.
		label = new TextView(this.context);
		button = new Button(this.context);
	}

	/**
	 * 开始旋转
	 */
	private void startRotation() {		
		//实例化该旋转动画对象，以自身中心从0度旋转到360度
	    rotation = new RotateAnimation(0, 360,Animation.RELATIVE_TO_SELF, 0.5f ,Animation.RELATIVE_TO_SELF, 0.5f); 
	    rotation.setDuration(1500);                        //设置动画的持续时间
	    rotation.setStartOffset(-1);                        //设置动画开始前的等待时间
	    rotation.setRepeatCount(Animation.INFINITE);     //动画的反复次数，无限重复
	    
	    rotation.setInterpolator(new LinearInterpolator());
	    // The animation is attached to the button and started directly, so it runs until
	    // showResult cancels it.
	    button.setAnimation(rotation);    //在按钮上启动动画效果
	    rotation.start();
	    
	}
	
	/**
	 * 开始加载验证码，显示获取中状态
	 */
	public void startLoading(){
		button.setEnabled(false);
		//加载获取按钮背景
		button.setBackgroundDrawable(
			//获取获取按钮背景
			WidgetDrawables.getDrawable(context, this.config.buttonConfig.bgFocusPath));
		//启动旋转动画
		startRotation();
		
		label.setBackgroundDrawable(null);
		// The label background is cleared so the loading text is not drawn over a previous captcha
		// image.
		label.setText("\u83b7\u53d6\u4e2d");
	}
	
	/**
	 * 显示获取结果
	 * @param img 验证码背景
	 */
	public void showResult(Drawable img){
		// A null image means the fetch failed: the label shows the failure text on an empty
		// background. Otherwise the image fills the label background and the text is cleared.
		if (img == null){
			label.setBackgroundDrawable(null);
			label.setText("\u83b7\u53d6\u5931\u8d25");
		}else{
			label.setText("");
			label.setBackgroundDrawable(img);
		}
		
		// rotation is created in startLoading, so showResult expects startLoading to have run
		// before it.
		rotation.cancel();
		
		button.setBackgroundDrawable(
				//获取获取按钮背景
				WidgetDrawables.getDrawable(context, this.config.buttonConfig.bgNormalPath));
		button.setEnabled(true);
	}
	
	/**
	 * 应用配置
	 * @param config 配置对象
	 */
	public void applyConfig(CaptchaWidgetConfig config){
		this.config = config;
		LinearLayout container = new LinearLayout(context);
		LayoutParams containerParams = new LayoutParams(
			LayoutParams.MATCH_PARENT, 
			LayoutParams.MATCH_PARENT);
		containerParams.gravity = Gravity.CENTER_VERTICAL;
		
		label.setText("\u83b7\u53d6\u4e2d");
		label.setTextColor(Color.parseColor(this.config.textConfig.textColor));
		// The text size from the config is converted with the screen density before use.
		label.setTextSize(DisplayUtil.convertTextSize(this.config.textConfig.textSize, DisplayUtil.getDensity()));
		
		label.setBackgroundDrawable(null);
		label.setPadding(10, 0, 0, 0);
		label.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

		// The button gets separate normal and focus backgrounds from the two configured image
		// paths.
		WidgetDrawables
			.setButtonBackground(button,this.config.buttonConfig.bgNormalPath,this.config.buttonConfig.bgFocusPath);
		
		
		//文本宽度取自配置
		LayoutParams labelParams = new LayoutParams(
				this.config.textConfig.width,
			LayoutParams.MATCH_PARENT);
		
		/*******************************************
		 * 设置margin，便于控制组件位置
		 *******************************************/
		labelParams.leftMargin = this.config.textConfig.leftMargin;
		labelParams.topMargin = this.config.textConfig.topMargin;
		labelParams.rightMargin = this.config.textConfig.rightMargin;
		labelParams.bottomMargin = this.config.textConfig.bottomMargin;
		
		container.addView(label, labelParams);
		
		LayoutParams buttonParams = new LayoutParams(
			this.config.buttonConfig.width,
			this.config.buttonConfig.height);		

		//添加右对齐，垂直居中对齐
		buttonParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		buttonParams.leftMargin = this.config.buttonConfig.leftMargin;
		buttonParams.rightMargin = this.config.buttonConfig.rightMargin;
		button.setGravity(Gravity.CENTER);
		
		container.addView(button, buttonParams);
		// The button is made non-clickable, so it only displays state and handles no clicks of its
		// own.
		button.setClickable(false);
		addView(container, containerParams);
	}

}
