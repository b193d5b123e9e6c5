/*
 * Tells a listener the size this image view was measured to after each measure pass, so its caller
 * can decode a picture to fit.
 */
package com.zalrevex.street.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An ImageView that reports its measured size, so thumbnails can be decoded at that size. */
public class PictureImageView extends ImageView {
	public interface OnMeasureListener {
		void onMeasureSize(int width, int height);
	}

	private OnMeasureListener listener;

	public PictureImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnMeasureListener(OnMeasureListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The measured size exists only after the superclass has measured, so this call must come
		// first.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (listener != null) {
			listener.onMeasureSize(getMeasuredWidth(), getMeasuredHeight());
		}
	}
}
