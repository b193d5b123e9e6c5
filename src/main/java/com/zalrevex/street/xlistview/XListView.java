/*
 * Wraps the header and footer rows in plain LinearLayouts and drives pull-to-refresh from the
 * list's own touch handling by changing the header's height. onTouchEvent tracks the finger's
 * vertical travel, damped by 1.8, and on release either starts a refresh or collapses the header.
 * The list is its own scroll listener and forwards scroll events to any listener set from outside.
 * The refreshing and loading flags keep each callback from firing again until its stop method
 * runs.
 */
package com.zalrevex.street.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A ListView with a pull-to-refresh header (always row 0) and a load-more footer (shown after
 * setPullLoadEnable(true)). Dragging the header down past its height and letting go calls
 * onRefresh; a tap on the footer, or a scroll that stops at the end of the list, calls onLoadMore.
 * Nothing happens while no listener is set. stopRefresh / stopLoadMore end the two states.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener, View.OnClickListener {
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener listener;
	private OnScrollListener scrollListener;
	private final LinearLayout header, footer;
	private final TextView headerHint, headerTime, footerHint;
	private final ProgressBar headerBar, footerBar;
	/**
	 * 60 dp: the pull that arms a refresh, the minimum height of the header's text area, and the
	 * header's height while refreshing.
	 */
	private final int threshold;
	/**
	 * -1 means no drag is being tracked, so a move that arrives without a down adds no distance.
	 */
	private float lastY = -1;
	private boolean refreshing, loading, loadEnable;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Registered through super because the overridden setOnScrollListener only stores an
		// outside listener; without this the end-of-list check would never run.
		super.setOnScrollListener(this);
		float d = getResources().getDisplayMetrics().density;
		threshold = (int) (60 * d);

		header = row(context);
		header.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		// The header starts at height 0, out of sight, and grows as the user pulls.
		header.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		headerBar = bar(header, d);
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setGravity(Gravity.CENTER);
		texts.setMinimumHeight(threshold);
		headerHint = text(texts, "下拉刷新");
		headerTime = text(texts, "");
		header.addView(texts);
		// the list measures a header of height 0 freely: its wrap gives the height that the pull sets
		LinearLayout headerWrap = new LinearLayout(context);
		headerWrap.addView(header);
		// Not selectable, so the header row gives no item clicks.
		addHeaderView(headerWrap, null, false);

		LinearLayout footerWrap = new LinearLayout(context);
		footer = row(context);
		footer.setGravity(Gravity.CENTER);
		footer.setPadding(0, (int) (12 * d), 0, (int) (12 * d));
		footer.setVisibility(GONE);
		footer.setOnClickListener(this);
		footerBar = bar(footer, d);
		footerHint = text(footer, "查看更多");
		footerWrap.addView(footer, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		addFooterView(footerWrap, null, false);
	}

	private static LinearLayout row(Context context) {
		LinearLayout l = new LinearLayout(context);
		l.setOrientation(LinearLayout.HORIZONTAL);
		return l;
	}

	private static ProgressBar bar(LinearLayout parent, float d) {
		ProgressBar b = new ProgressBar(parent.getContext(), null, android.R.attr.progressBarStyleSmall);
		b.setVisibility(GONE);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (20 * d), (int) (20 * d));
		lp.gravity = Gravity.CENTER_VERTICAL;
		lp.rightMargin = (int) (10 * d);
		parent.addView(b, lp);
		return b;
	}

	private static TextView text(LinearLayout parent, String s) {
		TextView t = new TextView(parent.getContext());
		t.setText(s);
		t.setGravity(Gravity.CENTER);
		parent.addView(t);
		return t;
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void setPullLoadEnable(boolean enable) {
		loadEnable = enable;
		footer.setVisibility(enable ? VISIBLE : GONE);
		// Turning load-more off also clears any loading state.
		if (!enable) {
			stopLoadMore();
		}
	}

	public void setRefreshTime(String time) {
		headerTime.setText(time);
	}

	public void stopRefresh() {
		refreshing = false;
		headerBar.setVisibility(GONE);
		headerHint.setText("下拉刷新");
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		loading = false;
		footerBar.setVisibility(GONE);
		footerHint.setText("查看更多");
	}

	private int headerHeight() {
		return header.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		android.view.ViewGroup.LayoutParams lp = header.getLayoutParams();
		// Negative heights clamp to 0, so a push up past the header collapses it fully.
		lp.height = Math.max(0, height);
		header.setLayoutParams(lp);
	}

	private void startLoadMore() {
		// Further triggers are ignored until stopLoadMore clears the flag.
		if (loadEnable && !loading && listener != null) {
			loading = true;
			footerBar.setVisibility(VISIBLE);
			footerHint.setText("正在加载...");
			listener.onLoadMore();
		}
	}

	@Override
	public void onClick(View v) {
		startLoadMore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A 90-pixel drag changes the header by 50 pixels.
			float dy = lastY < 0 ? 0 : (ev.getRawY() - lastY) / 1.8f;
			lastY = ev.getRawY();
			// The header grows only while the first row shows and no refresh is running; once it
			// is open, upward moves can shrink it again.
			if (listener != null && !refreshing && getFirstVisiblePosition() == 0 && (headerHeight() > 0 || dy > 0)) {
				setHeaderHeight((int) (headerHeight() + dy));
				headerHint.setText(headerHeight() > threshold ? "松开刷新数据" : "下拉刷新");
				// Keeps the header row pinned at the top while it resizes.
				setSelection(0);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = -1;
			// A release during a refresh leaves the header at its refresh height.
			if (refreshing) {
				break;
			}
			if (listener != null && getFirstVisiblePosition() == 0 && headerHeight() > threshold) {
				refreshing = true;
				headerBar.setVisibility(VISIBLE);
				headerHint.setText("正在刷新...");
				// Snaps to exactly the threshold height while the refresh runs.
				setHeaderHeight(threshold);
				listener.onRefresh();
			} else {
				setHeaderHeight(0);
			}
		}
		// The list still gets every event, so normal scrolling and clicks work alongside the pull.
		return super.onTouchEvent(ev);
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		scrollListener = l;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int state) {
		// Fires only when scrolling stops with the footer, the adapter's last row, in view and the
		// header off screen, so a short list that fits on one screen never triggers it.
		if (state == SCROLL_STATE_IDLE && getFirstVisiblePosition() > 0 && getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, state);
		}
	}

	@Override
	public void onScroll(AbsListView view, int first, int visible, int total) {
		if (scrollListener != null) {
			scrollListener.onScroll(view, first, visible, total);
		}
	}
}
