/*
 * Validates the registration form and, only when every check passes and the device is online,
 * sends the username and password as URL-encoded query parameters in one GET request. The JSON
 * reply's status field decides which toast appears and whether the screen closes. Field binding
 * and the submit handler come from xUtils annotations, so ViewUtils.inject in onCreate must run
 * before any click can reach btn_reg_submitClick.
 */
package com.zalrevex.street.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalrevex.street.R;
import com.zalrevex.street.base.BaseActivity;
import com.zalrevex.street.util.NetWorkUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册：用户名（5-18位）、密码（6-18位字母、数字或下划线）和确认密码，注册成功后回到登录界面登录
 */
@ContentView(R.layout.activity_register)
public class RegisterActivity extends BaseActivity {
	@ViewInject(R.id.et_reg_username)
	private EditText et_reg_username;
	@ViewInject(R.id.et_reg_password)
	private EditText et_reg_password;
	@ViewInject(R.id.et_reg_repassword)
	private EditText et_reg_repassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Applies the @ContentView layout and binds the @ViewInject fields and the @OnClick
		// handler; without it the EditText fields stay null and the submit button has no handler.
		ViewUtils.inject(this);
		setCenterGoneVisible("注册");
		setLeftGoneVisible("SHOW");
	}

	@Override
	protected void initViews() {
	}

	@Override
	protected void initEvents() {
	}

	@OnClick(R.id.btn_reg_submit)
	public void btn_reg_submitClick(View view) {
		String username = et_reg_username.getText().toString().trim();
		// Both password fields are trimmed, so leading or trailing spaces never count toward the 6
		// to 18 length and "abc123 " equals "abc123".
		String password = et_reg_password.getText().toString().trim();
		String repassword = et_reg_repassword.getText().toString().trim();
		// Checks run in order and only the first failure is shown. The username accepts any 5 to
		// 18 characters after trim. For example, " abcd " is 4 long and fails. The password regex
		// must match the whole string, so "abc-123" fails on the hyphen.
		if (username.length() < 5 || username.length() > 18) {
			showShortToast("用户名应为5-18位");
		} else if (!password.matches("^[a-zA-Z0-9_]{6,18}$")) {
			showShortToast("密码应为6-18位字母、数字或下划线");
		} else if (!password.equals(repassword)) {
			showShortToast("两次输入的密码不一致");
		} else if (!NetWorkUtils.isConnected(this)) {
			// Connectivity is checked last, so a request is sent only for input that already
			// passed every local check.
			showShortToast("网络请求失败，请查看网络连接!");
		} else {
			register(username, password);
		}
	}

	private void register(String username, String password) {
		String url;
		try {
			// Encoding stops characters such as '&' or '=' in the input from splitting the query
			// string. UTF-8 is a charset every Java platform must support, and if the exception
			// were thrown the method would return with no message.
			url = "http://www.app-server.example/uc_server/MobileAPP_Test/ucexample_2.php?example=register&username="
					+ URLEncoder.encode(username, "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return;
		}
		// The constructor argument is the connection timeout in milliseconds, here 5000.
		HttpUtils httpUtils = new HttpUtils(5000);
		// Zero expiry and zero cache size turn off xUtils' GET response cache, so a repeated
		// submit with the same URL reaches the server instead of reusing an earlier reply.
		httpUtils.configCurrentHttpCacheExpiry(0);
		httpUtils.configDefaultHttpCacheExpiry(0);
		httpUtils.configHttpCacheSize(0);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The status is read with getString, so a reply that is not JSON or has no status
				// throws JSONException and shows the same failure toast as an unknown status.
				try {
					// status: "1" 注册成功，"-1" 用户名已存在，其他为失败
					String status = new JSONObject(responseInfo.result).getString("status");
					if ("1".equals(status)) {
						showShortToast("注册成功，请登录");
						// Only status "1" closes the screen; every other outcome keeps the form
						// filled so the user can change it and submit again.
						finish();
					} else if ("-1".equals(status)) {
						showShortToast("用户名已存在");
					} else {
						showShortToast("注册失败");
					}
				} catch (JSONException e) {
					showShortToast("注册失败");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Network and HTTP errors show the same generic failure text as a bad status, so
				// the user cannot tell them apart.
				showShortToast("注册失败");
			}
		});
	}
}
