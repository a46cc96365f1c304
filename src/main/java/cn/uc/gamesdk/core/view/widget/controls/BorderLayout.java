/*
 * Vertical, centred linear layout that outlines itself with a rounded 3-pixel stroke in a colour
 * given as a string such as "#ffffff"; setBorderColor swaps the colour and invalidates so that
 * onDraw repaints.
 */
package cn.uc.gamesdk.core.view.widget.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.Gravity;
import android.widget.LinearLayout;

/**
 * 带圆角边框的线性布局
 */
public class BorderLayout extends LinearLayout {
	
	/**
	 * 边框颜色
	 */
	private String borderColor = "#ffffff";
	
	/**
	 * 构造带圆角边框的线性布局
	 * @param context
	 * @param bdColor 边框颜色
	 */
	public BorderLayout(Context context, String bdColor) {
        super(context);
        // LinearLayout skips onDraw when it has no background, so drawing is enabled here for the
        // border to appear.
        this.setWillNotDraw(false);
        this.setOrientation(LinearLayout.VERTICAL);
        this.setGravity(Gravity.CENTER);
        borderColor = bdColor;
	}
	
	/**
	 * 修改圆角边框颜色，并刷新视图
	 * @param color
	 */
	public void setBorderColor(String color) {
		borderColor = color;
		this.invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setColor(Color.parseColor(borderColor));
		p.setStyle(Paint.Style.STROKE);
		p.setStrokeWidth(3.0f);
		
		RectF rect = new RectF(0, 0, getWidth(), getHeight());
		canvas.drawRoundRect(rect, 8.0f, 8.0f, p);
	}
}
