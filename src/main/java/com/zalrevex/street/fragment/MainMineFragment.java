/*
 * Shows the signed-in user's profile page: name, avatar, four counters, and entries to the
 * collection and settings screens. Each onResume runs getViewVisibilly, which reads the login
 * flag, user name and uid from BaseConstant. When the user is logged in and connected, it fires
 * one avatar request and four counter requests. Every callback toggles the same three views: the
 * status overlay rl_no_network, the loading gif and the message tv_text. Tapping the overlay shows
 * the gif at once, then after a 100 ms delay on a worker thread posts to a Handler that either
 * opens login or reruns the refresh.
 */
package com.zalrevex.street.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zalrevex.street.R;
import com.zalrevex.street.activity.LoginActivity;
import com.zalrevex.street.activity.MineCollectionActivity;
import com.zalrevex.street.activity.MineSetActivity;
import com.zalrevex.street.base.BaseConstant;
import com.zalrevex.street.base.BaseFragment;
import com.zalrevex.street.util.NetWorkUtils;
import com.zalrevex.street.view.GifView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainMineFragment extends BaseFragment implements View.OnClickListener {
	private LinearLayout ll_rootview;
	private View viewRoot;
	private RelativeLayout my_collection;
	private RelativeLayout my_set;
	private TextView tv_username;
	private RelativeLayout rl_no_network;
	private GifView gif;
	private TextView tv_text;
	private ImageView usrimage;
	private BitmapUtils mBitmapUtils;
	private TextView tv_posts_count;
	private TextView tv_repse_count;
	private TextView tv_best_count;
	private TextView tv_integral_count;
	/**
	 * Each query suffix goes after the example= parameter of the shared endpoint and ends in uid=,
	 * so appending BaseConstant.uid completes it; uid 42 turns the first one into
	 * pmlist&action=selectviewsbyuid&uid=42.
	 */
	public static final String MINE_SEND_POST = "pmlist&action=selectviewsbyuid&uid=";
	public static final String MINE_GET_POSTCOUNT = "pmlist&action=selectrepliesbyuid&uid=";
	public static final String MINE_POSTBEST_COUNT = "pmlist&action=selectdigestbyuid&uid=";
	public static final String MINE_INTEGRAL = "userinfo&action=credits&uid=";

	@Override
	public View initView(LayoutInflater inflater) {
		// 加载View布局
		viewRoot = inflater.inflate(R.layout.fragment_main_mine, null);
		// initViews must run first because initEnevnt sets listeners on the fields it assigns;
		// reversed, those fields would still be null.
		initViews(); // 初始化界面
		initEnevnt(); // 初始化事件

		return viewRoot;
	}

	/**
	 * Shows the overlay first; it stays up until some request succeeds, since only the success
	 * callbacks hide it.
	 */
	private void getViewVisibilly() {
		if (rl_no_network.getVisibility() != View.VISIBLE) {
			rl_no_network.setVisibility(View.VISIBLE);
		}
		// The retry text is set here even though the connected branch hides it, so it is ready if
		// a request later fails or the device is offline.
		if (BaseConstant.USERLOGIN) {
			tv_text.setText("重试刷新");
			String username = BaseConstant.username;
			// A null or empty name leaves whatever tv_username already shows.
			if (username != null && !username.equals("")) {
				tv_username.setText(username);
			}
			if (NetWorkUtils.isConnected(getActivity())) {
				if (tv_text.getVisibility() != View.GONE) {
					tv_text.setVisibility(View.GONE);
				}
				// setPaused is only called together with a visibility change, so the animation
				// runs exactly while the gif is shown; the same pairing is kept in every branch
				// and callback.
				if (gif.getVisibility() != View.VISIBLE) {
					gif.setVisibility(View.VISIBLE);
					gif.setPaused(false);
				}
				// 得到用户信息中头像地址
				getUserImage();
				// 得到用户帖子浏览的次数
				getUserCount(MINE_SEND_POST + BaseConstant.uid);
				// 得到用户帖子回复的次数
				getUserCount(MINE_GET_POSTCOUNT + BaseConstant.uid);
				// 得到用户帖子精选的次数
				getUserCount(MINE_POSTBEST_COUNT + BaseConstant.uid);
				// 得到用户信息中积分
				getUserCount(MINE_INTEGRAL + BaseConstant.uid);
			} else {
				// Offline: no request is sent and the retry text stays visible, so tapping the
				// overlay later reruns this method through mHandler.
				if (tv_text.getVisibility() != View.VISIBLE) {
					tv_text.setVisibility(View.VISIBLE);
				}
				if (gif.getVisibility() != View.GONE) {
					gif.setVisibility(View.GONE);
					gif.setPaused(true);
				}
			}
		} else {
			// Logged out: the prompt stays visible and a tap on the overlay is routed to
			// LoginActivity through nHandler.
			tv_text.setText("没有登陆，请点击登陆");
			if (tv_text.getVisibility() != View.VISIBLE) {
				tv_text.setVisibility(View.VISIBLE);
			}
			if (gif.getVisibility() != View.GONE) {
				gif.setVisibility(View.GONE);
				gif.setPaused(true);
			}
		}
	}

	private void initEnevnt() {
		my_collection.setOnClickListener(this);
		my_set.setOnClickListener(this);
		rl_no_network.setOnClickListener(this);
	}

	private void initViews() {
		my_collection = (RelativeLayout) viewRoot
				.findViewById(R.id.my_collection);
		my_set = (RelativeLayout) viewRoot.findViewById(R.id.my_set);
		tv_username = (TextView) viewRoot.findViewById(R.id.tv_username);
		rl_no_network = (RelativeLayout) viewRoot
				.findViewById(R.id.rl_no_network);
		gif = (GifView) viewRoot.findViewById(R.id.gif);
		gif.setMovieResource(R.drawable.loading);
		tv_text = (TextView) viewRoot.findViewById(R.id.tv_text);
		usrimage = (ImageView) viewRoot.findViewById(R.id.usrimage);
		tv_posts_count = (TextView) viewRoot.findViewById(R.id.tv_posts_count);
		tv_repse_count = (TextView) viewRoot.findViewById(R.id.tv_repse_count);
		tv_best_count = (TextView) viewRoot.findViewById(R.id.tv_best_count);
		tv_integral_count = (TextView) viewRoot
				.findViewById(R.id.tv_integral_count);

	}

	@Override
	public void onResume() {
		// Runs on every resume, so a login flag or uid changed in BaseConstant while another
		// screen was open is picked up when this page comes back.
		getViewVisibilly();
		super.onResume();
	}

	/**
	 * 得到用户帖子的浏览次数，帖子的回复次数，帖子的精华帖子的次数，以及积分
	 * 
	 * @param str
	 */
	private void getUserCount(String str) {
		// A fresh HttpUtils per call with all cache expiries and the cache size set to 0, so each
		// counter is fetched from the server instead of being served from a cached GET.
		HttpUtils httpUtils = new HttpUtils("网络不给力，请稍后再试");
		httpUtils.configCurrentHttpCacheExpiry(0);
		httpUtils.configDefaultHttpCacheExpiry(0);
		httpUtils.configHttpCacheSize(0);
		// The four calls run concurrently and each response fills only the keys it contains, so
		// the order in which they finish does not matter.
		httpUtils
				.send(HttpRequest.HttpMethod.GET,
						"http://www.app-host.example/uc_server/MobileAPP_Test/ucexample_2.php?example="
								+ str, new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException error, String msg) {
								// Any single failure shows the message, even if other requests
								// succeed; the overlay is not re-shown here.
								if (gif.getVisibility() != View.GONE) {
									gif.setVisibility(View.GONE);
									gif.setPaused(true);
								}
								if (tv_text.getVisibility() != View.VISIBLE) {
									tv_text.setVisibility(View.VISIBLE);
								}
								// Exact text match against one connect-timeout message; any other
								// failure text, including other timeout wordings, shows the retry
								// label.
								if (msg
										.equals("org.apache.http.conn.ConnectTimeoutException: Connect to /203.0.113.10:80 timed out")) {
									tv_text.setText("请求超时");
								} else {
									tv_text.setText("重试刷新");
								}

							}

							@Override
							public void onSuccess(ResponseInfo<String> arg0) {
								// The first success hides the overlay and its message; later
								// successes find them already hidden.
								if (rl_no_network.getVisibility() != View.GONE) {
									rl_no_network.setVisibility(View.GONE);
								}
								if (tv_text.getVisibility() != View.GONE) {
									tv_text.setVisibility(View.GONE);
								}
								if (gif.getVisibility() != View.VISIBLE) {
									gif.setVisibility(View.VISIBLE);
									gif.setPaused(false);
								}
								String result = arg0.result;
								JSONObject jsonObject = null;
								// Removes every bracket, so a one-element array body such as
								// [{"views":"12"}] becomes {"views":"12"} and can be parsed as a
								// single object.
								if (result.contains("[")) {
									result = result.replace("[", "");
								}
								if (result.contains("]")) {
									result = result.replace("]", "");
								}
								if (result != null && !result.equals("")
										&& !result.equals("[]")) {
									try {
										// Malformed JSON ends the callback with the overlay
										// already hidden and the counters unchanged.
										jsonObject = new JSONObject(result);
									} catch (JSONException e) {
										e.printStackTrace();
										return;
									}
									// 得到用户帖子的浏览次数
									if (jsonObject.has("views")) {
										try {
											String email = jsonObject
													.getString("views");
											if (email != null
													&& !email.equals("")) {
												tv_posts_count.setText(email);
											} else {
												tv_posts_count.setText("0");
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
									// 得到用户帖子的回复次数
									if (jsonObject.has("replies")) {
										try {
											String email = jsonObject
													.getString("replies");
											if (email != null
													&& !email.equals("")) {
												tv_repse_count.setText(email);
											} else {
												tv_repse_count.setText("0");
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
									// 得到用户帖子的精华帖子的次数
									if (jsonObject.has("digest")) {
										try {
											String email = jsonObject
													.getString("digest");
											if (email != null
													&& !email.equals("")) {
												tv_best_count.setText(email);
											} else {
												tv_best_count.setText("0");
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
									// 得到用户的积分
									if (jsonObject.has("credits")) {
										try {
											String email = jsonObject
													.getString("credits");
											if (email != null
													&& !email.equals("")) {
												tv_integral_count.setText(email);
											} else {
												tv_integral_count.setText("0");
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}

								}
							}
						});
	}

	/**
	 * 重新联网得到的用户信息以及加载头像
	 */
	private void getUserImage() {
		// 创建HttpUtils对象
		HttpUtils httpUtils = new HttpUtils("网络不给力，请稍后再试");
		// 组合路径,得到完整的网址
		String usrurl = "http://www.app-host.example/uc_server/MobileAPP_Test/ucexample_2.php?example=pmlist&action=avataraddress&uid="
				+ BaseConstant.uid;
		// 发送请求
		httpUtils.send(HttpRequest.HttpMethod.GET, usrurl,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						if (gif.getVisibility() != View.GONE) {
							gif.setVisibility(View.GONE);
							gif.setPaused(true);
						}
						if (tv_text.getVisibility() != View.VISIBLE) {
							tv_text.setVisibility(View.VISIBLE);
						}
						if (msg
								.equals("org.apache.http.conn.ConnectTimeoutException: Connect to /203.0.113.10:80 timed out")) {
							tv_text.setText("请求超时");
						} else {
							tv_text.setText("重试刷新");
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						if (rl_no_network.getVisibility() != View.GONE) {
							rl_no_network.setVisibility(View.GONE);
						}
						if (tv_text.getVisibility() != View.GONE) {
							tv_text.setVisibility(View.GONE);
						}
						if (gif.getVisibility() != View.VISIBLE) {
							gif.setVisibility(View.VISIBLE);
							gif.setPaused(false);
						}
						// This response is parsed as a JSON array and only its first element is
						// read; an empty body or "[]" does nothing after the overlay is hidden.
						String result = arg0.result;
						JSONObject jsonObject = null;
						JSONArray jsonArray;
						if (result != null && !result.equals("")
								&& !result.equals("[]")) {
							try {
								jsonArray = new JSONArray(result);
								jsonObject = jsonArray.getJSONObject(0);
							} catch (JSONException e) {
								e.printStackTrace();
								return;
							}
							String usurl = null;
							// 得到用户信息中头像地址
							if (jsonObject.has("avataraddress")) {
								try {
									usurl = jsonObject
											.getString("avataraddress");
								} catch (JSONException e) {
									e.printStackTrace();
								}
								if (usurl != null && !usurl.equals("")
										&& !usurl.equals("[]")) {
									// Drops the first 12 characters of the returned path and
									// prefixes the site origin; a path shorter than 12 characters
									// makes substring throw.
									String url = "http://www.app-host.example"
											+ usurl.substring(12);
									// The response can arrive after the fragment has detached;
									// BitmapUtils needs the activity as its context.
									if (getActivity() == null) {
										return;
									}
									mBitmapUtils = new BitmapUtils(getActivity());
									mBitmapUtils.display(usrimage, url);
								}
							}
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		// Dispatches on view id; only the three views registered in initEnevnt reach this method.
		switch (v.getId()) {
		case R.id.my_collection:
			startActivity(MineCollectionActivity.class);
			break;
		case R.id.my_set:
			startActivity(MineSetActivity.class);
			break;
		case R.id.rl_no_network:
			// Shows the spinner immediately so the tap gives feedback before the delayed work
			// runs.
			if (tv_text.getVisibility() != View.GONE) {
				tv_text.setVisibility(View.GONE);
			}
			if (gif.getVisibility() != View.VISIBLE) {
				gif.setVisibility(View.VISIBLE);
				gif.setPaused(false);
			}
			if (!BaseConstant.USERLOGIN) {
				// The worker thread only sleeps and sends a message; the actual work happens in
				// the Handler, off this thread. If it is interrupted, no message is sent and the
				// spinner stays up.
				new Thread(new Runnable() {
					public void run() {
						try {
							Thread.sleep(100);
							nHandler.sendEmptyMessage(0);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}).start();
			} else {
				new Thread(new Runnable() {
					public void run() {
						try {
							Thread.sleep(100);
							mHandler.sendEmptyMessage(0);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}).start();
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Created with the no-argument constructor, so it runs on the looper of the thread that built
	 * the fragment. That is where startActivity is called.
	 */
	private Handler nHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			startActivity(LoginActivity.class);
		};
	};
	/**
	 * Reruns the whole refresh, resetting visibility and resending all five requests.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			getViewVisibilly();
		};
	};
}
