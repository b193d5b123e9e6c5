package com.zalrevex.street.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zalrevex.street.R;
import com.zalrevex.street.activity.CimeamYardDetailsAvtivity;

/**
 * 影院列表：还没有数据接口，固定显示 10 行 item_cinema_yard；点击一行进入影院详情（CimeamYardDetailsAvtivity）
 */
public class CinemaYardAdater extends BaseAdapter {
	private Context context;

	public CinemaYardAdater(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return 10;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_cinema_yard, parent, false);
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(context, CimeamYardDetailsAvtivity.class));
			}
		});
		return convertView;
	}
}
