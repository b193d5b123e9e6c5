/*
 * Binds a JSON array of rooms to rows that each hold an expandable nested list. getView fills a
 * row's image, title, subtitle, state text and price. It gives the nested list a fresh
 * HotelRoomSubListAdapter built from the room's "list" array and sets a click listener on the main
 * content. A click opens or closes that row's nested list, closes any other open one, then resets
 * the outer list view's height. The outer list view passed to the constructor is therefore shared
 * state that the listener changes.
 */
package com.zalrevex.street.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.zalrevex.street.R;
import com.zalrevex.street.util.GetListViewHeight;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotelRoomListAdapter extends BaseAdapter {

	private Activity activity = null;
	private ListView lvHotelRoomInfo = null;
	private JSONArray hotelRoomInfoArray = null;

	private Resources resources = null;

	private BitmapUtils mBitmapUtils = null;

	public HotelRoomListAdapter(Activity activity, ListView lvHotelRoomInfo, JSONArray hotelRoomInfoArray) {
		this.activity = activity;
		this.lvHotelRoomInfo = lvHotelRoomInfo;
		this.hotelRoomInfoArray = hotelRoomInfoArray;

		resources = activity.getResources();
		mBitmapUtils = new BitmapUtils(activity);
	}

	@Override
	public int getCount() {
		return hotelRoomInfoArray.length();
	}

	@Override
	public Object getItem(int position) {
		JSONObject object = null;
		// A bad index or a non-object entry returns null instead of throwing, because the
		// exception is dropped.
		try {
			object = hotelRoomInfoArray.getJSONObject(position);
		} catch (JSONException e) {
		}
		return object;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (null == convertView) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_hotel_room_list, null);
			holder = new ViewHolder();
			holder.ivRoomStateImage = (ImageView) convertView.findViewById(R.id.iv_room_state_image);
			holder.llMainContent = (LinearLayout) convertView.findViewById(R.id.ll_main_content);
			holder.ivRoomMainImage = (ImageView) convertView.findViewById(R.id.iv_room_main_image);
			holder.tvRoomState = (TextView) convertView.findViewById(R.id.tv_room_state);
			holder.tvRoomTitle = (TextView) convertView.findViewById(R.id.tv_room_title);
			holder.tvRoomSubTitle = (TextView) convertView.findViewById(R.id.tv_room_sub_title);
			holder.tvRmbSymbol = (TextView) convertView.findViewById(R.id.tv_rmb_symbol);
			holder.tvRoomPrice = (TextView) convertView.findViewById(R.id.tv_room_price);
			holder.ivSubListControl = (ImageView) convertView.findViewById(R.id.iv_sub_list_control);
			holder.lvRoomSubList = (ListView) convertView.findViewById(R.id.lv_room_sub_list);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		try {
			JSONObject jsonObject = hotelRoomInfoArray.getJSONObject(position);

			// An empty image falls back to hoteldefault, so a recycled row drops the previous
			// room's picture.
			if (!"".equals(jsonObject.getString("image"))) {
				mBitmapUtils.display(holder.ivRoomMainImage, jsonObject.getString("image"));
			} else {
				holder.ivRoomMainImage.setImageResource(R.drawable.hoteldefault);
			}
			holder.tvRoomState.setText(jsonObject.getString("num"));
			holder.tvRoomTitle.setText(jsonObject.getString("title"));
			holder.tvRoomSubTitle.setText(jsonObject.getString("sub_title"));
			holder.tvRoomPrice.setText(jsonObject.getString("price"));

			// Any num other than "1" shows the state image and greys the price; "1" hides the
			// image and uses darkorange.
			if (!"1".equals(jsonObject.getString("num"))) {
				holder.ivRoomStateImage.setVisibility(View.VISIBLE);
				holder.tvRmbSymbol.setTextColor(resources.getColor(R.color.darkgray));
				holder.tvRoomPrice.setTextColor(resources.getColor(R.color.darkgray));
			} else {
				holder.ivRoomStateImage.setVisibility(View.GONE);
				holder.tvRmbSymbol.setTextColor(resources.getColor(R.color.darkorange));
				holder.tvRoomPrice.setTextColor(resources.getColor(R.color.darkorange));
			}

			JSONArray subRoomInfoArray = jsonObject.getJSONArray("list");
			// A new adapter is made on every bind, so a recycled row's nested list shows the
			// current room's entries.
			HotelRoomSubListAdapter hotelRoomSubListAdapter = new HotelRoomSubListAdapter(activity, subRoomInfoArray);
			holder.lvRoomSubList.setAdapter(hotelRoomSubListAdapter);

			// The listener is replaced on each bind, so a recycled row's click acts on its current
			// position.
			holder.llMainContent.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Stays 0 unless this click opens the row's nested list.
					int intChildListViewHeight = 0;
					// Walks indexes from 0 up to the adapter count and calls getChildAt, which
					// returns null for indexes with no attached child view; those indexes are
					// skipped.
					for (int i = 0; i < lvHotelRoomInfo.getCount(); i++) {

						View childView = lvHotelRoomInfo.getChildAt(i);

						// Every other attached child whose nested list is open gets it closed and
						// its arrow set back to downorange.
						if ((i != position) || (null == childView)) {
							if (null != childView) {
								ViewHolder childViewHolder = (ViewHolder) childView.getTag();
								if (childViewHolder.lvRoomSubList.getVisibility() != View.GONE) {
									childViewHolder.ivSubListControl.setImageResource(R.drawable.downorange);
									childViewHolder.lvRoomSubList.setVisibility(View.GONE);
								}
							}
						} else if ((i == position) && (null != childView)) {
							ViewHolder childViewHolder = (ViewHolder) childView.getTag();
							// Clicking a closed row opens it with uporange and records the nested
							// list's height; clicking an open row closes it.
							if (childViewHolder.lvRoomSubList.getVisibility() == View.GONE) {
								childViewHolder.ivSubListControl.setImageResource(R.drawable.uporange);
								childViewHolder.lvRoomSubList.setVisibility(View.VISIBLE);
								intChildListViewHeight = GetListViewHeight
										.getListViewHeightBasedOnChildren(childViewHolder.lvRoomSubList);
							} else {
								childViewHolder.ivSubListControl.setImageResource(R.drawable.downorange);
								childViewHolder.lvRoomSubList.setVisibility(View.GONE);
							}
						}

					}

					// 重新计算lvHotelRoomInfo的高度
					int intMainListViewHeight = GetListViewHeight.getListViewHeightBasedOnChildren(lvHotelRoomInfo);

					// The outer height becomes the outer value plus the opened nested value, for
					// example 600 + 240 = 840, or just 600 when the click closed a row.
					ViewGroup.LayoutParams params = lvHotelRoomInfo.getLayoutParams();
					params.height = intMainListViewHeight + intChildListViewHeight;
					lvHotelRoomInfo.setLayoutParams(params);

				}
			});

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return convertView;
	}

	static class ViewHolder {
		ImageView ivRoomStateImage = null;
		LinearLayout llMainContent = null;
		ImageView ivRoomMainImage = null;
		TextView tvRoomState = null;
		TextView tvRoomTitle = null;
		TextView tvRoomSubTitle = null;
		TextView tvRmbSymbol = null;
		TextView tvRoomPrice = null;
		ImageView ivSubListControl = null;
		ListView lvRoomSubList = null;
	}

}
