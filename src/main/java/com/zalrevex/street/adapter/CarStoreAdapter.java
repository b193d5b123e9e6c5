/*
 * Adapts a JSONArray of review objects to item_car_activity rows. Each row gets its user name,
 * text and date, and its avatar is loaded from a URL through one BitmapUtils shared by all rows.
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

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 车行的用户评价列表（每条：username, content, date, head_image）
 */
public class CarStoreAdapter extends BaseAdapter {
	private Context context;
	private JSONArray array;
	private BitmapUtils bitmap;

	public CarStoreAdapter(Context context, JSONArray array) {
		this.context = context;
		this.array = array;
		// The BitmapUtils is created once per adapter and reused for every row instead of per
		// getView call.
		bitmap = new BitmapUtils(context);
	}

	public int getCount() {
		return array.length();
	}

	public Object getItem(int position) {
		// optJSONObject returns null for an entry that is not a JSON object.
		return array.optJSONObject(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_car_activity, parent, false);
		}
		JSONObject object = array.optJSONObject(position);
		// A non-object entry becomes an empty object, so optString yields "" for every field and
		// the row shows blanks instead of throwing.
		if (object == null) {
			object = new JSONObject();
		}
		((TextView) view.findViewById(R.id.username)).setText(object.optString("username"));
		((TextView) view.findViewById(R.id.content)).setText(object.optString("content"));
		((TextView) view.findViewById(R.id.date)).setText(object.optString("date"));
		bitmap.display((ImageView) view.findViewById(R.id.head_image), object.optString("head_image"));
		return view;
	}
}
