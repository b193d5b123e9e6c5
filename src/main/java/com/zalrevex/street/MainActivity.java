/*
 * Runs the app's main screen: a five-tab host with a slide-out side menu showing the signed-in
 * user's profile, plus the hooks for the RongIM chat library. On create it builds the menu and
 * title bar, adds the tabs, selects the tab named by the launching intent, registers itself as
 * RongIM's user-info, conversation, location, send, receive and connection listener, and then
 * loads the profile. Profile loading is a chain of callbacks: a GET for user info fills the shared
 * static fields in BaseConstant and the local RongUserInfoDao cache, then a POST fetches a chat
 * token, then the app connects to RongIM with it. The title-bar buttons act only by broadcasting
 * "change_subpage" with a "do_action" extra, which a MainFriendFragment.PageReceiver picks up
 * while this activity sits between onResume and onPause. Login state is read throughout from the
 * static flags BaseConstant.USERLOGIN and BaseConstant.THIRDLOGIN.
 */
package com.zalrevex.street;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zalrevex.street.activity.HomeSearchActivity;
import com.zalrevex.street.activity.LoginActivity;
import com.zalrevex.street.activity.MineCollectionActivity;
import com.zalrevex.street.activity.MineSetActivity;
import com.zalrevex.street.activity.MyFansActivity;
import com.zalrevex.street.activity.MyFocusActivity;
import com.zalrevex.street.activity.MyInfoActivity;
import com.zalrevex.street.activity.MyPostActivity;
import com.zalrevex.street.base.BaseActivity;
import com.zalrevex.street.base.BaseApplication;
import com.zalrevex.street.base.BaseConstant;
import com.zalrevex.street.fragment.MainBbsFragments;
import com.zalrevex.street.fragment.MainChatFragment;
import com.zalrevex.street.fragment.MainFriendFragment;
import com.zalrevex.street.fragment.MainHomeFragment;
import com.zalrevex.street.fragment.MainServiceFragment;
import com.zalrevex.street.rong.PhotoCollectionsProvider;
import com.zalrevex.street.rong.RongLocationActivity;
import com.zalrevex.street.rong.RongShowPicActivity;
import com.zalrevex.street.rong.RyContext;
import com.zalrevex.street.rong.user.RongUser;
import com.zalrevex.street.rong.user.RongUserInfoDao;
import com.zalrevex.street.view.CircleImageView;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.RongIM.ConversationBehaviorListener;
import io.rong.imkit.RongIM.LocationProvider;
import io.rong.imkit.RongIM.OnSendMessageListener;
import io.rong.imkit.RongIM.UserInfoProvider;
import io.rong.imkit.RongIMClientWrapper;
import io.rong.imkit.widget.provider.CameraInputProvider;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imkit.widget.provider.LocationInputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ConnectionStatusListener;
import io.rong.imlib.RongIMClient.OnReceiveMessageListener;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements OnClickListener,
		UserInfoProvider,OnReceiveMessageListener,OnSendMessageListener,ConnectionStatusListener, ConversationBehaviorListener,LocationProvider {
	private SlidingMenu mMenu;
	private FragmentTabHost mTabHost;
	private LinearLayout ll_friend_title,ll_text_title;
	private TextView tv_hot,tv_new,tv_topic;
	private ImageView iv_fenlei,im_camera,im_go;
	/**
	 * Tab position taken from the launching intent's "index" extra, defaulting to 0.
	 */
	private int index;
	private CircleImageView sliding_head, im_head; // 头像
	private RelativeLayout rl_head;
	RelativeLayout rl_score, rl_fansi, rl_focus, rl_tiezi, rl_store;
	TextView sliding_name, tv_sign, tv_slid_score;
	LinearLayout ll_setting; // 设置
	private BitmapUtils bitmapUtils;
	/**
	 * Time in milliseconds of the last back press that showed the exit toast; 0 until the first
	 * press.
	 */
	private long mExitTime;
	private String username,autograph,credits,level,head_image;
	/**
	 * Holds the tab fragments in tab order and runs parallel to mImageViewArray, so position i
	 * gives both the fragment and its icon, and the tab id is the string form of i.
	 */
	private Class fragmentArray[] = { MainHomeFragment.class,
			MainBbsFragments.class, MainFriendFragment.class,
			MainChatFragment.class, MainServiceFragment.class };

	private int mImageViewArray[] = { R.drawable.tab_home_btn,
			R.drawable.tab_bbs_btn, R.drawable.tab_friend_btn,
			R.drawable.tab_chat_btn, R.drawable.tab_service_btn };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		bitmapUtils = new BitmapUtils(this);
		initViews();
		setTitle();
		initEvents();
		getIntentDatas();
		setRongCloud();
		setCurrentItems(index);
		getMyDatas();
	}
	
	/**
	 * Tab 3 is opened only when BaseConstant.USERLOGIN is set; otherwise a toast is shown and the
	 * current tab stays as it is.
	 */
	public void setCurrentItems(int index){
		if(index==3&&!BaseConstant.USERLOGIN){
			showShortToast("请先登录！");
		}else{
			mTabHost.setCurrentTab(index);
		}
	}
	
	private void getIntentDatas(){
		index=getIntent().getIntExtra("index", 0);
		if(index==0){
			setCenterGoneVisible(getResources().getString(R.string.app_name));
		}
	}
	
	/**
	 * Finds the title-bar views and wires them; im_head must be found here before any tab change,
	 * because onTabChanged shows and hides it.
	 */
	private void setTitle(){
		iv_fenlei=(ImageView) findViewById(R.id.iv_fenlei);
		ll_text_title=(LinearLayout) findViewById(R.id.ll_text_title);
		ll_friend_title=(LinearLayout) findViewById(R.id.ll_friend_title);
		tv_hot=(TextView) findViewById(R.id.tv_hot);
		tv_new=(TextView) findViewById(R.id.tv_new);
		tv_topic=(TextView) findViewById(R.id.tv_topic);
		im_camera=(ImageView) findViewById(R.id.im_camera);
		im_go=(ImageView) findViewById(R.id.im_go);
		im_head=(CircleImageView) findViewById(R.id.im_head);
		if(im_head.getVisibility()!=View.VISIBLE){
			im_head.setVisibility(View.VISIBLE);
		} 
		im_head.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 mMenu.toggle();
			}
		});
		iv_fenlei.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The "fenlei", "hot", "new", "topic" and "pub" actions all go out as the same
				// "change_subpage" broadcast, differing only in the "do_action" extra.
				Intent intent = new Intent();
				intent.setAction("change_subpage");
				intent.putExtra("do_action", "fenlei");
				sendBroadcast(intent);
			}
		});
		tv_hot.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Highlights the chosen title button before sending the broadcast, so the look
				// changes even when no receiver is registered.
				changeFriendTitleText(0);
				Intent intent = new Intent();
				intent.setAction("change_subpage");
				intent.putExtra("do_action", "hot");
				sendBroadcast(intent);
			}
		});
		tv_new.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				changeFriendTitleText(1);
				Intent intent = new Intent();
				intent.setAction("change_subpage");
				intent.putExtra("do_action", "new");
				sendBroadcast(intent);
			}
		});
		tv_topic.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				changeFriendTitleText(2);
				Intent intent = new Intent();
				intent.setAction("change_subpage");
				intent.putExtra("do_action", "topic");
				sendBroadcast(intent);
			}
		});
		im_camera.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction("change_subpage");
				intent.putExtra("do_action", "pub");
				sendBroadcast(intent);
			}
		});
        // Sets the first tab's title and right button here, because the tab-change listener only
        // runs once the tab actually changes.
        setCenterGoneVisible(getString(R.string.app_name));
        setRightGoneVisible("GO", null, new OnClickListener() {

			@Override
			public void onClick(View view) {
				startActivity(HomeSearchActivity.class);
			}
		});
	}

	/**
	 * 切换侧滑布局
	 * 
	 * @param view
	 */
	public void toggleMenu(View view) {
		// Refreshes the menu from the current BaseConstant values each time the menu is toggled
		// this way.
		mMenu.toggle();
		setUserInfo();
	}

	@Override
	protected void initViews() {
		// The side menu and its rows are bound before the tab host is set up; the click handlers
		// set in setTitle use mMenu.
		mMenu = (SlidingMenu) findViewById(R.id.id_menu);
		initMenuView();
		initMenuEvents();
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// R.id.fl_tabcontent is the container the tab fragments are placed in.
		mTabHost.setup(this, getSupportFragmentManager(), R.id.fl_tabcontent);
	}

	private void initMenuView() {
		rl_head = (RelativeLayout) findViewById(R.id.rl_head);
		sliding_head = (CircleImageView) findViewById(R.id.sliding_head);
		sliding_name = (TextView) findViewById(R.id.sliding_name);
		tv_sign = (TextView) findViewById(R.id.tv_sign);
		rl_score = (RelativeLayout) findViewById(R.id.rl_score);
		tv_slid_score = (TextView) findViewById(R.id.tv_slid_score);
		rl_fansi = (RelativeLayout) findViewById(R.id.rl_fansi);
		rl_focus = (RelativeLayout) findViewById(R.id.rl_focus);
		rl_tiezi = (RelativeLayout) findViewById(R.id.rl_tiezi);
		rl_store = (RelativeLayout) findViewById(R.id.rl_store);
		ll_setting = (LinearLayout) findViewById(R.id.ll_setting);
	}

	private void initMenuEvents() {
		rl_head.setOnClickListener(this);
		rl_fansi.setOnClickListener(this);
		rl_focus.setOnClickListener(this);
		rl_tiezi.setOnClickListener(this);
		rl_store.setOnClickListener(this);
		ll_setting.setOnClickListener(this);

	}

	@Override
	protected void initEvents() {
		// Each tab gets an indicator view built from the icon at the same position, and
		// fragmentArray's order fixes which position means which screen.
		int count = fragmentArray.length;

		for (int i = 0; i < count; i++) {
			TabHost.TabSpec tabSpec = mTabHost.newTabSpec("" + i).setIndicator(
					getTabItemView(i));
			mTabHost.addTab(tabSpec, fragmentArray[i], null);
			// The same listener is set again on every pass, so the last one set stays in use; all
			// of them behave the same way.
			mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
				@Override
				public void onTabChanged(String tabId) {
					switch (mTabHost.getCurrentTab()) {
					// Tab 0 shows the app name with a "GO" search button; tabs 1, 3 and 4 show a
					// plain title; tab 2 swaps in the friend title bar with its category button,
					// hot/new/topic switch and camera button.
					case 0:
						setMainTitleVisible();
						setFriendTitleGone();
						setCenterGoneVisible(getString(R.string.app_name));
				        setRightGoneVisible("GO", null, new OnClickListener() {

							@Override
							public void onClick(View view) {
								startActivity(HomeSearchActivity.class);
							}
						});
						break;
					case 1:
						setMainTitleVisible();
						setFriendTitleGone();
						setShowTitle(R.string.home_head_bbs);
						break;
					case 2:
						setFriendTitleVisible();
						setMainTitleGone();
						break;
					case 3:
						setMainTitleVisible();
						setFriendTitleGone();
						setShowTitle(R.string.home_chat);
						break;
					case 4:
						setMainTitleVisible();
						setFriendTitleGone();
						setShowTitle(R.string.home_head_service);
						break;
					}
				}
			});
		}
	}
	
	/**
	 * Each view is changed only when its visibility differs; setMainTitleGone,
	 * setFriendTitleVisible and setFriendTitleGone work the same way on their own three views.
	 */
	private void setMainTitleVisible(){
		if(im_head.getVisibility()!=View.VISIBLE){
			im_head.setVisibility(View.VISIBLE);
		}
		if(ll_text_title.getVisibility()!=View.VISIBLE){
			ll_text_title.setVisibility(View.VISIBLE);
		}
		if(im_go.getVisibility()!=View.VISIBLE){
			im_go.setVisibility(View.VISIBLE);
		}
	}
	
	private void setMainTitleGone(){
		if(im_head.getVisibility()!=View.GONE){
			im_head.setVisibility(View.GONE);
		}
		if(ll_text_title.getVisibility()!=View.GONE){
			ll_text_title.setVisibility(View.GONE);
		}
		if(im_go.getVisibility()!=View.GONE){
			im_go.setVisibility(View.GONE);
		}
	}
	protected void setFriendTitleVisible(){
		if(iv_fenlei.getVisibility()!=View.VISIBLE){
			iv_fenlei.setVisibility(View.VISIBLE);
		}
		if(ll_friend_title.getVisibility()!=View.VISIBLE){
			ll_friend_title.setVisibility(View.VISIBLE);
		}
		if(im_camera.getVisibility()!=View.VISIBLE){
			im_camera.setVisibility(View.VISIBLE);
		}
	}
	private void setFriendTitleGone(){
		if(iv_fenlei.getVisibility()!=View.GONE){
			iv_fenlei.setVisibility(View.GONE);
		}
		if(ll_friend_title.getVisibility()!=View.GONE){
			ll_friend_title.setVisibility(View.GONE);
		}
		if(im_camera.getVisibility()!=View.GONE){
			im_camera.setVisibility(View.GONE);
		}
	}

	@SuppressLint("InflateParams")
	private View getTabItemView(int index) {
		View view = LayoutInflater.from(this).inflate(
				R.layout.item_layout_tabhost, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
		imageView.setImageResource(mImageViewArray[index]);

		return view;
	}

	/**
	 * Shows a plain title and passes "GONE" with no text or listener to the right-side title
	 * control.
	 */
	public void setShowTitle(int id) {
		setCenterGoneVisible(getString(id));
		setRightGoneVisible("GONE", null, null);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Double-press to exit: a press at t=0 shows the toast and stores 0; a second press at
			// 1500 ms falls within 2000 ms and closes the app, while one at 2500 ms shows the
			// toast again and restarts the window.
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				showShortToast("再按一次退出程序");
				mExitTime = System.currentTimeMillis();
			} else {
				closeApplication();
			}
			// The back key is always consumed here, so it never reaches the default handling.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Every menu row except the head row shows a toast and opens LoginActivity when neither
		// login flag is set; either USERLOGIN or THIRDLOGIN is enough to pass.
		case R.id.rl_focus:
			if (!BaseConstant.USERLOGIN&&!BaseConstant.THIRDLOGIN) {
				showShortToast("请先登录！");
				startActivity(LoginActivity.class);
			} else {
				startActivity(MyFocusActivity.class);
			}
			break;
		case R.id.rl_head:
			if (!BaseConstant.USERLOGIN&&!BaseConstant.THIRDLOGIN) {
				startActivity(LoginActivity.class);
			} else {
				// Opens the user's own profile page with "0" as other_uid together with the
				// username and head_image last loaded by getMyDatas; both are null until that
				// request has succeeded.
				Intent intent = new Intent();
				intent.setClass(this, MyInfoActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("other_uid","0");
				bundle.putSerializable("username", username);
				bundle.putSerializable("head_image", head_image);
				intent.putExtras(bundle);
				startActivity(intent);
			}
			break;
		case R.id.rl_fansi:
			if (!BaseConstant.USERLOGIN&&!BaseConstant.THIRDLOGIN) {
				showShortToast("请先登录！");
				startActivity(LoginActivity.class);
			} else {
				startActivity(MyFansActivity.class);
			}

			break;
		case R.id.rl_tiezi:
			if (!BaseConstant.USERLOGIN&&!BaseConstant.THIRDLOGIN) {
				showShortToast("请先登录！");
				startActivity(LoginActivity.class);
			} else {
				startActivity(MyPostActivity.class);
			}

			break;
		case R.id.rl_store:
			if (!BaseConstant.USERLOGIN&&!BaseConstant.THIRDLOGIN) {
				showShortToast("请先登录！");
				startActivity(LoginActivity.class);
			} else {
				startActivity(MineCollectionActivity.class);
			}

			break;
		case R.id.ll_setting:
			if (!BaseConstant.USERLOGIN&&!BaseConstant.THIRDLOGIN) {
				showShortToast("请先登录！");
				startActivity(LoginActivity.class);
			} else {
				startActivity(MineSetActivity.class);
			}

			break;
		}
	}

	/**
	 * A null value in BaseConstant leaves the matching view unchanged, an empty one shows a
	 * placeholder text or the default avatar, and anything else is shown as it is. The score falls
	 * back to "0" for both null and empty credits.
	 */
	private void setUserInfo() {
		if(BaseConstant.username!=null&&"".equals(BaseConstant.username)){
			sliding_name.setText("点击登录");
		}else if(BaseConstant.username!=null&&!"".equals(BaseConstant.username)){
			sliding_name.setText(BaseConstant.username);
		}
		if(BaseConstant.sign!=null&&!"".equals(BaseConstant.sign)){
			tv_sign.setText(BaseConstant.sign);
		}else if(BaseConstant.sign != null && "".equals(BaseConstant.sign)){
			tv_sign.setText("暂无签名信息！");
		}
		String score="0";
		if(BaseConstant.credits!=null&&!"".equals(BaseConstant.credits)){
			score=BaseConstant.credits;
		}
		tv_slid_score.setText(score);
		if(BaseConstant.head_image!=null&&!"".equals(BaseConstant.head_image)){
			// The avatar URL is loaded into both the menu head and the title-bar head so the two
			// stay the same.
			bitmapUtils.display(sliding_head, BaseConstant.head_image);
			bitmapUtils.display(im_head, BaseConstant.head_image);
		}else if(BaseConstant.head_image!=null&&"".equals(BaseConstant.head_image)){
			sliding_head.setImageResource(R.drawable.user_image);
			im_head.setImageResource(R.drawable.user_image);
		}
	}
	
	private void getMyDatas(){
		// Reads as (neither login flag set) OR uid null OR uid empty; in any of these cases only
		// the stored values are shown and no request is made.
		if (!BaseConstant.USERLOGIN&&!BaseConstant.THIRDLOGIN||BaseConstant.uid==null||"".equals(BaseConstant.uid)) {
			setUserInfo();		//未登录时只显示本地用户信息
			return;
		}
		// 5000 ms timeout, with HTTP caching switched off so each call fetches fresh data; the
		// response text is decoded as GBK.
		HttpUtils httpUtils = new HttpUtils(5000);
		httpUtils.configCurrentHttpCacheExpiry(0);
		httpUtils.configDefaultHttpCacheExpiry(0);
		httpUtils.configHttpCacheSize(0);
		httpUtils.configResponseTextCharset("GBK");
		String baseUrl="http://www.street-portal.example/uc_server/MobileAPP_Test/ucexample_2.php?example=userinfo&action=user_home&uid="+BaseConstant.uid;
		httpUtils.send(HttpRequest.HttpMethod.GET, baseUrl,
				new RequestCallBack<String>() {
					// A failed request is ignored, so the menu keeps whatever setUserInfo last
					// showed.
					@Override
					public void onFailure(HttpException error, String msg) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						// An empty body or an empty JSON array means there is no user data, and
						// nothing changes.
						if (info.result!=null&&!info.result.equals("")&&!info.result.equals("[]")) {
							try {
								org.json.JSONObject jsonObject = new org.json.JSONObject(info.result);
								// getString throws when a key is missing, which skips every step
								// after it, including the token request.
								username = jsonObject.getString("username");
								autograph = jsonObject.getString("autograph");
								credits = jsonObject.getString("credits");
								level = jsonObject.getString("level");
								head_image = jsonObject.getString("head_image");
								// Writing to BaseConstant before setUserInfo matters, since
								// setUserInfo reads only from BaseConstant.
								BaseConstant.username=username;
								BaseConstant.sign=autograph;
								BaseConstant.credits=credits;
								BaseConstant.level=level;
								BaseConstant.head_image=head_image;
								setUserInfo();
								RongUserInfoDao mRongUserInfoDao = RongUserInfoDao.getInstance(MainActivity.this);
								// Stores the user in the local cache that getUserInfo reads when
								// RongIM asks for a name and avatar.
								mRongUserInfoDao.addRongUser(BaseConstant.uid,BaseConstant.username, BaseConstant.head_image);
								// The token is requested only after the profile has loaded,
								// because editTokenPamrams sends the username and head_image
								// fields filled above.
								getRongToken();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}
	
	private void getRongToken(){
		HttpUtils httpUtils = new HttpUtils(5000);
		httpUtils.configCurrentHttpCacheExpiry(0);
		httpUtils.configDefaultHttpCacheExpiry(0);
		httpUtils.configHttpCacheSize(0);
		httpUtils.configResponseTextCharset("GBK");
		String url="http://www.street-portal.example/uc_server/MobileAPP_Test/friend_chat.php?action=chat&type=1";
		RequestParams uparams = editTokenPamrams();
		httpUtils.send(HttpRequest.HttpMethod.POST, url,uparams,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						try {
							JSONObject jsonObject = new JSONObject(info.result.toString());
							 String status = jsonObject.getString("status");
							 // Only a "status" of "1" carries a token; any other status is
							 // ignored.
							 if("1".equals(status)){
								 String token = jsonObject.getString("token");
								 // The token is kept in BaseConstant before connecting, so other
								 // code can read it.
								 BaseConstant.rong_token=token;
								 connect( BaseConstant.rong_token);
							 }
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
	/**
	 * Sends the uid from BaseConstant and this activity's own username and head_image fields as
	 * POST body parameters.
	 */
	private RequestParams editTokenPamrams() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", BaseConstant.uid);
		params.addBodyParameter("username", username);
		params.addBodyParameter("head_img", head_image);
		return params;
	}
	
	@Override
	public void onStartLocation(Context context, LocationProvider.LocationCallback callback) {
		// Keeps the library's callback in the shared RyContext before opening the location screen,
		// since this method does not answer it.
		RyContext.getInstance().setLastLocationCallback(callback);
		Intent intent = new Intent();
        intent.setClass(getApplicationContext(), RongLocationActivity.class);
        startActivity(intent);
	}

	@Override
	public boolean onMessageClick(Context context, View view, Message message) {
		// Location messages open the location screen carrying the message content; image messages
		// open the picture viewer; text, voice and rich-content messages get no handling.
		if (message.getContent() instanceof LocationMessage) {
			Intent intent = new Intent();
			intent.setClass(this, RongLocationActivity.class);
			intent.putExtra("location", message.getContent());
			startActivity(intent);
		} else if (message.getContent() instanceof ImageMessage) {

			ImageMessage imageMessage = (ImageMessage) message.getContent();

			Intent intent = new Intent(context, RongShowPicActivity.class);

			// Prefers the local copy of the image and uses the remote URI only when no local one
			// is set; a thumbnail is added only when present.
			intent.putExtra("photo", imageMessage.getLocalUri() == null ? imageMessage
					.getRemoteUri() : imageMessage.getLocalUri());

			if (imageMessage.getThumUri() != null)
				intent.putExtra("thumbnail", imageMessage.getThumUri());
			context.startActivity(intent);
		} else if (message.getContent() instanceof TextMessage) {
		} else if (message.getContent() instanceof VoiceMessage) {
		} else if (message.getContent() instanceof RichContentMessage) {
		}
		// Returns false in every case, so the click is not marked as consumed.
		return false;
	}

	@Override
	public boolean onMessageLinkClick(String link) {
		return false;
	}

	@Override
	public boolean onMessageLongClick(Context context, View view,
			Message message) {
		return false;
	}

	@Override
	public boolean onUserPortraitClick(Context context,
			Conversation.ConversationType conversationType, UserInfo userInfo) {
		// The portrait URI is turned into a String directly, so a user with no portrait URI makes
		// this call fail.
		String uid=userInfo.getUserId();
		String username=userInfo.getName();
		String head_image=userInfo.getPortraitUri().toString();
		Intent intent = new Intent();
		intent.setClass(this, MyInfoActivity.class);
		intent.putExtra("other_uid", uid);
		intent.putExtra("username", username);
		intent.putExtra("head_image", head_image);
		startActivity(intent);
		// Returns true, marking the portrait click as handled here.
		return true;
	}

	@Override
	public boolean onUserPortraitLongClick(Context context,
			Conversation.ConversationType conversationType, UserInfo userInfo) {
		return false;
	}
	
	@Override
	public void onChanged(ConnectionStatusListener.ConnectionStatus status) {
		// A change of connection status is compared with DISCONNECTED by its message text, and a
		// match has no effect.
		if (status.getMessage()
				.equals(ConnectionStatusListener.ConnectionStatus.DISCONNECTED.getMessage())) {
		}
	}
		
	@Override
	public Message onSend(Message message) {
		
		// Returns the message unchanged, so it is sent as given.
		return message;
	}

	@Override
	public boolean onSent(Message message, RongIM.SentMessageErrorCode code) {
		return false;
	}

	@Override
	public boolean onReceived(Message message, int leave) {
		return false;
	}
	
	@Override
	public UserInfo getUserInfo(String userId) {
		// Answers RongIM's request for a user's name and avatar from the local cache filled by
		// getMyDatas; a user not in the cache gives null.
		RongUser user = RongUserInfoDao.getInstance(this).getRongUserById(
				userId);
		if (user != null) {
			return new UserInfo(userId, user.getUserName(),
					Uri.parse(user.getHeadImg()));
		}
		return null;
	}
	
	
	private void connect(String token) {
		// Connects only when the current process name equals the package name, that is, in the
		// app's main process; in any other process nothing happens.
		if (getApplicationInfo().packageName.equals(BaseApplication
				.getCurProcessName(getApplicationContext()))) {
			RongIM.connect(token, new RongIMClient.ConnectCallback() {
				@Override
				public void onTokenIncorrect() {
					Toast.makeText(getApplicationContext(), "token错误",
							Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onSuccess(String userId) {
					// Marks the chat connection as ready for the rest of the app through the
					// shared flag.
					BaseConstant.RONGCONNECTED = true;
					Toast.makeText(getApplicationContext(), "聊天功能初始化成功！",
							Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onError(RongIMClient.ErrorCode errorCode) {
					Toast.makeText(getApplicationContext(), "连接融云失败",
							Toast.LENGTH_SHORT).show();
					Log.d("MainActivity", "--onError" + errorCode);
				}
			});
		}
	}
	private void setRongCloud() {
		// Every registration is skipped when RongIM has no instance, and then no chat hooks are
		// set for this activity.
		if (RongIM.getInstance() != null) {
			RongIM.setUserInfoProvider(this, true);
			RongIM.setConversationBehaviorListener(this);
			RongIM.setLocationProvider(this);
			RongIM.getInstance().getRongIMClient();
			RongIMClientWrapper.setOnReceiveMessageListener(this);
			RongIM.getInstance().setSendMessageListener(this);
			RongIM.getInstance().getRongIMClient();
			RongIMClientWrapper.setConnectionStatusListener(this);
			// Sets the extra input buttons for private conversations: photo collections, camera
			// and location, in that order.
			InputProvider.ExtendProvider[] provider = {
			        new PhotoCollectionsProvider(RongContext.getInstance()),
			        new CameraInputProvider(RongContext.getInstance()),
			        new LocationInputProvider(RongContext.getInstance())};
			RongIM.getInstance().resetInputExtensionProvider(Conversation.ConversationType.PRIVATE, provider);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The receiver is registered on each resume and unregistered on each pause; if these calls
		// fall out of step, the receiver either leaks or unregisterReceiver throws.
		IntentFilter filter = new IntentFilter("change_subpage");
		receiver = new MainFriendFragment.PageReceiver();
		registerReceiver(receiver, filter);
		// Reads as (neither login flag set) OR head_image null OR head_image non-empty; only a
		// logged-in user with an empty head_image reaches getMyDatas, and every other case just
		// refreshes the view.
		if(!BaseConstant.USERLOGIN&&!BaseConstant.THIRDLOGIN||BaseConstant.head_image==null||!"".equals(BaseConstant.head_image)){
			setUserInfo();
		}else{
			getMyDatas();
		}
	}
	/**
	 * 监听
	 * 
	 */
	private MainFriendFragment.PageReceiver receiver ;
	
	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(receiver);
	}

	@Override
	protected void onDestroy() {
		// Clears the hooks only while this activity is still the registered user-info provider, so
		// it does not remove another instance's later registration.
		if (RongIM.getInstance() != null && RongIM.getInstance().getUserInfoProvider() == this) {
			RongIM.setUserInfoProvider(null, true);
			RongIM.setConversationBehaviorListener(null);
			RongIM.setLocationProvider(null);
			RongIMClientWrapper.setOnReceiveMessageListener(null);
			RongIM.getInstance().setSendMessageListener(null);
			RongIMClientWrapper.setConnectionStatusListener(null);
		}
		super.onDestroy();
	}
	
	/**
	 * Shows the selected button (0 hot, 1 new, 2 topic) in white on the highlight background and
	 * the other two in light blue on a clear background; any other index changes nothing.
	 */
	private void changeFriendTitleText(int titleIndex){
		switch (titleIndex) {
		case 0:
			tv_hot.setTextColor(getResources().getColor(R.color.white));
			tv_hot.setBackgroundResource(R.drawable.friend_top_small);
			tv_new.setTextColor(getResources().getColor(R.color.lightblue));
			tv_new.setBackgroundResource(android.R.color.transparent);
			tv_topic.setTextColor(getResources().getColor(R.color.lightblue));
			tv_topic.setBackgroundResource(android.R.color.transparent);
			break;
		case 1:
			tv_hot.setTextColor(getResources().getColor(R.color.lightblue));
			tv_hot.setBackgroundResource(android.R.color.transparent);
			tv_new.setTextColor(getResources().getColor(R.color.white));
			tv_new.setBackgroundResource(R.drawable.friend_top_small);
			tv_topic.setTextColor(getResources().getColor(R.color.lightblue));
			tv_topic.setBackgroundResource(android.R.color.transparent);
			break;
		case 2:
			tv_hot.setTextColor(getResources().getColor(R.color.lightblue));
			tv_hot.setBackgroundResource(android.R.color.transparent);
			tv_new.setTextColor(getResources().getColor(R.color.lightblue));
			tv_new.setBackgroundResource(android.R.color.transparent);
			tv_topic.setTextColor(getResources().getColor(R.color.white));
			tv_topic.setBackgroundResource(R.drawable.friend_top_small);
			break;
		}
	}
}
