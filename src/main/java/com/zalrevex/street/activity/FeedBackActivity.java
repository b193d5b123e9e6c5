/*
 * Sends user feedback. "提交" trims the text and checks it is non-empty and that the network is up,
 * then POSTs uid and content as UTF-8 form fields. Only a JSON reply with status "1" counts as
 * success; it toasts thanks and closes the screen.
 */
package com.zalrevex.street.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zalrevex.street.R;
import com.zalrevex.street.base.BaseActivity;
import com.zalrevex.street.base.BaseConstant;
import com.zalrevex.street.util.NetWorkUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈：填写意见，标题栏“提交”发送到服务器
 */
public class FeedBackActivity extends BaseActivity {
	private EditText et_feedback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		setLeftGoneVisible("SHOW");
		setCenterGoneVisible(getString(R.string.feedback));
		et_feedback = (EditText) findViewById(R.id.et_feedback);
	}

	@Override
	protected void initEvents() {
		setRightGoneVisible("SHOW", "提交", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = et_feedback.getText().toString().trim();
				// Whitespace-only input is rejected because of the trim above.
				if ("".equals(content)) {
					showShortToast("请输入您的意见或建议");
				} else if (!NetWorkUtils.isConnected(FeedBackActivity.this)) {
					showShortToast("暂无网络");
				} else {
					sendFeedback(content);
				}
			}
		});
	}

	private void sendFeedback(String content) {
		HttpUtils httpUtils = new HttpUtils(5000);
		RequestParams params = new RequestParams("UTF-8");
		params.addBodyParameter("uid", BaseConstant.uid);
		params.addBodyParameter("content", content);
		String url = "http://www.app-server.example/uc_server/MobileAPP_Test/ucexample_2.php?example=feedback";
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					if ("1".equals(new JSONObject(responseInfo.result).getString("status"))) {
						showShortToast("提交成功，感谢您的反馈！");
						// Return skips the failure toast below, which a bad status, a parse error
						// and a non-"1" reply all fall through to.
						finish();
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				showShortToast("提交失败");
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				showShortToast("提交失败");
			}
		});
	}
}
