/*
 * A FixedRowsAdapter using the item_cinema_detail layout: ten showtime rows, with no data bound.
 */
package com.zalrevex.street.adapter;

import android.content.Context;

import com.zalrevex.street.R;

/**
 * 影院的场次列表：固定显示 10 行 item_cinema_detail
 */
public class CinemaDetailAdatper extends FixedRowsAdapter {

	public CinemaDetailAdatper(Context context) {
		super(context, R.layout.item_cinema_detail);
	}
}
