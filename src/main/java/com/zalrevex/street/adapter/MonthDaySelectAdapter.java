/*
 * Backs a month grid for picking one day. Each cell is a Calendar from monthDayList, or null for a
 * blank filler cell. Days outside dtStart to dtEnd are grayed out and cannot be chosen, and
 * dtSelect is highlighted. Tapping an allowed day hands it back to the hosting activity as its
 * result and closes that activity.
 */
package com.zalrevex.street.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalrevex.street.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/**
 * 月份日历适配
 */
@SuppressLint("SimpleDateFormat")
public class MonthDaySelectAdapter extends BaseAdapter {
	
	private Activity activity = null;
	private List<Calendar> monthDayList = null;
	private Calendar dtStart = null;
	private Calendar dtEnd = null;
	private Calendar dtSelect = null;
	protected SimpleDateFormat dayFormat = null;
	protected SimpleDateFormat dateFormat = null;
	private Resources resources = null;
	
	public MonthDaySelectAdapter(Activity activity, List<Calendar> monthDayList, Calendar dtStart, Calendar dtEnd, Calendar dtSelect) {
		this.activity = activity;
		this.monthDayList = monthDayList;
		this.dtStart = dtStart;
		this.dtEnd = dtEnd;
		this.dtSelect = dtSelect;
		// dayFormat gives the two-digit day shown in a cell; dateFormat gives the yyyy-MM-dd text
		// returned to the caller.
		this.dayFormat = new SimpleDateFormat("dd");
		this.dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		this.resources = activity.getResources();
	}

	@Override
	public int getCount() {
		return monthDayList.size();
	}

	@Override
	public Object getItem(int position) {
		return monthDayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View contentView, ViewGroup parent) {
		ViewHolder holder = null;
		if (contentView == null) {
			contentView = LayoutInflater.from(activity).inflate(R.layout.item_month_day, null);
			holder = new ViewHolder();
			holder.tvMonthDay = (TextView) contentView.findViewById(R.id.tv_month_day);
			contentView.setTag(holder);
		} else {
			holder = (ViewHolder) contentView.getTag();
		}
		
		if (monthDayList.get(position) != null) {
			// 设置当前日期
			holder.tvMonthDay.setText(dayFormat.format(monthDayList.get(position).getTime()));
			// 范围外的日期置灰,不可选
			if (monthDayList.get(position).before(dtStart) || monthDayList.get(position).after(dtEnd)){
				holder.tvMonthDay.setTextColor(resources.getColor(R.color.darkgray));
			} else {
				holder.tvMonthDay.setTextColor(resources.getColor(R.color.darkblack));
			}
			// 选中日期高亮
			if (dtSelect != null && dtSelect.equals(monthDayList.get(position))) {
				contentView.setBackgroundColor(resources.getColor(R.color.simpleblue));
			} else {
				// Text color and background are set in every branch because a recycled cell keeps
				// whatever the previous day left on it.
				contentView.setBackgroundColor(resources.getColor(R.color.white));
			}
		} else {
			holder.tvMonthDay.setText("");
			contentView.setBackgroundColor(resources.getColor(R.color.white));
		}
		
		contentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Repeats the range test at click time, so null and out-of-range cells do nothing
				// when tapped.
				if ((monthDayList.get(position) != null) && !monthDayList.get(position).before(dtStart) && !monthDayList.get(position).after(dtEnd)) {
					// 通过当前Intent返回所选日期
					Intent intent = activity.getIntent();
					intent.putExtra("select_date", dateFormat.format(monthDayList.get(position).getTime()));
					// The result code is 1, and the date travels back in the activity's own intent
					// under "select_date".
					activity.setResult(1, intent);
					activity.finish();
				}
			}
		});
		
		return contentView;
	}

	static class ViewHolder{
		TextView tvMonthDay = null;
	}
	
}
