/*
 * Base for screens. onCreate caches the application and context, gets the social service and
 * records the activity in a static list; onDestroy removes it again, and closeApplication uses
 * that list to finish every open screen. Analytics are told about each resume and pause. The title
 * bar helpers look up fixed view ids, so a subclass must set a layout containing them before
 * calling these helpers.
 */
package com.zalrevex.street.base;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.zalrevex.street.R;

/**
 * 所有界面的基类：公共标题栏（返回、标题、右侧按钮）、提示、跳转和退出程序
 */
public abstract class BaseActivity extends FragmentActivity {
	/**
	 * Static, so it holds every live instance of any subclass across the process.
	 */
	private static final List<Activity> activities = new ArrayList<Activity>();
	protected BaseApplication mApplication;
	protected Context mContext;
	protected UMSocialService mController;

	/**
	 * One listener that closes this screen, reused as the default for the back button and the
	 * right-hand buttons.
	 */
	private final View.OnClickListener finishListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication = (BaseApplication) getApplication();
		mContext = this;
		mController = UMServiceFactory.getUMSocialService("com.umeng.login");
		activities.add(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Removing the activity before super keeps the list from holding destroyed screens.
		activities.remove(this);
		super.onDestroy();
	}

	protected abstract void initViews();

	protected abstract void initEvents();

	/** 左侧返回按钮："SHOW" 显示并关闭当前界面，其他隐藏 */
	public void setLeftGoneVisible(String mode) {
		View back = findViewById(R.id.im_back);
		if ("SHOW".equals(mode)) {
			back.setVisibility(View.VISIBLE);
			back.setOnClickListener(finishListener);
		} else {
			back.setVisibility(View.GONE);
		}
	}

	/** 标题栏中间的标题 */
	public void setCenterGoneVisible(String title) {
		TextView tvTitle = (TextView) findViewById(R.id.tv_center_title);
		tvTitle.setVisibility(View.VISIBLE);
		tvTitle.setText(title);
	}

	/** 右侧按钮："SHOW" 文字按钮（无监听时关闭界面），"GO" 搜索图标，"COLSE" 关闭图标，"GONE" 隐藏 */
	public void setRightGoneVisible(String mode, String text, View.OnClickListener listener) {
		TextView tvRight = (TextView) findViewById(R.id.tv_right);
		View go = findViewById(R.id.im_go);
		View close = findViewById(R.id.iv_close);
		// All three right-hand views are hidden first, so any mode other than the three named,
		// such as "GONE", leaves them all hidden.
		tvRight.setVisibility(View.GONE);
		go.setVisibility(View.GONE);
		close.setVisibility(View.GONE);
		if ("SHOW".equals(mode)) {
			tvRight.setText(text);
			tvRight.setVisibility(View.VISIBLE);
			tvRight.setOnClickListener(listener != null ? listener : finishListener);
		} else if ("GO".equals(mode)) {
			go.setVisibility(View.VISIBLE);
			// Unlike the other two modes, "GO" has no fallback to finish, so a null listener
			// leaves the icon visible but doing nothing.
			go.setOnClickListener(listener);
		} else if ("COLSE".equals(mode)) {
			close.setVisibility(View.VISIBLE);
			close.setOnClickListener(listener != null ? listener : finishListener);
		}
	}

	public void showShortToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	public void showLongToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_LONG).show();
	}

	public void startActivity(Class<?> cls) {
		startActivity(new Intent(this, cls));
	}

	public void startActivity(Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(this, cls);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/** 退出程序：关闭所有界面 */
	public void closeApplication() {
		// Iterates over a copy so that removals from the list while screens finish cannot disturb
		// the loop.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
	}
}
