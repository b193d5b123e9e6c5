/*
 * Shows an array of strings as menu rows and paints each row's background from the checked state
 * of the list view passed in: white when checked, selected_color otherwise. Rows are recycled
 * through a tag-held ViewHolder. One of the two colours is set on every bind, so a reused row does
 * not keep its previous highlight.
 */
package com.zalrevex.street.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrevex.street.R;

public class HotelFilterMainMenuAdapter extends BaseAdapter {

	private Context context = null;
	private ListView lvMainMenu = null;
	private String[] list = null;
	private Resources resources = null;

	/**
	 * The list view is kept only so getView can ask which positions are checked.
	 */
	public HotelFilterMainMenuAdapter(Context context, String[] list,
			ListView lvMainMenu) {
		this.context = context;
		this.list = list;
		this.lvMainMenu = lvMainMenu;
		resources = context.getResources();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_hotel_filter_main_menu, null);
			holder = new ViewHolder();
			holder.tvMenuItem = (TextView) convertView
					.findViewById(R.id.tv_menu_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tvMenuItem.setText(list[position]);
		// isItemChecked is false for every row when the list view has no choice mode, so every row
		// then gets selected_color.
		if (lvMainMenu.isItemChecked(position)) {
			holder.tvMenuItem.setBackgroundColor(resources
					.getColor(R.color.white));
		} else {
			holder.tvMenuItem.setBackgroundColor(resources
					.getColor(R.color.selected_color));
		}

		return convertView;
	}

	/**
	 * 快速定位View，优化性能
	 * 
	 * 
	 */
	static class ViewHolder {
		TextView tvMenuItem = null;
	}

}
