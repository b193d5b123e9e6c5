/*
 * Hosts three friend-feed child fragments in one container and switches tabs by hiding all of
 * them, then showing or adding the chosen one. The fragments, the child manager and the last
 * transaction are kept in static fields, so the static PageReceiver, which holds no reference to a
 * fragment instance, can switch tabs from a broadcast. initView must run first to store the
 * manager; until then, and after onDestroy clears the fields, broadcasts asking for a tab are
 * ignored.
 */
package com.zalrevex.street.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;

import com.zalrevex.street.R;
import com.zalrevex.street.activity.FriendCategoryActivity;
import com.zalrevex.street.activity.FriendPubActivity;
import com.zalrevex.street.base.BaseFragment;

@SuppressLint("Recycle")
public class MainFriendFragment extends BaseFragment {

	private View rootView;

	private static FriendHotFragment hotFragment;

	private static FriendNewFragment newFragment;

	private static FriendTopicFragment topicFragment;

	private static FragmentTransaction transaction;

	private static FragmentManager fragmentManager;

	@Override
	public View initView(LayoutInflater inflater) {
		rootView = inflater.inflate(R.layout.fragment_main_friend, null);
		// Stored before setTabSelection, which uses it without a null check.
		fragmentManager = getChildFragmentManager();
		// Take back the children this manager restored; a new manager (after logout) has none.
		hotFragment = (FriendHotFragment) fragmentManager.findFragmentByTag("hot");
		newFragment = (FriendNewFragment) fragmentManager.findFragmentByTag("new");
		topicFragment = (FriendTopicFragment) fragmentManager.findFragmentByTag("topic");
		// Opens on index 1, tag "new", each time the view is built.
		setTabSelection(1);
		
		return rootView;
	}

	@Override
	public void onDestroy() {
		// Clears the shared fields only if they still belong to this instance, so an instance
		// destroyed after a newer one has taken over does not wipe the newer one's references.
		if (fragmentManager == getChildFragmentManager()) {
			hotFragment = null;
			newFragment = null;
			topicFragment = null;
			transaction = null;
			fragmentManager = null;
		}
		super.onDestroy();
	}

	private static void changeTab(String type) {
		if (fragmentManager == null) {
			return;
		}
		// Strings other than the three tags leave the current tab unchanged.
		if ("hot".equals(type)) {
			setTabSelection(0);
		} else if ("new".equals(type)) {
			setTabSelection(1);
		} else if ("topic".equals(type)) {
			setTabSelection(2);
		}
	}

	@SuppressLint("CommitTransaction")
	private static void setTabSelection(int index) {
		FragmentManager manager = fragmentManager;
		transaction = manager.beginTransaction();
		// 隐藏所有的fragment
		hideFragments(transaction);
		switch (index) {
		case 0:
			// A null field means the child was neither created nor restored, so it is added under
			// a tag that initView's lookup can find later; otherwise it was just hidden above and
			// is shown again.
			if (hotFragment == null) {
				hotFragment = new FriendHotFragment();
				transaction.add(R.id.fragment_container, hotFragment, "hot");
			} else {
				transaction.show(hotFragment);
			}
			break;
		case 1:
			if (newFragment == null) {
				newFragment = new FriendNewFragment();
				transaction.add(R.id.fragment_container, newFragment, "new");
			} else {
				transaction.show(newFragment);
			}
			break;
		case 2:
			if (topicFragment == null) {
				topicFragment = new FriendTopicFragment();
				transaction.add(R.id.fragment_container, topicFragment, "topic");
			} else {
				transaction.show(topicFragment);
			}
			break;
		default:
			break;
		}
		transaction.commit();
	}

	/**
	 * Skips children that have not been created yet.
	 */
	private static void hideFragments(FragmentTransaction transaction) {
		if (hotFragment != null) {
			transaction.hide(hotFragment);
		}
		if (newFragment != null) {
			transaction.hide(newFragment);
		}
		if (topicFragment != null) {
			transaction.hide(topicFragment);
		}
	}

	public static class PageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			String type = intent.getStringExtra("do_action");

			// A missing or unknown do_action value does nothing. "fenlei" and "pub" open other
			// screens through the receiver's context, and the three tab tags go to changeTab.
			if (type != null && "fenlei".equals(type)) {
				Intent intentonclick = new Intent();

				intentonclick.setClass(context, FriendCategoryActivity.class);
				context.startActivity(intentonclick);
			} else if (type != null && "hot".equals(type)) {
				changeTab("hot");
			} else if (type != null && "new".equals(type)) {
				changeTab("new");
			} else if (type != null && "topic".equals(type)) {
				changeTab("topic");
			} else if (type != null && "pub".equals(type)) {
				Intent intentonclick = new Intent();

				intentonclick.setClass(context, FriendPubActivity.class);
				context.startActivity(intentonclick);
			}

		}
		
	}

}
