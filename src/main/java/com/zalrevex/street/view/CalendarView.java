/*
 * Draws a 7x7 grid. Row 0 holds the weekday names, and rows 1–6 hold 42 days starting from the
 * Sunday on or before the 1st of the shown month. dateAt maps a cell to a date for both onDraw and
 * onTouchEvent, so drawing and tapping agree. Taps update start, end and picking, then redraw and
 * notify the listener. Days from start to end inclusive get an orange background.
 */
package com.zalrevex.street.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A month grid (a weekday row, then 6 weeks from Sunday). A tap on a day selects it; with select
 * more on, two taps select a range. The month is changed with clickLeftMonth / clickRightMonth.
 */
public class CalendarView extends View {
	public interface OnItemClickListener {
		void OnItemClick(Date selectedStartDate, Date selectedEndDate, Date downDate);
	}

	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };
	private final Calendar month = Calendar.getInstance(); // first day of the month shown
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * picking is true between the first and second tap of a range.
	 */
	private boolean selectMore, picking;
	private Date start, end;
	private OnItemClickListener listener;

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
		setCalendarData(new Date());
	}

	public void setSelectMore(boolean selectMore) {
		this.selectMore = selectMore;
	}

	public boolean isSelectMore() {
		return selectMore;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	/** Shows the month of the given date. */
	public void setCalendarData(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// clear drops the time fields, so month is midnight of day 1. dateAt therefore yields
		// midnight dates, and the inclusive range checks depend on that.
		month.clear();
		month.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), 1);
		invalidate();
	}

	/** The month shown, as "yyyy-MM". */
	public String getYearAndmonth() {
		return new SimpleDateFormat("yyyy-MM", Locale.US).format(month.getTime());
	}

	public String clickLeftMonth() {
		month.add(Calendar.MONTH, -1);
		invalidate();
		return getYearAndmonth();
	}

	public String clickRightMonth() {
		month.add(Calendar.MONTH, 1);
		invalidate();
		return getYearAndmonth();
	}

	/** The date in grid cell i (0..41). */
	private Date dateAt(int i) {
		Calendar c = (Calendar) month.clone();
		// For example, a month starting on a Wednesday (DAY_OF_WEEK 4) goes back 3 days: cell 0 is
		// the Sunday before and cell 3 is the 1st.
		c.add(Calendar.DAY_OF_MONTH, i - (c.get(Calendar.DAY_OF_WEEK) - 1));
		return c.getTime();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec);
		// The height is the width, giving a square view, unless the height spec fixes or limits
		// it.
		setMeasuredDimension(w, resolveSize(w, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// dy is half of descent plus ascent, so subtracting it centres each text line vertically
		// in its cell.
		float cw = getWidth() / 7f, ch = getHeight() / 7f, dy = (paint.descent() + paint.ascent()) / 2;
		for (int i = 0; i < 7; i++) {
			paint.setColor(Color.GRAY);
			canvas.drawText(WEEK[i], cw * i + cw / 2, ch / 2 - dy, paint);
		}
		Calendar c = Calendar.getInstance();
		for (int i = 0; i < 42; i++) {
			Date d = dateAt(i);
			c.setTime(d);
			float x = cw * (i % 7), y = ch * (1 + i / 7);
			// end is set whenever start is, so it is non-null here.
			if (start != null && !d.before(start) && !d.after(end)) {
				paint.setColor(Color.rgb(0xff, 0x99, 0x33));
				canvas.drawRect(x, y, x + cw, y + ch, paint);
			}
			// Days outside the shown month are drawn light grey.
			paint.setColor(c.get(Calendar.MONTH) == month.get(Calendar.MONTH) ? Color.BLACK : Color.LTGRAY);
			canvas.drawText(String.valueOf(c.get(Calendar.DAY_OF_MONTH)), x + cw / 2, y + ch / 2 - dy, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// For example, a tap at 40% width and 50% height gives col 2 and row 3−1=2, which is
			// cell 16.
			int col = (int) (event.getX() * 7 / getWidth()), row = (int) (event.getY() * 7 / getHeight()) - 1;
			// Taps on the weekday row or outside the grid are consumed without any change.
			if (row < 0 || row > 5 || col < 0 || col > 6) {
				return true;
			}
			Date down = dateAt(row * 7 + col);
			if (selectMore && picking) { // second tap: end of the range
				// A second tap before the first one swaps the two, so start is never after end.
				if (down.before(start)) {
					end = start;
					start = down;
				} else {
					end = down;
				}
				picking = false;
			} else {
				start = end = down;
				// In single mode picking stays false, so every tap starts a new one-day selection.
				picking = selectMore;
			}
			invalidate();
			if (listener != null) {
				// down is the tapped day; after a first tap, start and end are equal.
				listener.OnItemClick(start, end, down);
			}
		}
		return true;
	}
}
