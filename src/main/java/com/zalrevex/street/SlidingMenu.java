package com.zalrevex.street;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * The side menu of the main screen. Its first child is the menu pane (4/5 of the width, at the
 * left), its second the content pane. toggle() opens the menu by sliding the content to the right,
 * or closes it; while it is open a tap on the content closes it.
 */
public class SlidingMenu extends FrameLayout {
	private boolean open;

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void toggle() {
		open = !open;
		apply();
	}

	private void apply() {
		if (getChildCount() < 2) {
			return;
		}
		getChildAt(0).setVisibility(open ? VISIBLE : INVISIBLE);
		getChildAt(1).setTranslationX(open ? getChildAt(0).getMeasuredWidth() : 0);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		apply();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (getChildCount() > 0) {
			getChildAt(0).measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth() * 4 / 5, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		apply();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return open && ev.getX() >= getChildAt(0).getWidth() || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (open && ev.getAction() == MotionEvent.ACTION_UP) {
			toggle();
			return true;
		}
		return open;
	}
}
