/*
 * Checkbox-style row: a state icon followed by a text label, painted over a rounded rectangle with
 * a fill colour and a border. toggle and setChecked keep the checked flag and the icon image in
 * step, and a click anywhere on the widget toggles it. onDraw reads the fill colour, border colour
 * and border width from fields, and their setters post an invalidate so the new look is drawn on
 * the next frame.
 */
package cn.uc.gamesdk.core.view.widget.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.uc.gamesdk.core.view.widget.util.WidgetDrawables;
import cn.uc.gamesdk.core.view.widget.util.WidgetFonts;

/**
 * 多选状态按钮控件
 */
public class CheckBoxWidget extends LinearLayout {
	private static final String TAG = "CheckBoxWidget";
	/**
	 * 未选中状态图标文件名称
	 */
	private static final String ICON_CHECK_PATH = "icon_check.png";	
	/**
	 * 选中状态图标文件名称
	 */
	private static final String ICON_CHECK_PRESS_PATH = "icon_check_press.png";
	
	/**
	 * 选中的图标资源
	 */
	private Drawable checkedDrawable;	
	/**
	 * 未选中状态的图标资源
	 */
	private Drawable uncheckedDrawable;
	/**
	 * 状态图标对象
	 */
	private ImageView icon;	
	
	private Context context;

	/**
	 * 标签文本
	 */
	private TextView label;
	
	private LinearLayout row;
	
	/**
	 * 图标控件布局参数
	 */
	LayoutParams iconParams;
	
	/**
	 * 是否已选中
	 */
	private boolean checked = false;
	/**
	 * 边框颜色
	 */
	private String borderColor = "#00000000";
	/**
	 * 填充颜色
	 */
	private String fillColor = "#00000000";
	/**
	 * 边框宽度
	 */
	private int borderWidth = 4;
	
	/**
	 * 创建多选状态按钮
	 * @param context
	 */
	public CheckBoxWidget(Context context) {
		super(context);
		this.context = context;
		// onDraw paints the fill and border
		setWillNotDraw(false);
		row = new LinearLayout(context);
		//设置该行铺满父布局，水平居中
		LayoutParams rowParams = new LayoutParams(
			LayoutParams.MATCH_PARENT,
			LayoutParams.MATCH_PARENT);
		rowParams.gravity = Gravity.CENTER_HORIZONTAL;
		
		
		
		icon = new ImageView(context);
		label = new TextView(context);
		
		//实例化两张图片
		uncheckedDrawable = WidgetDrawables.getDrawable(context, ICON_CHECK_PATH);
		// Both icons are loaded once here and only swapped later, so the image files are read a
		// single time per widget.
		checkedDrawable = WidgetDrawables.getDrawable(context, ICON_CHECK_PRESS_PATH);
		
		
		icon.setScaleType(ImageView.ScaleType.FIT_XY);
		// The unchecked icon matches the initial checked = false.
		icon.setImageDrawable(uncheckedDrawable);
		//设置图标使用默认大小；垂直居中对齐；
		
		iconParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
			iconParams.gravity = Gravity.CENTER_VERTICAL;
			
		row.addView(icon,iconParams);
		
		LayoutParams labelParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
			//垂直居中对齐
			labelParams.gravity = Gravity.CENTER_VERTICAL;
			label.setGravity(Gravity.CENTER_VERTICAL);
		row.addView(label, labelParams);
		//插入该记录行
		addView(row, rowParams);

		
		//设置点击事件响应
		this.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				toggle();
			}
		});
	}
	
	/**
	 * 切换选中状态
	 */
	public void toggle(){
		// Flips the flag and then shows the icon for the new state; for example, false becomes
		// true and the pressed icon is shown.
		checked = !checked;
		if (checked){
			icon.setImageDrawable(checkedDrawable);
		}else {
			icon.setImageDrawable(uncheckedDrawable);
		}
	}
	
	/**
	 * 设置文本的字体大小。<br/>
	 * 示例：setLabelTextSize(24);
	 * @param size 字体大小
	 */
	public void setLabelTextSize(int size){
		// The int overload of TextView.setTextSize takes scaled-pixel units and applies no
		// DisplayUtil conversion.
		label.setTextSize(size);			
	}
	
	/**
	 * 设置图标的高度和宽度
	 * @param width 图标的宽度
	 * @param height 图标的高度
	 */
	public void setIconSize(int width, int height){
		// The new params replace the constructor's. They carry no gravity, so the icon is no
		// longer set to centre vertically.
		iconParams = new LayoutParams(
				width,
				height);
		row.updateViewLayout(icon, iconParams);
	}
	
	/**
	 * 设置标签文本
	 * @param labelText 标签文本
	 */
	public void setLabelText(String labelText){
		label.setText(labelText);
	}
		
	/**
	 * 设置标签文本颜色<br/>
	 * 示例：<br/>
	 *  setLabelColor("#555555", "#999999"); <br/>
	 *  setLabelColor("#CCCCCC", "#666666"); <br/>
	 * @param colorNormal 文本在未获取焦点时颜色
	 * @param colorFocus 文本在获取焦点时颜色
	 */
	public void setLabelColor(String colorNormal, String colorFocus){
		label.setTextColor(WidgetDrawables
			.createColorStateList(colorNormal, colorFocus));
	}
	
	/**
	 * 设置是否选中
	 * @param state true选中，false未选中
	 */
	public void setChecked(boolean state){
		this.checked = state;
		if (this.checked){
			icon.setImageDrawable(checkedDrawable);
		}else {
			icon.setImageDrawable(uncheckedDrawable);
		}
	}
	
	/**
	 * 设置边框宽度
	 * @param width 边框宽度
	 */
	public void setBorderWidth(int width){
		this.borderWidth = width;
		// postInvalidate also works from a non-UI thread and schedules a redraw rather than
		// drawing at once.
		this.postInvalidate();
	}
	
	/**
	 * 设置边框颜色
	 * @param color 颜色        示例：#123456
	 */
	public void setBorderColor(String color){
		this.borderColor = color;
		this.postInvalidate();
	}
	
	/**
	 * 获取是否选中
	 * @return true选中，false未选中
	 */
	public boolean isChecked(){
		return this.checked;
	}
	
	/**
	 * 设置背景填充颜色
	 * @param color 填充颜色        示例：#3F3F3F
	 */
	public void setFillColor(String color){
		this.fillColor = color;
		this.postInvalidate();
	}
	
	public void setFont(String fontPath){
		label.setTypeface(WidgetFonts.getTypeface(context,fontPath));
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);		//设置填充颜色
		// The default colour "#00000000" has zero alpha, so no fill shows until setFillColor is
		// called.
		paint.setColor(Color.parseColor(this.fillColor));
		
		RectF rectf = new RectF(0,0,this.getWidth(), this.getHeight());
        canvas.drawRoundRect(rectf, 3f, 3f, paint);		//画矩形框
		
		paint.setStyle(Paint.Style.STROKE);		//设置只有边框，无填充
		// The stroke is centred on the view edge, so about half of it lies outside the bounds and
		// is clipped; with the default width 4, roughly 2 pixels show.
		paint.setStrokeWidth(this.borderWidth);	//设置边框粗细
		paint.setColor(Color.parseColor(this.borderColor));
		  
		canvas.drawRoundRect(rectf, 3f, 3f, paint);
		
		// Fill and border are drawn before the superclass call, and children are drawn after
		// onDraw, so the icon and label appear on top.
		super.onDraw(canvas);
	}
}
