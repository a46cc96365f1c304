/*
 * Single-row input control built entirely from an InputWidgetConfig in the constructor. The row
 * holds, in order, an optional left label, an edit box that takes the remaining width, an optional
 * right button and an optional right label. Each optional part is created only when its config
 * marks it visible, so its field stays null otherwise. Sizes, margins, colours and text come from
 * the config, with text sizes scaled by screen density. The getters hand out these views, and the
 * view setters only replace the stored reference without changing what is in the layout.
 */
package cn.uc.gamesdk.core.view.widget.controls;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.uc.gamesdk.core.view.widget.config.InputWidgetConfig;
import cn.uc.gamesdk.core.view.widget.util.InputMethodHelper;
import cn.uc.gamesdk.core.view.widget.util.WidgetDrawables;
import cn.uc.gamesdk.core.view.widget.util.WidgetFonts;
import cn.uc.gamesdk.lib.text.DisplayUtil;
import cn.uc.gamesdk.lib.text.StringUtil;

/**
 * 用户输入窗体控件
 * @see #MODE_PRIMARY
 * @see #MODE_SECONDARY
 * @see #MODE_TERTIARY
 */
@SuppressLint("ViewConstructor")
public class InputWidget extends LinearLayout {	
	private static final String TAG = "InputWidget";
	private Context context;
	/**
	 * 窗体配置对象
	 */
	private InputWidgetConfig config;

	private LinearLayout row;	
	/**
	 * 行布局参数
	 */
	private LayoutParams rowParams;	
	/**
	 * 文本框
	 */
	private TextView labelView;
	/**
	 * 编辑框
	 */
	private EditText editText;
	/**
	 * 右侧按钮
	 */
	private Button rightButton;
	/**
	 * 右侧标签文本
	 */
	private TextView rightLabel;
	
