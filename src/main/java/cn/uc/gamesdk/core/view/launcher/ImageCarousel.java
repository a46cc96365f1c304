/*
 * Lays out a row of equal-size images and moves one distinct image along the row. setDrawables
 * creates one ImageView per drawable and keeps a parallel list. Each advance swaps the drawable in
 * the current slot with the next slot's and refreshes both views, so the odd image moves one step
 * right and wraps back to the first slot.
 */
package cn.uc.gamesdk.core.view.launcher;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 轮换图片控件
 */
public class ImageCarousel extends LinearLayout {

	private Context context;
	private ArrayList<Drawable> drawables = null;
	private int currentIndex = 0;
	private LayoutParams params = null;
	private ImageView[] imageViews = null;
	private int itemWidth = 0;
	private int itemHeight = 0;

	/**
	 * 构造器
	 * 
	 * @param context
	 *            上下文实体
	 * @param itemWidth
	 *            一张图片的宽度
	 * @param itemHeight
	 *            一张图片的高度
	 */
	public ImageCarousel(Context context, int itemWidth, int itemHeight) {
		super(context);
		this.context = context;
		this.setOrientation(LinearLayout.HORIZONTAL);
		params = new LayoutParams(itemWidth, itemHeight);
		// Ten-pixel gap after each image except the last (see setDrawables).
		params.rightMargin = 10;
		this.itemWidth = itemWidth;
		this.itemHeight = itemHeight;
		drawables = new ArrayList<Drawable>();
	}

	/** 切换下一张 */
	public void advance() {
		// setDrawables must have run with at least one image. Example with [light, dark, dark,
		// dark]: index 0 swaps with 1, giving [dark, light, dark, dark]. From index 3, next is 0,
		// so the light image returns to the front.
		final int next = (currentIndex + 1) % drawables.size();
		Collections.swap(drawables, currentIndex, next);
		imageViews[currentIndex].setImageDrawable(drawables.get(currentIndex));
		imageViews[next].setImageDrawable(drawables.get(next));
		currentIndex = next;
	}

	/**
	 * 设置图片数组
	 * 
	 * @remark 控件中图片的位置与图片数组中图片的位置一致。最后一张图片无尾边距
	 */
	public void setDrawables(Drawable[] drawables) {
		imageViews = new ImageView[drawables.length];
		for (int i = 0; i < drawables.length; ++i) {
			final Drawable drawable = drawables[i];
			this.drawables.add(drawable);
			imageViews[i] = new ImageView(context);
			imageViews[i].setImageDrawable(drawable);
			// The last view gets fresh params with no right margin.
			if (i == drawables.length - 1) {
				params = new LayoutParams(itemWidth, itemHeight);
			}
			this.addView(imageViews[i], params);
		}
	}
}
