package com.zalrevex.street.view;

import android.content.Context;
import android.widget.ImageView;

/** One picture of the BbsGallery: shown whole and centred, at least w x h, and zoomed by the gallery. */
public class BbsGalleryImageView extends ImageView {
	public BbsGalleryImageView(Context context, int w, int h) {
		super(context);
		setMinimumWidth(w);
		setMinimumHeight(h);
		setScaleType(ScaleType.FIT_CENTER);
	}
}
