/*
 * Feeds a grid of category names from a JSON array in one of two modes, set by type. With type -1
 * each element of the array is a row. Otherwise the element at index type is opened, and its
 * "secondcategory" array supplies the rows, each showing its "catname".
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

import org.json.JSONArray;
import org.json.JSONException;

public class LaborFulljobGvAdapter extends BaseAdapter {
	
	private JSONArray jsonArray;
	private int type;
	private Context context;
	private Intent intent;
	private TextView tv_item_fulljob;
	
	public LaborFulljobGvAdapter(Context context, JSONArray jsonArray, int type) {
		this.context = context;
		this.jsonArray = jsonArray;
		this.type = type;
	}

	@Override
	public int getCount() {
		int count = 0;
		if (jsonArray != null) {
			try {
				// In the -1 mode a null array gives zero rows. In the other mode, a type outside
				// the array or a missing "secondcategory" key throws JSONException, which is
				// caught and also leaves the count at zero.
				if(this.type == -1){
					count = jsonArray.length();
				} else {
					JSONArray array = jsonArray.getJSONObject(type).getJSONArray("secondcategory");
					count = array.length();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return count;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is ignored; if a JSON error occurs,
		// the row's text stays blank.
		View view = LayoutInflater.from(context).inflate(R.layout.item_lab_full_job, null);
		tv_item_fulljob = (TextView) view.findViewById(R.id.tv_item_fulljob);
		String str = "";
		try {
			if(this.type == -1){
				str = jsonArray.getJSONObject(position).getString("catname");
				tv_item_fulljob.setText(str);
			} else {

				JSONArray array = jsonArray.getJSONObject(type).getJSONArray("secondcategory");
				str = array.getJSONObject(position).getString("catname").toString();
				tv_item_fulljob.setText(str);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		view.setPadding(8, 8, 8, 8);
		return view;
	}

}
