/*
 * Settings screen for the signed-in user. It shows the stored username and the local version
 * number and sends row taps to other screens, the share panel, a version check or sign-out.
 * onCreate sets up the social share service with fixed content; the share row and the QQ sign-out
 * both rely on that service. The version check compares the server and local version numbers on
 * mApplication and may offer a dialog that starts AppUpdateService, and onStop stops that service.
 * Sign-out clears the saved credentials and the static session fields in BaseConstant, opens
 * MainActivity and finishes this screen.
 */
package com.zalrevex.street.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalrevex.street.MainActivity;
import com.zalrevex.street.R;
import com.zalrevex.street.base.BaseActivity;
import com.zalrevex.street.base.BaseConstant;
import com.zalrevex.street.service.AppUpdateService;
import com.zalrevex.street.util.SPUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;

@ContentView(R.layout.activity_mineset)
public class MineSetActivity extends BaseActivity {
    
	@ViewInject(R.id.tv_username)private TextView tv_username;
	@ViewInject(R.id.tv_version)private TextView tv_version;
	//友盟分享.
	UMSocialService mController;
	
	/**
	 * The binding lists numeric resource ids while the switch below matches R.id names. A row
	 * reacts only if its R.id value equals one of these numbers.
	 */
	@OnClick({2131427885, 2131427886, 2131427887, 2131427888,
		2131427889, 2131427890, 2131427891, 2131427892,
		2131427894})
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.rl_switchaccount://切换账号.
			startActivity(SwitchAccountActivity.class);
			break;
		case R.id.rl_changepassword://修改密码
			startActivity(FindPasswordActivity.class);
			break;
		case R.id.rl_messageset://消息设置
			startActivity(MessageSetActivity.class);
			break;
		case R.id.rl_sharefriend://分享给好友.
			// mController is assigned in onCreate, so the share panel opens with the text and
			// image set there.
			mController.openShare(MineSetActivity.this, false);
			break;
		case R.id.rl_feedback://意见反馈
			startActivity(FeedBackActivity.class);
			break;
		case R.id.rl_aboutus://关于我们.
			startActivity(AboutUsActivity.class);
			break;
		case R.id.rl_versioncheck://版本检测.
			// Two separate checks: for example server 5 and local 4 opens the update dialog, while
			// 4 and 4 shows the up-to-date toast.
			if(mApplication.serverVersion > mApplication.localVersion){
				showDownApk();
			}
			if(mApplication.serverVersion == mApplication.localVersion){
				showShortToast("已是最新版本");
			}
			break;
		case R.id.btn_backaccount://退出账号
			
			// The QQ authorisation is revoked while THIRDLOGIN is still true. The flag is cleared
			// a few lines down, so moving this call after the resets would skip it.
			if(BaseConstant.THIRDLOGIN){
				quiteQQ();
			}
			//清空个人信息
			SPUtils.put(MineSetActivity.this, "username", "");
			SPUtils.put(MineSetActivity.this, "password", "");
			SPUtils.put(MineSetActivity.this, "openid", "");
	    	// The static session fields are reset so that any screen reading BaseConstant
	    	// afterwards sees a signed-out user with empty uid and profile values.
	    	BaseConstant.USERLOGIN = false;
	    	BaseConstant.THIRDLOGIN = false;
	    	BaseConstant.RONGCONNECTED = false;//融云重新连接
	    	BaseConstant.uid = "";
	    	BaseConstant.username = "";
	    	BaseConstant.password = "";
	    	BaseConstant.sign = "";
	    	BaseConstant.credits = "";
	    	BaseConstant.level = "";
	    	BaseConstant.head_image = "";
	    	//返回到主页面.
			startActivity(new Intent(MineSetActivity.this, MainActivity.class));
			// Finishing this screen keeps the back button from returning to the settings of an
			// account that has just signed out.
			finish();
			break;
		}
	}
	
	private void quiteQQ(){
		// deleteOauth reports through the listener, and sign-out goes on without waiting for it.
		// Only the completion callback does anything.
		mController.deleteOauth(MineSetActivity.this, SHARE_MEDIA.QQ, new SocializeListeners.SocializeClientListener(){
			 @Override
	         public void onStart() {
	             
	         }
	         
	        @Override
	         public void onComplete(int status, SocializeEntity entity) {
	             // The analytics profile sign-off is recorded only when the revoke reports status
	             // 200. Any other status leaves it untouched.
	             if (status == 200) {
	                 MobclickAgent.onProfileSignOff();
	             }
	         }
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		setCenterGoneVisible(getString(R.string.mine_set));
		setLeftGoneVisible("SHOW");
		//友盟分享
		mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		mController.setShareContent("便民街，http://www.umeng.com/social");
		mController.setShareMedia(new UMImage(MineSetActivity.this, "http://www.umeng.com/images/pic/banner_module_social.png"));
		initViews();
	}
	
	//停止检查更新显示下载进度的服务.
	@Override
	protected void onStop() {
		super.onStop();
		// This runs on every onStop, so an update started from the dialog is also stopped when the
		// screen merely goes to the background.
		Intent offIntent = new Intent(this, AppUpdateService.class);
		stopService(offIntent);
	}
	
	//通过AlertDialog更新APK.
	private void showDownApk(){
		AlertDialog.Builder alert = new AlertDialog.Builder(MineSetActivity.this);
		alert.setTitle("软件升级")
		     .setMessage("发现新版本,建议立即更新")
		     .setPositiveButton("更新", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					 // Only the positive button starts AppUpdateService; the negative button just
					 // closes the dialog.
					 Intent updateIntent = new Intent(MineSetActivity.this, AppUpdateService.class); //启动服务
					 startService(updateIntent);
				}
			})
			 .setNegativeButton("取消", new DialogInterface.OnClickListener() {
				    @Override
				    public void onClick(DialogInterface dialog, int which) {
				    	dialog.dismiss();
				    }
	   				}
	   			
	   			);
		alert.create().show();
	}
	
	@Override
	protected void initViews() {
		String username = BaseConstant.username;
		// Joining the number with an empty string turns it into text that is never empty, so the
		// version label below is always set.
		String version = mApplication.localVersion +"";
		// A null or empty username leaves the label with whatever text the layout gives it.
		if(username !=null && !username.equals("")){
			tv_username.setText(username);
		}
		if(!version.equals("")){
			tv_version.setText(version);
		}
	}

	@Override
	protected void initEvents() {
		
	}

}
