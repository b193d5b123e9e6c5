/*
 * Adapts a list of string maps, one per store, to item_car_maintenance rows. Each row shows the
 * store's image, name, score, position, distance, description and people count. Tapping a row
 * opens CarStoreActivity with that row's id.
 */
package com.zalrevex.street.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.zalrevex.street.R;
import com.zalrevex.street.activity.CarStoreActivity;

import java.util.HashMap;
import java.util.List;

/**
 * 保养服务（车行）列表的 Adapter：点击一行进入该车行（CarStoreActivity，传 "id"）
 */
public class MaintenanceserviceAdapter extends BaseAdapter {
	private List<HashMap<String, String>> datas;
	private Context context;
	/**
	 * A single BitmapUtils, shared by every row, loads the main_image URLs.
	 */
	private BitmapUtils bitmap;

	public MaintenanceserviceAdapter(Context context, List<HashMap<String, String>> datas) {
		this.context = context;
		this.datas = datas;
		bitmap = new BitmapUtils(context);
	}

	public int getCount() {
		return datas.size();
	}

	public Object getItem(int position) {
		return datas.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {
		// final so the click listener below captures the map of the row being bound right now.
		final HashMap<String, String> map = datas.get(position);
		// The holder caches the seven child views in the row's tag so recycled rows skip
		// findViewById.
		ViewHolder holder;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_car_maintenance, parent, false);
			holder = new ViewHolder();
			holder.image = (ImageView) view.findViewById(R.id.main_image);
			holder.name = (TextView) view.findViewById(R.id.name);
			holder.score = (TextView) view.findViewById(R.id.score);
			holder.position = (TextView) view.findViewById(R.id.position);
			holder.distance = (TextView) view.findViewById(R.id.distance);
			holder.description = (TextView) view.findViewById(R.id.description);
			holder.people = (TextView) view.findViewById(R.id.people);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		bitmap.display(holder.image, map.get("main_image"));
		holder.name.setText(map.get("name"));
		holder.score.setText(map.get("score"));
		holder.position.setText(map.get("position"));
		holder.distance.setText(map.get("distance"));
		holder.description.setText(map.get("description"));
		holder.people.setText(map.get("people"));
		// The listener is replaced on every bind, so a recycled row opens its current item. For
		// example, a view first drawn for row 0 and later reused for row 7 then passes row 7's id.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, CarStoreActivity.class);
				// The id goes as a String extra under "id", and is null if the map has no such
				// key.
				intent.putExtra("id", map.get("id"));
				context.startActivity(intent);
			}
		});
		return view;
	}

	/**
	 * A non-static inner class, so each holder also keeps a reference to its adapter.
	 */
	class ViewHolder {
		private ImageView image;
		private TextView name, score, position, distance, description, people;
	}
}
