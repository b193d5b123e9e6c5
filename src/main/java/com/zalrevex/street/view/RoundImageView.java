/*
 * Clips the image view's drawing to a circle or to a rounded rectangle, rebuilding the clip path
 * from the current size on each draw.
 */
package com.zalrevex.street.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An ImageView whose picture is clipped to rounded corners (TYPE_ROUND) or to a circle (TYPE_CIRCLE). */
public class RoundImageView extends ImageView {
	public static final int TYPE_CIRCLE = 0, TYPE_ROUND = 1;
	private int type = TYPE_ROUND;
	private final Path path = new Path();

	public RoundImageView(Context context) {
		this(context, null);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// CENTER_CROP applies only when the layout gives no scaleType of its own.
		if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "scaleType") == null) {
			setScaleType(ScaleType.CENTER_CROP);
		}
	}

	public void setType(int type) {
		this.type = type;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth(), h = getHeight();
		path.reset();
		if (type == TYPE_CIRCLE) {
			// Centred and sized by the shorter side, so a 100x60 view gets a radius of 30.
			path.addCircle(w / 2, h / 2, Math.min(w, h) / 2, Path.Direction.CW);
		} else {
			// 10 dp, for example 20 pixels at density 2.
			float r = 10 * getResources().getDisplayMetrics().density;
			path.addRoundRect(0, 0, w, h, r, r, Path.Direction.CW);
		}
		int save = canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
	}
}
