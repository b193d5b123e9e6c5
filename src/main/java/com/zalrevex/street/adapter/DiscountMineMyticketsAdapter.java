/*
 * Shows a constant ten ticket rows of the item_discount_mine_mytickets layout, each inflated once
 * and kept in a map keyed by position. getView ignores convertView and returns the cached row, so
 * each position keeps the same View object for the adapter's lifetime.
 */
package com.zalrevex.street.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalrevex.street.R;

import java.util.HashMap;
import java.util.Map;

public class DiscountMineMyticketsAdapter extends BaseAdapter {

	private Context context;
	private int[] list;
	/**
	 * Maps position to its inflated row; with getCount fixed at 10 it holds at most positions 0 to
	 * 9.
	 */
	private Map<Integer, View> map = new HashMap<>();

	public DiscountMineMyticketsAdapter(Context context, int[] list) {
		this.context = context;
		this.list = list;
	}

	public DiscountMineMyticketsAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return 10;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		// 每个位置只创建一次视图，之后复用缓存
		if(map.size() < 10){
			if(!map.containsKey(position)){
				view = LayoutInflater.from(context).inflate(R.layout.item_discount_mine_mytickets, null);	
				map.put(position, view);
			}else{
				view = map.get(position);
			}	
		}else{
			view = map.get(position);
		}
		return view;
	}
	
	
	private class ViewHolder{		
		TextView tvTicketsTime;
		TextView tvTicketsBuyer;
		TextView tvTicketsPrice;
		TextView tvTicketsPreprice;
		TextView tvTicketsIfuse;
		TextView tvTicketsName;
		TextView tvTicketsNum;
		TextView tvTicketsCounts;
		TextView tvTicketsCount;
		TextView tvTicketsBuyerName;
		TextView tvTicketsCel;
		TextView tvTicketsCelNum;
		TextView tvTicketsTic;
	}
}
