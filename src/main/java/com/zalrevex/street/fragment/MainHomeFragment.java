/*
 * Shows a paged feed of forum posts fetched as JSON from a server, and renders each post in one of
 * three row layouts depending on how many images it carries. onResume resets paging and calls
 * getNetDates, which either replays the cached first page from SPUtils when offline or starts
 * getDatas. Pull-to-refresh and load-more arrive through the XListView callbacks, which adjust the
 * shared page counter before calling getDatas. The HTTP callback switches a loading and no-network
 * overlay (rl_no_network, gif, tv_text, tv_loading) and fills dataList, the one list that every
 * adapter built here reads. Tapping a row opens the post's details, and tapping a row's section
 * label opens that section.
 */
package com.zalrevex.street.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import com.zalrevex.street.activity.BbsDetailsActivity;
import com.zalrevex.street.activity.BbsFragmentsActivity;
import com.zalrevex.street.base.BaseConstant;
import com.zalrevex.street.base.BaseFragment;
import com.zalrevex.street.util.DateUtil;
import com.zalrevex.street.util.NetWorkUtils;
import com.zalrevex.street.util.SPUtils;
import com.zalrevex.street.view.GifView;
import com.zalrevex.street.xlistview.XListView;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the XListView listener so that pull-down and pull-up gestures arrive as onRefresh and
 * onLoadMore.
 */
public class MainHomeFragment extends BaseFragment implements XListView.IXListViewListener {
	private View rootView;
	private XListView mListView;
	private InnerHomeAdapter homeAdapters;
	/**
	 * Each item is the raw JSON object of one post, in server order, with later pages appended.
	 * Every InnerHomeAdapter created here wraps this same list object.
	 */
	private List<JSONObject> dataList; // 数据集合
	private JSONObject homeJsonObject;
	private String start_date;
	/**
	 * Sent as the request's end_date parameter. getEndDate refreshes it before a full reload but
	 * not before load-more, so later pages use the cutoff of the most recent reload.
	 */
	private String end_date;
	private Handler mHandler;
	/**
	 * One-shot flag: onLoadMore sets it, and the next successful response consumes it to stack the
	 * list from the bottom once.
	 */
	private Boolean mBottom = false;
	private RelativeLayout rl_no_network;
	private GifView gif;
	private TextView tv_text;
	private TextView tv_loading;

	@Override
	public View initView(LayoutInflater inflater) {
		rootView = inflater.inflate(R.layout.fragment_mian_home, null);
		mListView = (XListView) rootView.findViewById(R.id.public_xListView);
		// The listener reads dataList only when a row is tapped, so registering it before the list
		// is created works.
		setItemClick();
		dataList = new ArrayList<JSONObject>();
		homeAdapters = new InnerHomeAdapter(mContext, dataList);
		mListView.setAdapter(homeAdapters);
		// Enables the pull-up footer so that onLoadMore can fire.
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		// Bound to the looper of the creating thread; used to delay the refresh and load-more
		// work.
		mHandler = new Handler();
		return rootView;
	}

