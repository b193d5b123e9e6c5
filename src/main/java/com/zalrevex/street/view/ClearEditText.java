/*
 * The widget acts as its own TextWatcher. Each text change runs afterTextChanged, which regroups
 * the digits when showMobileType is set and then shows or hides the clear drawable. onTouchEvent
 * empties the text when the drawable area is tapped. The formatting flag stops the regroup's own
 * edit from re-entering the watcher.
 */
package com.zalrevex.street.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * An EditText with a clear button on the right while it holds text (when showType is set); with
 * showMobileType set it shows a mobile number grouped as "138 1234 5678".
 */
public class ClearEditText extends EditText implements TextWatcher {
	/**
	 * These flags are read on each text change, so setting them has no effect until the text next
	 * changes.
	 */
	public boolean showType, showMobileType;
	private Drawable clear;
	private boolean formatting;

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A right drawable from the layout serves as the clear button. Otherwise the platform
		// delete icon is used, sized to 1.2 times the text size.
		clear = getCompoundDrawables()[2];
		if (clear == null) {
			clear = getResources().getDrawable(android.R.drawable.ic_delete, null);
			int size = (int) (getTextSize() * 1.2f);
			clear.setBounds(0, 0, size, size);
		}
		addTextChangedListener(this);
		// Both flags are still false here, so this first run only removes the right drawable.
		afterTextChanged(getText());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The hit area runs from the start of the right compound padding to the right padding,
		// which is over the drawable.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() >= getWidth() - getTotalPaddingRight() && event.getX() <= getWidth() - getPaddingRight()) {
			setText("");
			return true;
		}
		return super.onTouchEvent(event);
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	public void afterTextChanged(Editable s) {
		if (formatting) {
			return;
		}
		if (showMobileType) { // regroup the digits as 3-4-4
			String digits = s.toString().replace(" ", "");
			StringBuilder b = new StringBuilder();
			for (int i = 0; i < digits.length(); i++) {
				// A space goes before character 3 and character 7, so 12345678901 becomes 123 4567
				// 8901. Characters other than spaces are kept as they are.
				b.append(i == 3 || i == 7 ? " " : "").append(digits.charAt(i));
			}
			// The text is replaced only when the grouping differs, so an already grouped text is
			// left alone.
			if (!b.toString().equals(s.toString())) {
				formatting = true;
				s.replace(0, s.length(), b);
				formatting = false;
			}
		}
		Drawable[] d = getCompoundDrawables();
		Drawable right = showType && s.length() > 0 ? clear : null;
		if (d[2] != right) {
			setCompoundDrawables(d[0], d[1], right, d[3]);
		}
	}
}
