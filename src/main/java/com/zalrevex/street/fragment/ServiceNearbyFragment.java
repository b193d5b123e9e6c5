/*
 * Hosts three tabs of nearby medical services in one child container, switching between three
 * child fragments and recoloring the tab labels to match. initView inflates the layout, takes the
 * child fragment manager, colors the registration label yellow and selects index 0. Each label
 * click colors one label yellow and the other two lightdark, then calls setTabSelection.
 * setTabSelection builds one transaction that hides every fragment created so far, then either
 * adds the chosen fragment on first use or shows it again. Fragments are created lazily and kept,
 * so switching back returns to the same instance.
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
 * 医疗服务
 */
public class ServiceNearbyFragment extends BaseFragment implements
		View.OnClickListener {
	/**
	 * Root inflated with no parent; initTextView searches it with findViewById, so it must be
	 * assigned first.
	 */
	private View view;
	/**
	 * 挂号
	 */
	private TextView registration;
	/**
	 * 医院
	 */
	private TextView medical;
	/**
	 * 评价
	 */
	private TextView comment;

	@Override
	public View initView(LayoutInflater inflater) {
		view = inflater
				.inflate(R.layout.service_onlinemedical_nearby, null);
		// Must be assigned before setTabSelection(0) below, which begins a transaction on it; the
		// child manager makes the tab fragments children of this fragment.
		fragmentManager = getChildFragmentManager();
		initTextView();
		// Only the first label is colored here; the other two keep their layout color until a
		// click, matching the index 0 selected on the next line.
		registration.setTextColor(getResources().getColor(R.color.yellow));
		setTabSelection(0);
		return view;
	}

	/**
	 * 初始化view
	 */
	private void initTextView() {
		registration = (TextView) view.findViewById(R.id.registration);
		registration.setOnClickListener(this);
		medical = (TextView) view.findViewById(R.id.medical);
		medical.setOnClickListener(this);
		comment = (TextView) view.findViewById(R.id.comment);
		comment.setOnClickListener(this);
	}

	/**
	 * 控件的事件处理
	 */
	public void onClick(View v) {
		// Labels map to indexes as comment 2, registration 0 and medical 1, and each case sets
		// exactly one label yellow.
		switch (v.getId()) {
		case R.id.comment:
			registration.setTextColor(getResources().getColor(
					R.color.lightdark));
			medical.setTextColor(getResources().getColor(R.color.lightdark));
			comment.setTextColor(getResources().getColor(R.color.yellow));
			
			setTabSelection(2);
			break;
		case R.id.registration:
			registration.setTextColor(getResources().getColor(R.color.yellow));
			medical.setTextColor(getResources().getColor(R.color.lightdark));
			comment.setTextColor(getResources()
					.getColor(R.color.lightdark));
			
			setTabSelection(0);
			break;
		case R.id.medical:
			registration.setTextColor(getResources()
					.getColor(R.color.lightdark));
			medical.setTextColor(getResources().getColor(R.color.yellow));
			comment.setTextColor(getResources().getColor(R.color.lightdark));
			
			setTabSelection(1);
			break;
		default:
			break;
		}

	}

	/* 创建fragment的引用 */
	private ServiceRegistrationFragment registrationFragment;
	/**
	 * Each stays null until its tab is first selected, and that null check tells setTabSelection
	 * whether to add or to show.
	 */
	private ServiceMedicalFragment medicalFragment;
	private ServiceHosipitaltFragment hosipitaltFragment;
	private FragmentManager fragmentManager;
	/**
	 * Reassigned on every setTabSelection call and committed at the end of that same call.
	 */
	private FragmentTransaction transaction;

	/**
	 * 根据传入的索引参数设置显示哪个Fragment
	 * 
	 * @param index
	 */
	@SuppressLint("NewApi")
	private void setTabSelection(int index) {
		// 开启一个Fragment事务
		transaction = fragmentManager.beginTransaction();
		// 先隐藏所有的Fragment,防止有多个Fragment显示在界面上的情况
		hideFragments(transaction);
		// Index 0 shows the hosipitalt fragment, 1 the medical fragment and 2 the registration
		// fragment; any other index only commits the hides, leaving every created fragment hidden.
		switch (index) {
		case 0:
			// On first selection the fragment is created and added to fragment_container, where it
			// is visible without a show call. Example: tap medical, then registration; the second
			// call hides the medical fragment and shows the existing hosipitalt fragment.
			if (hosipitaltFragment == null) {
				hosipitaltFragment = new ServiceHosipitaltFragment();
				transaction.add(R.id.fragment_container,
						hosipitaltFragment);
			} else {
				// 已创建则直接将它显示出来
				hideFragments(transaction);
				transaction.show(hosipitaltFragment);
			}
			break;

		case 1:
			if (medicalFragment == null) {
				medicalFragment = new ServiceMedicalFragment();
				transaction.add(R.id.fragment_container,
						medicalFragment);
			} else {
				// 已创建则直接将它显示出来
				hideFragments(transaction);
				transaction.show(medicalFragment);
			}

			break;

		case 2:
			if (registrationFragment == null) {
				registrationFragment = new ServiceRegistrationFragment();
				transaction.add(R.id.fragment_container,
						registrationFragment);
			} else {
				// 已创建则直接将它显示出来
				hideFragments(transaction);
				transaction.show(registrationFragment);
			}

			break;
		default:
			break;
		}
		// The hide, add and show steps queued above are applied together by this single commit.
		transaction.commit();
	}

	/**
	 * 将所有的Fragment都置为隐藏状态。
	 * 
	 * @param transaction
	 *            用于对Fragment执行操作的事务
	 */
	@SuppressLint("NewApi")
	private void hideFragments(FragmentTransaction transaction) {
		// Each null check skips a tab that has never been opened, because that fragment has not
		// been added yet.
		if (registrationFragment != null) {
			transaction.hide(registrationFragment);
		}
		if (medicalFragment != null) {
			transaction.hide(medicalFragment);
		}
		if (hosipitaltFragment != null) {
			transaction.hide(hosipitaltFragment);
		}

	}

}
