/*
 * Reads a start, selected and end date as yyyy-MM-dd strings from the intent and fills in any that
 * are missing. It then builds one Calendar per month from the start month to the end month, each
 * set to the 1st. That month list goes to DateSelectAdapter together with the start, end and
 * selected dates.
 */
package com.zalrevex.street.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.zalrevex.street.R;
import com.zalrevex.street.adapter.DateSelectAdapter;
import com.zalrevex.street.base.BaseActivity;
import com.zalrevex.street.util.DateUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * [Summary]
 *       处理日期选择，如果“选择结束日期”没有指定，默认日期范围1年。
 *
 */
@SuppressLint("SimpleDateFormat")
public class DateSelectActivity extends BaseActivity {
	// Fields
	protected String strStartDate = null;
	protected String strSelectDate = null;
	protected String strEndDate = null;
	protected SimpleDateFormat dateFormat = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_date_select);
		
		// 获取上一个activity传递过来的参数值
		Intent intent = getIntent();
	
		//设置左边，中间字
		setLeftGoneVisible("SHOW");
		setCenterGoneVisible(intent.getStringExtra("title"));
		
		// Any of these extras may be null or empty; initViews supplies the defaults.
		strStartDate = intent.getStringExtra("start_date");
		strSelectDate = intent.getStringExtra("select_date");
		strEndDate = intent.getStringExtra("end_date");
		initViews();
		initEvents();
		}
	@Override
	protected void initViews() {
		// 设置日期格式
		dateFormat = new SimpleDateFormat("yyyy-MM-dd");

		// 开始日期
		if (strStartDate == null || "".equals(strStartDate)) {
			// A missing start date defaults to today.
			strStartDate = dateFormat.format(new Date());
		}

		// 结束日期
		if (strEndDate == null || "".equals(strEndDate)
				|| strStartDate.compareTo(strEndDate) >= 0) {
			// When the end is missing, empty or not after the start, it becomes one year after the
			// start less one day, which covers twelve months of days. Comparing the strings works
			// here because zero-padded yyyy-MM-dd strings sort in date order.
			strEndDate = DateUtil.addYears(strStartDate, 1);
			strEndDate = DateUtil.addDays(strEndDate, -1);
		}

		// 相差月数。0表示同月。
		int intRange = DateUtil.getBetweenMonths(strStartDate, strEndDate);

		// 开始日期
		Calendar dtStart = Calendar.getInstance();

		// 结束日期
		Calendar dtEnd = Calendar.getInstance();

		// 选择日期
		Calendar dtSelect = null;

		try {
			// If a string fails to parse, the exception is only printed. The calendars then keep
			// the current time, and dtSelect stays null when the selected date is the one that
			// failed.
			dtStart.setTime(dateFormat.parse(strStartDate));
			dtEnd.setTime(dateFormat.parse(strEndDate));

			if (strSelectDate != null && !"".equals(strSelectDate)) {
				dtSelect = Calendar.getInstance();
				dtSelect.setTime(dateFormat.parse(strSelectDate));
			}

		} catch (ParseException e) {
			e.printStackTrace();
		}

		Calendar calendarTemp = (Calendar) dtStart.clone();
		// Starting from day 1 of the month means that adding months can never overflow from a date
		// such as the 31st.
		calendarTemp.set(Calendar.DAY_OF_MONTH, 1);

		List<Calendar> monthList = new ArrayList<Calendar>();
		monthList.add(calendarTemp);

		// The list ends up with intRange + 1 months, so a range of 0 gives one month and a range
		// of 11 gives twelve.
		for (int i = 0; i < intRange; i++) {
			calendarTemp = (Calendar) calendarTemp.clone();
			calendarTemp.add(Calendar.MONTH, 1);
			monthList.add(calendarTemp);
		}

		// 日期下拉
		ListView lvDateSelect = (ListView) findViewById(R.id.lv_date_select);
		DateSelectAdapter dateSelectAdapter = new DateSelectAdapter(this,
				monthList, dtStart, dtEnd, dtSelect);
		lvDateSelect.setAdapter(dateSelectAdapter);
	}

	@Override
	protected void initEvents() {
	}
}
