/*
 * Lets the user edit a personal signature and store it on the server and in BaseConstant.sign.
 * onCreate creates the HTTP client, binds the text field, sets up the title bar with its back and
 * save actions, and then fills the field from the "mysign" extra. Save trims the text, rejects
 * more than 30 characters, and sends it URL-encoded in a GET request. Status "1" stores the
 * signature locally and returns to MyInfoEditActivity; status "0" or an unreadable reply shows a
 * failure toast.
 */
package com.zalrevex.street.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zalrevex.street.R;
import com.zalrevex.street.base.BaseActivity;
import com.zalrevex.street.base.BaseConstant;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 我的签名
 * 
 */
public class MySignsActivity extends BaseActivity {

	private EditText et_mysign;
	private HttpUtils httpUtils;
	private String mySign;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mysign);
		httpUtils = new HttpUtils();
		initViews();
		setViews();
	}

	private void setViews() {
		Intent intent = getIntent();
		// The caller must supply the "mysign" extra: getStringExtra returns null when it is
		// absent, and this equals call then throws. An empty string shows the hint instead of
		// filling the field.
		if (intent.getStringExtra("mysign").equals("")) {
			et_mysign.setHint("不超过30个字");
		} else {
			et_mysign.setText(intent.getStringExtra("mysign"));
		}
	}

	@Override
	protected void initViews() {
		et_mysign = (EditText) findViewById(R.id.et_mysign);
		// The title bar is set up from inside initViews, so the back and save handlers exist
		// before setViews fills the field.
		setTitle();
	}

	@Override
	protected void initEvents() {
	}

	private void setTitle() {
		setCenterGoneVisible("个性签名");
		ImageView im_back = (ImageView) findViewById(R.id.im_back);
		if (im_back.getVisibility() != View.VISIBLE) {
			im_back.setVisibility(View.VISIBLE);
		}
		im_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(MySignsActivity.this, MyInfoEditActivity.class);
				startActivity(intent);
				// Finishing after starting a new editor screen removes this screen from the back
				// stack instead of returning to an earlier editor.
				finish();
			}
		});
		setRightGoneVisible("SHOW", "保存", new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				mySign = et_mysign.getText().toString().trim();
				// Counts UTF-16 characters after trimming, so 30 characters pass and 31 are
				// rejected; an empty signature passes and is sent.
				if (mySign.length() > 30) {
					Toast.makeText(MySignsActivity.this, "不能超过30字！",Toast.LENGTH_SHORT).show();
				} else {
					String signs = editSignStr(mySign);
					saveSignToNet(signs);
				}
			}
		});
	}

	/**
	 * Encodes with the platform default charset and decodes as UTF-8, which returns the same text
	 * when the default is UTF-8, as on Android; a failure yields an empty string.
	 */
	private String editSignStr(String mySign) {
		String result = "";
		try {
			result = new String(mySign.getBytes(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * save sign to net
	 */
	protected void saveSignToNet(final String sign) {

		// The cache and charset settings are applied to the shared client on every save, just
		// before the request.
		httpUtils.configCurrentHttpCacheExpiry(0); // 设置此次请求的缓存过期时间
		httpUtils.configDefaultHttpCacheExpiry(0); // 设置默认的缓存失效时间。
		httpUtils.configHttpCacheSize(0); // 设置http请求缓存大小
		httpUtils.configResponseTextCharset("UTF-8");
		String uid = BaseConstant.uid;
		String url = "http://www.service-host.example/uc_server/MobileAPP_Test/ucexample_2.php?example=userinfo&action=edit_autograph&uid="
				+ uid + "&autograph=" + URLEncoder.encode(sign);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String message) {
				Toast.makeText(MySignsActivity.this, "保存失败！", Toast.LENGTH_SHORT)
						.show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					// Any status other than "1" or "0" does nothing: there is no toast and the
					// screen stays open.
					if ("1".equals(jsonObject.getString("status"))) {
						saveToNative(sign);
						Toast.makeText(MySignsActivity.this, "保存成功！",
								Toast.LENGTH_SHORT).show();
						Intent intent = new Intent();
						intent.setClass(MySignsActivity.this,MyInfoEditActivity.class);
						startActivity(intent);
						finish();
					} else if ("0".equals(jsonObject.getString("status"))) {
						Toast.makeText(MySignsActivity.this, "保存失败！",
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(MySignsActivity.this, "保存失败！",
							Toast.LENGTH_SHORT).show();
				}

			}
		});
	}

	/**
	 * save sign to loc
	 */
	protected void saveToNative(String sign) {
		// Cleared first so that if the conversion throws, the stored signature is left empty
		// rather than keeping the previous value.
		BaseConstant.sign = "";
		try {
			BaseConstant.sign = new String(sign.getBytes(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

}
