/*
 * Shows a pull-to-refresh list of cinemas from CinemaYardAdater and a tv_sel label that opens
 * CimeamSeatActivity. Refresh and load-more fetch nothing: each waits 2 seconds on a Handler, then
 * stops both indicators and sets the refresh time from DateUtil.
 */
package com.zalrevex.street.fragment;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zalrevex.street.R;
import com.zalrevex.street.activity.CimeamSeatActivity;
import com.zalrevex.street.adapter.CinemaYardAdater;
import com.zalrevex.street.base.BaseFragment;
import com.zalrevex.street.util.DateUtil;
import com.zalrevex.street.xlistview.XListView;

public class CinemaYardFragment extends BaseFragment implements View.OnClickListener,XListView.IXListViewListener {
	
	
	private View viewRoot;
	private TextView textView;
	private CinemaYardAdater allCinemaAdater;
	private XListView xListView;
	private Handler mHandler ;
	@Override
	public View initView(LayoutInflater inflater) {
		viewRoot=inflater.inflate(R.layout.fragment_cinema_yard, null);
		
		// Built with mContext, inherited from BaseFragment, rather than getActivity().
		allCinemaAdater = new CinemaYardAdater(mContext);
		textView=(TextView) viewRoot.findViewById(R.id.tv_sel);
		textView.setOnClickListener(this);
		xListView=(XListView) viewRoot.findViewById(R.id.public_xListView);
		xListView.setPullLoadEnable(true);
		xListView.setXListViewListener(this);
		xListView.setAdapter(allCinemaAdater);
		xListView.setXListViewListener(this);
		// Created after the listeners are set; a gesture can only call onRefresh or onLoadMore
		// after initView returns, so the Handler exists by then.
		mHandler=new Handler();
		return viewRoot;
	}
	
	@Override
	public void onClick(View v) {
		
		// Only tv_sel reacts; every other view id falls to the empty default.
		switch (v.getId()) {
		case R.id.tv_sel:
			startActivity(CimeamSeatActivity.class);
			break;

		default:
			break;
		}
		
	}
	
	@Override
	public void onRefresh() {
		// Waits 2000 ms and then only stops the indicators; the adapter is not reloaded.
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				
				onLoad();
			}
		}, 2000);
	}
	
	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				
				onLoad();
			}
		}, 2000);
		
	}
	/**
	 * Stops both indicators so one call covers refresh and load-more alike.
	 */
	private void onLoad(){
		xListView.stopRefresh();
		xListView.stopLoadMore();
		xListView.setRefreshTime(DateUtil.getTime());
	}
	
	
}
