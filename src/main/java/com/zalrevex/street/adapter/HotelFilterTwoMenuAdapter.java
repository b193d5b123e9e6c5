/*
 * Shows an array of strings as second-level filter rows and colours each row's text from the
 * checked state of the given list view: simpleblue when checked, darkblack otherwise. Rows are
 * recycled through a tag-held ViewHolder, and the colour is set on every bind.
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

public class HotelFilterTwoMenuAdapter extends BaseAdapter {

	private Context context = null;
	/**
	 * Kept only for the isItemChecked lookups in getView.
	 */
	private ListView lvHotelFilterTwoMenu = null;
	private String[] list = null;
	private Resources resources = null;

	public HotelFilterTwoMenuAdapter(Context context, String[] list,
			ListView lvHotelFilterTwoMenu) {
		this.context = context;
		this.list = list;
		this.lvHotelFilterTwoMenu = lvHotelFilterTwoMenu;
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
			// Reuses the main menu row layout; here only the text colour changes, not the
			// background.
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
		// With no choice mode set on the list view, isItemChecked is false for every position, so
		// every row stays darkblack.
		if (lvHotelFilterTwoMenu.isItemChecked(position)) {
			holder.tvMenuItem.setTextColor(resources
					.getColor(R.color.simpleblue));
		} else {
			holder.tvMenuItem
					.setTextColor(resources.getColor(R.color.darkblack));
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
