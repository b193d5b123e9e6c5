/*
 * Lists plain strings for the online payment choice screens, one text row per entry. A row is
 * inflated from car_list only when the list has none to reuse, and the row itself is cast to a
 * TextView.
 */
package com.zalrevex.street.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalrevex.street.R;

import java.util.List;

/**
 * 网上缴费选择界面（分组、缴费单位）的列表：每行一个文字
 */
public class OnlinePalyChooseAdapter extends BaseAdapter {
	private Context context;
	private List<String> list;

	public OnlinePalyChooseAdapter(Context context, List<String> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The root of this layout must be a TextView, because the row is cast directly when it
			// is filled below.
			convertView = LayoutInflater.from(context).inflate(R.layout.car_list, parent, false);
		}
		((TextView) convertView).setText(list.get(position));
		return convertView;
	}
}
