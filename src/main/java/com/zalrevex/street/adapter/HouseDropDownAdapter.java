/*
 * Shows a String array as dropdown rows of item_house_dropdown. A row's position equals its index
 * in the array, so the caller can map a selection back to the value.
 */
package com.zalrevex.street.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalrevex.street.R;

/**
 * 房源筛选下拉框（价格、房型、面积）的选项：一行一个选项，行号即选项在数组中的下标
 */
public class HouseDropDownAdapter extends BaseAdapter {

	private Context context = null;
	private String[] values = null;

	public HouseDropDownAdapter(Context context, String[] values) {
		this.context = context;
		this.values = values;
	}

	@Override
	public int getCount() {
		// A null array yields zero rows, so getItem and getView are then never asked for a
		// position.
		return values == null ? 0 : values.length;
	}

	@Override
	public Object getItem(int position) {
		return values[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The row layout's root must be a TextView, since the recycled view is cast directly and
		// reused as the whole row.
		TextView tvValue = (TextView) convertView;
		if (tvValue == null) {
			tvValue = (TextView) LayoutInflater.from(context).inflate(R.layout.item_house_dropdown, parent, false);
		}
		tvValue.setText(values[position]);
		return tvValue;
	}
}
