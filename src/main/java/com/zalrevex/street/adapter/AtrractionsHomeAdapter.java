/*
 * Binds a list of attraction JSON objects to home list rows, each showing an image, name,
 * location, optional distance, rating and a nested ListView of the attraction's "product" tickets
 * fed by AtrractionsTicketInfoAdapter. getView reuses row views through a ViewHolder, so every
 * visibility it toggles is set in both branches. Rows with more than two products get a toggle
 * label. The expanded or collapsed state of each position lives in subShowMap: getView reads it
 * when a row is rebound, and the label's click listener writes it. Tapping a row's content opens
 * AttractionsInfoActivity with that row's id, but only when a network connection is reported.
 */
package com.zalrevex.street.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.zalrevex.street.R;
import com.zalrevex.street.activity.AttractionsInfoActivity;
import com.zalrevex.street.util.GetListViewHeight;
import com.zalrevex.street.util.NetWorkUtils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AtrractionsHomeAdapter extends BaseAdapter {

	private Activity activity = null;
	
	/**
	 * Held by reference, so getCount and getView read whatever the caller's list holds at the time
	 * of each call.
	 */
	private List<JSONObject> attractionsInfoJsonList = null;
	private BitmapUtils mBitmapUtils = null;
	
	/**
	 * Maps a row position to true when its ticket list is expanded; a missing key counts as
	 * collapsed. Entries are never removed, so the state follows the position, not the attraction
	 * shown there.
	 */
	private HashMap<Integer, Boolean> subShowMap = null;
	
	/**
	 * The annotation silences the lint suggestion to use a sparse array for the Integer-keyed
	 * subShowMap.
	 */
	@SuppressLint("UseSparseArrays")
	public AtrractionsHomeAdapter(Activity activity, List<JSONObject> attractionsInfoJsonList) {
		this.activity = activity;
		this.attractionsInfoJsonList = attractionsInfoJsonList;
		
		mBitmapUtils = new BitmapUtils(activity);
		subShowMap = new HashMap<Integer, Boolean>() ;
	}

	@Override
	public int getCount() {
		return attractionsInfoJsonList.size();
	}

	@Override
	public Object getItem(int position) {
		return attractionsInfoJsonList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Child views are looked up only for a freshly inflated row; a recycled row gets its
		// holder back from the tag, so everything below must overwrite each field it touches.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_attractions_home_list, null);
			viewHolder = new ViewHolder();
			viewHolder.llAttractionsContent = (LinearLayout) convertView.findViewById(R.id.ll_attractions_content);
			viewHolder.ivMainImage = (ImageView) convertView.findViewById(R.id.iv_main_image);
			viewHolder.tvAttractionsId = (TextView) convertView.findViewById(R.id.tv_attractions_id);
			viewHolder.tvAttractionsName = (TextView) convertView.findViewById(R.id.tv_attractions_name);
			viewHolder.tvAttractionsPosition = (TextView) convertView.findViewById(R.id.tv_attractions_position);
			viewHolder.tvAttractionsDistance = (TextView) convertView.findViewById(R.id.tv_attractions_distance);
			viewHolder.tvAttractionsScore = (TextView) convertView.findViewById(R.id.tv_attractions_score);
			viewHolder.tvAttractionsPeople = (TextView) convertView.findViewById(R.id.tv_attractions_people);
			viewHolder.lvAttractionsTicketInfo = (ListView) convertView.findViewById(R.id.lv_attractions_ticket_info);
			viewHolder.tvSeeAttractionsTicket = (TextView) convertView.findViewById(R.id.tv_see_attractions_ticket);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		try {
			JSONObject jsonObject = attractionsInfoJsonList.get(position);
			 
			// An empty main_image string falls back to the bundled placeholder drawable; any other
			// value is handed to BitmapUtils to load into the view.
			if ("".equals(jsonObject.getString("main_image"))) {
				viewHolder.ivMainImage.setImageResource(R.drawable.bitmap);
			} else {
				mBitmapUtils.display(viewHolder.ivMainImage, jsonObject.getString("main_image"));
			}
			
			// Final so the row click listener below captures this row's id at bind time.
			final String strAttractionsId = jsonObject.getString("id");
			viewHolder.tvAttractionsId.setText(strAttractionsId);
			viewHolder.tvAttractionsName.setText(jsonObject.getString("name"));
			viewHolder.tvAttractionsPosition.setText(jsonObject.getString("position"));
			
			// Visibility is set in both branches because a recycled row may still carry GONE or
			// VISIBLE from a previous attraction.
			if ("".equals(jsonObject.getString("distance"))) {
				viewHolder.tvAttractionsDistance.setVisibility(View.GONE);
			} else {
				viewHolder.tvAttractionsDistance.setVisibility(View.VISIBLE);
				viewHolder.tvAttractionsDistance.setText(jsonObject.getString("distance") + "公里");
			}
		
			String strPeople = jsonObject.getString("people");
			// A people value of exactly "0" hides the score and shows the no-reviews text instead
			// of a score with zero reviewers.
			if ("0".equals(strPeople)) {
				viewHolder.tvAttractionsScore.setVisibility(View.GONE);
				viewHolder.tvAttractionsPeople.setText("暂无评价");
			} else {
				viewHolder.tvAttractionsScore.setVisibility(View.VISIBLE);
				
				viewHolder.tvAttractionsScore.setText(jsonObject.getString("score") + "分");
				viewHolder.tvAttractionsPeople.setText(jsonObject.getString("people") + "人点评");
			}
			
			viewHolder.lvAttractionsTicketInfo = (ListView) convertView.findViewById(R.id.lv_attractions_ticket_info);
			// getJSONArray throws when product is missing or not an array, which skips the rest of
			// the binding, including the row click listener.
			final JSONArray attractionsTicketInfoArray = jsonObject.getJSONArray("product");// 门票信息
			// A new nested adapter is built on every bind, so the ticket list always reflects this
			// position's products.
			final AtrractionsTicketInfoAdapter atrractionsTicketInfoAdapter = new AtrractionsTicketInfoAdapter(activity, attractionsTicketInfoArray);
			viewHolder.lvAttractionsTicketInfo.setAdapter(atrractionsTicketInfoAdapter);
			
			// Up to two products are shown in full with the toggle label hidden.
			if (attractionsTicketInfoArray.length() <= 2) {
				viewHolder.tvSeeAttractionsTicket.setVisibility(View.GONE);
				GetListViewHeight.setListViewHeightBasedOnChildren(viewHolder.lvAttractionsTicketInfo);
			} else {
				viewHolder.tvSeeAttractionsTicket.setVisibility(View.VISIBLE);
				// Counts the products beyond the first two; for 5 products the label reads
				// "查看其它3个产品".
				final String strButtonTitle = "查看其它" + (attractionsTicketInfoArray.length() - 2) + "个产品";
				// containsKey guards the unboxing of get. A position never toggled stays
				// collapsed, and its list height is set with a limit of 2.
				if (subShowMap.containsKey(position) && subShowMap.get(position)) {
					viewHolder.tvSeeAttractionsTicket.setText("点击收起");
					GetListViewHeight.setListViewHeightBasedOnChildren(viewHolder.lvAttractionsTicketInfo);
				} else {
					viewHolder.tvSeeAttractionsTicket.setText(strButtonTitle);
					GetListViewHeight.setListViewHeightBasedOnChildren(viewHolder.lvAttractionsTicketInfo, 2);
				}
				
				// Copied into a final local so the anonymous listener can reach it, since
				// viewHolder itself is not final.
				final ListView tmpListView = viewHolder.lvAttractionsTicketInfo;
				viewHolder.tvSeeAttractionsTicket.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						TextView textView = (TextView) arg0;
						// The label text itself decides the direction: while it shows "点击收起", a
						// click collapses to the limit of 2 and marks the position false;
						// otherwise it expands and marks it true. Both labels must stay in step
						// with this comparison and with the text set when the row is bound.
						if ("点击收起".equals(textView.getText())) {
							textView.setText(strButtonTitle);
							GetListViewHeight.setListViewHeightBasedOnChildren(tmpListView, 2);
							subShowMap.put(position, false);
						} else {
							textView.setText("点击收起");
							GetListViewHeight.setListViewHeightBasedOnChildren(tmpListView);
							subShowMap.put(position, true);
						}
					}
				});
				
			}
			
			// 每一项点击事件
			viewHolder.llAttractionsContent.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Only when NetWorkUtils.isConnected reports a connection does the detail
					// activity start; otherwise a short toast is shown.
					if (!NetWorkUtils.isConnected(activity)) {
						Toast.makeText(activity, "暂无网络", Toast.LENGTH_SHORT).show();
					} else {
						Intent intent = new Intent(activity, AttractionsInfoActivity.class);
						intent.putExtra("attractions_id", strAttractionsId);
						activity.startActivity(intent);
					}
				}
			});
		} catch (JSONException e) {
			// A missing or mistyped key stops binding at that field; the view is still returned,
			// and later fields keep whatever a previous bind set.
			e.printStackTrace();
		}

		return convertView;
	}

	/**
	 * Caches a row's child views so findViewById runs once per inflated row.
	 */
	static class ViewHolder {
		LinearLayout llAttractionsContent = null;// 包含所有的，相当于item
		ImageView ivMainImage = null;
		TextView tvAttractionsId = null;
		TextView tvAttractionsName = null;
		TextView tvAttractionsPosition = null;// 县市行政区
		TextView tvAttractionsDistance = null;
		TextView tvAttractionsScore = null;
		TextView tvAttractionsPeople = null;
		ListView lvAttractionsTicketInfo = null;// 门票信息
		TextView tvSeeAttractionsTicket = null;// 查看其它门票
	}
}
