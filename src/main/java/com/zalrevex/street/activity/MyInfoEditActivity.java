/*
 * Shows the signed-in user's profile fields from BaseConstant and lets the user replace the
 * avatar. Tapping the avatar slides up a bottom popup that offers a camera capture or the gallery
 * picker MyPicChoActivity. A camera capture writes a timestamp-named JPEG to external storage, and
 * onActivityResult rebuilds that path from systemTime and posts the file to the server. A
 * successful upload rewrites BaseConstant.head_image, which setViews reads on every onResume, so
 * an avatar changed in MyPicChoActivity also appears when the user returns here. Tapping the
 * signature row hands the current text to MySignsActivity and closes this screen.
 */
package com.zalrevex.street.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zalrevex.street.R;
import com.zalrevex.street.base.BaseActivity;
import com.zalrevex.street.base.BaseConstant;
import com.zalrevex.street.util.BpUtils;
import com.zalrevex.street.view.CircleImageView;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 此类介绍：绘制我的个人资料页面
 */
public class MyInfoEditActivity extends BaseActivity implements OnClickListener {

	private PopupWindow pop;
	/**
	 * Kept because setMyHead anchors the popup to this root view.
	 */
	private View parentView;
	private Button cho_gallery;
	private Button takephoto, cancel;
	/**
	 * Created in onResume rather than onCreate; the upload callback also uses it, which works
	 * because onResume runs before the user can tap anything that starts an upload.
	 */
	private BitmapUtils bitmapUtils;
	private CircleImageView iv_head;
	private RelativeLayout parent, rl_sign;
	private TextView tv_nickname, tv_score, tv_sign, tv_fans, tv_focus;
	private LinearLayout pop_layout;
	private Intent intent;
	/**
	 * Millisecond timestamp that names the pending camera file; it is set by photo() and saved
	 * across recreation so that onActivityResult can rebuild the same path.
	 */
	private String systemTime = "";
	private HttpUtils httpUtils;
	/**
	 * Request code that onActivityResult matches to recognise the camera's result.
	 */
	private static final int TAKE_PICTURE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the timestamp if the activity was recreated while the camera app was in front;
		// without it, onActivityResult would build a path that differs from the file the camera
		// wrote.
		if (savedInstanceState != null && savedInstanceState.getString("systemTime") != null) {
			systemTime = savedInstanceState.getString("systemTime");
		}
		parentView = getLayoutInflater().inflate(R.layout.activity_myinfo_edit,
				null);
		setContentView(parentView);
		httpUtils = new HttpUtils();

		setTitle();

		initViews();
		
		initBottom();

