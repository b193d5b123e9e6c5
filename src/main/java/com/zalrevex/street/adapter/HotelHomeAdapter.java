/*
 * Binds a list of hotel JSON objects to rows showing an image, title, type, rating, location,
 * distance, facility icons and price. getView builds a ViewHolder once per new row. On each call
 * it reads the hotel at that position and sets the fields, showing or hiding the optional parts
 * each time rather than only when the row is inflated. The "num" value supplies the state text and
 * also decides the price colouring. Main images are loaded through one BitmapUtils created with
 * the adapter.
 */
package com.zalrevex.street.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.zalrevex.street.R;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotelHomeAdapter extends BaseAdapter {

	private Context context = null;
	private List<JSONObject> hotelInfoJsonList = null;

	private Resources resources = null;

	/**
	 * Created once in the constructor and shared by every row to load main images.
	 */
	private BitmapUtils mBitmapUtils = null;
	
	public HotelHomeAdapter(Context context, List<JSONObject> hotelInfoJsonList) {
		this.context = context;
		this.hotelInfoJsonList = hotelInfoJsonList;
		resources = context.getResources();
		mBitmapUtils = new BitmapUtils(context);
	}

	@Override
	public int getCount() {
		return hotelInfoJsonList.size();
	}

	@Override
	public Object getItem(int position) {
		return hotelInfoJsonList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_hotel_home_list, null);
			holder = new ViewHolder();
			holder.ivHotelMainImage = (ImageView) convertView
					.findViewById(R.id.iv_hotel_main_image);
			holder.tvHotelId = (TextView) convertView
					.findViewById(R.id.tv_hotel_id);
			holder.tvHotelState = (TextView) convertView
					.findViewById(R.id.tv_hotel_state);
			holder.ivHotelStateImage = (ImageView) convertView
					.findViewById(R.id.iv_hotel_state_image);
			holder.tvHotelTitle = (TextView) convertView
					.findViewById(R.id.tv_hotel_title);
			holder.tvHotelType = (TextView) convertView
					.findViewById(R.id.tv_hotel_type);
			holder.tvHotelScore = (TextView) convertView
					.findViewById(R.id.tv_hotel_score);
			holder.tvHotelPeople = (TextView) convertView
					.findViewById(R.id.tv_hotel_people);
			holder.tvHotelPosition = (TextView) convertView
					.findViewById(R.id.tv_hotel_position);
			holder.tvHotelDistance = (TextView) convertView
					.findViewById(R.id.tv_hotel_distance);
			// Slot order sets which facility flag each icon follows: 0 stop_car, 1 wifi, 2
			// breakfast, 3 meeting, 4 sauna, matching the index in the facility array.
			holder.facilityImageArray = new ImageView[5];
			holder.facilityImageArray[0] = (ImageView) convertView
					.findViewById(R.id.iv_hotel_stop_car);
			holder.facilityImageArray[1] = (ImageView) convertView
					.findViewById(R.id.iv_hotel_wifi);
			holder.facilityImageArray[2] = (ImageView) convertView
					.findViewById(R.id.iv_hotel_breakfast);
			holder.facilityImageArray[3] = (ImageView) convertView
					.findViewById(R.id.iv_hotel_meeting);
			holder.facilityImageArray[4] = (ImageView) convertView
					.findViewById(R.id.iv_hotel_sauna);
			holder.tvRmbSymbol = (TextView) convertView
					.findViewById(R.id.tv_rmb_symbol);
			holder.tvHotelPrice = (TextView) convertView
					.findViewById(R.id.tv_hotel_price);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		try {
			JSONObject jsonObject = hotelInfoJsonList.get(position);

			// An empty address shows the bitmap placeholder; setting it explicitly stops a
			// recycled row from keeping the previous hotel's image.
			if (!"".equals(jsonObject.getString("main_image"))) {
				mBitmapUtils.display(holder.ivHotelMainImage,
						jsonObject.getString("main_image"));
			} else {
				holder.ivHotelMainImage.setImageResource(R.drawable.bitmap);
			}
			holder.tvHotelId.setText(jsonObject.getString("hotel_id"));
			// num is shown here as raw text and is read again below to choose the price styling.
			holder.tvHotelState.setText(jsonObject.getString("num"));

			holder.tvHotelTitle.setText(jsonObject.getString("title"));
			holder.tvHotelType.setText(jsonObject.getString("type"));
			String strPeople = jsonObject.getString("people");
			// People "0" hides the score and shows 暂无评价; otherwise score "4.5" and people "12"
			// give "4.5分" and "12人点评".
			if ("0".equals(strPeople)) {
				holder.tvHotelScore.setVisibility(View.GONE);
				holder.tvHotelPeople.setText("暂无评价");
			} else {
				holder.tvHotelScore.setVisibility(View.VISIBLE);
				holder.tvHotelScore.setText(jsonObject.getString("score") + "分");
				holder.tvHotelPeople.setText(jsonObject.getString("people")
						+ "人点评");
			}
			holder.tvHotelPosition.setText(jsonObject.getString("position"));
			// An empty distance hides the view; "1.2" shows "1.2公里".
			if (!"".equals(jsonObject.getString("distance"))) {
				holder.tvHotelDistance.setVisibility(View.VISIBLE);
				holder.tvHotelDistance.setText(jsonObject.getString("distance")
						+ "公里");
			} else {
				holder.tvHotelDistance.setVisibility(View.GONE);
			}

			JSONArray facilityArray = jsonObject.getJSONArray("facility");
			if (null != facilityArray && facilityArray.length() > 0) {
				// Icon i shows only when entry i is "1". For example, ["1","0","1"] shows icons 0
				// and 2 and hides 1, 3 and 4, and any entries past the fifth are ignored.
				for (int i = 0; i < holder.facilityImageArray.length; i++) {
					if (i < facilityArray.length() && "1".equals(facilityArray.getString(i))) {
						holder.facilityImageArray[i].setVisibility(View.VISIBLE);
					} else {
						holder.facilityImageArray[i].setVisibility(View.GONE);
					}
				}
			} else {
				// An empty array hides all five icons, so a recycled row drops the icons of its
				// last hotel.
				for (int i = 0; i < holder.facilityImageArray.length; i++) {
					holder.facilityImageArray[i].setVisibility(View.GONE);
				}
			}
			holder.tvHotelPrice.setText(jsonObject.getString("price"));

			// Only num "1" hides the state image and colours the price and its symbol darkorange;
			// any other value shows the image and turns both darkgray.
			if ("1".equals(jsonObject.getString("num"))) {
				holder.ivHotelStateImage.setVisibility(View.GONE);
				holder.tvRmbSymbol
						.setTextColor(resources.getColor(R.color.darkorange));
				holder.tvHotelPrice.setTextColor(resources
						.getColor(R.color.darkorange));
			} else {
				holder.ivHotelStateImage.setVisibility(View.VISIBLE);
				holder.tvRmbSymbol
						.setTextColor(resources.getColor(R.color.darkgray));
				holder.tvHotelPrice.setTextColor(resources
						.getColor(R.color.darkgray));
			}

		} catch (JSONException e) {
			// A missing key stops the bind at that point. The error is only printed, so fields
			// after it keep a recycled row's old content.
			e.printStackTrace();
		}

		return convertView;
	}

	/**
	 * 快速定位View，优化性能
	 * 
	 * 
	 */
	static class ViewHolder {

		ImageView ivHotelMainImage = null;
		TextView tvHotelId = null;
		TextView tvHotelState = null;
		ImageView ivHotelStateImage = null;

		TextView tvHotelTitle = null;
		TextView tvHotelType = null;
		TextView tvHotelScore = null;
		TextView tvHotelPeople = null;

		TextView tvHotelPosition = null;
		TextView tvHotelDistance = null;

		ImageView[] facilityImageArray = null;

		TextView tvRmbSymbol = null;
		TextView tvHotelPrice = null;
	}
}
