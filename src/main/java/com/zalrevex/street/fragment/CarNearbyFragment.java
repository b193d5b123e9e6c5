/*
 * Shows two child fragments in one container and switches between them with two text tabs,
 * coloring the chosen tab yellow and the other dark. Clicks go through onClick to setTabSelection,
 * which opens a transaction on the child fragment manager, hides every child created so far, then
 * adds the chosen child on first use or shows it again later. The two child references stay null
 * until their tab is first chosen, and hideFragments relies on that to skip children not yet
 * created.
 */
package com.zalrevex.street.fragment;

import android.annotation.SuppressLint;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zalrevex.street.R;
import com.zalrevex.street.base.BaseFragment;

/**
 * @description 汽车美容Fragment
 */
public class CarNearbyFragment extends BaseFragment implements View.OnClickListener{
	View viewRoot;
	private TextView showActivity, maintenanceService;
	private CarShowActivityFragment carFragment;
	private MaintenanceServiceFragment mFragement;
	private FragmentManager fragmentManager;
	/**
	 * Holds the latest transaction only; setTabSelection overwrites it on every call.
	 */
	private FragmentTransaction transaction;

	@Override
	public View initView(LayoutInflater inflater) {
		viewRoot = inflater.inflate(R.layout.activity_car_fragment,null);
		// The child fragment manager keeps both tab fragments owned by this fragment, not by the
		// hosting activity.
		fragmentManager = getChildFragmentManager();
		InitTextView();
		setTabSelection(0);
		// Only the first tab is colored at start; the second keeps whatever color the layout gives
		// it until a click recolors it.
		showActivity.setTextColor(getResources().getColor(R.color.yellow));
		return viewRoot;
	}

	public void InitTextView() {
		showActivity = (TextView) viewRoot.findViewById(R.id.showactivity);
		maintenanceService = (TextView) viewRoot.findViewById(R.id.maintenanceservice);
		showActivity.setOnClickListener(this);
		maintenanceService.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each branch recolors both tabs before switching, so exactly one tab is yellow after any
		// click on a tab.
		switch (v.getId()) {
		case R.id.showactivity:
			showActivity.setTextColor(getResources().getColor(R.color.yellow));
			maintenanceService.setTextColor(getResources().getColor(R.color.darkblack));
			setTabSelection(0);
			break;
		case R.id.maintenanceservice:
			maintenanceService.setTextColor(getResources().getColor(R.color.yellow));
			showActivity.setTextColor(getResources().getColor(R.color.darkblack));
			setTabSelection(1);
			break;
		default:
			break;
		}
	}

	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	private void setTabSelection(int index){
		// A committed transaction cannot be reused, so each switch begins a new one.
		transaction = fragmentManager.beginTransaction();
		// Hiding every existing child first means only the chosen one stays visible after commit.
		hideFragments(transaction);
		switch (index) {
		case 0:
			// Selecting 0, then 1, then 0 gives: add car fragment; hide it and add the maintenance
			// fragment; hide both and show the car fragment again.
			if (carFragment == null) {
				carFragment = new CarShowActivityFragment();
				transaction.add(R.id.fragment_container, carFragment);
			} else {
				transaction.show(carFragment);
			}
			break;
		case 1:
			if(mFragement==null){
				mFragement = new MaintenanceServiceFragment();
				transaction.add(R.id.fragment_container, mFragement);
			}else{
				transaction.show(mFragement);
			}
			break;
		}
		// Any index other than 0 or 1 commits a transaction that only hides children, leaving the
		// container empty.
		transaction.commit();
	}


	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	private void hideFragments(FragmentTransaction transaction) {
		if (carFragment != null) {
			transaction.hide(carFragment);
		}
		if (mFragement != null) {
			transaction.hide(mFragement);
		}
	}

}
