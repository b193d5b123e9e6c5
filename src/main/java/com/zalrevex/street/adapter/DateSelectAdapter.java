/*
 * Shows one calendar block per monthList entry: a year-month title and a GridView of day cells. On
 * every getView call the month's cells are rebuilt, blank slots first so day 1 falls in its
 * weekday column, then one Calendar per day, and passed with the shared start, end and selected
 * dates to a new MonthDaySelectAdapter. Each monthList entry must be the first day of its month.
 */
package com.zalrevex.street.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.zalrevex.street.R;
import com.zalrevex.street.util.GetListViewHeight;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 按月显示日历，供选择开始日期和结束日期
 */
@SuppressLint("SimpleDateFormat")
public class DateSelectAdapter extends BaseAdapter {


	private Activity activity = null;
	private List<Calendar> monthList = null;
	
    private Calendar dtStart = null;
    private Calendar dtEnd = null;
    private Calendar dtSelect = null;
    
	protected SimpleDateFormat yearMonthFormat = null;

	/**
	 * Kept by reference and handed to every month's grid adapter, so all months share these
	 * objects.
	 */
	public DateSelectAdapter(Activity activity, List<Calendar> monthList, Calendar dtStart, Calendar dtEnd, Calendar dtSelect) {
		this.activity = activity;
		this.monthList = monthList;
		this.dtStart = dtStart;
		this.dtEnd = dtEnd;
		this.dtSelect = dtSelect;
		
		yearMonthFormat = new SimpleDateFormat("yyyy年MM月");

	}

	@Override
	public int getCount() {
		return monthList.size();
	}

	@Override
	public Object getItem(int position) {
		return yearMonthFormat.format(monthList.get(position).getTime());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {

		ViewHolder holder = null;

		if (contentView == null) {

			contentView = LayoutInflater.from(activity).inflate(R.layout.item_date_select, null);
			holder = new ViewHolder();

			holder.tvMonthTitle = (TextView) contentView.findViewById(R.id.tv_month_title);
			holder.gvMonth = (GridView) contentView.findViewById(R.id.gv_month);
			contentView.setTag(holder);

		} else {

			holder = (ViewHolder) contentView.getTag();

		}
		
		Calendar dtMonthFirst = monthList.get(position);
	
		holder.tvMonthTitle.setText(yearMonthFormat.format(dtMonthFirst.getTime()));

        //  填充每月份日历
        List<Calendar> dayList = new ArrayList<Calendar>();
        //  每月份的第一天前填充的空白星期数
        int intWeek = dtMonthFirst.get(Calendar.DAY_OF_WEEK) - 1;
        //  填充每月第一天前星期数据为null
        for (int m = 0; m < intWeek; m++) {
            dayList.add(null);
        }
        //  设置获取月份最后一天日期
        Calendar dtMonthLast = (Calendar) dtMonthFirst.clone();
        dtMonthLast.add(Calendar.MONTH, 1);
        dtMonthLast.add(Calendar.DAY_OF_MONTH, -1);

        //  添加每月份所有日期
        dayList.add(dtMonthFirst);
        int intLastDay = dtMonthLast.get(Calendar.DAY_OF_MONTH);

        // Each step clones before adding, so entries are distinct objects and the monthList
        // Calendar stays put; a 30-day month yields day 1 plus 29 more.
        for (int day = 1; day < intLastDay; day++) {
            dtMonthFirst = (Calendar) dtMonthFirst.clone();
            dtMonthFirst.add(Calendar.DAY_OF_MONTH, 1);
            dayList.add(dtMonthFirst);
        }
        
		MonthDaySelectAdapter monthDaySelectAdapter = new MonthDaySelectAdapter(activity, dayList, dtStart, dtEnd, dtSelect);

		holder.gvMonth.setAdapter(monthDaySelectAdapter);
		// Runs after setAdapter so the sizing sees this month's cells.
		GetListViewHeight.setGridViewHeightBasedOnChildren(holder.gvMonth,7);
		
		return contentView;
	}
	
    static class ViewHolder
    {
    	TextView tvMonthTitle = null;
    	GridView gvMonth = null;
    }

}
