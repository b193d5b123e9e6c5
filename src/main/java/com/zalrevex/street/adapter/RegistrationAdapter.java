/*
 * Fills hospital registration rows from a list of string maps, reading the name, position and
 * distance keys for each row. It reuses the hospital row layout with the image and info views
 * hidden.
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
 * 挂号医院列表：名称、地址、距离（行号即 datas 下标）
 */
public class RegistrationAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<HashMap<String, String>> datas;

	public RegistrationAdapter(Context context, ArrayList<HashMap<String, String>> datas) {
		this.context = context;
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_service_hospital, parent, false);
			// The two views are hidden only at inflation, and reused rows stay hidden because
			// nothing in this adapter makes them visible again.
			view.findViewById(R.id.iv_image).setVisibility(View.GONE);
			view.findViewById(R.id.tv_info).setVisibility(View.GONE);
		}
		// A missing key gives null from the map, and for distance that becomes the text null
		// inside the label; e.g. distance "2.5" shows as 距离2.5千米.
		HashMap<String, String> map = datas.get(position);
		((TextView) view.findViewById(R.id.tv_name)).setText(map.get("name"));
		((TextView) view.findViewById(R.id.tv_position)).setText(map.get("position"));
		((TextView) view.findViewById(R.id.tv_distance)).setText("距离" + map.get("distance") + "千米");
		return view;
	}
}
