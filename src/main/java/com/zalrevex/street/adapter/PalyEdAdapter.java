/*
 * Passes the film row layout to FixedRowsAdapter; all other behaviour comes from that parent.
 */
package com.zalrevex.street.adapter;

import android.content.Context;

import com.zalrevex.street.R;

/**
 * 正在热映的影片列表：固定显示 10 行 item_cinema_film
 */
public class PalyEdAdapter extends FixedRowsAdapter {

	public PalyEdAdapter(Context context) {
		super(context, R.layout.item_cinema_film);
	}
}
