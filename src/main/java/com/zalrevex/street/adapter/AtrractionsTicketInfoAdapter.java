/*
 * Binds a JSONArray of ticket products, each with id, name and price, to three-text rows.
 * AtrractionsHomeAdapter creates one per home row for its nested ticket list. Rows are recycled
 * through a ViewHolder, and each bind overwrites all three texts.
 */
package com.zalrevex.street.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalrevex.street.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AtrractionsTicketInfoAdapter extends BaseAdapter {

	private Activity activity = null;

	
	private JSONArray attractionsTicketInfoArray = null;

	public AtrractionsTicketInfoAdapter(Activity activity, JSONArray attractionsTicketInfoArray) {
		this.activity = activity;
		this.attractionsTicketInfoArray = attractionsTicketInfoArray;
	}

	@Override
	public int getCount() {
		// The row count is the array's length at the time of the call.
		return attractionsTicketInfoArray.length();
	}

	@Override
	public Object getItem(int position) {
		// A failed lookup is logged and null is returned instead of throwing.
		JSONObject jsonObject = null;
		try {
			jsonObject = attractionsTicketInfoArray.getJSONObject(position);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Text views are looked up only for newly inflated rows; recycled rows take the holder
		// from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_attractions_ticket_list, null);
			viewHolder = new ViewHolder();
			viewHolder.tvTicketId = (TextView) convertView.findViewById(R.id.tv_ticket_id);
			viewHolder.tvTicketName = (TextView) convertView.findViewById(R.id.tv_ticket_name);
			viewHolder.tvTicketPrice = (TextView) convertView.findViewById(R.id.tv_ticket_price);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		try {
			JSONObject object = attractionsTicketInfoArray.getJSONObject(position);
			viewHolder.tvTicketId.setText(object.getString("id"));
			viewHolder.tvTicketName.setText(object.getString("name"));
			// The price is shown as the raw string, with no currency or unit added.
			viewHolder.tvTicketPrice.setText(object.getString("price"));
		} catch (JSONException e) {
			// If a key is missing, the fields before it are updated and the rest keep their
			// recycled text.
			e.printStackTrace();
		}

		return convertView;
	}


	static class ViewHolder {
		TextView tvTicketId = null;
		TextView tvTicketName = null;
		TextView tvTicketPrice = null;
	}
}
