/*
 * Shows an almanac web page in a WebView with zoom and JavaScript enabled. Links are loaded inside
 * the same WebView instead of leaving the app, and the back key steps back through page history
 * before it closes the screen.
 */
package com.zalrevex.street.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.zalrevex.street.R;
import com.zalrevex.street.base.BaseActivity;

/**
 * 老黄历
 */
public class LaohuangliActivity extends BaseActivity {
	private WebView webView;
	private ImageView iv_close;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_laohuangli);
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {

		iv_close = (ImageView) findViewById(R.id.iv_close);
		if (iv_close.getVisibility() != View.VISIBLE) {
			iv_close.setVisibility(View.VISIBLE);
		}
		iv_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		setCenterGoneVisible("老黄历");
		webView = (WebView) findViewById(R.id.webView_laohuangli);

		webView.loadUrl("http://m.laohuangli.net/");
		// 设置是否支持缩放,默认false
		webView.getSettings().setSupportZoom(true);
		// 查询是否支持多窗口
		webView.getSettings().supportMultipleWindows();
		// 让ＪａｖａＳｃｒｉｐｔ可用
		webView.getSettings().setJavaScriptEnabled(true);

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back moves to the previous page while history exists; otherwise the default handling
		// runs, which closes the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void initEvents() {

	}

}
