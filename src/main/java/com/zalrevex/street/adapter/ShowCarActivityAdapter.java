/*
 * Binds car show events from string maps into the item_car_my row, caching the image view and
 * eleven text views in a holder tag so reused rows skip the lookups. Each bind loads the image
 * URL, copies the KEYS values into the matching text views by index, and sets a click listener
 * that opens the detail screen with this row's id.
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
import com.zalrevex.street.activity.CarDetailsActivity;

import java.util.HashMap;
import java.util.List;

/**
 * 车展活动列表的 Adapter：点击一行进入该活动的详情（CarDetailsActivity，传 "id"）
 */
public class ShowCarActivityAdapter extends BaseAdapter {
	private List<HashMap<String, String>> datas;
	private Context context;
	private BitmapUtils bitmap;

	public ShowCarActivityAdapter(Context context, List<HashMap<String, String>> datas) {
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
		final HashMap<String, String> map = datas.get(position);
		ViewHolder holder;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_car_my, parent, false);
			// 车展活动没有状态和报名编号
			view.findViewById(R.id.pass).setVisibility(View.GONE);
			view.findViewById(R.id.ll_confirm_no).setVisibility(View.GONE);
			holder = new ViewHolder();
			holder.image = (ImageView) view.findViewById(R.id.image_car);
			// These ids pair with KEYS by index, so the i-th view shows the i-th key. Both arrays
			// hold eleven entries and must keep the same order and length: extra ids overflow
			// texts, and missing ones leave null views that fail on setText.
			int[] ids = { R.id.textView_name, R.id.browse, R.id.comment, R.id.type, R.id.address, R.id.money,
					R.id.people, R.id.join_num, R.id.total_num, R.id.start_data, R.id.reply_end_date };
			for (int i = 0; i < ids.length; i++) {
				holder.texts[i] = (TextView) view.findViewById(ids[i]);
			}
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		bitmap.display(holder.image, map.get("image"));
		for (int i = 0; i < KEYS.length; i++) {
			holder.texts[i].setText(map.get(KEYS[i]));
		}
		// The listener is replaced on every bind because it captures this row's map, so a listener
		// set only at inflation would open the wrong event once the row is recycled.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, CarDetailsActivity.class);
				intent.putExtra("id", map.get("id"));
				context.startActivity(intent);
			}
		});
		return view;
	}

	/**
	 * These are the map keys read for each row, in the same order as the view ids above; e.g.
	 * index 9 is start_date.
	 */
	private static final String[] KEYS = { "name", "browse", "comment", "type", "address", "money", "people",
			"join_num", "total_num", "start_date", "reply_end_date" };

	/**
	 * A cache for each row, stored as the row's tag; texts is sized from KEYS.
	 */
	class ViewHolder {
		private ImageView image;
		private TextView[] texts = new TextView[KEYS.length];
	}
}
