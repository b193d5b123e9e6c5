/*
 * Lists sort options as text rows and marks the checked one. The checked state is read from the
 * ListView passed in, not stored here, so a row shows a changed selection only once it is drawn
 * again.
 */
package com.zalrevex.street.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrevex.street.R;

/**
 * 排序适配
 */
public class OrderCondAdapter extends BaseAdapter {
	
	private Context context = null;
	private ListView lvOrder = null;
	private String[] list = null;
	private Resources resources = null;
	
	public OrderCondAdapter(Context context, String[] list, ListView lvOrder) {
		this.context = context;
		this.list = list;
		this.lvOrder = lvOrder;
		this.resources = context.getResources();
	}

	@Override
	public int getCount() {
		return list.length;
	}

	@Override
	public Object getItem(int position) {
		return list[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		ViewHolder holder = null;
		// Rows are inflated once and reused, and the holder keeps the two child views so recycled
		// rows skip the lookups.
		if (contentView == null) {
			contentView = LayoutInflater.from(context).inflate(R.layout.item_order, null);
			holder = new ViewHolder();
			holder.tvOrderItem = (TextView) contentView.findViewById(R.id.tv_order_item);
			holder.ivOrderSelect = (ImageView) contentView.findViewById(R.id.iv_order_select);
			contentView.setTag(holder);
		} else {
			holder = (ViewHolder) contentView.getTag();
		}
		
		holder.tvOrderItem.setText(list[position]);
		
		// Both branches set the text color and the icon visibility, because a recycled row may
		// still show the other state.
		if (lvOrder.isItemChecked(position)) {
			holder.tvOrderItem.setTextColor(resources.getColor(R.color.simpleblue));
			holder.ivOrderSelect.setVisibility(View.VISIBLE);
		} else {
			holder.tvOrderItem.setTextColor(resources.getColor(R.color.darkblack));
			holder.ivOrderSelect.setVisibility(View.GONE);
		}
		
		return contentView;
	}

	static class ViewHolder{
		TextView tvOrderItem = null;
		ImageView ivOrderSelect = null;
	}
}
