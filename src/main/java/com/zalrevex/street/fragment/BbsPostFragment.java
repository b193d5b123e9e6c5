/*
 * Hosts four tabs (全部, 最热, 精华, 推荐) above a shared content container and places a
 * BbsPostChildFragment into it per selection. Clicks route through onClick to setTabSelection,
 * which stores the chosen tab as the "state" preference, recolors the labels, hides the children
 * added so far and adds a newly created child, all in one transaction. The child reads "state"
 * when it builds its view, so the preference write must precede the commit.
 */
package com.zalrevex.street.fragment;

import android.annotation.SuppressLint;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrevex.street.R;
import com.zalrevex.street.base.BaseFragment;
import com.zalrevex.street.util.SPUtils;

/**
 * 主题类
 * 
 */
public class BbsPostFragment extends BaseFragment implements View.OnClickListener {
	private View viewRoot;
	private FragmentManager fragmentManager;// Fragment管理器
	/**
	 * Tab containers and their labels, in tab order 0 to 3.
	 */
	private RelativeLayout rl_first, rl_second, rl_third, rl_fourth;// 列表按钮
	private TextView tv_first, tv_second, tv_third, tv_fourth;// 列表按钮text

	/**
	 * One reference per tab; each is null until its tab is first selected, and hideFragments skips
	 * nulls.
	 */
	private BbsPostChildFragment PostAllFragment;// 全部列表
	private BbsPostChildFragment PostHostFragment;
	private BbsPostChildFragment PostBestFragment;
	private BbsPostChildFragment PostRecomsFragment;

	@Override
	public View initView(LayoutInflater inflater) {
		viewRoot = inflater.inflate(R.layout.layout_fragmentlayout, null);
		initViews();
		// Children go into this fragment's own child manager; it must be set before
		// setTabSelection runs, since that begins a transaction on it.
		fragmentManager = getChildFragmentManager();
		// Opens on the first tab, state ALL.
		setTabSelection(0);
		return viewRoot;
	}

	private void initViews() {
		rl_first = (RelativeLayout) viewRoot.findViewById(R.id.rl_first);
		rl_second = (RelativeLayout) viewRoot.findViewById(R.id.rl_second);
		rl_third = (RelativeLayout) viewRoot.findViewById(R.id.rl_third);
		rl_fourth = (RelativeLayout) viewRoot.findViewById(R.id.rl_fourth);

		tv_first = (TextView) viewRoot.findViewById(R.id.tv_first);
		tv_second = (TextView) viewRoot.findViewById(R.id.tv_second);
		tv_third = (TextView) viewRoot.findViewById(R.id.tv_third);
		tv_fourth = (TextView) viewRoot.findViewById(R.id.tv_fourth);

		tv_first.setText("全部");
		tv_second.setText("最热");
		tv_third.setText("精华");
		tv_fourth.setText("推荐");

		rl_first.setOnClickListener(this);
		rl_second.setOnClickListener(this);
		rl_third.setOnClickListener(this);
		rl_fourth.setOnClickListener(this);
	}

	@SuppressLint("NewApi")
	private void setTabSelection(int index) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// Hides every child referenced so far, so only the one added below is visible in
		// id_content.
		hideFragments(transaction);
		switch (index) {
		case 0:
			// Stored before the commit so the new child, reading "state" in its initView, requests
			// the matching type.
			SPUtils.put(getActivity(), "state", "ALL");
			tv_first.setTextColor(getResources().getColor(R.color.yellow));
			tv_second.setTextColor(getResources().getColor(R.color.darkblack));
			tv_third.setTextColor(getResources().getColor(R.color.darkblack));
			tv_fourth.setTextColor(getResources().getColor(R.color.darkblack));
			// Each selection creates and adds a new child, so every switch sends a fresh request;
			// the field then points at the new instance.
			PostAllFragment = new BbsPostChildFragment();
			transaction.add(R.id.id_content, PostAllFragment);
			break;
		case 1:
			SPUtils.put(getActivity(), "state", "HOST");
			tv_first.setTextColor(getActivity().getResources().getColor(R.color.darkblack));
			tv_second.setTextColor(getActivity().getResources().getColor(R.color.yellow));
			tv_third.setTextColor(getActivity().getResources().getColor(R.color.darkblack));
			tv_fourth.setTextColor(getActivity().getResources().getColor(R.color.darkblack));
			PostHostFragment = new BbsPostChildFragment();
			transaction.add(R.id.id_content, PostHostFragment);
			break;
		case 2:
			SPUtils.put(getActivity(), "state", "BEST");
			tv_first.setTextColor(getActivity().getResources().getColor(R.color.darkblack));
			tv_second.setTextColor(getActivity().getResources().getColor(R.color.darkblack));
			tv_third.setTextColor(getActivity().getResources().getColor(R.color.yellow));
			tv_fourth.setTextColor(getActivity().getResources().getColor(R.color.darkblack));
			PostBestFragment = new BbsPostChildFragment();
			transaction.add(R.id.id_content, PostBestFragment);
			break;
		case 3:
			SPUtils.put(getActivity(), "state", "RECOMS");
			tv_first.setTextColor(getActivity().getResources().getColor(R.color.darkblack));
			tv_second.setTextColor(getActivity().getResources().getColor(R.color.darkblack));
			tv_third.setTextColor(getActivity().getResources().getColor(R.color.darkblack));
			tv_fourth.setTextColor(getActivity().getResources().getColor(R.color.yellow));
			PostRecomsFragment = new BbsPostChildFragment();
			transaction.add(R.id.id_content, PostRecomsFragment);
			break;

		}
		transaction.commit();
	}

	@SuppressLint("NewApi")
	private void hideFragments(FragmentTransaction transaction) {
		if (PostAllFragment != null) {
			transaction.hide(PostAllFragment);
		}
		if (PostHostFragment != null) {
			transaction.hide(PostHostFragment);
		}
		if (PostBestFragment != null) {
			transaction.hide(PostBestFragment);
		}
		if (PostRecomsFragment != null) {
			transaction.hide(PostRecomsFragment);
		}
	}

	@Override
	public void onClick(View v) {
		// Maps each container id to its tab index, 0 to 3.
		switch (v.getId()) {
		case R.id.rl_first:
			setTabSelection(0);
			break;
		case R.id.rl_second:
			setTabSelection(1);
			break;
		case R.id.rl_third:
			setTabSelection(2);
			break;
		case R.id.rl_fourth:
			setTabSelection(3);
			break;
		}
	}

}
