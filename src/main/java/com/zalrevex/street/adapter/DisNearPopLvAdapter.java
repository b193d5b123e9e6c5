/*
 * Shows a fixed array of string resource ids as rows of item_service_text. A row's position
 * doubles as its filter value, so the array order must not change.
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
 * 优惠筛选下拉列表：每行显示一个字符串资源，行号即筛选值，顺序不变
 */
public class DisNearPopLvAdapter extends BaseAdapter {
	private Context context;
	private int[] textIds;

	public DisNearPopLvAdapter(Context context, int[] textIds) {
		this.context = context;
		this.textIds = textIds;
	}

	@Override
	public int getCount() {
		return textIds.length;
	}

	@Override
	public Object getItem(int position) {
		// getItem resolves the resource into its text; getView passes the id straight to setText.
		return context.getString(textIds[position]);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_service_text, parent, false);
		}
		((TextView) view).setText(textIds[position]);
		return view;
	}
}