	public static final int MODE_PRIMARY = 1;
	public static final int MODE_SECONDARY = 2;
	public static final int MODE_TERTIARY = 3;
	
		
	/**
	 * 从配置创建一个用户输入窗体
	 * @param context 窗体上下文
	 * @param config 窗体配置对象
	 * @see InputWidgetConfig
	 */
	public InputWidget(Context context, InputWidgetConfig config) {
		super(context);
		this.context = context;
		this.config = config;		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            setLayerType(View.LAYER_TYPE_SOFTWARE, null); 
		//创建行对象

		row = new LinearLayout(context);
		// The row takes its width and height from the config and is centred vertically in this
		// horizontal layout.
		rowParams = new LayoutParams(
			config.width,
			config.height);		
		rowParams.gravity = Gravity.CENTER_VERTICAL;
		
		this.setOrientation(HORIZONTAL);
		this.setGravity(Gravity.CENTER_VERTICAL);
		this.setPadding(0,0,0,0);
		

		// When the label is hidden, labelView stays null and getLabel returns null.
		if (config.labelTextViewConfig.visibile){
	        labelView = new TextView(context);
	        // A background image is set only when a path is given; otherwise the label has none.
	        if (StringUtil.isNotEmpty(config.labelTextViewConfig.bgNormalPath)){
	        	labelView.setBackgroundDrawable(WidgetDrawables.getDrawable(context, config.labelTextViewConfig.bgNormalPath));
	        }
	        
	        LayoutParams labelParams = new LayoutParams(
	        	config.labelTextViewConfig.width,
	        	LayoutParams.MATCH_PARENT);
	        
	        //设置左侧的标签的margin宽度
	        labelParams.leftMargin = config.labelTextViewConfig.leftMargin;
	        labelView.setText(this.config.labelTextViewConfig.text);
	        //设置左侧的标签的最左端间隔padding宽度
	        labelView.setPadding(config.labelTextViewConfig.leftPadding, 0, 0, 0);
	        //设置字体大小
	        labelView.setTextSize(DisplayUtil.convertTextSize(
	        			this.config.labelTextViewConfig.textSize,
	        			DisplayUtil.getDensity()));
	        labelView.setTextColor(Color.parseColor(this.config.labelTextViewConfig.textColor));
	        //文字左对齐，垂直居中
	        labelView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
	        
	        //添加标签
	        row.addView(labelView, labelParams);
        }

		editText = new EditText(context);
		
		LayoutParams editParams = new LayoutParams(
			LayoutParams.WRAP_CONTENT,
			config.inputEditTextConfig.height);
		
		// Width WRAP_CONTENT with weight 1 lets the edit box take whatever horizontal space the
		// label, button and right label leave.
		editParams.weight = 1;
		editParams.gravity = Gravity.CENTER_VERTICAL;
		
		//文字左对齐，垂直居中
		editText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		editText.setPadding(10, 0, 0, 0);
		//去掉背景
		editText.setBackgroundDrawable(null);
		//设置提示文本
		editText.setHint(config.inputEditTextConfig.hint);
		// The hint colour is changed only when one is configured. The text colour, by contrast, is
		// always parsed and must be a valid colour string.
		if (StringUtil.isNotEmpty(config.inputEditTextConfig.hintTextColor)){
			editText.setHintTextColor(Color.parseColor(config.inputEditTextConfig.hintTextColor));
		}		
		editText.setTextColor(Color.parseColor(config.inputEditTextConfig.textColor));
		editText.setText(config.inputEditTextConfig.text);
		editText.setTextSize(
				DisplayUtil.convertTextSize(config.inputEditTextConfig.textSize, 
				DisplayUtil.getDensity()));
		
		// A disabled box gets TYPE_NULL, so no soft keyboard text input is offered; an enabled one
		// uses the configured input type, narrowed to int.
		if (config.inputEditTextConfig.enabled){
			editText.setInputType((int)(config.inputEditTextConfig.inputType));
		}else {
			editText.setInputType(InputType.TYPE_NULL);
		}
		
		row.addView(editText, editParams);


		if (config.rightButtonConfig.visibile){
			rightButton = new Button(context);
			LayoutParams buttonParams = new LayoutParams(
				config.rightButtonConfig.width,
				config.rightButtonConfig.height);		

			// In a horizontal row only the vertical part of this gravity takes effect; the button
			// sits to the right because it is added after the weighted edit box.
			buttonParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
			buttonParams.rightMargin = config.rightButtonConfig.rightMargin;
			
			//居中对齐
			rightButton.setGravity(Gravity.CENTER);
			rightButton.setTextColor(
				Color.parseColor(config.rightButtonConfig.textColor));
			rightButton.setText(this.config.rightButtonConfig.text);
			rightButton.setTextSize(
					DisplayUtil.convertTextSize(config.rightButtonConfig.textSize, 
					DisplayUtil.getDensity()));
			rightButton.setPadding(0, 0, 0, 0);
			
			// The button gets normal and focus backgrounds from the two configured image paths.
			WidgetDrawables
				.setButtonBackground(rightButton,config.rightButtonConfig.bgNormalPath,config.rightButtonConfig.bgFocusPath);
			row.addView(rightButton, buttonParams);
		}	
		
		// The right label is added after the button, so when both are visible the label is the
		// last item in the row.
		if (config.rightLabelTextViewConfig.visibile){
			rightLabel = new TextView(context);
			if (StringUtil.isNotEmpty(config.rightLabelTextViewConfig.bgNormalPath)){
				rightLabel.setBackgroundDrawable(WidgetDrawables.getDrawable(context, config.rightLabelTextViewConfig.bgNormalPath));
			}
			
			LayoutParams rightLabelParams = new LayoutParams(
				config.rightLabelTextViewConfig.width,
				LayoutParams.MATCH_PARENT);
			//靠右对齐，垂直居中
			rightLabelParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
			rightLabelParams.rightMargin = config.rightLabelTextViewConfig.rightMargin;
			rightLabelParams.leftMargin = config.rightLabelTextViewConfig.leftMargin;
			rightLabel.setText(this.config.rightLabelTextViewConfig.text);
			rightLabel.setTextSize(
					DisplayUtil.convertTextSize(this.config.rightLabelTextViewConfig.textSize, 
					DisplayUtil.getDensity()));		
			rightLabel.setTextColor(Color.parseColor(this.config.rightLabelTextViewConfig.textColor));
			rightLabel.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			
			row.addView(rightLabel, rightLabelParams);
			
		}
        // A widget-wide font takes precedence and goes to the edit box and right button through
        // setFont. Only without it are the per-part font paths used, and the right button's only
        // when that button exists.
        if (this.config.fontPath != null){
        	setFont(this.config.fontPath);
        }else{
            if (this.config.inputEditTextConfig.fontPath != null){
            	editText.setTypeface(WidgetFonts.getTypeface(context, this.config.inputEditTextConfig.fontPath));
            }
            if (this.config.rightButtonConfig.fontPath != null && rightButton != null){
            	rightButton.setTypeface(WidgetFonts.getTypeface(context, this.config.rightButtonConfig.fontPath));
            }
        }
        //将一整行添加到内容中
        addView(row, rowParams);
	}
	
