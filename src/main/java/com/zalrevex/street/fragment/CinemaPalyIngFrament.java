/*
 * Shows a pull-to-refresh list backed by PalyIngAdapter, with load-more enabled. Refresh and
 * load-more fetch nothing: each waits 2 seconds on a Handler, then stops both indicators and sets
 * the refresh time from DateUtil.
 */
package com.zalrevex.street.fragment;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;

import com.zalrevex.street.R;
import com.zalrevex.street.adapter.PalyIngAdapter;
import com.zalrevex.street.base.BaseFragment;
import com.zalrevex.street.util.DateUtil;
import com.zalrevex.street.xlistview.XListView;

public class CinemaPalyIngFrament extends BaseFragment implements XListView.IXListViewListener {

	
	private View rootView;

	private XListView xListView;
	private PalyIngAdapter palyIngAdapter;
	private Handler mHandler ;
	@Override
	public View initView(LayoutInflater inflater) {
		rootView=inflater.inflate(R.layout.layout_xlistview, null);
		palyIngAdapter=new PalyIngAdapter(getActivity());
		xListView=(XListView) rootView.findViewById(R.id.public_xListView);
		xListView.setAdapter(palyIngAdapter);	
		xListView.setPullLoadEnable(true);
		xListView.setXListViewListener(this);
		// The Handler is created only here, so onRefresh and onLoadMore depend on initView having
		// run first.
		mHandler=new Handler();
		return rootView;
		
	}
	
	@Override
	public void onRefresh() {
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
	 * Called for both gestures; stopping both indicators covers whichever one started.
	 */
	private void onLoad(){
		xListView.stopRefresh();
		xListView.stopLoadMore();
		xListView.setRefreshTime(DateUtil.getTime());
	}
	

}
