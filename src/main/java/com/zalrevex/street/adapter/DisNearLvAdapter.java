/*
 * Renders each object of a JSON array as a nearby-discount row in the item_discount_nearby_lv
 * layout, the same layout DisAllLvAdapter uses. getView inflates a fresh row on every call, so
 * convertView is never reused and no old data can remain; it reads title, summary, use count,
 * discount and picture with getString and derives a distance through DistanceUtil from the start
 * coordinates and the row's "map" text. Tapping the row opens DiscountTicketsDetailShow with the
 * row's id and the start coordinates. A missing key throws JSONException, which is logged, and the
 * row is returned with the later fields unset and no click handler.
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

public class DisNearLvAdapter extends BaseAdapter {

	private Context context;
	private JSONArray jsonArray;
	BitmapUtils mBitmapUtils;
	private int i;
	private String url_dis_all;
	private Double strPostionLatitude; //起始点纬度
	private Double strPostionLongitude; //起始点经度

	/**
	 * With this constructor the start coordinates stay null and are passed as they are to the
	 * distance call and the detail intent.
	 */
	public  DisNearLvAdapter(Context context, JSONArray jsonArray){
		this.context = context;
		this.jsonArray = jsonArray;
		mBitmapUtils=new BitmapUtils(context);
	}

	public DisNearLvAdapter(Context context, JSONArray jsonArray,Double strPostionLatitude, Double strPostionLongitude) {
		this.context = context;
		this.jsonArray = jsonArray;
		this.strPostionLatitude = strPostionLatitude;
		this.strPostionLongitude = strPostionLongitude;
		mBitmapUtils=new BitmapUtils(context);
	}

	@Override
	public int getCount() {
		return jsonArray.length();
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
		int i = position + 2;
		View view = LayoutInflater.from(context).inflate(R.layout.item_discount_nearby_lv, null);
		ImageView img=(ImageView) view.findViewById(R.id.iv_discount_recom);
		RelativeLayout rl_dis_near=(RelativeLayout) view.findViewById(R.id.rl_dis_near);
		TextView tvTitle=(TextView) view.findViewById(R.id.tv_discount_recom_title);
		TextView tvKind=(TextView) view.findViewById(R.id.tv_discount_kind);
		TextView tvDis=(TextView) view.findViewById(R.id.tv_discount_distance);
		TextView tvCountUse=(TextView) view.findViewById(R.id.tv_discount_countofuse);
		TextView tvAmount=(TextView) view.findViewById(R.id.tv_discount_amount);

		try {
			// Read first and kept final so the click handler opens this row's own item; if it is
			// missing, nothing else is bound.
			final String id = jsonArray.getJSONObject(position).getString("id");
			tvTitle.setText(jsonArray.getJSONObject(position).getString("title"));
			tvKind.setText(jsonArray.getJSONObject(position).getString("summary"));
			String map = jsonArray.getJSONObject(position).getString("map");
			
			// map should hold "latitude,longitude". Without a second part the distance is skipped;
			// non-numeric text throws an unchecked exception that this catch does not handle.
			String[] mapStr = map.split(",");
			if (mapStr.length >= 2) {
				Double endPostionLatitude = Double.valueOf(mapStr[0]);
				Double endPostionLongitude = Double.valueOf(mapStr[1]);
				//根据起始点和终点坐标计算两者间距
				DistanceUtil util = new DistanceUtil();
				Double distance = util.getDistance(strPostionLatitude, strPostionLongitude, endPostionLatitude, endPostionLongitude);
				// The distance is shown as returned, unrounded, between "距离" and "千米".
				tvDis.setText("距离"+distance+"千米");
			}
			tvCountUse.setText(jsonArray.getJSONObject(position).getString("dosage")+"人使用");
			tvAmount.setText(jsonArray.getJSONObject(position).getString("discount")+"折");
			// The image URL is the "pic" value appended to a fixed base address.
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
	 * Protected, unlike the DisAllLvAdapter version, so a subclass may override it; it forwards
	 * the start point together with the id.
	 */
	protected void jumpActivity(String id) {
		Intent intent = new Intent();
		intent.setClass(context, DiscountTicketsDetailShow.class);
		intent.putExtra("id", id);
		intent.putExtra("strPostionLatitude", strPostionLatitude);
		intent.putExtra("strPostionLongitude", strPostionLongitude);
		context.startActivity(intent);
	}
	
}
