/*
 * Linear layout whose four corners are cut to a rounded shape. On each frame, draw renders the
 * view into a new offscreen bitmap and erases the area between each square corner and a quarter
 * circle of cornerRadius. It then copies the bitmap into a saved layer on the real canvas. The
 * radius is converted from dp once at construction, and the content width and height used by draw
 * come from onSizeChanged.
 */
package cn.uc.gamesdk.core.view.widget.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.widget.LinearLayout;

import cn.uc.gamesdk.lib.text.DisplayUtil;

public class CornerCutLayout extends LinearLayout {
	
	/**
	 * 圆角半径
	 */
	private int cornerRadius;
	/**
	 * 内容宽度
	 */
	private int contentWidth;
	/**
	 * 内容高度
	 */
	private int contentHeight;
	
	/**
	 * 滚动x
	 */
	private int scrollX;
	/**
	 * 滚动y
	 */
	private int scrollY;
	
	/**
	 * cutPaint erases the corners; layerPaint has no transfer mode and copies the finished bitmap
	 * as it is.
	 */
	private Paint cutPaint;
	private Paint layerPaint;
	private int width, height;
	private boolean sizeInitialized = false;
	
	public CornerCutLayout(Context context, int corner) {
		super(context);
		init(context, corner);
	}
	
	private void init(Context context, int corner) {
		// At construction width and height are still 0, so only the radius matters here;
		// onSizeChanged fills in the content size.
		this.setCornerSize(width, height, DisplayUtil.dipToPx(context,corner));
		cutPaint = new Paint();
		cutPaint.setColor(Color.WHITE);
		cutPaint.setAntiAlias(true);
		// With DST_OUT, the opaque white source removes the destination pixels it covers, so each
		// corner path becomes transparent.
		cutPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		
		layerPaint = new Paint();
		layerPaint.setXfermode(null);
	}
	
	private void drawTopLeftCorner(Canvas canvas) {
		final Path path = new Path();
		// For scroll 0 and radius 8, the path runs (0,8), (0,0), (8,0), then arcs from the top of
		// the circle in rect (0,0,16,16) back to (0,8). It encloses only the sliver outside the
		// quarter circle.
		path.moveTo(scrollX, scrollY + cornerRadius);
		path.lineTo(scrollX, scrollY);
		path.lineTo(scrollX + cornerRadius, scrollY);
		path.arcTo(
				new RectF(scrollX, scrollY, scrollX + cornerRadius * 2, scrollY + cornerRadius * 2), 
				-90, 
				-90
		);
		path.close();
		canvas.drawPath(path, cutPaint);
	}
	
	private void drawBottomLeftCorner(Canvas canvas) {
		final Path path = new Path();
		path.moveTo(scrollX, scrollY + contentHeight - cornerRadius);
		path.lineTo(scrollX, scrollY + contentHeight);
		path.lineTo(scrollX + cornerRadius, scrollY + contentHeight);
		path.arcTo(
				new RectF(scrollX, scrollY + contentHeight - cornerRadius * 2,	scrollX + cornerRadius * 2, scrollY + contentHeight),
				90, 
				90
		);
		path.close();
		canvas.drawPath(path, cutPaint);
	}
	
	private void drawBottomRightCorner(Canvas canvas) {
		final Path path = new Path();
		path.moveTo(scrollX + contentWidth - cornerRadius, scrollY + contentHeight);
		path.lineTo(scrollX + contentWidth, scrollY + contentHeight);		
		path.lineTo(scrollX + contentWidth, scrollY + contentHeight - cornerRadius);
		path.arcTo(
				new RectF(scrollX + contentWidth - cornerRadius * 2,
						scrollY + contentHeight - cornerRadius * 2,
						scrollX + contentWidth,
						scrollY + contentHeight),
				0, 
				90);
		path.close();
		canvas.drawPath(path, cutPaint);
	}
	
	private void drawTopRightCorner(Canvas canvas) {
		final Path path = new Path();
		path.moveTo(scrollX + contentWidth, scrollY + cornerRadius);
		path.lineTo(scrollX + contentWidth, scrollY);
		path.lineTo(scrollX + contentWidth - cornerRadius, scrollY);
		path.arcTo(
				new RectF(
						scrollX + contentWidth - cornerRadius * 2,
						scrollY,
						scrollX + contentWidth,
						scrollY + cornerRadius * 2),
			-90, 
			90);
		path.close();
		canvas.drawPath(path, cutPaint);
	}
	
	public void setCornerSize(int width, int height, int cornerSize) {
		cornerRadius = cornerSize;
		contentWidth = width;
		contentHeight = height;
	}
	
	@Override
	public void draw(Canvas canvas) {
		
		scrollX = getScrollX();
		scrollY = getScrollY();
			
		// Children drawn on a fresh canvas land at scrolled coordinates, so the bitmap extends by
		// the scroll offset and the corners are placed at scrollX, scrollY.
		final Bitmap offscreenBitmap = Bitmap.createBitmap(
			scrollX + contentWidth, 
			scrollY + contentHeight,
			Bitmap.Config.ARGB_8888);
		
		final Canvas offscreenCanvas = new Canvas(offscreenBitmap);
		super.draw(offscreenCanvas);
	
		drawTopLeftCorner(offscreenCanvas);
		drawTopRightCorner(offscreenCanvas);
		drawBottomLeftCorner(offscreenCanvas);
		drawBottomRightCorner(offscreenCanvas);
		
		// The layer covers the visible content rectangle, so the composited bitmap is clipped to
		// it.
		final int restoreCount = canvas.saveLayer(
			scrollX,
			scrollY,
			scrollX + contentWidth,
			scrollY + contentHeight,
			null,
			Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
					| Canvas.FULL_COLOR_LAYER_SAVE_FLAG
					| Canvas.CLIP_TO_LAYER_SAVE_FLAG
					| Canvas.CLIP_SAVE_FLAG
					| Canvas.MATRIX_SAVE_FLAG);
		
		canvas.drawBitmap(offscreenBitmap, 0, 0, layerPaint);
		// A new bitmap is made for each frame and released as soon as it has been drawn.
		offscreenBitmap.recycle();

		canvas.restoreToCount(restoreCount);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		width = w;
		height = h;
		// sizeInitialized is never set to true, so the content size follows every size change; the
		// radius is already in px and is kept.
		if (!sizeInitialized) {
			setCornerSize(width, height, cornerRadius);
		}
		super.onSizeChanged(w, h, oldw, oldh);
	}

}
