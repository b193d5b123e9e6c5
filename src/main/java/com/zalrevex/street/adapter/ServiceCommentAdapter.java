/*
 * Fills hospital rows from string maps: an image loaded from the main_image URL, then name,
 * position, a distance label and a last line supplied by info. Subclasses override info to change
 * only that last line while the rest of the binding stays shared.
 */
package com.zalrevex.street.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.zalrevex.street.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 医院列表：图片、名称、地址、距离、简介（行号即 datas 下标）
 */
public class ServiceCommentAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<HashMap<String, String>> datas;
	private BitmapUtils bitmapUtils;

	public ServiceCommentAdapter(Context context, ArrayList<HashMap<String, String>> datas) {
		this.context = context;
		this.datas = datas;
		// One image loader is created per adapter and shared by every row it binds.
		bitmapUtils = new BitmapUtils(context);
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
		}
		HashMap<String, String> map = datas.get(position);
		// Rows are recycled, so the image is set again on every bind and the loader gets this
		// row's URL each time.
		bitmapUtils.display((ImageView) view.findViewById(R.id.iv_image), map.get("main_image"));
		((TextView) view.findViewById(R.id.tv_name)).setText(map.get("name"));
		((TextView) view.findViewById(R.id.tv_position)).setText(map.get("position"));
		((TextView) view.findViewById(R.id.tv_distance)).setText("距离" + map.get("distance") + "千米");
		((TextView) view.findViewById(R.id.tv_info)).setText(info(map));
		return view;
	}

	/** 最后一行：医院简介 */
	protected String info(HashMap<String, String> map) {
		// The default last line is the description value, which is null when the key is absent.
		return map.get("description");
	}
}
