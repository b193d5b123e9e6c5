/*
 * Shows a shopping web page in a WebView, with a close button and title. Links clicked in the page
 * load inside the same WebView, and the back key steps through WebView history before leaving the
 * activity. onCreate only calls initViews, which does both the binding and the listener setup.
 */
package com.zalrevex.street.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.zalrevex.street.R;
import com.zalrevex.street.base.BaseActivity;

public class ShopStoreActivity extends BaseActivity {

	private WebView webView;
	private ImageView iv_close;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_store);

		initViews();
	}

	@Override
	protected void initViews() {
		iv_close = (ImageView) findViewById(R.id.iv_close);
		// The close image is made visible only if it is not already, then wired to finish the
		// activity.
		if (iv_close.getVisibility() != View.VISIBLE) {
			iv_close.setVisibility(View.VISIBLE);
		}
		iv_close.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setCenterGoneVisible("电商");
		

		webView = (WebView) findViewById(R.id.webview_shop_store);
		webView.loadUrl("http://www.street-service.example/shoppinggo/mobile/");

		webView.getSettings().setSupportZoom(true);
		webView.getSettings().supportMultipleWindows();
        webView.getSettings().setJavaScriptEnabled(true);
		
		// Loading the clicked URL into the same view and returning true keeps navigation inside
		// this WebView.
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
		// Back goes to the previous page while history exists. After one link click, the first
		// Back returns to the start page, and the second falls through to the default handling,
		// which closes the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void initEvents() {

	}
}
