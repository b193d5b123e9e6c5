/*
 * Turns a list of coupon JSON objects into list rows, each showing a coupon's type, value and
 * number. getView inflates a row only when no recycled view is passed in. It caches the row's
 * three text views in a ViewHolder stored as the view's tag, and on every call refills them from
 * the coupon at that position.
 */
package com.zalrevex.street.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalrevex.street.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HotelCouponListAdapter extends BaseAdapter {

	private Activity activity = null;

	private List<JSONObject> hotelCouponList = null;

	public HotelCouponListAdapter(Activity activity,
			List<JSONObject> hotelCouponList) {
		this.activity = activity;
		this.hotelCouponList = hotelCouponList;
	}

	@Override
	public int getCount() {
		return hotelCouponList.size();
	}

	@Override
	public Object getItem(int position) {
		return hotelCouponList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Null means there is no recycled row to reuse; the holder set as the tag lets later reuse
		// skip the findViewById lookups.
		if (null == convertView) {
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.item_hotel_coupon_list, null);
			holder = new ViewHolder();
			holder.tvCouponType = (TextView) convertView
					.findViewById(R.id.tv_coupon_type);
			holder.tvCouponValue = (TextView) convertView
					.findViewById(R.id.tv_coupon_value);
			holder.tvCouponNo = (TextView) convertView
					.findViewById(R.id.tv_coupon_no);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// getString throws when a key is missing, and the error is only printed, so any field
		// after that key keeps a recycled row's old text.
		try {
			JSONObject jsonObject = hotelCouponList.get(position);
			String couponType = jsonObject.getString("coupon_type");
			holder.tvCouponType.setText(couponType);
			// Type "0" turns value "8" into "8折"; any other type turns it into "8元".
			if ("0".equals(couponType)) {
				holder.tvCouponValue.setText(jsonObject
						.getString("coupon_value") + "折");
			} else {
				holder.tvCouponValue.setText(jsonObject
						.getString("coupon_value") + "元");
			}
			holder.tvCouponNo.setText(jsonObject.getString("coupon_no"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return convertView;
	}

	static class ViewHolder {
		TextView tvCouponType = null;
		TextView tvCouponValue = null;
		TextView tvCouponNo = null;
	}

}
