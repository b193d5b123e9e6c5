/*
 * Binds a JSONArray of nearby attractions to list rows showing image, name, location, optional
 * distance, rating and a starting ticket price. It applies the same display rules as the home
 * list, but it has no nested ticket list, no expand state and no click handling. Rows are recycled
 * through a ViewHolder, so every visibility it toggles is set in both branches.
 */
package com.zalrevex.street.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.zalrevex.street.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AtrractionsNearbyAdapter extends BaseAdapter {

	private Activity activity = null;
	
	/**
	 * Read directly on every call, so getCount reports the array's current length.
	 */
	private JSONArray nearbyInfoArray = null;
	private BitmapUtils mBitmapUtils = null;
	
	@SuppressLint("UseSparseArrays")
	public AtrractionsNearbyAdapter(Activity activity, JSONArray nearbyInfoArray) {
		this.activity = activity;
		this.nearbyInfoArray = nearbyInfoArray;
		
		mBitmapUtils = new BitmapUtils(activity);
	}

	@Override
	public int getCount() {
		return nearbyInfoArray.length();
	}

	@Override
	public Object getItem(int position) {
		// Returns null when the index holds no JSONObject, because the exception is swallowed
		// without logging.
		JSONObject jsonObject = null;
		try {
			jsonObject = nearbyInfoArray.getJSONObject(position);
		} catch (JSONException e) {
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
		// Child lookups happen only on inflation; recycled rows reuse the holder stored in the
		// tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_attractions_nearby_info, null);
			viewHolder = new ViewHolder();
			viewHolder.ivMainImage = (ImageView) convertView.findViewById(R.id.iv_main_image);
			viewHolder.tvAttractionsId = (TextView) convertView.findViewById(R.id.tv_attractions_id);
			viewHolder.tvAttractionsName = (TextView) convertView.findViewById(R.id.tv_attractions_name);
			viewHolder.tvAttractionsPosition = (TextView) convertView.findViewById(R.id.tv_attractions_position);
			viewHolder.tvAttractionsDistance = (TextView) convertView.findViewById(R.id.tv_attractions_distance);
			viewHolder.tvAttractionsScore = (TextView) convertView.findViewById(R.id.tv_attractions_score);
			viewHolder.tvAttractionsPeople = (TextView) convertView.findViewById(R.id.tv_attractions_people);
			viewHolder.tvTicketPrice = (TextView) convertView.findViewById(R.id.tv_ticket_price);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		try {
			JSONObject jsonObject = nearbyInfoArray.getJSONObject(position);
			
			// An empty main_image uses the placeholder drawable instead of loading through
			// BitmapUtils.
			if ("".equals(jsonObject.getString("main_image"))) {
				viewHolder.ivMainImage.setImageResource(R.drawable.bitmap);
			} else {
				mBitmapUtils.display(viewHolder.ivMainImage, jsonObject.getString("main_image"));
			}
			
			viewHolder.tvAttractionsId.setText(jsonObject.getString("id"));
			viewHolder.tvAttractionsName.setText(jsonObject.getString("name"));
			viewHolder.tvAttractionsPosition.setText(jsonObject.getString("position"));
			
			// Distance is hidden for an empty string and shown again otherwise, so a recycled row
			// never keeps a stale visibility.
			if ("".equals(jsonObject.getString("distance"))) {
				viewHolder.tvAttractionsDistance.setVisibility(View.GONE);
			} else {
				viewHolder.tvAttractionsDistance.setVisibility(View.VISIBLE);
				viewHolder.tvAttractionsDistance.setText(jsonObject.getString("distance") + "公里");
			}
		
			String strPeople = jsonObject.getString("people");
			// Exactly "0" reviewers hides the score and shows the no-reviews text.
			if ("0".equals(strPeople)) {
				viewHolder.tvAttractionsScore.setVisibility(View.GONE);
				viewHolder.tvAttractionsPeople.setText("暂无评价");
			} else {
				viewHolder.tvAttractionsScore.setVisibility(View.VISIBLE);
				
				viewHolder.tvAttractionsScore.setText(jsonObject.getString("score") + "分");
				viewHolder.tvAttractionsPeople.setText(jsonObject.getString("people") + "人点评");
			}
			// The raw price string fills the "￥%s元起" pattern, so a price of 30 displays as
			// "￥30元起".
			viewHolder.tvTicketPrice.setText(String.format("￥%s元起", jsonObject.getString("price")));
		} catch (JSONException e) {
			// Any missing key stops binding here, and the partly updated row is still returned.
			e.printStackTrace();
		}

		return convertView;
	}

	static class ViewHolder {
		ImageView ivMainImage = null;
		TextView tvAttractionsId = null;
		TextView tvAttractionsName = null;
		TextView tvAttractionsPosition = null;// 县市行政区
		TextView tvAttractionsDistance = null;
		TextView tvAttractionsScore = null;
		TextView tvAttractionsPeople = null;
		TextView tvTicketPrice = null;// 门票价格
	}
}
