/*
 * Base adapter that always reports ten rows of one layout, binds no data and returns null from
 * getItem. Subclasses choose the layout and may wrap getView to add behaviour.
 */
package com.zalrevex.street.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 还没有数据接口的列表（影片、影院、场次、影票订单）：固定显示 10 行同一个 item 布局
 */
public class FixedRowsAdapter extends BaseAdapter {
	/**
	 * Protected so subclasses can use it, for example to start an activity from a row click.
	 */
	protected Context context;
	private int layout;

	public FixedRowsAdapter(Context context, int layout) {
		this.context = context;
		this.layout = layout;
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
			// Inflating against the parent with attach set to false keeps the layout's XML layout
			// params without adding the view to the list itself.
			convertView = LayoutInflater.from(context).inflate(layout, parent, false);
		}
		return convertView;
	}
}
