package com.zalrevex.street.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

/** Sizes a ListView / GridView (e.g. inside a ScrollView or a list row) to show all its rows. */
public class GetListViewHeight {
	/** Measures a freshly made item; {@code w} is its available width in px, 0 when unknown. */
	private static int measure(AbsListView parent, ListAdapter adapter, int position, int w) {
		View item = adapter.getView(position, null, parent);
		int ws = w > 0 ? View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.AT_MOST) : 0;
		item.measure(ws, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		return item.getMeasuredHeight();
	}

	private static int listHeight(ListView listView, int rows) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) return 0;
		int n = Math.min(rows, adapter.getCount()), h = 0;
		int w = listView.getWidth() - listView.getPaddingLeft() - listView.getPaddingRight();
		for (int i = 0; i < n; i++) h += measure(listView, adapter, i, w);
		if (n > 1) h += listView.getDividerHeight() * (n - 1);
		return h + listView.getPaddingTop() + listView.getPaddingBottom();
	}

	private static void setHeight(View view, int height) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		if (lp == null) lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
		lp.height = height;
		view.setLayoutParams(lp);
	}

	/** Height in px of all rows plus dividers and padding, without setting it. */
	public static int getListViewHeightBasedOnChildren(ListView listView) {
		return listHeight(listView, Integer.MAX_VALUE);
	}

	public static void setListViewHeightBasedOnChildren(ListView listView) {
		setListViewHeightBasedOnChildren(listView, Integer.MAX_VALUE);
	}

	/** Sizes the list to show only its first {@code rows} rows. */
	public static void setListViewHeightBasedOnChildren(ListView listView, int rows) {
		if (listView.getAdapter() != null) setHeight(listView, listHeight(listView, rows));
	}

	/** Sizes the grid to all its rows; each row is as tall as its tallest item. */
	public static void setGridViewHeightBasedOnChildren(GridView gridView, int numColumns) {
		ListAdapter adapter = gridView.getAdapter();
		if (adapter == null || numColumns <= 0) return;
		int count = adapter.getCount(), rows = (count + numColumns - 1) / numColumns, h = 0;
		int w = (gridView.getWidth() - gridView.getPaddingLeft() - gridView.getPaddingRight()
				- gridView.getHorizontalSpacing() * (numColumns - 1)) / numColumns;
		for (int r = 0; r < rows; r++) {
			int rowH = 0;
			for (int i = r * numColumns; i < Math.min(count, (r + 1) * numColumns); i++)
				rowH = Math.max(rowH, measure(gridView, adapter, i, w));
			h += rowH;
		}
		if (rows > 1) h += gridView.getVerticalSpacing() * (rows - 1);
		setHeight(gridView, h + gridView.getPaddingTop() + gridView.getPaddingBottom());
	}
}