	private void setItemClick() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String tid = "";
				try {
					// Positions are offset by one against dataList, so position 1 maps to item 0.
					// If tid is missing, the empty string is passed on.
					tid = dataList.get(position - 1).getString("tid");
				} catch (JSONException e) {
					
					e.printStackTrace();
				}
				intentActivity(tid);
			}
		});
		
	}
	/**
	 * Looks up the overlay views and wires a tap on the overlay to retry. onResume calls this each
	 * time, so the views and the click listener are set again on every resume.
	 */
	private void  setNoWorkView(){
		rl_no_network = (RelativeLayout) rootView.findViewById(R.id.rl_no_network);
		gif = (GifView) rootView.findViewById(R.id.gif);
		gif.setMovieResource(R.drawable.loading);
		tv_text = (TextView) rootView.findViewById(R.id.tv_text);
		tv_loading = (TextView) rootView.findViewById(R.id.tv_loading);
		rl_no_network.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Switches the overlay to its loading state: text hidden, animated gif running and
				// the loading label shown.
				if (tv_text.getVisibility()!=View.GONE) {
					tv_text.setVisibility(View.GONE);
					tv_text.setText("重试刷新");
				}
				if (gif.getVisibility()!=View.VISIBLE) {
					gif.setVisibility(View.VISIBLE);
					gif.setPaused(false);
				}
				if (tv_loading.getVisibility()!=View.VISIBLE) {
					tv_loading.setVisibility(View.VISIBLE);
				}
				// The worker thread sleeps 100 ms and then messages nHandler, so getNetDates runs
				// on the handler's thread rather than on the worker.
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						try {
							Thread.sleep(100);
							nHandler.sendEmptyMessage(0);
						} catch (InterruptedException e) {
							
							e.printStackTrace();
						}
					}
				}).start();
				
				gif.setPaused(true);
			}
		});
	}
	/**
	 * Any message triggers a fresh getNetDates, whatever its what value; only the retry tap sends
	 * one.
	 */
	private Handler nHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			getNetDates();
		};
	};
	/**
	 * Server page number, starting at 1. It is raised before a load-more request and lowered again
	 * when that request fails or returns nothing; both decrements require page > 1, so it never
	 * drops below 1.
	 */
	private int page = 1;

	/**
	 * With no network, the last good first page saved under "home" is shown, and the no-network view
	 * appears only when nothing is saved ("none" is the default). With a network, the loading
	 * overlay is shown while the request is in flight, and the callback hides it.
	 */
	private void getNetDates() {
		if (!NetWorkUtils.isConnected(getActivity())) {
			String json = (String) SPUtils.get(getActivity(), "home", "none");
			// An empty string is treated the same as the "none" default.
			if(json != null && !json.equals("") && !json.equals("none")){
				try {
					homeJsonObject = new JSONObject(json);
					JSONArray listJson = homeJsonObject.getJSONArray("list");
					savejsonToList(listJson);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// A fresh adapter over the same dataList is set so that the list redraws with the
				// cached items.
				homeAdapters = new InnerHomeAdapter(mContext, dataList);
				mListView.setAdapter(homeAdapters);
				showShortToast("暂无网络");
			}else {
				 setViewVis();
			}
		} else {
			// getEndDate must run first, because getDatas builds the URL from end_date.
			getEndDate();
			getDatas();
			if (rl_no_network.getVisibility()!=View.VISIBLE) {
				rl_no_network.setVisibility(View.VISIBLE);
			}
			if (tv_text.getVisibility()!=View.GONE) {
				tv_text.setVisibility(View.GONE);
			}
			if (gif.getVisibility()!=View.VISIBLE) {
				gif.setVisibility(View.VISIBLE);
			}
			gif.setPaused(false);
			if (tv_loading.getVisibility()!=View.VISIBLE) {
				tv_loading.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onResume() {
		// The overlay views must be looked up before getNetDates, which reads them, and the list
		// is emptied and paging restarts at page 1 so each resume starts from a fresh load.
		setNoWorkView();
		dataList.clear();
		homeAdapters.notifyDataSetChanged();
		page = 1;
		getNetDates();
		super.onResume();
	}

	private void getDatas() {
		// 5000 is this client's timeout in milliseconds. Cache expiry and cache size of zero make
		// every call reach the server instead of returning a cached reply.
		HttpUtils httpUtils = new HttpUtils(5000);
		httpUtils.configCurrentHttpCacheExpiry(0);
		httpUtils.configDefaultHttpCacheExpiry(0);
		httpUtils.configHttpCacheSize(0);
		String uid = BaseConstant.uid;
		try {
			end_date = new String(end_date.getBytes(),"UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		String url = "http://www.forum-host.example/uc_server/MobileAPP_Test/ucexample_2.php?example=pmlist&action=firstpage&type=1&uid="
				+ uid + "&end_date=" + end_date+"&page="+page;
		// Response bytes are decoded as GBK.
		httpUtils.configResponseTextCharset("GBK"); 
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The reply can arrive after the fragment has left its activity; returning here
				// avoids touching the views and SPUtils.put, which takes getActivity().
				if (getActivity() == null) {
					return;
				}
				// Any success clears the overlay, even when the body holds no data.
				if (rl_no_network.getVisibility() != View.GONE) {
					rl_no_network.setVisibility(View.GONE);
				}
				if (gif.getVisibility()!=View.GONE) {
					gif.setVisibility(View.GONE);
					gif.setPaused(true);
				}
				if (tv_text.getVisibility()!=View.VISIBLE) {
					tv_text.setVisibility(View.VISIBLE);
				}
				if (tv_loading.getVisibility()!=View.GONE) {
					tv_loading.setVisibility(View.GONE);
				}
				// A body of "[]" counts as no data, and a failed load-more page is then given
				// back.
				if (responseInfo.result != null && !responseInfo.result.equals("") && !responseInfo.result.equals("[]")) {
					// The first page's raw text is saved before parsing, so the offline path
					// replays the latest posts exactly.
					if (page == 1) {
						SPUtils.put(getActivity(), "home", responseInfo.result);
					}
					JSONArray listJsonArray = null;
					try {
						homeJsonObject = new JSONObject(responseInfo.result);
						listJsonArray = homeJsonObject.getJSONArray("list");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// && binds tighter than ||, so this returns when the array is missing, or when
					// it is empty on a later page. An empty array on page 1 goes on, clears
					// dataList and shows an empty list. A missing array on page 1 keeps the old
					// items.
					if (listJsonArray == null || listJsonArray.length() == 0 && page > 1) {
						if (page > 1) {
							page--;
						}
						return;
					}
					// Both branches set the stack mode, but only a load-more reply sets true.
					// Clearing the flag makes a later refresh stack from the top again.
					if (mBottom) {
						mListView.setStackFromBottom(mBottom);
						mBottom = false;
					}else {
						mListView.setStackFromBottom(mBottom);
					}
					savejsonToList(listJsonArray);
					homeAdapters.notifyDataSetChanged();
					homeAdapters.notifyDataSetInvalidated();
					// Scrolls toward the end of the list. For example, a load-more that leaves 40
					// items selects index 20, and a first page of 19 items selects index 0.
					if (page!=1) {
						mListView.setSelection(dataList.size()-20);
					}else{
						mListView.setSelection(dataList.size()-19);
					}
				} else if (page > 1) {
					page--;
				}
			}

			

			@Override
			public void onFailure(HttpException exception, String message) {
				// Gives back the failed page so that the next pull-up asks for it again.
				if (page > 1) {
					page--;
				}
				// A connect timeout is recognised only by its exact message text and shows the
				// overlay with its text unchanged; any other failure also sets the retry text.
				if (message.equals("org.apache.http.conn.ConnectTimeoutException: Connect to /203.0.113.60:80 timed out")) {
					setViewVis();
				}else {
					if (rl_no_network.getVisibility() != View.VISIBLE) {
						rl_no_network.setVisibility(View.VISIBLE);
					}
					if (gif.getVisibility()!=View.GONE) {
						gif.setVisibility(View.GONE);
						gif.setPaused(true);
					}
					if (tv_text.getVisibility()!=View.VISIBLE) {
						tv_text.setVisibility(View.VISIBLE);
						tv_text.setText("数据获取失败,刷新重试");
					}
					if (tv_loading.getVisibility()!=View.GONE) {
						tv_loading.setVisibility(View.GONE);
					}
				}
			}
		});
	}

	private void getEndDate() {
		// 获取当前日期
		Date date = new Date();
		// The pattern has no separator between the day and the hour, and formats in the device's
		// default time zone.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-ddHH:mm:ss");
		end_date = dateFormat.format(date);
	}
	/**
	 * Puts the overlay into its idle no-network state: shown with its text, and with the gif
	 * stopped and hidden.
	 */
	private void   setViewVis(){
		if (rl_no_network.getVisibility() != View.VISIBLE) {
			rl_no_network.setVisibility(View.VISIBLE);
		}
		if (gif.getVisibility()!=View.GONE) {
			gif.setVisibility(View.GONE);
			gif.setPaused(true);
		}
		if (tv_text.getVisibility()!=View.VISIBLE) {
			tv_text.setVisibility(View.VISIBLE);
		}
		if (tv_loading.getVisibility()!=View.GONE) {
			tv_loading.setVisibility(View.GONE);
		}
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		// The 2000 ms delay runs on mHandler's thread. onLoad stops the header and footer as soon
		// as the request is sent or refused, not when the reply arrives.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (NetWorkUtils.isConnected(getActivity())) {
					// Resetting to page 1 makes savejsonToList replace the list instead of
					// appending to it.
					page = 1;
					getEndDate();
					getDatas();
				} else {
					showShortToast("暂无网络");
				}
				onLoad();
			}
		}, 2000);
	}

	private void savejsonToList(JSONArray listJson) {
		// Page 1 replaces the contents and any other page appends. Elements that are not JSON
		// objects make getJSONObject throw, and they are logged and skipped.
		if (page==1) {
			dataList.clear();
		}
		for (int i = 0; i < listJson.length(); i++) {
			try {
				dataList.add(listJson.getJSONObject(i));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Inserts a batch at the head of dataList and keeps the batch's own order; for example, [c, d]
	 * added to [a, b] gives [c, d, a, b]. It does not notify the adapter.
	 */
	protected void addjsonToList(JSONArray listJsonArray) {
		List<JSONObject> tempList = new ArrayList<JSONObject>();
		for (int i = 0; i < listJsonArray.length(); i++) {
			try {
				tempList.add(listJsonArray.getJSONObject(i));
			} catch (JSONException e) {

				e.printStackTrace();
			}
		}
		dataList.addAll(0, tempList);
	}


	/**
	 * Uses the same format as getEndDate but writes start_date.
	 */
	private void setNewStartDate() {
		// 获取当前日期
		Date date = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-ddHH:mm:ss");
		start_date = dateFormat.format(date);
	}

	/**
	 * 上拉加载更多
	 */
	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (NetWorkUtils.isConnected(getActivity())) {
					// The page is raised before the request so that getDatas sends the next page
					// number. mBottom makes the successful reply stack from the bottom.
					mBottom = true;
					page++;
					getDatas();
				} else {
					showShortToast("暂无网络");
				}
				onLoad();
			}
		}, 2000);

	}

	/**
	 * 设置上拉下拉刷新 加载更多参数
	 */
	private void onLoad() {
		// Ends both the refresh header and the load-more footer, then stamps the header with the
		// time text from DateUtil.
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(DateUtil.getTime());
	}

	private void intentActivity(String tid) {
		Intent intent = new Intent();
		intent.setClass(mContext, BbsDetailsActivity.class);
		// The post id travels under the key "strid".
		intent.putExtra("strid", tid);
		startActivity(intent);
	}

	/**
	 * Its list is the same object as dataList, and getItemViewType and getView read the outer
	 * dataList directly. The two stay consistent because every adapter here is built over
	 * dataList.
	 */
	private class InnerHomeAdapter extends BaseAdapter {
		private Context context;
		private List list;
		private LayoutInflater inflater;
		private BitmapUtils bitmapUtils;
		/**
		 * ListView requires view-type ids to stay within 0 to getViewTypeCount() - 1.
		 */
		private final int TYPE_0 = 0;
		private final int TYPE_1 = 1;
		private final int TYPE_2 = 2;

		public InnerHomeAdapter(Context context, List<JSONObject> dataList) {
			this.context = context;
			this.list = dataList;
			bitmapUtils = new BitmapUtils(context);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the JSON item.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getItemViewType(int position) {
			JSONArray imgArray = null;
			// getJSONArray throws when the key is missing or is not an array, and the caught
			// exception leaves imgArray null.
			try {
				JSONObject jsonObject1 = dataList.get(position);
				imgArray = jsonObject1.getJSONArray("image_address");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			int type = 0;
			// items without an image list fall back to the plain layout
			if (imgArray == null || imgArray.length() == 0) {
				type = TYPE_0;
			} else if (imgArray.length() == 1) {
				type = TYPE_1;
			} else if (imgArray.length() > 1) {
				type = TYPE_2;
			}
			return type;
		}

		@Override
		public int getViewTypeCount() {
			// Three layouts match TYPE_0 to TYPE_2, so ListView only hands back a convertView that
			// was inflated for the same type.
			return 3;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder0 holder0 = null;
			ViewHolder1 holder1 = null;
			ViewHolder2 holder2 = null;
			int viewType = getItemViewType(position);
			// A new row inflates its type's layout and stores its view lookups in a holder set as
			// the tag. A recycled row reads that holder back, and the cast matches because
			// recycling is kept per view type.
			if (convertView == null) {
				inflater = LayoutInflater.from(context);
				switch (viewType) {
				case TYPE_0:
					convertView = inflater.inflate(R.layout.item_main_home_type0, null);
					holder0 = new ViewHolder0();
					holder0.iv_head0 = (ImageView) convertView.findViewById(R.id.iv_head0);
					holder0.tv_author0 = (TextView) convertView.findViewById(R.id.tv_author0);
					holder0.tv_date0 = (TextView) convertView.findViewById(R.id.tv_date0);
					holder0.ll_block0 = (LinearLayout) convertView.findViewById(R.id.ll_block0);
					holder0.tv_block0 = (TextView) convertView.findViewById(R.id.tv_block0);
					holder0.tv_title0 = (TextView) convertView.findViewById(R.id.tv_title0);
					holder0.tv_replay0 = (TextView) convertView.findViewById(R.id.tv_replay0);
					holder0.tv_view0 = (TextView) convertView.findViewById(R.id.tv_view0);
					convertView.setTag(holder0);
					break;
				case TYPE_1:
					convertView = inflater.inflate(R.layout.item_main_home_type1, null);
					holder1 = new ViewHolder1();
					holder1.iv_head1 = (ImageView) convertView.findViewById(R.id.iv_head1);
					holder1.tv_author1 = (TextView) convertView.findViewById(R.id.tv_author1);
					holder1.tv_date1 = (TextView) convertView.findViewById(R.id.tv_date1);
					holder1.ll_block1 = (LinearLayout) convertView.findViewById(R.id.ll_block1);
					holder1.tv_block1 = (TextView) convertView.findViewById(R.id.tv_block1);
					holder1.tv_title1 = (TextView) convertView.findViewById(R.id.tv_title1);
					holder1.iv_pic1 = (ImageView) convertView.findViewById(R.id.iv_pic1);
					holder1.tv_replay1 = (TextView) convertView.findViewById(R.id.tv_replay1);
					holder1.tv_view1 = (TextView) convertView.findViewById(R.id.tv_view1);
					convertView.setTag(holder1);
					break;
				case TYPE_2:
					convertView = inflater.inflate(R.layout.item_main_home_type2, null);
					holder2 = new ViewHolder2();
					holder2.iv_head2 = (ImageView) convertView.findViewById(R.id.iv_head2);
					holder2.iv_pic_left = (ImageView) convertView.findViewById(R.id.iv_pic_left);
					holder2.iv_pic_mid = (ImageView) convertView.findViewById(R.id.iv_pic_mid);
					holder2.iv_pic_right = (ImageView) convertView.findViewById(R.id.iv_pic_right);
					holder2.tv_author2 = (TextView) convertView.findViewById(R.id.tv_author2);
					holder2.tv_date2 = (TextView) convertView.findViewById(R.id.tv_date2);
					holder2.ll_block2 = (LinearLayout) convertView.findViewById(R.id.ll_block2);
					holder2.tv_block2 = (TextView) convertView.findViewById(R.id.tv_block2);
					holder2.tv_title2 = (TextView) convertView.findViewById(R.id.tv_title2);
					holder2.tv_replay2 = (TextView) convertView.findViewById(R.id.tv_replay2);
					holder2.tv_view2 = (TextView) convertView.findViewById(R.id.tv_view2);
					convertView.setTag(holder2);
					break;
				default:
					break;
				}
			} else {
				switch (viewType) {
				case TYPE_0:
					holder0 = (ViewHolder0) convertView.getTag();
					break;
				case TYPE_1:
					holder1 = (ViewHolder1) convertView.getTag();
					break;
				case TYPE_2:
					holder2 = (ViewHolder2) convertView.getTag();
					break;
				default:
					break;
				}
			}

			if (dataList != null) {
				try {
					JSONObject jsonObject1 = dataList.get(position);
					// optJSONArray returns null instead of throwing. Types 1 and 2 arise only when
					// the array has at least one or at least two entries, so the indexing below
					// stays in range.
					JSONArray imgArray = jsonObject1.optJSONArray("image_address");
					switch (viewType) {
					case TYPE_0:
						bitmapUtils.display(holder0.iv_head0, jsonObject1.getString("head_image"));
						holder0.tv_author0.setText(jsonObject1.getString("author"));
						holder0.tv_date0.setText(jsonObject1.getString("dateline"));
						final String name0 = jsonObject1.getString("name");
						holder0.tv_block0.setText(name0);
						holder0.tv_title0.setText(jsonObject1.getString("subject"));
						holder0.tv_replay0.setText(jsonObject1.getString("replies"));
						holder0.tv_view0.setText(jsonObject1.getString("views"));
							// Each bind replaces the section listener, so a recycled row opens the
							// section of the post it now shows.
							final String fid0 = jsonObject1.getString("fid");
						holder0.tv_block0.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									jumptoBbsBlock(fid0, name0);
								}
							});
						break;
					case TYPE_1:
						bitmapUtils.display(holder1.iv_head1, jsonObject1.getString("head_image"));
						holder1.tv_author1.setText(jsonObject1.getString("author"));
						holder1.tv_date1.setText(jsonObject1.getString("dateline"));
						final String name1 = jsonObject1.getString("name");
						holder1.tv_block1.setText(name1);
						holder1.tv_title1.setText(jsonObject1.getString("subject"));
						holder1.tv_replay1.setText(jsonObject1.getString("replies"));
						holder1.tv_view1.setText(jsonObject1.getString("views"));
							final String fid1 = jsonObject1.getString("fid");
						holder1.tv_block1.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									jumptoBbsBlock(fid1, name1);
								}
							});

						// This layout shows only the first image.
						bitmapUtils.display(holder1.iv_pic1, imgArray.get(0).toString());
						break;
					case TYPE_2:
						bitmapUtils.display(holder2.iv_head2, jsonObject1.getString("head_image"));
						holder2.tv_author2.setText(jsonObject1.getString("author"));
						holder2.tv_date2.setText(jsonObject1.getString("dateline"));
						final String name2 = jsonObject1.getString("name");
						holder2.tv_block2.setText(name2);
						holder2.tv_title2.setText(jsonObject1.getString("subject"));
						holder2.tv_replay2.setText(jsonObject1.getString("replies"));
						holder2.tv_view2.setText(jsonObject1.getString("views"));
							final String fid2 = jsonObject1.getString("fid");
						holder2.tv_block2.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									jumptoBbsBlock(fid2, name2);
								}
							});
						// Two images leave the right slot INVISIBLE, which keeps its space; three or
						// more images show the first three and make it visible again, since a
						// recycled row may have hidden it.
						if (imgArray.length() == 2) {
							bitmapUtils.display(holder2.iv_pic_left, imgArray.get(0).toString());
							bitmapUtils.display(holder2.iv_pic_mid, imgArray.get(1).toString());
							if (holder2.iv_pic_right.getVisibility() != View.INVISIBLE) {
								holder2.iv_pic_right.setVisibility(View.INVISIBLE);
							}
							
						} else {
							// Reached with three or more images; entries past the third are not
							// shown.
							bitmapUtils.display(holder2.iv_pic_left, imgArray.get(0).toString());
							bitmapUtils.display(holder2.iv_pic_mid, imgArray.get(1).toString());
							if (holder2.iv_pic_right.getVisibility()!=View.VISIBLE) {
								holder2.iv_pic_right.setVisibility(View.VISIBLE);
							}
							bitmapUtils.display(holder2.iv_pic_right, imgArray.get(2).toString());
						}
						break;
					default:
						break;
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return convertView;
		}

		private class ViewHolder1 {
			private ImageView iv_head1;
			private TextView tv_author1;
			private TextView tv_date1;
			private LinearLayout ll_block1;
			private TextView tv_block1;
			private TextView tv_title1;
			private ImageView iv_pic1;
			private TextView tv_replay1;
			private TextView tv_view1;
		}

		private class ViewHolder2 {
			private ImageView iv_head2;
			private ImageView iv_pic_left;
			private ImageView iv_pic_mid;
			private ImageView iv_pic_right;
			private TextView tv_author2;
			private TextView tv_date2;
			private LinearLayout ll_block2;
			private TextView tv_block2;
			private TextView tv_title2;
			private TextView tv_replay2;
			private TextView tv_view2;
		}

		private class ViewHolder0 {
			private ImageView iv_head0;
			private TextView tv_author0;
			private TextView tv_date0;
			private LinearLayout ll_block0;
			private TextView tv_block0;
			private TextView tv_title0;
			private TextView tv_replay0;
			private TextView tv_view0;
		}
	}
	/**
	 * Opens a section list. The section id goes under "strid", the same key intentActivity uses
	 * for a post id, and the section name goes under "title".
	 */
	protected void jumptoBbsBlock(String fid, String name) {
		Intent intent = new Intent();
		intent.putExtra("strid", fid);
		intent.putExtra("title", name);
		intent.setClass(mContext, BbsFragmentsActivity.class);
		mContext.startActivity(intent);
	}
}
