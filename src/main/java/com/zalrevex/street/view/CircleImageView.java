package com.zalrevex.street.view;

import android.content.Context;
import android.util.AttributeSet;

/** A round avatar: an ImageView whose picture (bitmap, drawable or resource) is drawn clipped to a circle. */
public class CircleImageView extends RoundImageView {
	public CircleImageView(Context context) {
		this(context, null);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setType(TYPE_CIRCLE);
	}
}
