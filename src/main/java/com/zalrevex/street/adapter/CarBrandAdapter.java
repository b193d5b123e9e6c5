/*
 * Adapts a list of string maps to item_car_brand rows, showing each map's title, price and status.
 */
package com.zalrevex.street.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalrevex.street.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 车行展厅里的车辆列表（每辆：id, title, price, status）
 */
public class CarBrandAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<HashMap<String, String>> datas;

	public CarBrandAdapter(Context context, ArrayList<HashMap<String, String>> datas) {
		this.context = context;
		this.datas = datas;
	}

	public int getCount() {
		// datas must not be null, since its size is read directly.
		return datas.size();
	}

	public Object getItem(int position) {
		return datas.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {
		// A row is inflated only when no recycled view is passed in. The three TextViews are
		// looked up again on every call, and a missing key sets null text, which a TextView shows
		// as empty.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_car_brand, parent, false);
		}
		HashMap<String, String> map = datas.get(position);
		((TextView) view.findViewById(R.id.title)).setText(map.get("title"));
		((TextView) view.findViewById(R.id.price)).setText(map.get("price"));
		((TextView) view.findViewById(R.id.status)).setText(map.get("status"));
		return view;
	}
}
