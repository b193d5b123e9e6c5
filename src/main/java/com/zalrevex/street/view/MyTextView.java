package com.zalrevex.street.view;

import android.content.Context;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * A TextView for comment lines: a tap on a ClickableSpan runs only that span, and a tap anywhere
 * else reaches the view's own OnClickListener (a LinkMovementMethod alone would run both or neither).
 */
public class MyTextView extends TextView {
	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		ClickableSpan span = spanAt(event);
		if (span == null) {
			return super.onTouchEvent(event);
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			setPressed(false);
			span.onClick(this);
		}
		return true;
	}

	private ClickableSpan spanAt(MotionEvent event) {
		Layout layout = getLayout();
		if (layout == null || !(getText() instanceof Spanned)) {
			return null;
		}
		int x = (int) event.getX() - getTotalPaddingLeft() + getScrollX();
		int y = (int) event.getY() - getTotalPaddingTop() + getScrollY();
		int line = layout.getLineForVertical(y);
		if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) {
			return null;
		}
		int off = layout.getOffsetForHorizontal(line, x);
		ClickableSpan[] spans = ((Spanned) getText()).getSpans(off, off, ClickableSpan.class);
		return spans.length > 0 ? spans[0] : null;
	}
}
