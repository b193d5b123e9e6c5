/*
 * Shows a non-scrolling ListView filled by CinemaDetailAdatper built from the activity, with no
 * refresh, clicks or data fetching.
 */
package com.zalrevex.street.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.zalrevex.street.R;
import com.zalrevex.street.adapter.CinemaDetailAdatper;
import com.zalrevex.street.base.BaseFragment;

public class CinemaYardChildFragment extends BaseFragment {
	
	View viewRoot;
	ListView listview;
	CinemaDetailAdatper cinemaDetailAdatper;


	@Override
	public View initView(LayoutInflater inflater) {
		
		viewRoot=inflater.inflate(R.layout.layout_nolistview, null);
		
		// The adapter receives only the activity; no item data is passed in here.
		cinemaDetailAdatper=new CinemaDetailAdatper(getActivity());
		listview=(ListView) viewRoot.findViewById(R.id.public_noscrolllistview);
		listview.setAdapter(cinemaDetailAdatper);
		
		return viewRoot;
	}

}
