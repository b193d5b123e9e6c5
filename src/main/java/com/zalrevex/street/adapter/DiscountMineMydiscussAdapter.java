/*
 * Fills a list with a constant ten rows of the item_discount_mine_mydiscuss layout, inflating a
 * new row on each call and returning it as inflated; neither constructor's data decides the row
 * count.
 */
package com.zalrevex.street.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrevex.street.R;

public class DiscountMineMydiscussAdapter extends BaseAdapter {

	private Context context;
	private int[] list;

	public DiscountMineMydiscussAdapter(Context context, int[] list) {
		this.context = context;
		this.list = list;
	}

	public DiscountMineMydiscussAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		// The count is fixed, so the list shows ten rows whether or not the int array was given.
		return 10;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not reused, so a new row is inflated each time a position comes into
		// view.
		View view = LayoutInflater.from(context).inflate(R.layout.item_discount_mine_mydiscuss, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.iv_discount_mydiscuss);
		TextView  nameView = (TextView) view.findViewById(R.id.tv_discount_mydiscuss_name);
		TextView  descripView = (TextView) view.findViewById(R.id.tv_discount_mydiscuss_descrip);
		TextView  dateView = (TextView) view.findViewById(R.id.tv_discount_mydiscuss_date);
		ImageView zanView = (ImageView) view.findViewById(R.id.iv_discount_mydiscuss_zan);
		TextView  zanCountView = (TextView) view.findViewById(R.id.tv_disount_mydiscuss_zan_count);
		return view;
	}

}
