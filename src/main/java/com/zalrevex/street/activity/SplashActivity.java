/*
 * Launch screen that tries a silent login from stored credentials, then opens MainActivity about
 * one second later. A stored username plus password triggers the account login; otherwise a stored
 * username plus openid triggers the third-party login. Both logins run asynchronously and, on
 * success, write uid, username and a login flag into the shared BaseConstant fields. The splash
 * does not wait for them, so MainActivity may start before they finish. When an existing task is
 * brought forward, the activity finishes at once and none of this runs.
 */
package com.zalrevex.street.activity;

import android.content.Intent;
import android.os.Bundle;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zalrevex.street.MainActivity;
import com.zalrevex.street.R;
import com.zalrevex.street.base.BaseActivity;
import com.zalrevex.street.base.BaseConstant;
import com.zalrevex.street.util.SPUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 说明: 启动页
 */
public class SplashActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 
		// 已有任务被带到前台时直接关闭启动页
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
        }else{
    		
    		setContentView(R.layout.activty_splash);
    		
    		autoLogin();
    		
    		// A background thread waits 1000 ms, then posts the switch to MainActivity onto the UI
    		// thread; an interrupt only cuts the wait short.
    		new Thread(new Runnable() {
    			@Override
    			public void run() {
    				try {
    					Thread.sleep(1000);
    				} catch (InterruptedException e) {
    				}
    				runOnUiThread(new Runnable() {
    					@Override
    					public void run() {
    						startActivity(new Intent(SplashActivity.this,MainActivity.class));
    						finish();
    					}
    				});
    			}
    		}).start();
    		
    		MobclickAgent.updateOnlineConfig(this);
        }
		
	}
	
	private void autoLogin() {
    	// Each missing key reads as the "" default, so an absent value counts as not stored.
    	String username = (String) SPUtils.get(SplashActivity.this, "username", "");
    	String password = (String) SPUtils.get(SplashActivity.this, "password", "");
    	String openid = (String) SPUtils.get(SplashActivity.this, "openid", "");
    	
    	// Password wins: with username, password and openid all stored, only doLogin runs; with no
    	// username, neither login runs.
    	if(!"".equals(username) && !"".equals(password)){
    		doLogin(username, password);
    	}else if(!"".equals(username) && !"".equals(openid)){
    		doThirdLogin(username, openid);
    	}
	}
	
	// 对查询参数进行URL编码
	private static String encode(String value) {
		// null becomes the text "null"; otherwise the value is form-encoded as UTF-8, so "a b&c"
		// gives "a+b%26c".
		if (value == null) {
			return "null";
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
	
	private void doThirdLogin(final String username, final String openid) {
		HttpUtils httpUtils = new HttpUtils(5000);
		// With cache expiry and cache size at 0, each login request goes to the server instead of
		// returning a cached reply.
		httpUtils.configCurrentHttpCacheExpiry(0);
		httpUtils.configDefaultHttpCacheExpiry(0);
		httpUtils.configHttpCacheSize(0);
		httpUtils.configResponseTextCharset("UTF-8");
		
		String url = "http://www.street-service.example/uc_server/MobileAPP_Test/third_login.php?type=1&openid="
				+ encode(openid) + "&nickname=" + encode(username);
		
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// Clearing the stored openid and username stops the next launch from retrying the
				// third-party login.
				showShortToast("请求失败！");
				SPUtils.put(SplashActivity.this, "openid", "");
				SPUtils.put(SplashActivity.this, "username", "");
			}

			@Override
			public void onSuccess(ResponseInfo<String> resultInfo) {
				try {
					String result = resultInfo.result;
					// A null, empty or "null" body returns without saving anything; otherwise the
					// body must be a JSON object with "uid", and a missing uid ends in the catch
					// with nothing saved.
					if(result!=null && !"".equals(result) && !"null".equals(result)){
						JSONObject jb = new JSONObject(result);
						String uid = jb.getString("uid");
						BaseConstant.uid = uid;
					}else{
						return;
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
					return;
				}
				
				// Reached only after a uid was parsed; the identity is stored again and the
				// session is marked as a third-party login.
				SPUtils.put(SplashActivity.this, "openid", openid);
				SPUtils.put(SplashActivity.this, "username", username);
				BaseConstant.username = username;
				BaseConstant.THIRDLOGIN = true;
			}
		});
	}
	
	private void doLogin(final String username, final String password) {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(0);
		httpUtils.configDefaultHttpCacheExpiry(0);
		httpUtils.configHttpCacheSize(0);
		
		String usrl = "http://www.street-service.example/uc_server/MobileAPP_Test/ucexample_2.php?example=login&userid=" + encode(username) + "&password=" + encode(password);
		httpUtils.send(HttpRequest.HttpMethod.GET, usrl, new RequestCallBack<String>() {

			// A failed request leaves the stored credentials and login state as they were.
			@Override
			public void onFailure(HttpException arg0, String arg1) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> resultInfo) {
				try {
					JSONObject jb = new JSONObject(resultInfo.result);
					String rtnmessage = jb.getString("rtnmessage");
					// The checks run in order, so a message containing "-1" or "-2" hits an empty
					// branch first, even if it also contains "0". Only a message with "0" and
					// neither of those, such as "0", stores the credentials and the uid.
					if(rtnmessage.contains("-1") || rtnmessage.equals("-1")){
					}else if(rtnmessage.contains("-2") || rtnmessage.equals("-2")){
					}else if(rtnmessage.contains("0") || rtnmessage.equals("0")){
						
						SPUtils.put(SplashActivity.this, "username", username);
						SPUtils.put(SplashActivity.this, "password", password);
						
						// A missing uid throws here after the credentials are already saved, but
						// before BaseConstant is updated.
						String uid = jb.getString("uid");
						
						//更新登录用户信息
						BaseConstant.uid = uid;
						BaseConstant.username = username;
						BaseConstant.password = password;
						BaseConstant.USERLOGIN = true;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	protected void initViews() {
	}

	@Override
	protected void initEvents() {
	}
	
}
