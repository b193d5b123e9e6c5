/*
 * Shows a list of strings as multi-select rows, each with a label and a tick image that follow the
 * checked state of the given list view. Checked rows get simpleblue text and unchecked rows
 * darkblack. Position 0 behaves differently from the rest: it shows hotel_tick when checked and no
 * image when unchecked. Every other row switches between checkon and checkoff.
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

import java.util.List;

public class HotelFilterThreeMenuMultipleAdapter extends BaseAdapter {

	private Context context = null;
	private ListView listView = null;
	private List<String> list = null;
	private Resources resources = null;

	public HotelFilterThreeMenuMultipleAdapter(Context context,
			List<String> list, ListView listView) {
		this.context = context;
		this.list = list;
		this.listView = listView;
		resources = context.getResources();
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

		ViewHolder holder = null;

		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_hotel_filter_three_menu_multiple, null);
			holder = new ViewHolder();
			holder.tvMenuItem = (TextView) convertView
					.findViewById(R.id.tv_menu_item);
			holder.ivSelectImage = (ImageView) convertView
					.findViewById(R.id.iv_select_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tvMenuItem.setText(list.get(position));
		// The image is made visible first because a recycled row may last have been an unchecked
		// position 0, whose image was hidden.
		holder.ivSelectImage.setVisibility(View.VISIBLE);
		if (listView.isItemChecked(position)) {
			holder.tvMenuItem.setTextColor(resources.getColor(R.color.simpleblue));
			if (position == 0) {
				holder.ivSelectImage.setImageResource(R.drawable.hotel_tick);
			} else {
				holder.ivSelectImage.setImageResource(R.drawable.checkon);
			}
		} else {
			holder.tvMenuItem.setTextColor(resources.getColor(R.color.darkblack));
			// For example, with rows 0 and 2 unchecked, row 0 hides its image and row 2 shows
			// checkoff.
			if (position == 0) {
				holder.ivSelectImage.setVisibility(View.GONE);
			} else {
				holder.ivSelectImage.setImageResource(R.drawable.checkoff);
			}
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
		ImageView ivSelectImage = null;
	}

}
