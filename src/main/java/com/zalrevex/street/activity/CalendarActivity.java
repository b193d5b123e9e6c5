/*
 * Shows a single-select CalendarView that opens on January 2015 and returns the tapped day to the
 * caller as a "yyyy-MM-dd" string. The header shows year and month, taken from the first two
 * dash-separated parts of the string the calendar returns, and the arrow buttons page one month
 * back or forward and refresh the header. Tapping a day sets result code 2 with a "date" extra and
 * finishes.
 */
package com.zalrevex.street.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrevex.street.R;
import com.zalrevex.street.view.CalendarView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期选择
 */
public class CalendarActivity extends Activity {
	
    private CalendarView calendar;
    private ImageButton calendarLeft;
    private TextView calendarCenter;
    private ImageButton calendarRight;
    /**
     * Used both to parse the start date and to format the returned date, so both use yyyy-MM-dd.
     */
    private SimpleDateFormat format;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar);
        format = new SimpleDateFormat("yyyy-MM-dd");

        calendar = (CalendarView) findViewById(R.id.calendar);
        // With single select off, OnItemClick always takes the branch that returns a result.
        calendar.setSelectMore(false); //单选
        calendarLeft = (ImageButton) findViewById(R.id.calendarLeft);
        calendarCenter = (TextView)findViewById(R.id.calendarCenter);
        calendarRight = (ImageButton) findViewById(R.id.calendarRight);

        Date date;
		try {
			// parse throws the checked ParseException, so the call must be caught even for this
			// fixed literal.
			date = format.parse("2015-01-01");
			calendar.setCalendarData(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}//设置日历日期
		// A value such as "2015-01" splits into ["2015", "01"] and shows as "2015年01月".
		String[] ya = calendar.getYearAndmonth().split("-");
		calendarCenter.setText(ya[0]+"年"+ya[1]+"月");

        // 设置上月点击事件
        calendarLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // clickLeftMonth moves back one month and returns the new year-month, so the
                // header follows the page.
                String[] ya = calendar.clickLeftMonth().split("-");
                calendarCenter.setText(ya[0]+"年"+ya[1]+"月");
            }
        });

        // 设置下月点击事件
        calendarRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] ya = calendar.clickRightMonth().split("-");
                calendarCenter.setText(ya[0]+"年"+ya[1]+"月");
            }
        });

        // 设置日期点击事件
        calendar.setOnItemClickListener(new CalendarView.OnItemClickListener() {
            @Override
            public void OnItemClick(Date selectedStartDate,Date selectedEndDate, Date downDate) {
                if (calendar.isSelectMore()) {
                    // In multi-select mode the range is only shown in a toast; nothing is returned
                    // and the activity stays open.
                    Toast.makeText(getApplicationContext(),
                    		format.format(selectedStartDate) + "到" + format.format(selectedEndDate),
                            Toast.LENGTH_SHORT).show();
                } else {
                    // Reusing the launching intent as the result means any extras the caller sent
                    // come back next to "date"; the caller must look for result code 2, and
                    // downDate 1 January 2015 gives "2015-01-01".
                    Intent intent = getIntent();
                    intent.putExtra("date", format.format(downDate));
                    setResult(2, intent);
                    finish();
                }
            }
        });
    }
}
