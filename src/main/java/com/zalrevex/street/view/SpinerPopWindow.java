/*
 * Builds a popup that holds a list of strings, with an adapter that highlights the selected row. A
 * tap on a row closes the popup and then tells the item listener its position. refreshData hands
 * the adapter new strings and the selected index, and the popup is focusable and closes on an
 * outside touch.
 */
package com.zalrevex.street.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalrevex.street.adapter.AbstractSpinerAdapter;

import java.util.List;

/** A drop-down list of strings; a tap closes it and reports the chosen position to the item listener. */
public class SpinerPopWindow extends PopupWindow implements AdapterView.OnItemClickListener {
	private final AbstractSpinerAdapter<String> adapter;
	private AbstractSpinerAdapter.IOnItemSelectListener listener;

	public SpinerPopWindow(Context context) {
		super(context);
		adapter = new AbstractSpinerAdapter<String>(context) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A recycled TextView is reused; any other convertView is replaced by a new one.
				TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
				// 12 dp of padding on every side.
				int pad = (int) (12 * mContext.getResources().getDisplayMetrics().density);
				tv.setPadding(pad, pad, pad, pad);
				tv.setText(getItem(position));
				// Only the row at mSelectItem gets the highlight colour.
				tv.setTextColor(position == mSelectItem ? Color.rgb(0xff, 0x66, 0x00) : Color.DKGRAY);
				return tv;
			}
		};
		ListView list = new ListView(context);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		setContentView(list);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		setFocusable(true);
		setOutsideTouchable(true);
	}

	public void refreshData(List<String> list, int selIndex) {
		adapter.refreshData(list, selIndex);
	}

	public void setItemListener(AbstractSpinerAdapter.IOnItemSelectListener listener) {
		this.listener = listener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The popup closes even when no listener is set.
		dismiss();
		if (listener != null) {
			listener.onItemClick(position);
		}
	}
}
