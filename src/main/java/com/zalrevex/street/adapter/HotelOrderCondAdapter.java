/*
 * Shows an array of options as rows whose label colour and select mark follow the checked state of
 * the given list view. A checked row gets simpleblue text and a visible select image; the others
 * get darkblack text and the image removed. Rows are recycled through a tag-held ViewHolder, and
 * the colour and the image visibility are both set on every bind.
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

public class HotelOrderCondAdapter extends BaseAdapter {

	private Context context = null;
	private ListView lvHotelOrder = null;
	private String[] list = null;
	private Resources resources = null;

	/**
	 * The list view is kept only for the isItemChecked lookups in getView.
	 */
	public HotelOrderCondAdapter(Context context, String[] list,
			ListView lvHotelOrder) {
		this.context = context;
		this.list = list;
		this.lvHotelOrder = lvHotelOrder;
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
					R.layout.item_hotel_order, null);
			holder = new ViewHolder();
			holder.tvHotelOrderItem = (TextView) convertView
					.findViewById(R.id.tv_hotel_order_item);
			holder.ivHotelOrderSelect = (ImageView) convertView
					.findViewById(R.id.iv_hotel_order_select);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tvHotelOrderItem.setText(list[position]);
		// In single-choice mode only one row shows the mark; in multiple-choice mode each checked
		// row does.
		if (lvHotelOrder.isItemChecked(position)) {
			holder.tvHotelOrderItem.setTextColor(resources
					.getColor(R.color.simpleblue));
			holder.ivHotelOrderSelect.setVisibility(View.VISIBLE);
		} else {
			holder.tvHotelOrderItem.setTextColor(resources
					.getColor(R.color.darkblack));
			holder.ivHotelOrderSelect.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * 快速定位View，优化性能
	 * 
	 * 
	 */
	static class ViewHolder {
		TextView tvHotelOrderItem = null;
		ImageView ivHotelOrderSelect = null;
	}

}
