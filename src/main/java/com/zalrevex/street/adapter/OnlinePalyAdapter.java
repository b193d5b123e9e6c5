/*
 * Adapts a list of OnlinePayBean to item_onlinepay grid cells, showing the face value and the
 * selling price of each top-up option.
 */
package com.zalrevex.street.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalrevex.street.R;
import com.zalrevex.street.bean.OnlinePayBean;

import java.util.List;

/**
 * 话费的面值格子：面值和实付价格，第 i 格是 list 的第 i 项
 */
public class OnlinePalyAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The list must not be null, and cell i shows element i, so the caller maps a tapped position
	 * straight back to its bean.
	 */
	private List<OnlinePayBean> list;

	public OnlinePalyAdapter(Context context, List<OnlinePayBean> list) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_onlinepay, parent, false);
		}
		// Values are joined to their labels by string concatenation. For example, a bean with
		// price 50 shows "50元", and its new_price is shown after the "售价" prefix.
		OnlinePayBean bean = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_price)).setText(bean.getPrice() + "元");
		((TextView) convertView.findViewById(R.id.tv_new_price)).setText("售价" + bean.getNew_price() + "元");
		return convertView;
	}
}
