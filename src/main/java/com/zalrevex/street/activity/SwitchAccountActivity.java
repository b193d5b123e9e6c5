/*
 * Account switch screen laid out and bound through xUtils annotations: @ContentView names the
 * layout, and ViewUtils.inject fills the @ViewInject fields. It hides the second and third account
 * rows and shows the current BaseConstant.username in the first.
 */
package com.zalrevex.street.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalrevex.street.R;
import com.zalrevex.street.base.BaseActivity;
import com.zalrevex.street.base.BaseConstant;

/**
 * 
 * 说明 : 切换用户界面
 */
@ContentView(R.layout.activity_switchaccount)
public class SwitchAccountActivity extends BaseActivity {

	@ViewInject(R.id.tv_frist_username)
	private TextView tv_frist_username;
	@ViewInject(R.id.ll_scound)
	private LinearLayout ll_scound;
	@ViewInject(R.id.ll_three)
	private LinearLayout ll_three;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// inject must run before initViews: it sets the annotated layout and fills the fields,
		// which are null until then.
		ViewUtils.inject(this);

		setCenterGoneVisible(getString(R.string.switchaccount));
		setLeftGoneVisible("SHOW");

		initViews();
	}

	@Override
	protected void initViews() {
		ll_scound.setVisibility(View.GONE);
		ll_three.setVisibility(View.GONE);

		// If no login has set a username, the value is null and the row shows blank.
		tv_frist_username.setText(BaseConstant.username);
	}

	@Override
	protected void initEvents() {

	}
	
}