		initEvents();
	}

	private void initBottom() {
		pop = new PopupWindow(this);
		View view = getLayoutInflater().inflate(R.layout.house_bot_pop, null);
		parent = (RelativeLayout) view.findViewById(R.id.parent);
		pop_layout = (LinearLayout) view.findViewById(R.id.pop_layout);
		takephoto = (Button) view.findViewById(R.id.takephoto);
		cho_gallery = (Button) view.findViewById(R.id.cho_gallery);
		cancel = (Button) view.findViewById(R.id.cancel);
		
		pop.setWidth(LayoutParams.MATCH_PARENT);
		pop.setHeight(LayoutParams.WRAP_CONTENT);
		// The background drawable, together with focusable and outside-touchable, lets a touch
		// outside the popup or the Back key dismiss it.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(view);
		
		// parent is the popup's root layout, so a tap on its empty area acts like cancel;
		// clearAnimation stops the slide-in animation that setMyHead started.
		parent.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
				pop_layout.clearAnimation();
			}
		});
		takephoto.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only starts the camera; the upload happens later, when the result arrives in
				// onActivityResult.
				photo();
				pop.dismiss();
				pop_layout.clearAnimation();
			}
		});
		cho_gallery.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// No result is awaited here: the gallery screen uploads on its own and updates
				// BaseConstant.head_image, and setViews picks up the new value in onResume.
				Intent intent=new Intent(MyInfoEditActivity.this, MyPicChoActivity.class);
				startActivity(intent);
				pop.dismiss();
				pop_layout.clearAnimation();
			}
		});
		cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pop.dismiss();
				pop_layout.clearAnimation();
			}
		});
	}
	/**
	 * [拍照功能系统].
	 */
	@SuppressLint("NewApi")
	private void photo() {
		String imagePath = null;
		try {
			// A fresh timestamp for each capture gives every photo its own file name, e.g.
			// systemTime 12345 gives <storage root>/12345.jpg.
			systemTime = String.valueOf(System.currentTimeMillis());
			imagePath = Environment.getExternalStorageDirectory()
					.getCanonicalPath()
					+ File.separator
					+ systemTime
					+ ".jpg";
		} catch (IOException e) {
			e.printStackTrace();
		}
		// EXTRA_OUTPUT has the camera write the full image to that file, which is why
		// onActivityResult reads the file and ignores the returned Intent.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra("orientation", 0);
		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1); // High Quality
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imagePath)));
		startActivityForResult(intent, MyInfoEditActivity.TAKE_PICTURE);
	}

	/**
	 * [获取拍照后的接口]
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only a successful TAKE_PICTURE result uploads; if the user cancels the camera, nothing
		// is sent.
		if (requestCode == MyInfoEditActivity.TAKE_PICTURE && resultCode == RESULT_OK) {
			String tempHeadUrl = null;
			try {
				// Rebuilt from systemTime with the same formula as photo(), so the two must stay
				// in step.
				tempHeadUrl = Environment.getExternalStorageDirectory().getCanonicalPath()
						+ File.separator + systemTime + ".jpg";
			} catch (IOException e) {
				e.printStackTrace();
			}
			passHeadImg(tempHeadUrl);
		}
	}
	
	/**
	 * [上传头像] .
	 * 
	 * @param tempHeadUrl
	 */
	private void passHeadImg(final String tempHeadUrl) {
		
		// Cache expiry and cache size are set to zero before each upload, so the POST response is
		// not read from HttpUtils' cache.
		httpUtils.configCurrentHttpCacheExpiry(0);
		httpUtils.configDefaultHttpCacheExpiry(0);
		httpUtils.configHttpCacheSize(0);
		RequestParams params = new RequestParams("UTF-8");
		File file = new File(tempHeadUrl);
		// Files over 100*1024 = 102400 bytes go through BpUtils and the file it returns is sent
		// instead; e.g. a 300000-byte photo takes this branch, while a 90000-byte one is sent
		// unchanged.
		if (file.length() > 100*1024 ) {
			Bitmap bitmap = BpUtils.getimage(tempHeadUrl);
			File files = BpUtils.Bitmap2file(bitmap, file);
			params.addBodyParameter("file", files, "image/jpg");
		}else {
			params.addBodyParameter("file", file, "image/jpg");
		}
		
		httpUtils.configResponseTextCharset("UTF-8");
		// The account is identified by BaseConstant.uid in the query string; the image travels as
		// body field "file".
		String url = "http://www.app-server.example/uc_server/MobileAPP_Test/ucexample_2.php?example=userinfo&action=edit_head_image&uid="+BaseConstant.uid;

		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
			new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					// Called for transport errors; errors reported by the server arrive in
					// onSuccess as a status value.
					Toast.makeText(MyInfoEditActivity.this, "上传头像失败！", 0).show();
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					
					String result = responseInfo.result;
					if("" != result && result != null){
						try {
							JSONObject jsonObject = new JSONObject(result);
							// A status of "1" is success, "-99" and "0" show their own failure
							// messages, and any other value shows the unknown-reason message; a
							// missing key throws JSONException, which is reported as a failure.
							String status = jsonObject.getString("status");
							if("1".equals(status)){
								
								String path = jsonObject.getString("path");
								BaseConstant.head_image = "";
								// The avatar URL is the server base address plus the returned path
								// without its first 35 characters, so the path must be at least 35
								// characters long.
								BaseConstant.head_image = "http://www.app-server.example" + path.substring(35);
								// The URL can stay the same across uploads, so the cached bitmap
								// is dropped first to make display fetch the new image.
								bitmapUtils.clearCache(BaseConstant.head_image);
								bitmapUtils.display(iv_head, BaseConstant.head_image);
								
								// Deletes the captured file at tempHeadUrl on a background thread
								// after a 10-second sleep, keeping the main thread free.
								new Thread(){
									public void run() {
										try {
											sleep(10000);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
										new File(tempHeadUrl).delete();
									}
								}.start();
								
								Toast.makeText(MyInfoEditActivity.this, "上传头像成功！", 0).show();
							}else if("-99".equals(status)){
								Toast.makeText(MyInfoEditActivity.this, "上传头像失败！请稍后再试！", 0).show();
							}else if("0".equals(status)){
								Toast.makeText(MyInfoEditActivity.this, "上传头像失败！", 0).show();
							}else{
								Toast.makeText(MyInfoEditActivity.this, "上传头像失败！原因不明！", 0).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(MyInfoEditActivity.this, "上传头像失败！", 0).show();
						}
					}
				}

			});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Pairs with the restore in onCreate, so the capture path survives if the activity is
		// recreated.
		outState.putString("systemTime", systemTime);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// A new BitmapUtils on every resume, created before setViews because setViews needs it.
		bitmapUtils = new BitmapUtils(this);
		
		setViews();
	}

	private void setViews() {
		// Empty strings in BaseConstant mean no value: the signature falls back to a hint, the
		// nickname to a default label, the avatar to a drawable and the counts to "0".
		if(!"".equals(BaseConstant.sign)){
			tv_sign.setHint("");
			tv_sign.setText("");
			tv_sign.setText(BaseConstant.sign);
		}else{
			tv_sign.setHint("暂无签名！");
		}
		
		if(!"".equals(BaseConstant.username)){
			tv_nickname.setText(BaseConstant.username);
		}else{
			tv_nickname.setText("昵称");
		}
		
		if(!"".equals(BaseConstant.head_image)){
			// The cache is cleared on every resume, so a head_image changed on another screen is
			// loaded again rather than served stale.
			bitmapUtils.clearCache(BaseConstant.head_image);
			bitmapUtils.display(iv_head, BaseConstant.head_image);
		}else{
			iv_head.setImageResource(R.drawable.user_image);
		}
		
		if(!"".equals(BaseConstant.credits)){
			tv_score.setText(BaseConstant.credits);
		}else{
			tv_score.setText("0");
		}
		
		if(!"".equals(BaseConstant.fans)){
			tv_fans.setText(BaseConstant.fans);
		}else{
			tv_fans.setText("0");
		}
		
		if(!"".equals(BaseConstant.focus)){
			tv_focus.setText(BaseConstant.focus);
		}else{
			tv_focus.setText("0");
		}
	}

	private void setTitle() {
		setLeftGoneVisible("SHOW");
		setCenterGoneVisible("编辑资料");
	}

	@Override
	protected void initViews() {
		iv_head = (CircleImageView) findViewById(R.id.iv_head);
		tv_nickname = (TextView) findViewById(R.id.tv_nickname);
		rl_sign = (RelativeLayout) findViewById(R.id.rl_sign);
		tv_sign = (TextView) findViewById(R.id.tv_sign);
		tv_score = (TextView) findViewById(R.id.tv_score);
		tv_fans = (TextView) findViewById(R.id.tv_fans);
		tv_focus = (TextView) findViewById(R.id.tv_focus);
		
	}

	@Override
	protected void initEvents() {
		iv_head.setOnClickListener(this);
		rl_sign.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_head:
			setMyHead();
			break;

		case R.id.rl_sign:
			// Passes the displayed signature to MySignsActivity and finishes this activity, so
			// Back from there does not return here.
			intent =new Intent();
			intent.setClass(MyInfoEditActivity.this, MySignsActivity.class);
			intent.putExtra("mysign", tv_sign.getText().toString());
			startActivity(intent);
			finish();
			break;
		}
	}
	
	/**
	 * [弹出窗口修改头像]
	 */
	private void setMyHead() {
		// Plays the slide-in animation on the popup content, then shows the popup at the bottom of
		// parentView; every dismiss handler clears this animation.
		parent.startAnimation(AnimationUtils.loadAnimation(this, R.anim.house_push_bottom_in));
		pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
	}
	
}
