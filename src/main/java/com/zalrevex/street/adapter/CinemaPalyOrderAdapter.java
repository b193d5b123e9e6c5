package com.zalrevex.street.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zalrevex.street.R;

/**
 * 影票订单列表：还没有数据接口，固定显示 10 行 item_cinema_order
 */
public class CinemaPalyOrderAdapter extends BaseAdapter {
	private Context context;

	public CinemaPalyOrderAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return 10;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_cinema_order, parent, false);
		}
		return convertView;
	}
}
