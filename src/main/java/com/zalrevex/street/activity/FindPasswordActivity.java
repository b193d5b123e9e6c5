/*
 * First step of changing the password: collects the account name and passes it as "username" to
 * FindPasswordNextActivity. The layout, the EditText field and the button's click handler are all
 * wired by xUtils annotations through ViewUtils.inject.
 */
package com.zalrevex.street.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalrevex.street.R;
import com.zalrevex.street.base.BaseActivity;
import com.zalrevex.street.base.BaseConstant;

/**
 * 修改密码第一步：输入账号，下一步（FindPasswordNextActivity）填写旧密码和新密码
 */
@ContentView(R.layout.activity_findpassword)
public class FindPasswordActivity extends BaseActivity {
	@ViewInject(R.id.et_find_username)
	private EditText et_find_username;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sets the content view and the annotated field, so it must run before the title setters
		// and initViews touch any view.
		ViewUtils.inject(this);
		setCenterGoneVisible(getString(R.string.changepassword));
		setLeftGoneVisible("SHOW");
		initViews();
	}

	@Override
	protected void initViews() {
		// 已登录时填入当前账号
		et_find_username.setText(BaseConstant.username);
	}

	@Override
	protected void initEvents() {
	}

	@OnClick(R.id.btn_find_next)
	public void btn_find_nextClick(View view) {
		String username = et_find_username.getText().toString().trim();
		// Checked after trimming, so only spaces counts as empty.
		if ("".equals(username)) {
			showShortToast("用户名不能为空");
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putString("username", username);
		startActivity(FindPasswordNextActivity.class, bundle);
	}
}