	/**
	 * 获取编辑框
	 * @return 编辑框对象
	 */
	public EditText getEditText() {
		return editText;
	}
	
	/**
	 * 设置编辑框文本大小
	 * @param size 大小
	 */
	public void setEditTextSize(int size){
		// Uses the int overload, which takes scaled-pixel units without the density conversion
		// used in the constructor.
		editText.setTextSize(size);		
	}

	/**
	 * 设置右侧按钮
	 * @param rightButton 按钮
	 */
	public void setRightButton(Button rightButton) {
		// Only the reference changes: the given button is not added to the row, but later calls
		// such as setFont or hideRightButton act on it.
		this.rightButton = rightButton;
	}

	/**
	 * 设置编辑框对象
	 * @param editText 编辑框
	 */
	public void setEditText(EditText editText) {
		this.editText = editText;
	}

	/**
	 * 设置右侧标签对象
	 * @param rightLabel 标签
	 */
	public void setRightLabel(TextView rightLabel) {
		this.rightLabel = rightLabel;
	}

	/**
	 * 设置输入框和右侧按钮的字体路径
	 * @param fontName 字体路径
	 */
	public void setFont(String fontName){
		editText.setTypeface(WidgetFonts.getTypeface(context, fontName));
		if (rightButton != null){
			// The typeface is applied to the right button only when it exists; the labels keep
			// their own font.
			rightButton.setTypeface(WidgetFonts.getTypeface(context, fontName));
		}
	}
	
	/**
	 * 获取标签文本对象
	 * @return 标签
	 */
	public TextView getLabel() {
		return labelView;
	}

	/**
	 * 设置最大输入的字符数
	 * @param maxLength 输入字符数
	 */
	public void setMaxLength(int maxLength) {
		// Replaces the edit box's filter list with a single length limit, dropping any earlier
		// filters; for example, with 11 no more than 11 characters can be entered.
		editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
	}

	/**
	 * 设置右侧按钮
	 * @param rightButton 按钮对象
	 */
	public void setRightButtonView(Button rightButton) {
		this.rightButton = rightButton;
	}
	
	/**
	 * 设置标签文本
	 * @param label 标签
	 */
	public void setLabel(TextView label) {
		this.labelView = label;
	}

	/**
	 * 获取右侧标签文本
	 * @return 右侧标签文本对象
	 */
	public TextView getRightLabel(){
		return this.rightLabel;
	}
	
	/**
	 * 获取右侧按钮
	 * @return 右侧按钮
	 */
	public Button getRightButton(){
		return this.rightButton;
	}
	
	/**
	 * 获取右侧按钮对象
	 * @return 右侧按钮对象
	 */
	public Button getRightButtonView(){
		return this.rightButton;
	}
	
	/**
	 * 隐藏右侧按钮
	 */
	public void hideRightButton(){
		// rightButton is null when the config hides it.
		if (this.rightButton != null) {
			this.rightButton.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 显示右侧按钮
	 */
	public void showRightButton(){
		// Like hideRightButton, this does nothing when the config left the button out.
		if (this.rightButton != null) {
			this.rightButton.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 对用户输入控件获取焦点
	 */
	public void focusInput(){
		// Focus goes to the current edit box first, then InputMethodHelper is asked to show the
		// soft keyboard.
		getEditText().requestFocus();
		//弹出键盘
		InputMethodHelper.showSoftInput();
	}
	
}
