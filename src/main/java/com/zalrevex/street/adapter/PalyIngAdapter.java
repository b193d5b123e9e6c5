/*
 * Passes the film row layout to FixedRowsAdapter; all other behaviour comes from that parent.
 */
package com.zalrevex.street.adapter;

import android.content.Context;

import com.zalrevex.street.R;

/**
 * 即将上映的影片列表：固定显示 10 行 item_cinema_film
 */
public class PalyIngAdapter extends FixedRowsAdapter {

	public PalyIngAdapter(Context context) {
		super(context, R.layout.item_cinema_film);
	}
}
