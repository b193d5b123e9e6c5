/*
 * Lets a user change their password by typing the old password once and the new one twice, then
 * sends the change to a server. A submit tap copies the three trimmed fields into string fields,
 * checks connectivity, and runs a chain of checks; only when all of them pass does a background
 * thread send the GET request. A successful response is posted to mHandler, which shows a toast
 * and opens LoginActivity. The account name comes from the launching intent, read in onCreate.
 */
package com.zalrevex.street.activity;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

/**
 * ClassName:FindPasswordNextActivity Description:
 * 
 * 找回密码通过相信填充的方式进行密码的修改
 * 
 */
@ContentView(R.layout.activity_nextpassword)
public class FindPasswordNextActivity extends BaseActivity {
	@ViewInject(R.id.et_oldpassword)
	private EditText et_oldpassword;//旧密码
	@ViewInject(R.id.et_newpassword)
	private EditText et_newpassword;//新密码
	@ViewInject(R.id.et_newrepassword)
	private EditText et_newrepassword;//重新输入新密码
	/**
	 * Filled once in getBundle and sent unchanged with every submission.
	 */
	private String username;
	private String oldpassword;
	private String newpassword;
	private String newrepassword;
	
	/**
	 * 提交处理哦
	 * @param view
	 */
	@OnClick(R.id.btn_submit)
	public void btn_submitonClick(View view){
		// Must run before the checks, because ChickEdit and PostHttps read only these cached
		// strings, never the EditTexts directly.
		initViews();
		if (NetWorkUtils.isConnected(this)) {
			// 数据检查确认后网络处理
			ChickEdit();
		} else {

			showLongToast("网络请求失败，请查看网络连接!");
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		setCenterGoneVisible(getString(R.string.changepassword));
		setLeftGoneVisible("SHOW");
		getBundle();
	}

	/**
	 * Stops at the first failure and shows one toast, in this order: old empty, old format, new
	 * empty, new format, new equal to old, confirm empty, confirm format, confirm different from
	 * new; e.g. old "abc123" and new "abc123" pass both format checks and stop at the equality
	 * check.
	 */
	private void ChickEdit() {
		//旧密码验证
		if(oldpassword!=null&&!oldpassword.equals("")){
			//正则判断
			if(checkPassWord(oldpassword)){
				
				//判断新密码
				if(newpassword!=null&&!newpassword.equals("")){
					//正则判断
					if(checkPassWord(newpassword)){
						if(newpassword.equals(oldpassword)){
							showShortToast("新旧密码不能一致");
						}else{
							//判断二次确认密码
							if(newrepassword!=null&&!newrepassword.equals("")){
								//正则判断
								if(checkPassWord(newrepassword)){
									if(!newrepassword.equals(newpassword)){
										showShortToast("确认密码与新密码不一致");
									}else{
										// The request leaves the UI thread here; a success comes
										// back through mHandler.
										new Thread(new Runnable() {		
											@Override
											public void run() {
												PostHttps();
												
											}
										}).start();
									}									
								}else{
									//判断二次输入是否正确1
									showShortToast("确定密码格式不正确");
								}
							}else{
								showShortToast("确认密码不能为空");
							}
							
						}
					
					}else{
						//判断新密码是否正确2
						showShortToast("新密码格式不正确");
					}
					
				}else{
					//判断新密码是否为空3
					showShortToast("新密码不能为空");
				}
			}else{
				//判断旧密码是否正确4
				showShortToast("旧密码格式不正确");
			}
		}else{
			//判断旧密码是否为空5
			showShortToast("旧密码不能为空");
		}
	}
	
	private void PostHttps() {
		if (NetWorkUtils.isConnected(this)) {
			
			HttpUtils httpUtils=new HttpUtils();
			// Zero expiry and size stop a repeated identical URL from being answered out of the
			// cache.
			httpUtils.configCurrentHttpCacheExpiry(0);//缓存时间
			httpUtils.configDefaultHttpCacheExpiry(0);
			httpUtils.configHttpCacheSize(0);//缓存大小
			
			// Each value is percent-encoded so characters such as '&', '=' or spaces cannot break
			// the query string.
			String url ="http://service.example/uc_server/MobileAPP_Test/ucexample_2.php?example=editpassword&username="+Uri.encode(username)+"&oldpassword="+Uri.encode(oldpassword)+"&newpassword="+Uri.encode(newpassword);
			httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					showShortToast("提交失败");
				}
				
				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					// Any response that reaches onSuccess counts as success: the body is not read,
					// and mHandler ignores the message code.
					mHandler.sendEmptyMessage(1);
					
				}
			});		
		} else {
			showShortToast("网络请求失败，请查看网络连接!");
		}	
	}


	/**
	 * 
	 * 利用正则表达式判断密码是否为6到18位的字母、数字或下划线
	 * 
	 * @param str
	 * @return
	 */
	private boolean checkPassWord(String str) {
		// Anchored, so the whole string must be 6 to 18 letters, digits or underscores: "abc_12"
		// passes, while "abc12" (five characters) and "abc-123" (hyphen) fail.
		String Regex = "^[a-zA-Z0-9_]{6,18}$";
		return str.matches(Regex);
	}
	/**
	 * 获取账号
	 */
	private void getBundle() {
		Bundle bundle = getIntent().getExtras();
		// The caller must put the account name under the key "username".
		username = bundle.getString("username");
		
	}

	@Override
	protected void initViews() {
		oldpassword = et_oldpassword.getText().toString().trim();
		newpassword = et_newpassword.getText().toString().trim();
		newrepassword = et_newrepassword.getText().toString().trim();
	}
	
	@Override
	protected void initEvents() {

	}
	/**
	 * Built with the activity on the main thread, so the toast and the navigation run there after
	 * the background request finishes.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			showShortToast("提交成功");
			startActivity(LoginActivity.class);
			super.handleMessage(msg);
		};

	};

}
