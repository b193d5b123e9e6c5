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
 * 在线就医列表：图片、名称、地址、距离、医生（行号即 datas 下标）
 */
public class ServiceMedicalAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<HashMap<String, String>> datas;
	private BitmapUtils bitmapUtils;

	public ServiceMedicalAdapter(Context context, ArrayList<HashMap<String, String>> datas) {
		this.context = context;
		this.datas = datas;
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
		bitmapUtils.display((ImageView) view.findViewById(R.id.iv_image), map.get("main_image"));
		((TextView) view.findViewById(R.id.tv_name)).setText(map.get("name"));
		((TextView) view.findViewById(R.id.tv_position)).setText(map.get("position"));
		((TextView) view.findViewById(R.id.tv_distance)).setText("距离" + map.get("distance") + "千米");
		((TextView) view.findViewById(R.id.tv_info)).setText("医生：" + map.get("doctor"));
		return view;
	}
}
