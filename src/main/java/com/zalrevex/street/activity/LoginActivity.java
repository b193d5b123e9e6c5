/*
 * A login screen that signs a user in two ways: with a username and password checked by a remote
 * login endpoint, or through QQ authorization followed by a third-party login request. Both paths
 * write the outcome into the static fields of BaseConstant and into preferences through SPUtils.
 * Both then call startToActivity, which opens the class named by the launching intent's
 * "to_activity" extra, or MainActivity when the intent carried no extras. The extras are captured
 * in onCreate before any click can run. onResume re-submits stored credentials whenever
 * BaseConstant.USERLOGIN is already set.
 */
package com.zalrevex.street.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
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
import com.zalrevex.street.MainActivity;
import com.zalrevex.street.R;
import com.zalrevex.street.base.BaseActivity;
import com.zalrevex.street.base.BaseConstant;
import com.zalrevex.street.util.NetWorkUtils;
import com.zalrevex.street.util.SPUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseActivity {

    /**
     * Filled by initViewDates from the two edit texts, trimmed, at the start of every click.
     */
    private String username, password;
    /**
     * Filled by the QQ callbacks and concatenated into the third-party login URL in setDatas; they
     * start empty until loginQQ completes.
     */
    private String openid = "", nickname = "";
    /**
     * Holds the parsed third-party login response; written only in setUserInfo.
     */
    private JSONObject thirdJson = null;
    Intent intent;
    /**
     * Extras of the launching intent, or null when it had none; startToActivity branches on null
     * and copies "params" entries into it.
     */
    Bundle bundle;
    @ViewInject(R.id.et_username)
    private EditText et_username;
    @ViewInject(R.id.et_password)
    private EditText et_password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the @ContentView layout and binds the @ViewInject fields and the @OnClick method;
        // et_username and et_password are null until this runs.
        ViewUtils.inject(this);
        // Extras are read here, before any click, so startToActivity always sees the launching
        // intent's bundle.
        getIntentDatas();
        setCenterGoneVisible(getString(R.string.login));
        setLeftGoneVisible("SHOW");
        initViews();
        initEvents();
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initEvents() {
    }

    @OnClick({R.id.btn_login, R.id.btn_register, R.id.iv_wechat_login, R.id.iv_qq_login, R.id.tv_backpassword})
    public void testButtonClick(View view) {
        // Re-read on every click so validation sees the current text, not values from an earlier
        // click.
        initViewDates();
        switch (view.getId()) {
            case R.id.btn_login:
                if (NetWorkUtils.isConnected(LoginActivity.this)) {
                    // Trimmed lengths must be 5–18 for the username and 6–18 for the password. For
                    // example, "abcd" (4 chars) shows the username toast and sends no request.
                    if (username != null && !username.equals("") && password != null && !password.equals("")) {
                        if (username.length() >= 5 && username.length() <= 18) {
                            if (password.length() >= 6 && password.length() <= 18) {
                                PostHttps(username, password);
                            } else {
                                showLongToast("密码不正确");
                            }
                        } else {
                            showLongToast("用户名不正确");
                        }
                    } else {
                        showLongToast("用户名密码不能为空");

                    }
                } else {
                    showLongToast("网络请求失败，请查看网络连接!");
                }
                break;
            case R.id.tv_backpassword:
                startActivity(FindPasswordActivity.class);
                break;
            case R.id.btn_register:
                startActivity(RegisterActivity.class);
                break;
            case R.id.iv_qq_login:
                loginQQ();
                break;
            case R.id.iv_wechat_login:
                // WeChat login only shows a toast; no request is made.
                showShortToast("暂不支持微信登录！");
                break;
        }
    }

    /**
     * Sends openid and nickname to the third-party login endpoint with a 5-second timeout. Failure
     * clears the stored openid and username. Success stores them and passes the response to
     * setUserInfo. Only the QQ platform-info callback calls this.
     */
    private void setDatas() {
        if (!NetWorkUtils.isConnected(this)) {
            showShortToast("暂无网络");
        } else {
            HttpUtils httpUtils = new HttpUtils(5 * 1000);
            // Expiry 0 and cache size 0 make every GET reach the server instead of reusing a
            // cached response for the same URL.
            httpUtils.configCurrentHttpCacheExpiry(0);
            httpUtils.configDefaultHttpCacheExpiry(0);
            httpUtils.configHttpCacheSize(0);
            httpUtils.configResponseTextCharset("UTF-8");
            String url = "http://www.portal.example/uc_server/MobileAPP_Test/third_login.php?type=1&openid=" + openid + "&nickname=" + nickname;
            httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

                @Override
                public void onFailure(HttpException arg0, String arg1) {
                    showShortToast("请求失败！");
                    SPUtils.put(LoginActivity.this, "openid", "");
                    SPUtils.put(LoginActivity.this, "username", "");
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    SPUtils.put(LoginActivity.this, "openid", openid);
                    SPUtils.put(LoginActivity.this, "username", nickname);
                    setUserInfo(responseInfo);
                }

            });
        }

    }

    /**
     * Two-step QQ flow: doOauthVerify yields the openid, then getPlatformInfo yields screen_name
     * as the nickname. Only status 200 with non-null info continues to setDatas. onStart, onError
     * and onCancel are empty, so a failed or cancelled authorization leaves the screen unchanged.
     */
    private void loginQQ() {
        mController.doOauthVerify(LoginActivity.this, SHARE_MEDIA.QQ, new SocializeListeners.UMAuthListener() {

            @Override
            public void onStart(SHARE_MEDIA platform) {

            }

            @Override
            public void onError(SocializeException e, SHARE_MEDIA platform) {

            }

            @Override
            public void onComplete(Bundle value, SHARE_MEDIA platform) {
                openid = value.getString("openid");
                mController.getPlatformInfo(LoginActivity.this, SHARE_MEDIA.QQ, new SocializeListeners.UMDataListener() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onComplete(int status, Map<String, Object> info) {
                        if (status == 200 && info != null) {
                            nickname = (String) info.get("screen_name");
                            // This toast appears before setDatas contacts the server, so it
                            // reflects only the QQ step.
                            showShortToast("登录成功！");
                            setDatas();
                        } else {
                            Log.d("TestData", "发生错误：" + status);
                        }
                    }
                });
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {

            }
        });
    }


    /**
     * Sends the Uri-encoded credentials as a GET with caching disabled. The "rtnmessage" field of
     * the JSON reply picks the outcome, and a reply that fails to parse shows the failure toast.
     */
    private void PostHttps(final String username, final String password) {
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configCurrentHttpCacheExpiry(0);
        httpUtils.configDefaultHttpCacheExpiry(0);
        httpUtils.configHttpCacheSize(0);
        String usrl = "http://www.portal.example/uc_server/MobileAPP_Test/ucexample_2.php?example=login&userid=" + Uri.encode(username) + "&password=" + Uri.encode(password);
        httpUtils.send(HttpRequest.HttpMethod.GET, usrl, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                showShortToast("登陆失败");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jSONObject = new JSONObject(responseInfo.result);
                    String rtnmessage = jSONObject.getString("rtnmessage");
                    // Branches are tested in order by substring, so the first match wins. "-1"
                    // means the user is missing, "-2" means a wrong password, and any other text
                    // containing "0" counts as success; "-12", for example, takes the first
                    // branch.
                    if (rtnmessage.contains("-1") || rtnmessage.equals("-1")) {
                        showShortToast("用户不存在,或者被删除");
                    } else if (rtnmessage.contains("-2") || rtnmessage.equals("-2")) {
                        showShortToast("密码错误");
                    } else if (rtnmessage.contains("0") || rtnmessage.equals("0")) {
                        showShortToast("登陆成功");
                        // On success, credentials go to preferences and BaseConstant, the fields
                        // are cleared, then the next screen starts and this one finishes.
                        SPUtils.put(LoginActivity.this, "username", username);
                        SPUtils.put(LoginActivity.this, "password", password);
                        // If "uid" is absent, getString throws and the catch shows the failure
                        // toast after the success toast has already appeared.
                        BaseConstant.uid = jSONObject.getString("uid");
                        BaseConstant.username = username;
                        BaseConstant.password = password;
                        MobclickAgent.onProfileSignIn(BaseConstant.uid);
                        et_username.setText("");
                        et_password.setText("");
                        // Read by onResume of a later LoginActivity, which then refills the fields
                        // and re-submits these credentials.
                        BaseConstant.USERLOGIN = true;
                        startToActivity();
                        finish();
                    } else {
                        showShortToast("登陆失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showShortToast("登陆失败");
                }

            }
        });

    }

    /**
     * With extras present, it opens only the fully qualified class named by "to_activity"; a
     * missing or empty name starts nothing. Without extras, it opens MainActivity.
     */
    protected void startToActivity() {
        if (bundle != null) {
            String toActivity = bundle.getString("to_activity");
            if (toActivity != null && !"".equals(toActivity)) {
                Class toClass = null;
                try {
                    // An unknown class name prints the stack trace and starts nothing; callers
                    // still go on, and PostHttps still finishes this screen.
                    toClass = Class.forName(toActivity);
                    Intent toIntent = new Intent(this, toClass);
                    // "1" adds FLAG_ACTIVITY_FORWARD_RESULT, so the target's result goes back to
                    // whichever activity started this one for a result.
                    if("1".equals(bundle.getString("requestResult"))){
                        toIntent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                    }
                    // The entries of the "params" map are copied flat into the bundle, and the
                    // whole bundle is attached. When "params" is absent, the target receives no
                    // extras at all.
                    HashMap<String, Serializable> params = (HashMap<String, Serializable>) bundle.get("params");
                    if (params != null) {
                        for (Map.Entry<String, Serializable> entry : params.entrySet()) {
                            bundle.putSerializable(entry.getKey(), entry.getValue());
                        }
                        toIntent.putExtras(bundle);
                    }
                    startActivity(toIntent);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }

            }
        } else {
            Intent intent = new Intent();
            intent.setClass(this, MainActivity.class);
            startActivity(intent);
        }
    }

    private void getIntentDatas() {
        intent = getIntent();
        bundle = intent.getExtras();
    }

    private void initViewDates() {
        // The password input type is re-applied on each click before the text is read.
        et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        username = et_username.getText().toString().trim();
        password = et_password.getText().toString().trim();
    }

    @Override
    protected void onResume() {
        // A previous successful login (USERLOGIN) plus a connection and non-empty stored
        // credentials triggers an automatic re-login, which navigates and finishes on success.
        if (BaseConstant.USERLOGIN && NetWorkUtils.isConnected(LoginActivity.this)) {
            if (BaseConstant.username != null && !BaseConstant.username.equals("") && BaseConstant.password != null && !BaseConstant.password.equals("")) {
                et_username.setText(BaseConstant.username);
                et_password.setText(BaseConstant.password);
                PostHttps(BaseConstant.username, BaseConstant.password);
            }
        }
        // THIRDLOGIN is set by setUserInfo; returning here after a QQ login closes this screen and
        // marks the user logged in.
        if (BaseConstant.THIRDLOGIN) {
            BaseConstant.USERLOGIN = true;
            finish();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Parses the reply only when it is neither empty nor the literal "null", then records uid and
     * signs the analytics profile in under "tencentQQ". A JSON error shows a toast and returns
     * with nothing changed. Otherwise, even an empty reply shows the nickname, sets THIRDLOGIN and
     * navigates; this screen closes later in onResume.
     */
    private void setUserInfo(ResponseInfo<String> responseInfo) {
        try {
            String resultInfo = responseInfo.result;
            if (resultInfo != null && !"".equals(resultInfo) && !"null".equals(resultInfo)) {
                thirdJson = new JSONObject(resultInfo);
                BaseConstant.uid = thirdJson.getString("uid");
                MobclickAgent.onProfileSignIn("tencentQQ", BaseConstant.uid);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            showShortToast("登录失败！");
            return;
        }
        et_username.setText(nickname);
        BaseConstant.username = nickname;
        BaseConstant.THIRDLOGIN = true;
        startToActivity();
    }


}
