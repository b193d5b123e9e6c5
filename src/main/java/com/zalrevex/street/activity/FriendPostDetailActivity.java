/*
 * Displays one friend-circle post with its paged replies, and lets the user collect it, like it,
 * reply to it or to a reply, follow its author and flip the reply order. getDatas fetches the post
 * by tid, order and page, merges extra reply pages into contentObject, syncs the collect and like
 * labels and rebuilds InnerFriendPostAdapter, whose row 0 renders the post and each later row one
 * reply. The like, collect, follow and reply actions each send their own request, and most of them
 * reset page to 1 and call getDatas again after the response so the screen reflects the server's
 * state. The fields page, order, isCollected, isFocused, pop and contentObject are shared and
 * changed across these callbacks. Actions that need an account first check the network, then the
 * login flags, and otherwise open LoginActivity.
 */
package com.zalrevex.street.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.zalrevex.street.util.DateUtil;
import com.zalrevex.street.util.NetWorkUtils;
import com.zalrevex.street.view.ClickableTextViewSpan;
import com.zalrevex.street.xlistview.XListView;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：好友圈（贴子详情）页面
 */
@SuppressLint({"ViewHolder", "InflateParams"})
public class FriendPostDetailActivity extends BaseActivity implements XListView.IXListViewListener {
	// Post id read from the "tid" intent extra; it goes into every request URL and into the params
	// map handed to LoginActivity. If the extra is absent, getStringExtra gives null, which
	// replaces this initial empty string.
	private String tid = "";
	private BitmapUtils bitmapUtils;
	private ImageView im_back, iv_down,iv_coll,iv_order;
	private LinearLayout ll_bg, ll_coll,ll_order,ll_support,ll_replay;
	private Handler mHandler;
	private XListView lv_friend_post;
	private View rootView;
	private InnerFriendPostAdapter postAdapter;
	private TextView tv_coll,tv_order,tv_support;
	// Only "asc" and "desc" are produced by the ll_order toggle; getDatas sends the value as the
	// order query and sets the toggle's label and icon to the opposite mode.
	private String order="asc";//'asc':顺序查看，'desc':倒序查看
	
