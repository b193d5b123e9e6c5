/*
 * Adapts a list of strings to lab_item_simple1 rows, putting each string in tv_posi. The list is
 * created empty, and no method here adds to it, so getCount returns 0.
 */
package com.zalrevex.street.adapter;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalrevex.street.R;

/**
 * 工作经历记录列表：一行一条记录。记录没有保存的地方（编辑界面不保存，也没有接口），所以列表为空
 */
public class LabWorkYearAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Each adapter gets its own list, so it is never null and getCount is safe to call before any
	 * data exists.
	 */
	private List<String> records = new ArrayList<String>();

	public LabWorkYearAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return records.size();
	}

	@Override
	public Object getItem(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.lab_item_simple1, parent, false);
		}
		TextView tv_posi = (TextView) convertView.findViewById(R.id.tv_posi);
		tv_posi.setText(records.get(position));
		return convertView;
	}
}
