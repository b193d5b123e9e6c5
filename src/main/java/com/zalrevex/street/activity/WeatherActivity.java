/*
 * Shows a weather page in a WebView that keeps every followed link inside itself; onCreate
 * inflates the layout before initViews looks up the views, and the back key steps back through
 * page history before leaving the screen.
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
import com.zalrevex.street.base.BaseConstant;

/**
 * Shows the weather web page (BaseConstant.SEARCH_WEATHER) in a WebView; the close icon finishes the activity.
 */
public class WeatherActivity extends BaseActivity{
	private WebView webView;
	private ImageView iv_close;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weather);
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		iv_close = (ImageView)findViewById(R.id.iv_close);
		// The close icon is made visible here whatever the layout sets.
		if(iv_close.getVisibility()!=View.VISIBLE)
		{
			iv_close.setVisibility(View.VISIBLE);
		}
		iv_close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setCenterGoneVisible("天气");
		webView = (WebView)findViewById(R.id.webView_weather);
		webView.loadUrl(BaseConstant.SEARCH_WEATHER);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL in this view and returning true keeps navigation inside the
				// WebView, which builds the history that onKeyDown walks back through.
				view.loadUrl(url);
				return true;
			} 
		});
	}

	@Override
	protected void initEvents() {
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns to the previous page while one exists; only on the first page does the
		// default handling run.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {  
			webView.goBack();
            return true;  
        } 
		return super.onKeyDown(keyCode, event);
	}
	
}