	// 1-based reply page. Refresh, an order change and successful actions reset it to 1;
	// onLoadMore raises it, and a later page that fails or comes back empty lowers it again.
	private int page=1;
	// Tracks whether iv_down last opened ll_bg; only the iv_down listener changes it.
	private boolean isHeadBgOpen = false;//导航背景是否正在展开
	// Set from the post's "favorite" field on each load and flipped by a successful collect call;
	// it chooses between the add-favorite and delete-favorite requests.
	private boolean isCollected;//是否已经收藏
	// Set in getView from the post's "display" field ("1" true, "0" false, other values leave it
	// unchanged); it picks the operation value sent by doOrCancleFocused.
	private boolean isFocused;//是否已经关注
	// Created anew by each showPopWindow call; doReply's callbacks dismiss whichever popup is
	// current when the response arrives.
	private PopupWindow pop=null;//回复贴子弹出框
	// Last parsed post JSON, whose reply_list holds every reply page loaded so far; null until the
	// first successful load. The item click handler reads replies from it by list position.
	private JSONObject contentObject=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflated once and kept, because the findViewById calls in initViews and the popup's
		// showAtLocation anchor both use this root.
		rootView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.activity_friend_post_detail, null);
		mHandler = new Handler();
		setContentView(rootView);
		bitmapUtils = new BitmapUtils(this);
		// Order matters: tid must be read before getDatas builds its URL, and views must be bound
		// before the response callback writes to tv_order, tv_coll and the list.
		getIntentDatas();
		initViews();
		getDatas();
		// Enables the pull-up footer so onLoadMore fires; this activity is registered as the
		// listener for both refresh and load-more.
		lv_friend_post.setPullLoadEnable(true);
		lv_friend_post.setXListViewListener(this);
		initEvents();
	}

	private void getIntentDatas() {
		tid=getIntent().getStringExtra("tid");
	}

	@Override
	protected void initViews() {
		im_back = (ImageView) rootView.findViewById(R.id.im_back);
		iv_down = (ImageView) rootView.findViewById(R.id.iv_down);
		ll_bg = (LinearLayout) rootView.findViewById(R.id.ll_bg);
		// Alpha 230 out of 255 makes the drop-down panel slightly translucent over the list.
		ll_bg.getBackground().setAlpha(230);
		ll_coll = (LinearLayout) rootView.findViewById(R.id.ll_coll);
		iv_coll= (ImageView) rootView.findViewById(R.id.iv_coll);
		tv_coll = (TextView) rootView.findViewById(R.id.tv_coll);
		ll_order = (LinearLayout) rootView.findViewById(R.id.ll_order);
		iv_order = (ImageView) rootView.findViewById(R.id.iv_order);
		tv_order = (TextView) rootView.findViewById(R.id.tv_order);
		ll_support = (LinearLayout) rootView.findViewById(R.id.ll_support);
		tv_support = (TextView) rootView.findViewById(R.id.tv_support);
		ll_replay = (LinearLayout) rootView.findViewById(R.id.ll_replay);
		lv_friend_post = (XListView) rootView.findViewById(R.id.lv_friend_post);
	}

	@Override
	protected void initEvents() {
		im_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FriendPostDetailActivity.this.finish();
			}
		});
		
		// Toggles the ll_bg panel by the isHeadBgOpen flag, not by the panel's current visibility.
		iv_down.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!isHeadBgOpen) {
					if (ll_bg.getVisibility() != View.VISIBLE) {
						ll_bg.setVisibility(View.VISIBLE);
					}
					isHeadBgOpen = true;
				} else {
					if (ll_bg.getVisibility() != View.GONE) {
						ll_bg.setVisibility(View.GONE);
					}
					isHeadBgOpen = false;
				}

			}
		});
		
		ll_coll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (NetWorkUtils.isConnected(FriendPostDetailActivity.this)) {
					// Login is required unless either the account flag or the third-party login
					// flag is set. Otherwise LoginActivity is opened with this class name and a
					// one-entry tid map as extras, the same bundle every login redirect in this
					// class builds.
					if (!BaseConstant.USERLOGIN&&!BaseConstant.THIRDLOGIN) {
						Intent intent = new Intent();
						intent.setClass(FriendPostDetailActivity.this,LoginActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("to_activity",FriendPostDetailActivity.class.getName());
						bundle.putSerializable("params",new HashMap<String, Serializable>(Collections.singletonMap("tid",tid)));
						intent.putExtras(bundle);
						startActivity(intent);
					} else {
						doOrCancleCollected();
					}
				} else {
					showShortToast("请求失败请捡查网络");
				}

			}
		});
		
		ll_order.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (NetWorkUtils.isConnected(FriendPostDetailActivity.this)) {
					// Flips asc to desc and desc to asc; any other value is left as is. Page
					// resets to 1 because getDatas only appends when page is above 1, so the first
					// page of the new order replaces the old list.
					if (order!=null&&"asc".equals(order)) {
						order="desc";
					} else if(order!=null&&"desc".equals(order)){
						order="asc";
					}
					page=1;
					getDatas();
				}else {
					showShortToast("请求失败请捡查网络");
				}
			}
		});
		
		ll_support.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (NetWorkUtils.isConnected(FriendPostDetailActivity.this)) {
					if (!BaseConstant.USERLOGIN&&!BaseConstant.THIRDLOGIN) {
						Intent intent = new Intent();
						intent.setClass(FriendPostDetailActivity.this,LoginActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("to_activity",FriendPostDetailActivity.class.getName());
						bundle.putSerializable("params",new HashMap<String, Serializable>(Collections.singletonMap("tid",tid)));
						intent.putExtras(bundle);
						startActivity(intent);
					} else {
						doSupport();
					}
				} else {
					showShortToast("请求失败请捡查网络");
				}
				
			}
		});
		
		ll_replay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (NetWorkUtils.isConnected(FriendPostDetailActivity.this)) {
					if (!BaseConstant.USERLOGIN&&!BaseConstant.THIRDLOGIN) {
						Intent intent = new Intent();
						intent.setClass(FriendPostDetailActivity.this,LoginActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("to_activity",FriendPostDetailActivity.class.getName());
						bundle.putSerializable("params",new HashMap<String, Serializable>(Collections.singletonMap("tid",tid)));
						intent.putExtras(bundle);
						startActivity(intent);
					}else {
						// Flag "0" opens the reply box for a reply to the post itself, with no
						// target name or id.
						showPopWindow("0",null,null);
					}
				} else {
					showShortToast("请求失败请捡查网络");
				}
			}
		});
		
		lv_friend_post.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				if (!NetWorkUtils.isConnected(FriendPostDetailActivity.this)) {
					showShortToast("请求失败请捡查网络");
				} else {
					// Only an empty uid sends the user to log in here; a null uid skips this
					// branch.
					if (BaseConstant.uid!=null&&"".equals(BaseConstant.uid)) {
						Intent intent = new Intent();
						intent.setClass(FriendPostDetailActivity.this,LoginActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("to_activity",FriendPostDetailActivity.class.getName());
						bundle.putSerializable("params",new HashMap<String, Serializable>(Collections.singletonMap("tid",tid)));
						intent.putExtras(bundle);
						startActivity(intent);
					} else {
						// Hides an open drop-down panel before handling the tap.
						if (ll_bg.getVisibility() == View.VISIBLE) {
							ll_bg.setVisibility(View.GONE);
						}
						
						try {
							JSONArray replyList=contentObject.getJSONArray("reply_list");
							// List position is mapped to reply_list by subtracting 2, so position
							// 2 reads reply index 0 and position 5 reads index 3. A tap whose
							// index falls outside reply_list throws JSONException, which is caught
							// and only printed.
							String replyedName=replyList.getJSONObject(position-2).getString("author");
							String replyedId=replyList.getJSONObject(position-2).getString("authorid");
							// A reply to one's own reply is refused by comparing the reply's
							// authorid with the logged-in uid.
							if (BaseConstant.uid!=null&&replyedId!=null&&!"".equals(BaseConstant.uid)&&replyedId.equals(BaseConstant.uid)) {
								showShortToast("不能回复自己！");
							}else {
								if(BaseConstant.USERLOGIN||BaseConstant.THIRDLOGIN){
									showPopWindow("1",replyedName,replyedId);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
		});

		lv_friend_post.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView arg0,
					int scrollState) {
				// Any scroll state change, including the start of a scroll, hides ll_bg.
				if (ll_bg.getVisibility() == View.VISIBLE) {
					ll_bg.setVisibility(View.GONE);
				}
			}

			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2,
					int arg3) {
			}
		});

	}
	/**
	 * 显示回复贴子弹出窗
	 * @param flag“0”回复楼主,“1”回复回复者
	 * @param replyedName 回复者楼中楼时,被回复者的姓名
	 * @param replyedId 回复者楼中楼时,被回复者的id
	 */
	private void showPopWindow(String flag,final String replyedName,final String replyedId) {
		// A fresh PopupWindow with a newly inflated layout is built on every call, so text typed
		// in an earlier box is not kept.
		pop=new PopupWindow(this);
		View view=getLayoutInflater().inflate(R.layout.layout_reply_post, null);
		pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background drawable, together with focusable and outside-touchable, lets the framework
		// dismiss the popup on a back press or an outside touch, and lets the EditText take
		// keyboard input.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(view);
		RelativeLayout parent=(RelativeLayout) view.findViewById(R.id.parent);//点击屏幕其它位置消失
		// Shown at the bottom of rootView at full width, with its height fitting its content.
		pop.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
		final EditText et_reply=(EditText) view.findViewById(R.id.et_reply);
		if (flag!=null&&"0".equals(flag)) {
			et_reply.setHint("#回复楼主");
		} else if (flag!=null&&"1".equals(flag)) {
			et_reply.setHint("#回复"+replyedName);
		}
		// Copied to a final local so the send listener can pass the reply type to doReply.
		final String type=flag;
		TextView tv_send=(TextView) view.findViewById(R.id.tv_send);
		parent.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});
		tv_send.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Blank or whitespace-only input is rejected with a toast. Otherwise the trimmed
				// text is sent, and the popup stays open until the response arrives.
				if (TextUtils.isEmpty(et_reply.getText().toString().trim())) {
					showShortToast("请输入回复内容！");
				}else {
					doReply(type,et_reply.getText().toString().trim(),replyedName,replyedId);
				}
			}
		});
	}
	
	/***
	 * 执行回复操作
	 * @param type"0"回复楼主;type"1"回复回复者
	 * @param content 回复内容
	 * @param replyedName 回复者楼中楼时,被回复者的姓名
	 * @param replyedId 回复者楼中楼时,被回复者的id 
	 */
	protected void doReply(String type, String content, String replyedName,String replyedId) {
		// Each request uses a new HttpUtils with a 5000 ms timeout, all response caching turned
		// off (expiry 0 and cache size 0) and UTF-8 decoding, so repeated GETs to the same URL
		// still reach the server.
		HttpUtils httpUtils = new HttpUtils(5 * 1000);
		httpUtils.configCurrentHttpCacheExpiry(0);
		httpUtils.configDefaultHttpCacheExpiry(0);
		httpUtils.configHttpCacheSize(0);
		httpUtils.configResponseTextCharset("UTF-8");
		RequestParams params = new RequestParams();
		// Form fields for a reply are flag "2", the post id, the current uid, the text and the
		// type. The target author's name and id are added only when type is "1".
		params.addBodyParameter("flag", "2");
		params.addBodyParameter("id", tid);//贴子的id
		params.addBodyParameter("uid", BaseConstant.uid);//用户的id
		params.addBodyParameter("content", content);//回复的内容
		params.addBodyParameter("type", type);//0：表示回复楼主1：回复某个人
		if ("1".equals(type)) {
			params.addBodyParameter("reply_author", replyedName);
			params.addBodyParameter("reply_authorid", replyedId);
		}
		String url = "http://www.street-service.example/uc_server/MobileAPP_Test/friend_chat.php?action=publish";
		httpUtils.send(HttpRequest.HttpMethod.POST, url,params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// On a network failure the popup closes and the typed text is discarded, with no
				// toast.
				if (pop.isShowing()) {
					pop.dismiss();
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				String data = response.result;
				// A null, empty or "[]" body is ignored, which leaves the popup open.
				if (data != null && !"[]".equals(data)
						&& !"".equals(data)) {
					try {
						JSONObject test = new JSONObject(data);
						String status = test.getString("status");
						if (status != null&&"1".equals(status)) {
							showShortToast("成功！");
						} else if(status != null&&"0".equals(status)){
							showShortToast("失败！请稍后重试");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					// The reload from page 1 runs only while the popup is still visible, so no
					// reload occurs if the user has already closed it. It runs whatever status was
					// parsed, even after a JSONException.
					if (pop.isShowing()) {
						pop.dismiss();
						//重新拉取贴子信息
						page=1;
						getDatas();
					}
				}
			}
		});
	}
	/**
	 * 执行点赞操作
	 */
	private void doSupport() {
		// Liking is a GET that carries the post id and uid in the query. A status of "1" reloads
		// from page 1, so the like label and the support list come from the server.
		HttpUtils httpUtils = new HttpUtils(5 * 1000);
		httpUtils.configCurrentHttpCacheExpiry(0);
		httpUtils.configDefaultHttpCacheExpiry(0);
		httpUtils.configHttpCacheSize(0);
		httpUtils.configResponseTextCharset("UTF-8");
		String url = "http://www.street-service.example/uc_server/MobileAPP_Test/friend_chat.php?action=category&type=support&id="+ tid + "&uid=" + BaseConstant.uid;
		httpUtils.send(HttpRequest.HttpMethod.GET, url,new RequestCallBack<String>() {
					// Network failures are ignored, with no feedback to the user.
					@Override
					public void onFailure(HttpException arg0, String arg1) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						String data = response.result;
						if (data != null && !"[]".equals(data) && !"".equals(data)) {
							try {
								JSONObject test = new JSONObject(data);
								String status=test.getString("status");
								if(status != null&&"1".equals(status)){
									showShortToast("成功！");
									page=1;
									getDatas();
								}else if(status != null&&"0".equals(status)){
									showShortToast("失败！");
								}
								
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}
	/**
	 * 执行收藏或者取消收藏操作
	 */
	protected void doOrCancleCollected() {
		HttpUtils httpUtils = new HttpUtils(5 * 1000);
		httpUtils.configCurrentHttpCacheExpiry(0);
		httpUtils.configDefaultHttpCacheExpiry(0);
		httpUtils.configHttpCacheSize(0);
		httpUtils.configResponseTextCharset("UTF-8");
		String url=null;
		// The current isCollected value selects the delete-favorite or add-favorite request. Both
		// carry the uid, the post id as fid and the type friend.
		if (isCollected) {
			url = "http://www.street-service.example/uc_server/MobileAPP_Test/dataformyfavorite.php?action=del_favorite&uid="
					+ BaseConstant.uid
					+ "&fid="
					+ tid
					+ "&type=friend";
		} else {
			url = "http://www.street-service.example/uc_server/MobileAPP_Test/dataformyfavorite.php?action=send_favorite&uid="
					+ BaseConstant.uid
					+ "&fid="
					+ tid
					+ "&type=friend";
		}
		
		httpUtils.send(HttpRequest.HttpMethod.GET, url,new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						String data = response.result;
						if (data != null && !"[]".equals(data) && !"".equals(data)) {
							try {
								JSONObject test = new JSONObject(data);
								String status=test.getString("status");
								// The success branch depends on isCollected at the moment the
								// response arrives. Status "1" with false means an add succeeded
								// and sets the flag true; with true it means a delete succeeded
								// and sets it false. setCollTv then updates the label and icon.
								// Status "-1" reports the post as already collected without
								// changing the flag.
								if (status!=null&&"1".equals(status)&&!isCollected) {//收藏成功
									isCollected=true;
									setCollTv();
									showShortToast("收藏成功！");
								} else if (status!=null&&"1".equals(status)&&isCollected){ //取消收藏成功
									isCollected=false;
									setCollTv();
									showShortToast("取消收藏成功！");
								}else if(status!=null&&"0".equals(status)){
									showShortToast("操作失败！");
								}else if(status!=null&&"-1".equals(status)){
									showShortToast("已经收藏过！");
								}else{
									showShortToast("数据错误！");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}else{
							// Unlike the like and follow calls, an empty or "[]" body here shows
							// an error toast.
							showShortToast("数据错误！");
						}
					}
				});
	}
	/**
	 * 设置收藏行文本
	 */
	private void setCollTv() {
		// The only place the collect row's label and icon are set; it runs after each load and
		// after each successful collect change.
		if (isCollected) {
			tv_coll.setText("已收藏");
			iv_coll.setImageResource(R.drawable.bbs_coll);
		} else {
			tv_coll.setText("收藏");
			iv_coll.setImageResource(R.drawable.bbs_uncoll);
		}
	}
	
	/**
	 * 执行关注或者取消关注操作
	 * @param authorid楼主的uid
	 */
	private void doOrCancleFocused(String authorid) {
		HttpUtils httpUtils = new HttpUtils(5 * 1000);
		httpUtils.configCurrentHttpCacheExpiry(0);
		httpUtils.configDefaultHttpCacheExpiry(0);
		httpUtils.configHttpCacheSize(0);
		httpUtils.configResponseTextCharset("UTF-8");
		String url=null;
		// isFocused true sends operation 1 and false sends operation 2, with the author's uid as
		// do_uid.
		if (isFocused) {
			url = "http://www.street-service.example/uc_server/MobileAPP_Test/ucexample_2.php?example=pmlist&action=follow_fans&uid="+BaseConstant.uid+"&do_uid="+authorid+"&operation=1";
		} else {
			url = "http://www.street-service.example/uc_server/MobileAPP_Test/ucexample_2.php?example=pmlist&action=follow_fans&uid="+BaseConstant.uid+"&do_uid="+authorid+"&operation=2";
		}
		httpUtils.send(HttpRequest.HttpMethod.GET, url,new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						String data = response.result;
						if (data != null && !"[]".equals(data) && !"".equals(data)) {
							try {
								JSONObject test = new JSONObject(data);
								String status=test.getString("status");
								// On status "1" the post reloads from page 1, and getView re-reads
								// display, which updates isFocused and the follow label.
								if (status!=null&&"1".equals(status)) {//操作完毕
									showShortToast("操作成功！");
									page=1;
									getDatas();
								} else if(status!=null&&"0".equals(status)) {//操作失败
									showShortToast("操作失败！");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}
	// Loads the post detail for tid at the current order and page; this is the only path that
	// replaces contentObject and the adapter. When page is above 1 and a post is already loaded,
	// the new page's replies are appended to the existing reply_list; otherwise the response
	// replaces everything.
	private void getDatas() {
		HttpUtils httpUtils = new HttpUtils(5 * 1000);
		httpUtils.configCurrentHttpCacheExpiry(0);
		httpUtils.configDefaultHttpCacheExpiry(0);
		httpUtils.configHttpCacheSize(0);
		httpUtils.configResponseTextCharset("UTF-8");
		String url = "http://www.street-service.example/uc_server/MobileAPP_Test/friend_chat.php?action=category&type=detail&id="
				+ tid
				+ "&uid="
				+ BaseConstant.uid
				+ "&order="
				+ order
				+ "&page=" + page;
		httpUtils.send(HttpRequest.HttpMethod.GET, url,new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// A failed load rolls back a page raised by onLoadMore but never goes
						// below 1. For example, page 3 failing returns to 2, so the next load-more
						// asks for page 3 again.
						if (page>1) {
							page--;
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						String data = response.result;
						// The toggle names the mode the next tap switches to: in asc order it
						// offers reverse viewing, and in desc order it offers normal order.
						if ("asc".equals(order)) {
							tv_order.setText("倒序查看");
							iv_order.setImageResource(R.drawable.bbs_reverse);
						}else if ("desc".equals(order)) {
							tv_order.setText("顺序查看");
							iv_order.setImageResource(R.drawable.bbs_order);
						}
						if (data != null && !"[]".equals(data) && !"".equals(data)) {
								try {
									JSONObject newObject=new JSONObject(data);
									if (page>1&&contentObject!=null) {//加载更多：新一页的回复接在已显示的回复后面
										JSONArray replyList=contentObject.getJSONArray("reply_list");
										JSONArray moreList=newObject.getJSONArray("reply_list");
										// An empty extra page lowers page again. For example, page
										// 4 returning no replies sets page to 3, so another
										// load-more requests page 4 again instead of skipping
										// ahead.
										if (moreList.length()==0) {
											page--;
										}
										for (int i = 0; i < moreList.length(); i++) {
											// Replies are appended to the old array in place, and
											// that array is written into the new object.
											// contentObject therefore keeps the header fields from
											// the newest response, with all reply pages in load
											// order.
											replyList.put(moreList.get(i));
										}
										newObject.put("reply_list", replyList);
									}
									contentObject=newObject;
									// A missing favorite or support_status key throws
									// JSONException after contentObject has already been replaced
									// but before the adapter is rebuilt.
									String collected=contentObject.getString("favorite");
									if (collected!=null&&"1".equals(collected)) {
										isCollected=true;//已经收藏
									} else if (collected!=null&&"0".equals(collected)){
										isCollected=false;
									}
									setCollTv();
									String support_status=contentObject.getString("support_status");//是否已经赞过
									if (support_status!=null&&"1".equals(support_status)) {
										tv_support.setText("已赞");
									} else if (support_status!=null&&"0".equals(support_status)){
										tv_support.setText("赞一下");
									}
									// A new adapter is built and set on every load; the notify
									// calls then run on that fresh adapter.
									postAdapter = new InnerFriendPostAdapter(contentObject);
									lv_friend_post.setAdapter(postAdapter);
									postAdapter.notifyDataSetChanged();
									postAdapter.notifyDataSetInvalidated();
									
								} catch (JSONException e) {
									e.printStackTrace();
								}
						}
					}
				});
	}
	@Override
	public void onRefresh() {
		// Both pull actions wait 1500 ms before acting. onLoad runs right after the request is
		// sent, so the header and footer indicators stop before the response arrives.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				page = 1;
				getDatas();
				onLoad();
			}
		}, 1500);
	}
	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Raising page before the request makes getDatas take the append path; a failure
				// or an empty result lowers it again.
				page++;
				getDatas();
				onLoad();
			}
		}, 1500);
	}

	private void onLoad() {
		// Stops both the refresh header and the load-more footer, and stamps the refresh time from
		// DateUtil.
		lv_friend_post.stopRefresh();
		lv_friend_post.stopLoadMore();
		lv_friend_post.setRefreshTime(DateUtil.getTime());
	}

	// 自定义适配器
	private class InnerFriendPostAdapter extends BaseAdapter {
		/**
		 * The reply_list from the JSON the adapter was built with. It stays null if that key is
		 * missing, and getCount then reports only the post row.
		 */
		private JSONArray jsonArray;
		private JSONObject contentJson;
		/**
		 * Screen width in pixels, read once per adapter and used to size a single post image to
		 * full width.
		 */
		private int screenWidth=0;
		public InnerFriendPostAdapter(JSONObject jsonObject) {
			this.contentJson = jsonObject;
			if(contentJson!=null){
				try {
					jsonArray=contentJson.getJSONArray("reply_list");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			DisplayMetrics metric = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metric);
			screenWidth = metric.widthPixels;
		}

		@Override
		public int getCount() {
			// Row 0 is the post and rows 1 to n are replies, so 5 replies give 6 rows; a null or
			// empty reply_list gives 1.
			int count = 1;
			if (jsonArray != null && jsonArray.length() > 0) {
				count = jsonArray.length() + 1;
			}
			return count;
		}

		@Override
		public Object getItem(int position) {
			// Rows are identified only by their position; no data object is returned.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			JSONObject itemObject = null;//ListView子选项的JSONObject对象
			// Adapter position 1 reads reply_list index 0; the post row has no item object.
			if (position>0) {
				try {
					itemObject=jsonArray.getJSONObject(position-1);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
			
			// A new row view is inflated on every call and convertView is never reused, so the
			// setup for both row kinds below always starts from the layout defaults.
			View view = LayoutInflater.from(FriendPostDetailActivity.this).inflate(R.layout.item_friend_post, null);
			RelativeLayout rl_cname = (RelativeLayout) view.findViewById(R.id.rl_cname);
			TextView tv_cname = (TextView) view.findViewById(R.id.tv_cname);
			TextView tv_readcount = (TextView) view.findViewById(R.id.tv_readcount);
			TextView tv_replycount = (TextView) view.findViewById(R.id.tv_replycount);
			ImageView iv_head = (ImageView) view.findViewById(R.id.iv_head);
			TextView tv_username = (TextView) view.findViewById(R.id.tv_username);
			TextView tv_pubtime = (TextView) view.findViewById(R.id.tv_pubtime);
			RelativeLayout rl_focus = (RelativeLayout) view.findViewById(R.id.rl_focus);
			LinearLayout ll_focus = (LinearLayout) view.findViewById(R.id.ll_focus);
			TextView tv_focus = (TextView) view.findViewById(R.id.tv_focus);
			LinearLayout ll_replay_time = (LinearLayout) view.findViewById(R.id.ll_replay_time);
			TextView tv_replay_time = (TextView) view.findViewById(R.id.tv_replay_time);
			TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
			TextView tv_replay = (TextView) view.findViewById(R.id.tv_replay);
			LinearLayout ll_pic_single = (LinearLayout) view.findViewById(R.id.ll_pic_single);
			ImageView iv_pic_single = (ImageView) view.findViewById(R.id.iv_pic_single);
			LinearLayout ll_pic_many = (LinearLayout) view.findViewById(R.id.ll_pic_many);
			ImageView iv_pic_many1 = (ImageView) view.findViewById(R.id.iv_pic_many1);
			ImageView iv_pic_many2 = (ImageView) view.findViewById(R.id.iv_pic_many2);
			ImageView iv_pic_many3 = (ImageView) view.findViewById(R.id.iv_pic_many3);
			LinearLayout ll_support = (LinearLayout) view.findViewById(R.id.ll_support);
			TextView tv_support = (TextView) view.findViewById(R.id.tv_support);
			ImageView iv_sliding = (ImageView) view.findViewById(R.id.iv_sliding);
			
			// One layout serves both row kinds. The post row shows the category, publish time,
			// content, like area and follow control; reply rows hide those and show the reply text
			// instead.
			if (position==0) {
				rl_cname.setVisibility(View.VISIBLE);
				tv_pubtime.setVisibility(View.VISIBLE);
				try {
					// The follow control is hidden when the logged-in uid equals the post's
					// authorid.
					if (BaseConstant.uid!=null&&contentJson.getString("authorid")!=null&&!"".equals(BaseConstant.uid)&&BaseConstant.uid.equals(contentJson.getString("authorid"))) {
						rl_focus.setVisibility(View.GONE);
					} else {
						rl_focus.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				
				ll_focus.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							if (NetWorkUtils.isConnected(FriendPostDetailActivity.this)) {
								if (!BaseConstant.USERLOGIN&&!BaseConstant.THIRDLOGIN) {
									Intent intent = new Intent();
									intent.setClass(FriendPostDetailActivity.this,LoginActivity.class);
									Bundle bundle = new Bundle();
									bundle.putString("to_activity",FriendPostDetailActivity.class.getName());
									bundle.putSerializable("params",new HashMap<String, Serializable>(Collections.singletonMap("tid",tid)));
									intent.putExtras(bundle);
									startActivity(intent);
								} else {
									// An empty authorid does nothing, and following oneself is
									// refused with a toast.
									if (contentJson.getString("authorid")!=null&&!"".equals(contentJson.getString("authorid"))) {
										if (contentJson.getString("authorid").equals(BaseConstant.uid)) {
											showShortToast("不能关注自己！");
										} else {
											doOrCancleFocused(contentJson.getString("authorid"));
										}
									}
								}
							} else {
								showShortToast("请求失败请捡查网络");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
				
				ll_replay_time.setVisibility(View.VISIBLE);
				tv_content.setVisibility(View.VISIBLE);
				ll_support.setVisibility(View.VISIBLE);
				iv_sliding.setVisibility(View.VISIBLE);
			} else{
				rl_cname.setVisibility(View.GONE);
				tv_pubtime.setVisibility(View.GONE);
				rl_focus.setVisibility(View.GONE);
				ll_replay_time.setVisibility(View.GONE);
				tv_content.setVisibility(View.GONE);
				tv_replay.setVisibility(View.VISIBLE);
				ll_pic_single.setVisibility(View.GONE);
				ll_pic_many.setVisibility(View.GONE);
				ll_support.setVisibility(View.GONE);
				iv_sliding.setVisibility(View.GONE);
			}
			
			if (position == 0&&contentJson!=null) {
				try {
					tv_cname.setText(contentJson.getString("cname"));
					if (contentJson.getString("cid")!=null&&contentJson.getString("cname")!=null) {
						setTvFromClick(tv_cname,contentJson.getString("cid"),contentJson.getString("cname"));
					}
					tv_readcount.setText(contentJson.getString("view"));
					tv_replycount.setText(contentJson.getString("reply"));
					// BitmapUtils loads the avatar from the head_image URL.
					bitmapUtils.display(iv_head, contentJson.getString("head_image"));
					tv_username.setText(contentJson.getString("author"));
					if (contentJson.getString("authorid")!=null&&contentJson.getString("author")!=null&&contentJson.getString("head_image")!=null) {
						setViewClick(iv_head,contentJson.getString("authorid"),contentJson.getString("author"),contentJson.getString("head_image"));
					}
					// display is "1" when the user already follows the author and "0" when not.
					// "2" changes nothing, so the label keeps its layout default and isFocused
					// keeps its previous value.
					String display=contentJson.getString("display");
					if (display!=null&&"1".equals(display)) {
						isFocused=true;//已经关注
						tv_focus.setText("已关注");
					} else if (display!=null&&"0".equals(display)){
						isFocused=false;
						tv_focus.setText("关注");
					} else if (display!=null&&"2".equals(display)){
					}
					tv_pubtime.setText(contentJson.getString("dateline"));
					tv_content.setText(contentJson.getString("content"));
					// The image count picks the layout. None hides both picture areas, and one
					// image is scaled to screen width through setPicView. Two or more fill the
					// thumbnail slots, at most three, so a fourth or later image is not shown.
					JSONArray picArray = contentJson.getJSONArray("image");
					if (picArray != null && picArray.length() == 0) {
						ll_pic_single.setVisibility(View.GONE);
						ll_pic_many.setVisibility(View.GONE);
					} else if (picArray != null && picArray.length() == 1) {
						ll_pic_single.setVisibility(View.VISIBLE);
						ll_pic_many.setVisibility(View.GONE);
						setPicView(iv_pic_single,screenWidth,picArray.getJSONObject(0));
					} else if (picArray != null && picArray.length() >1) {
						ll_pic_many.setVisibility(View.VISIBLE);
						ll_pic_single.setVisibility(View.GONE);
						bitmapUtils.display(iv_pic_many1, picArray.getJSONObject(0).getString("image_url"));
						bitmapUtils.display(iv_pic_many2, picArray.getJSONObject(1).getString("image_url"));
						if (picArray.length() >2) {
							bitmapUtils.display(iv_pic_many3, picArray.getJSONObject(2).getString("image_url"));
						}
					}else{
						ll_pic_single.setVisibility(View.GONE);
						ll_pic_many.setVisibility(View.GONE);
					}
					setSupportViews(tv_support);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if(position!=0&&contentJson!=null){
				try {
					tv_username.setText(itemObject.getString("author"));
					tv_replay.setText(itemObject.getString("content"));
					tv_replay_time.setText(itemObject.getString("dateline"));
					bitmapUtils.display(iv_head, itemObject.getString("head_image"));;
					if (itemObject.getString("authorid")!=null&&itemObject.getString("author")!=null&&itemObject.getString("head_image")!=null) {
						setViewClick(iv_head,itemObject.getString("authorid"),itemObject.getString("author"),itemObject.getString("head_image"));
					}
					// When a reply targets another reply, the name line reads the author, the
					// reply word and then reply_author.
					if(itemObject.getString("reply_author")!=null&&!"".equals(itemObject.getString("reply_author"))){
						tv_username.setText(itemObject.getString("author")+"回复"+itemObject.getString("reply_author"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return view;
		}
		/**
		 * 设置分类名称点击事件
		 */
		private void setTvFromClick(TextView tv_cname, final String cid,final String cname) {
			// Tapping the category opens FriendPostListActivity with cid, the category name as
			// title, and flag "2".
			tv_cname.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(cid!=null&&cname!=null){
						Intent intent=new Intent();
						intent.setClass(FriendPostDetailActivity.this, FriendPostListActivity.class);
						intent.putExtra("cid",cid);
						intent.putExtra("title",cname);
						intent.putExtra("flag","2");
						startActivity(intent);
					}
				}
			});
		}
		/**
		 * 设置进入用户信息中心
		 * @param iv_head 头像
		 * @param uid 贴子作者uid
		 * @param name 贴子作者姓名
		 * @param headUrl 贴子作者头像Url
		 */
		private void setViewClick(ImageView iv_head, final String uid,final String name,final String headUrl) {
			// Tapping the avatar opens MyInfoActivity with the user's uid as other_uid, plus their
			// name and head image URL.
			iv_head.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (uid != null && name != null && headUrl != null) {
						Intent intent = new Intent();
						intent.setClass(FriendPostDetailActivity.this,MyInfoActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("other_uid", uid);
						bundle.putSerializable("username", name);
						bundle.putSerializable("head_image", headUrl);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}
			});
		}
		/**
		 * 动态设置图片的宽高
		 * @param iv_pic 图片控件
		 * @param widths 手机的屏幕宽度
		 * @param object 图片JSONObject对象
		 */
		private void setPicView(ImageView iv_pic, int widths, JSONObject object) {
			try {
				ViewGroup.LayoutParams ivLpSingle = iv_pic.getLayoutParams();
				// Width and height arrive as strings and are parsed. A non-numeric value is
				// caught, which also skips loading the image.
				int picWidth = Integer.parseInt(object.getString("width"));
				int picHeight = Integer.parseInt(object.getString("height"));
				if(picWidth>0){
					ivLpSingle.width = widths;
					// Height keeps the aspect ratio in integer math: an 800 by 600 image on a 1080
					// px screen gets 600*1080/800 = 810 px. A width of 0 or less leaves the layout
					// size unchanged but still loads the image.
					ivLpSingle.height =picHeight*widths/picWidth;
					iv_pic.setLayoutParams(ivLpSingle);
				}
				bitmapUtils.display(iv_pic, object.getString("image_url"));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * 为ListView下拉列表的选项中的赞一下视图,添加赞后点击每个人能够进入对应的用户详情页面的监听事件
		 * @param tvs 赞一下TextView
		 */
		private void setSupportViews(TextView tvs){
			try {
				// Builds the like line: support_count, a tab, then each liker's username as a
				// clickable span. Names are separated by a full-width comma, with no comma after
				// the last.
				String count=contentJson.getString("support_count");
				if (contentJson.getJSONArray("support_list")!=null) {
					tvs.setText(count+"\t");
				} else {
					tvs.setText(count);
				}
				JSONArray supportArray=contentJson.getJSONArray("support_list");
				for (int i = 0; i < supportArray.length(); i++) {
					JSONObject likerObject=supportArray.getJSONObject(i);
					String likerName=likerObject.getString("username");
					String likerId=likerObject.getString("uid");
					SpannableString span = new SpannableString(likerName);
					// ClickableTextViewSpan receives the name, this activity and the liker's uid.
					ClickableSpan click = new ClickableTextViewSpan(likerName,FriendPostDetailActivity.this,likerId);
					span.setSpan(click, 0, likerName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					if (i==supportArray.length()-1) {
						tvs.append(span);
					} else {
						tvs.append(span);
						tvs.append("，");
					}
				}
				// LinkMovementMethod lets the spans receive taps; without it the names render but
				// do not respond.
				tvs.setMovementMethod(LinkMovementMethod.getInstance());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
