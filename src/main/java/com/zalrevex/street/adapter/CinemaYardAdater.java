/*
 * Extends the ten-row fixed adapter for item_cinema_yard so that tapping any row opens the cinema
 * detail screen.
 */
package com.zalrevex.street.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.zalrevex.street.R;
import com.zalrevex.street.activity.CimeamYardDetailsAvtivity;

/**
 * 影院列表：固定显示 10 行 item_cinema_yard；点击一行进入影院详情（CimeamYardDetailsAvtivity）
 */
public class CinemaYardAdater extends FixedRowsAdapter {

	public CinemaYardAdater(Context context) {
		super(context, R.layout.item_cinema_yard);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		// The listener is set on every call, recycled views included. Every row opens the same
		// screen with no extras, because there is no row data to pass.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(context, CimeamYardDetailsAvtivity.class));
			}
		});
		return view;
	}
}
