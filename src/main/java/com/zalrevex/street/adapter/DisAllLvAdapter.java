/*
 * Turns each object of a JSON array into a discount row with title, summary, use count, discount,
 * picture and a distance from a start point. getView inflates a new row on every call, reads each
 * field with getString, derives the distance through DistanceUtil from the start coordinates and
 * the row's "map" text, and sets a click handler that opens DiscountTicketsDetailShow. A missing
 * key throws JSONException, which is logged; the row is still returned, with later fields as
 * inflated and no click handler.
 */
package com.zalrevex.street.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.zalrevex.street.R;
import com.zalrevex.street.activity.DiscountTicketsDetailShow;
import com.zalrevex.street.util.DistanceUtil;

import org.json.JSONArray;
import org.json.JSONException;

public class DisAllLvAdapter extends BaseAdapter {

	private Context context;
	private JSONArray jsonArray;
	BitmapUtils mBitmapUtils;
	private String url_dis_all;
	private Double strPostionLatitude; //起始点纬度
	private Double strPostionLongitude; //起始点经度

	/**
	 * Leaves both start coordinates null; they are still passed to the distance call and the
	 * detail intent.
	 */
	public DisAllLvAdapter(Context context, JSONArray jsonArray) {
		this.context = context;
		this.jsonArray = jsonArray;
		mBitmapUtils=new BitmapUtils(context);
	}

	public DisAllLvAdapter(Context context, JSONArray jsonArray,Double strPostionLatitude, Double strPostionLongitude) {
		this.context = context;
		this.jsonArray = jsonArray;
		mBitmapUtils=new BitmapUtils(context);
		this.strPostionLatitude = strPostionLatitude;
		this.strPostionLongitude = strPostionLongitude;
	}

	@Override
	public int getCount() {
		// A null array counts as empty, so it shows no rows.
		return jsonArray == null ? 0 : jsonArray.length();		
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_discount_nearby_lv, null);
		RelativeLayout rl_dis_near=(RelativeLayout) view.findViewById(R.id.rl_dis_near);
		ImageView img=(ImageView) view.findViewById(R.id.iv_discount_recom);
		TextView tvTitle=(TextView) view.findViewById(R.id.tv_discount_recom_title);
		TextView tvKind=(TextView) view.findViewById(R.id.tv_discount_kind);
		TextView tvDis=(TextView) view.findViewById(R.id.tv_discount_distance);
		TextView tvCountUse=(TextView) view.findViewById(R.id.tv_discount_countofuse);
		TextView tvAmount=(TextView) view.findViewById(R.id.tv_discount_amount);
		try {
			// Read first and kept final so the click handler opens this row's own item.
			final String id = jsonArray.getJSONObject(position).getString("id");
			tvTitle.setText(jsonArray.getJSONObject(position).getString("title"));
			tvKind.setText(jsonArray.getJSONObject(position).getString("summary"));
			
			String map = jsonArray.getJSONObject(position).getString("map");
			// map must hold "latitude,longitude". Without a comma or with a non-numeric part
			// the distance is left unset and the remaining bindings continue.
			String[] mapStr = map.split(",");
			if (mapStr.length >= 2) {
				try {
					Double endPostionLatitude = Double.valueOf(mapStr[0]);
					Double endPostionLongitude = Double.valueOf(mapStr[1]);
					//根据起始点和终点坐标计算两者间距
					DistanceUtil util = new DistanceUtil();
					Double distance = util.getDistance(strPostionLatitude, strPostionLongitude, endPostionLatitude, endPostionLongitude);
					// The distance is printed as returned, with no rounding, between "距离" and
					// "千米".
					tvDis.setText("距离"+distance+"千米");
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			tvCountUse.setText(jsonArray.getJSONObject(position).getString("dosage")+"人使用");
			tvAmount.setText(jsonArray.getJSONObject(position).getString("discount")+"折");
			// The "pic" value is appended to a fixed base address to form the image URL loaded
			// into img.
			url_dis_all = "http://www.app.example/"+
					jsonArray.getJSONObject(position).getString("pic");
			mBitmapUtils.display(img,url_dis_all);
			
			rl_dis_near.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					jumpActivity(id);
				}
				
			});			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return view;
	}
	
	/**
	 * Passes the start coordinates on with the id, so the detail screen receives the same start
	 * point as this list.
	 */
	private void jumpActivity(String id) {
		Intent intent = new Intent();
		intent.setClass(context, DiscountTicketsDetailShow.class);
		intent.putExtra("id", id);
		intent.putExtra("strPostionLatitude", strPostionLatitude);
		intent.putExtra("strPostionLongitude", strPostionLongitude);
		context.startActivity(intent);
	}

}
