/*
 * Shows department names as single-text rows from item_service_text, and a tap on any row opens
 * the doctor booking screen.
 */
package com.zalrevex.street.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalrevex.street.R;
import com.zalrevex.street.activity.ServiceOrderDoctorActivity;

import java.util.ArrayList;

/**
 * 医院科室列表：点击科室进入医生预约
 */
public class OrderDepartmentAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<String> list;

	public OrderDepartmentAdapter(Context context, ArrayList<String> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows instead of throwing, so getItem and getView are only
		// reached once a list exists.
		return list == null ? 0 : list.size();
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
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_service_text, parent, false);
			// The listener is set once per inflated row and left as is on reuse, which works
			// because it ignores the position: every row starts the same screen with an intent
			// carrying no extras, so the tapped department is not passed along.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					context.startActivity(new Intent(context, ServiceOrderDoctorActivity.class));
				}
			});
		}
		((TextView) view).setText(list.get(position));
		return view;
	}
}
