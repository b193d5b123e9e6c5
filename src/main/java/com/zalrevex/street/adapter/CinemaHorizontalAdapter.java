/*
 * A FixedRowsAdapter using item_cinema_horizontal for the horizontal poster strip: ten cells, with
 * no data bound.
 */
package com.zalrevex.street.adapter;

import android.content.Context;

import com.zalrevex.street.R;

/**
 * 影院详情里横向滑动的影片海报：固定显示 10 个 item_cinema_horizontal
 */
public class CinemaHorizontalAdapter extends FixedRowsAdapter {

	public CinemaHorizontalAdapter(Context context) {
		super(context, R.layout.item_cinema_horizontal);
	}
}
