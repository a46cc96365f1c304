/*
 * Makes a ShapeDrawable of a tag with a pointed left end, filled with one colour and with rounded
 * corners. The path is built in the drawable's own w by h coordinates, so PathShape scales it to
 * whatever bounds it is given.
 */
package cn.uc.gamesdk.core.view.shape;

import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;

public class ArrowShape {

	private ShapeDrawable shape;

	public ArrowShape(int w, int h, int fillColor, int strokeColor) {
		shape = new ShapeDrawable(new PathShape(buildPath(w, h), w, h));
		shape.getPaint()
				.set(makePaint(fillColor, strokeColor));
		shape.invalidateSelf();
	}

	private Paint makePaint(int fillColor, int strokeColor) {
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		// Rounds every corner of the path with radius 5.
		p.setPathEffect(new CornerPathEffect(5));
		p.setStrokeWidth(1);
		p.setColor(fillColor);
		return p;
	}

	// 左侧带尖角的标签形状
	private Path buildPath(int w, int h) {

		Path path = new Path();
		// Example w=90, h=40: tip at (0,20), slanted edges to (20,40) and (20,0), and a square
		// right end at x=90.
		path.moveTo(0, (int) (h / 2f));
		path.lineTo((int) (w * 2f / 9f), h);
		path.lineTo(w, h);
		path.lineTo(w, 0f);
		path.lineTo((int) (w * 2f / 9f), 0f);
		path.close();

		return path;
	}

	public ShapeDrawable getShape() {
		return shape;
	}
}
