package com.zalrevex.street.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;

/** A full-screen pager of pictures: swipe to page, pinch with two fingers to zoom the shown picture (1x to 4x). */
public class BbsGallery extends Gallery {
	private float startSpan, startScale = 1f;

	public BbsGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSpacing(0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		View v = getSelectedView();
		if (v == null || event.getPointerCount() < 2) {
			return super.onTouchEvent(event);
		}
		float span = (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
		if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
			startSpan = span;
			startScale = v.getScaleX();
		} else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && startSpan > 5) {
			float scale = Math.max(1f, Math.min(4f, startScale * span / startSpan));
			v.setScaleX(scale);
			v.setScaleY(scale);
		}
		return true;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		for (int i = 0; i < getChildCount(); i++) { // pictures not shown go back to 1x
			View v = getChildAt(i);
			if (v != getSelectedView()) {
				v.setScaleX(1f);
				v.setScaleY(1f);
			}
		}
	}
}
