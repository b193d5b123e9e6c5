/*
 * Hosts two child fragments, appointments and inquiries, in fragment_container and switches
 * between them with two text tabs. initView gets the child fragment manager, binds the tabs and
 * shows tab 0; each tab tap recolors both tabs and calls setTabSelection. A child is created and
 * added on its first selection and only hidden or shown after that, so it is kept rather than
 * rebuilt when tabs switch.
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

public class ServiceMyFragment extends BaseFragment implements View.OnClickListener {
	
	View viewRoot;
	private TextView appintment;
	private TextView inquiry;
	
	// fragment相关声明
	private ServiceMyAppintmentFragment myAppintment;
	private ServiceMyInquiryFragment myInquiry;

	//声明FragmentManager对象
	private FragmentManager fragmentManager;
	/**
	 * Holds the last transaction begun; each setTabSelection call replaces it and commits it.
	 */
	private FragmentTransaction transaction;
	
	@Override
	public View initView(LayoutInflater inflater) {
		viewRoot = inflater.inflate(R.layout.service_onlinemedical_my, null);
		
		//fragment初始化
		fragmentManager = getChildFragmentManager();
		
		InitTextView();
		
		// Tab 0 is shown at start; only appintment is recolored here, so inquiry keeps the color
		// set in the layout.
		setTabSelection(0);
		appintment.setTextColor(getResources().getColor(R.color.yellow));
		
		return viewRoot;
	}
	
	public void InitTextView() {
		appintment = (TextView) viewRoot.findViewById(R.id.appintment);
		inquiry = (TextView) viewRoot.findViewById(R.id.inquiry);

		appintment.setOnClickListener(this);
		inquiry.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
			case R.id.appintment:			
				appintment.setTextColor(getResources().getColor(R.color.yellow));
				inquiry.setTextColor(getResources().getColor(R.color.darkblack));
				setTabSelection(0);
				break;
			case R.id.inquiry:			
				inquiry.setTextColor(getResources().getColor(R.color.yellow));
				appintment.setTextColor(getResources().getColor(R.color.darkblack));
				setTabSelection(1);
				break;
		}
	}


	
	/**
	 * 根据传入的index参数来设置选中的fragment
	 * @param index 
	 */
	@SuppressLint("NewApi")
	private void setTabSelection(int index) {
		//开启一个Fragment事务。
		transaction = fragmentManager.beginTransaction();
		//先隐藏所有的Fragment，防止有多个Fragment显示在界面上的情况
		hideFragments(transaction);
		// Example: at start tab 0 adds myAppintment; tapping inquiry hides myAppintment and adds
		// myInquiry; tapping appintment again hides both and shows myAppintment.
		switch (index) {
		case 0:
			//如果myAppintment为空，则创建一个并添加到界面上
			if (myAppintment == null) {
				myAppintment = new ServiceMyAppintmentFragment();
				transaction.add(R.id.fragment_container, myAppintment);
			} else {
				//如果myAppintment不为空，则直接将它显示出来
				transaction.show(myAppintment);
			}
			break;
			
		case 1:
			//如果myInquiry为空，则创建一个并添加到界面上
			if (myInquiry == null) {
				myInquiry = new ServiceMyInquiryFragment();
				transaction.add(R.id.fragment_container, myInquiry);
			} else {
				//如果myInquiry不为空，则直接将它显示出来
				transaction.show(myInquiry);
			}
			break;

		// Any other index only hides the children that exist, which leaves the container with
		// nothing shown.
		default:
			break;
		}
		// commit schedules the transaction rather than applying it at once, as FragmentTransaction
		// does.
		transaction.commit();	
	}
	
	/**
	 * 将所有的Fragment都置为隐藏状态。
	 * @param transaction 用于对Fragment执行操作的事务
	 */
	@SuppressLint("NewApi")
	private void hideFragments(FragmentTransaction transaction) {
		// The null checks skip children not yet created; hiding before the switch keeps at most
		// one child visible.
		if (myAppintment != null) {
			transaction.hide(myAppintment);
		}
		if (myInquiry != null) {
			transaction.hide(myInquiry);
		}
	}

}
