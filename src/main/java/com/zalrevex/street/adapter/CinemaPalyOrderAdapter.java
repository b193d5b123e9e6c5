/*
 * A FixedRowsAdapter using the item_cinema_order layout: ten order rows, with no data bound.
 */
package com.zalrevex.street.adapter;

import android.content.Context;

import com.zalrevex.street.R;

/**
 * 影票订单列表：固定显示 10 行 item_cinema_order
 */
public class CinemaPalyOrderAdapter extends FixedRowsAdapter {

	public CinemaPalyOrderAdapter(Context context) {
		super(context, R.layout.item_cinema_order);
	}
}
