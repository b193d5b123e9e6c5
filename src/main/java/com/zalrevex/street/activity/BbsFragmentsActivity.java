/*
 * Shows one forum board's post list, fetched page by page from an HTTP endpoint for the board id
 * passed in the "strid" extra, filtered by one of four tabs. Each fetch goes through
 * doHttpConnect, which raises the loading overlay, replaces or appends rows in the shared dataList
 * through saveJsonToList, and refreshes the adapter, which renders straight from that same list.
 * The fields page, type and date are shared request state: tab clicks and pull-to-refresh reset
 * page to 1, load-more increments it, and date is re-stamped only on create and on refresh.
 * Messages to nHandler bring the retry overlay and the delayed overlay hide back onto the main
 * thread.
 */
package com.zalrevex.street.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.zalrevex.street.base.BaseActivity;
import com.zalrevex.street.bean.BbsSaveBean;
import com.zalrevex.street.util.DateUtil;
import com.zalrevex.street.util.NetWorkUtils;
import com.zalrevex.street.view.GifView;
import com.zalrevex.street.xlistview.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @category 论坛帖子的第二层（列表）
 */
public class BbsFragmentsActivity extends BaseActivity implements View.OnClickListener,XListView.IXListViewListener{
	
	private TextView tv_first,tv_second,tv_third,tv_fourth,tv_finish;
	private RelativeLayout rl_first,rl_second,rl_third,rl_fourth;
	private ImageView iv_down;
	private LinearLayout uptab;
	
	private boolean iv_down_open = false;//标签栏是否展开
	
	private XListView public_xListView;
	private InnerBbsPostsAdapter innerBbsPostAdapter;
	
	private HttpUtils httpUtils;
	
	/**
	 * Filter sent as the request's type parameter, "1" to "4", set by the tab clicks; starting at
	 * "1" makes the first load the unfiltered list.
	 */
	private String type = "1";
	/**
	 * One-based page index for the request; 1 means the next result replaces dataList, higher
	 * values append to it.
	 */
	private int page = 1;
	/**
	 * Created on the main thread while the activity is built, so messages sent from the retry
	 * thread are handled on the UI thread: what 0 re-runs the request and what 1 hides the loading
	 * overlay.
	 */
	private Handler nHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				doHttpConnect();
				break;
			case 1:
				setLoadVisible("complete");
				break;
			}
		}
	};
	/**
	 * Used only to delay the refresh and load-more callbacks by 2000 ms; it is created in onCreate
	 * after the first request is already sent.
	 */
	private Handler mHandler;
	private String urlId;
	
	/**
	 * Sent unchanged as the operation parameter on every request.
	 */
	private String operation = "1";
	/**
	 * Timestamp sent with each request; load-more does not renew it, so all pages of one listing
	 * carry the same value.
	 */
	private String date;
	
	/**
	 * Last parsed response array, reassigned on every successful response.
	 */
	private JSONArray list = null;
	/**
	 * Rows shown by the list, in arrival order; the adapter reads this same list object, so it
	 * must be changed in place and never replaced.
	 */
	private List<JSONObject> dataList;
	
	private String title;
	
	private RelativeLayout rl_no_network;
	private GifView gif;
	private TextView tv_text, tv_loading;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bbs_frags);
		
		initHead();
		initViews();
		
		urlId = getIntent().getStringExtra("strid");
		// Besides building this screen's URL, the board id is stored in the static
		// BbsSaveBean.FENLEIID, where other code can read it.
		BbsSaveBean.FENLEIID = urlId;
		
		setEnterDate();
		
		// Must run after urlId and date are set, because both are read into the request URL.
		doHttpConnect();
		
		mHandler = new Handler();
		initEvents();
	}
	/**
	 * 加载异常时相应的提示<br>
	 */
	private void initLoadView(){
		rl_no_network = (RelativeLayout) findViewById(R.id.rl_no_network);
		gif = (GifView) findViewById(R.id.gif);
		gif.setMovieResource(R.drawable.loading);
		tv_text = (TextView) findViewById(R.id.tv_text);
		tv_loading = (TextView) findViewById(R.id.tv_loading);
		rl_no_network.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Switches the overlay from its failure prompt back to its loading state before
				// the request is sent again.
				if(tv_text.getVisibility()!=View.GONE){
					tv_text.setVisibility(View.GONE);
					tv_text.setText("重试刷新");
				}
				
				if (gif.getVisibility() != View.VISIBLE) {
					gif.setVisibility(View.VISIBLE);
					gif.setPaused(false);
				}

				if (tv_loading.getVisibility() != View.VISIBLE) {
					tv_loading.setVisibility(View.VISIBLE);
				}
				// The request reaches doHttpConnect through nHandler (what 0) after 600 ms, so the
				// loading animation is shown during that interval.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Message msg = new Message();
							msg.what = 0;
							nHandler.sendMessageDelayed(msg, 600);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();
				gif.setPaused(false);
			}
		});
	}
	
	/**
	 * 加载异常提示的动画效果<br>
	 */
	private void setLoadVisible(String state){
		// Only "load" and "complete" are recognised; any other state string leaves the overlay as
		// it is.
		if("load".equals(state)){
			if(rl_no_network.getVisibility()!=View.VISIBLE) rl_no_network.setVisibility(View.VISIBLE);
			if(gif.getVisibility()!=View.VISIBLE){
				gif.setVisibility(View.VISIBLE);
				gif.setPaused(false);
			}
			if(tv_loading.getVisibility()!=View.VISIBLE) tv_loading.setVisibility(View.VISIBLE);
		}else if("complete".equals(state)){
			if(rl_no_network.getVisibility()!=View.GONE) rl_no_network.setVisibility(View.GONE);
			if(gif.getVisibility()!=View.GONE){
				gif.setVisibility(View.GONE);
				gif.setPaused(false);
			}
			if(tv_loading.getVisibility()!=View.GONE) tv_loading.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 更新请求所带的时间<br>
	 */
	@SuppressLint("SimpleDateFormat")
	private void setEnterDate(){
		Date enterDate = new Date();
		// The pattern has no separator between the day and the hour, giving ten digits followed by
		// ":mm:ss", 16 characters in all.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHH:mm:ss");
		date = dateFormat.format(enterDate);
	}

	/**
	 * 头部信息<br>
	 */
	private void initHead() {
		title = this.getIntent().getStringExtra("title");
		// Falls back to the bbs_post string resource when the caller passes no title.
		if (title != null) {
			setCenterGoneVisible(title);
		} else {
			setCenterGoneVisible(getString(R.string.bbs_post));
		}
		setLeftGoneVisible("SHOW");
		
		iv_down = (ImageView) findViewById(R.id.iv_down);
		if (iv_down.getVisibility() != View.VISIBLE) iv_down.setVisibility(View.VISIBLE);
		
		tv_finish = (TextView) findViewById(R.id.tv_finish);
		tv_finish.setText("发布");
		if(tv_finish.getVisibility()!=View.VISIBLE) tv_finish.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void initViews() {
		initLoadView();
		
		uptab = (LinearLayout) findViewById(R.id.uptab);
		// The tab strip starts collapsed, which matches iv_down_open starting as false.
		if(uptab.getVisibility()!=View.GONE) uptab.setVisibility(View.GONE);
		
		rl_first = (RelativeLayout) findViewById(R.id.rl_first);
		rl_second = (RelativeLayout) findViewById(R.id.rl_second);
		rl_third = (RelativeLayout) findViewById(R.id.rl_third);
		rl_fourth = (RelativeLayout) findViewById(R.id.rl_fourth);
		
		tv_first = (TextView) findViewById(R.id.tv_first);
		tv_second = (TextView) findViewById(R.id.tv_second);
		tv_third = (TextView) findViewById(R.id.tv_third);
		tv_fourth = (TextView) findViewById(R.id.tv_fourth);
		
		tv_first.setText("全部");
		tv_second.setText("最热");
		tv_third.setText("精华");
		tv_fourth.setText("推荐");
	
		public_xListView = (XListView)findViewById(R.id.public_xListView);
		
		dataList = new ArrayList<JSONObject>();
		innerBbsPostAdapter = new InnerBbsPostsAdapter(this,dataList);
		
		public_xListView.setAdapter(innerBbsPostAdapter);
	}
	
	@Override
	protected void initEvents() {
		iv_down.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Toggles the tab strip, using iv_down_open as the current state.
						if (!iv_down_open) doTabVisible("open");
						else if (iv_down_open) doTabVisible("close");
					}
		});
		tv_finish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(BbsPubActivity.class);
			}
		});
		
		// Turns on the footer load-more; this activity receives both the refresh and the load-more
		// callbacks.
		public_xListView.setPullLoadEnable(true);
		public_xListView.setXListViewListener(this);
		
		rl_first.setOnClickListener(this);
		rl_second.setOnClickListener(this);
		rl_third.setOnClickListener(this);
		rl_fourth.setOnClickListener(this);
		
		public_xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// A row tap opens a post only when the list holds at least one post.
				if(dataList.size()>0){
					Intent intent = new Intent();
					intent.setClass(BbsFragmentsActivity.this, BbsDetailsActivity.class);
					try {
						// 列表头部占据第0位
						intent.putExtra("strid",dataList.get(position-1).getString("tid"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Tabs map in label order to type "1" to "4" (all, hottest, featured, recommended). Each
		// tab highlights itself, reloads from page 1 and collapses the strip.
		page = 1;
		switch (v.getId()) {
		case R.id.rl_first:
			type = "1";
			setTabSelection(0);
			doHttpConnect();
			doTabVisible("close");
			break;
		case R.id.rl_second:
			type = "2";
			setTabSelection(1);
			doHttpConnect();
			doTabVisible("close");
			break;
		case R.id.rl_third:
			type = "3";
			setTabSelection(2);
			doHttpConnect();
			doTabVisible("close");
			break;
		case R.id.rl_fourth:
			type = "4";
			setTabSelection(3);
			doHttpConnect();
			doTabVisible("close");
			break;
		}
	}
	
	/**
	 * Sends one GET built from urlId, operation, type, date and page, with the response read as
	 * GBK text. A new HttpUtils is made for each call, and every cache setting is zero, so each
	 * call goes to the network.
	 */
	private void doHttpConnect(){
		setLoadVisible("load");
		httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(0);
		httpUtils.configDefaultHttpCacheExpiry(0);
		httpUtils.configHttpCacheSize(0);
		httpUtils.configResponseTextCharset("GBK");
		String url = "http://www.bbs-service.example/uc_server/MobileAPP_Test/ucexample_2.php?example=pmlist&action=getforuminfobyfid&fid="+ urlId+"&operation="+operation+"&type="+ type+"&date="+date+"&page="+ page;
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						// The overlay stays up as a retry prompt, and a tap reloads the same page.
						if(gif.getVisibility()!=View.GONE){
							gif.setVisibility(View.GONE);
							gif.setPaused(true);
						}
						if(tv_loading.getVisibility()!=View.GONE) tv_loading.setVisibility(View.GONE);
						if(tv_text.getVisibility()!=View.VISIBLE) tv_text.setVisibility(View.VISIBLE);
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						
						String json = responseInfo.result;
						// An empty body or "[]" is not parsed, and list stays an empty array.
						list = new JSONArray();
						if (json != null && !json.equals("") && !json.equals("[]")) {
							try {
								JSONObject jsonObject = new JSONObject(json);
								list = jsonObject.getJSONArray("list");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						// A non-empty page is merged into the list, and the overlay is hidden 600
						// ms later through nHandler (what 1).
						if (list != null && list.length() > 0) {
							saveJsonToList(list);
							innerBbsPostAdapter.notifyDataSetChanged();
							innerBbsPostAdapter.notifyDataSetInvalidated();
							Message msg = new Message();
							msg.what = 1;
							nHandler.sendMessageDelayed(msg, 600);
							
							// Scrolls relative to the new row count: with 20 rows after page 1 the
							// selection is 1, the first post after the header at 0; with 40 rows
							// after page 2 it is 20.
							if(page!=1){
								public_xListView.setSelection(dataList.size() - 20);
							}else{
								public_xListView.setSelection(dataList.size() - 19);
							}
						} else {
							// An empty page still goes through saveJsonToList, so on page 1 the
							// old rows are cleared and the list shows empty, while on later pages
							// the existing rows stay.
							saveJsonToList(list);
							innerBbsPostAdapter.notifyDataSetChanged();
							setLoadVisible("complete");
							showShortToast("无内容");
						}
					}
		});
	}
	
	/**
	 * Page 1 replaces the rows and later pages append; an element that is not a JSON object is
	 * skipped and its error logged.
	 */
	private void saveJsonToList(JSONArray listJson){
		if(page==1){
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
	 * 每个标签的点击选择的状态
	 * 
	 * @param index
	 */
	private void setTabSelection(int index) {
		// Colours tab index 0 to 3 yellow and the other three dark; any other index leaves all
		// colours unchanged.
		switch (index) {
		case 0:
			tv_first.setTextColor(getResources().getColor(R.color.yellow));
			tv_second.setTextColor(getResources().getColor(R.color.darkblack));
			tv_third.setTextColor(getResources().getColor(R.color.darkblack));
			tv_fourth.setTextColor(getResources().getColor(R.color.darkblack));
			break;
		case 1:
			tv_first.setTextColor(getResources().getColor(R.color.darkblack));
			tv_second.setTextColor(getResources().getColor(R.color.yellow));
			tv_third.setTextColor(getResources().getColor(R.color.darkblack));
			tv_fourth.setTextColor(getResources().getColor(R.color.darkblack));
			break;
		case 2:
			tv_first.setTextColor(getResources().getColor(R.color.darkblack));
			tv_second.setTextColor(getResources().getColor(R.color.darkblack));
			tv_third.setTextColor(getResources().getColor(R.color.yellow));
			tv_fourth.setTextColor(getResources().getColor(R.color.darkblack));
			break;
		case 3:
			tv_first.setTextColor(getResources().getColor(R.color.darkblack));
			tv_second.setTextColor(getResources().getColor(R.color.darkblack));
			tv_third.setTextColor(getResources().getColor(R.color.darkblack));
			tv_fourth.setTextColor(getResources().getColor(R.color.yellow));
			break;
		}
	}

	/**
	 * 上拉下拉tab标签
	 */
	private void doTabVisible(String state) {
		// Keeps the arrow icon, iv_down_open and the strip's visibility in step; a state string
		// other than "open" or "close" does nothing.
		if ("open".equals(state)) {
			iv_down.setImageResource(R.drawable.sliding_up);
			iv_down_open = true;
			if(uptab.getVisibility()!=View.VISIBLE){
				uptab.setVisibility(View.VISIBLE);
			}
		} else if ("close".equals(state)) {
			iv_down.setImageResource(R.drawable.sliding_down);
			iv_down_open = false;
			if(uptab.getVisibility()!=View.GONE){
				uptab.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		// After 2000 ms, reloads page 1 with a fresh date when online, then stops the list's
		// indicators whether or not a request was sent; the request itself completes later in its
		// own callback.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (NetWorkUtils.isConnected(BbsFragmentsActivity.this)) {
					page = 1;
					setEnterDate();
					doHttpConnect();
				} else {
					showShortToast("暂无网络");
				}
				onLoad();
			}
		}, 2000);
	}

	/**
	 * Ends both the refresh and the load-more indicators and stamps the header with
	 * DateUtil.getTime().
	 */
	private void onLoad() {
		public_xListView.stopRefresh();
		public_xListView.stopLoadMore();
		public_xListView.setRefreshTime(DateUtil.getTime());
	}

	@Override
	public void onLoadMore() {
		// Same delay and offline handling as onRefresh, but advances page by one and keeps date,
		// so the server sees the same timestamp as for the earlier pages.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (NetWorkUtils.isConnected(BbsFragmentsActivity.this)) {
					page = page + 1;
					doHttpConnect();
				} else {
					showShortToast("暂无网络");
				}
				onLoad();
			}
		}, 2000);
	}
	
	/**
	 * Builds each row from the activity's dataList: author, date, subject, reply and view counts,
	 * plus an image strip chosen by the length of the row's image array.
	 */
	private class InnerBbsPostsAdapter extends BaseAdapter{
		
		private Context context;
		private List<JSONObject> postList;
		private BitmapUtils bitmapUtils;
		
		private InnerBbsPostsAdapter(Context context,List<JSONObject> dateList){
			this.context = context;
			this.postList = dataList;
			bitmapUtils = new BitmapUtils(context);
		}
		
		@Override
		public int getCount() {
			return postList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the JSON row; the click handler reads dataList
			// directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint({ "ViewHolder", "InflateParams" })
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row view is inflated on every call; convertView is not used.
			View view = LayoutInflater.from(context).inflate(R.layout.item_bbs_childpost, null);
			
			TextView tv_author = (TextView) view.findViewById(R.id.tv_author);
			TextView tv_date = (TextView) view.findViewById(R.id.tv_date);
			TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
			LinearLayout ll_pic11 = (LinearLayout) view.findViewById(R.id.ll_pic11);
			ImageView iv_pic11 = (ImageView) view.findViewById(R.id.iv_pic11);
			LinearLayout ll_pic22 = (LinearLayout) view.findViewById(R.id.ll_pic22);
			ImageView iv_pic22_1 = (ImageView)view.findViewById(R.id.iv_pic22_1);
			ImageView iv_pic22_2 = (ImageView) view.findViewById(R.id.iv_pic22_2);
			ImageView iv_pic22_3 = (ImageView) view.findViewById(R.id.iv_pic22_3);
			TextView tv_replay = (TextView) view.findViewById(R.id.tv_replay);
			TextView tv_view = (TextView) view.findViewById(R.id.tv_view);
			
			try {
				JSONObject itemObject = dataList.get(position);
				JSONArray imgArray = itemObject.getJSONArray("image");
				
				tv_author.setText(itemObject.getString("author"));
				String pub_time = itemObject.getString("date");
				tv_date.setText(DateUtil.formatYMD(pub_time).substring(5));
				tv_title.setText(itemObject.getString("subject"));
				tv_replay.setText(itemObject.getString("replies"));
				tv_view.setText(itemObject.getString("views"));
				// No images hides both strips, one image fills the single-picture strip, and more
				// than one fills the three slots of the multi-picture strip from indexes 0, 1 and
				// 2.
				if(imgArray.length()==0){
					if(ll_pic11.getVisibility()!=View.GONE) ll_pic11.setVisibility(View.GONE);
					if(ll_pic22.getVisibility()!=View.GONE) ll_pic22.setVisibility(View.GONE);
				}else if(imgArray.length()==1){
					if(ll_pic11.getVisibility()!=View.VISIBLE) ll_pic11.setVisibility(View.VISIBLE);
					if(ll_pic22.getVisibility()!=View.GONE) ll_pic22.setVisibility(View.GONE);
					bitmapUtils.display(iv_pic11, imgArray.getJSONObject(0).getString("image_url"));
				}else if(imgArray.length()>1){
					if(ll_pic11.getVisibility()!=View.GONE) ll_pic11.setVisibility(View.GONE);
					if(ll_pic22.getVisibility()!=View.VISIBLE) ll_pic22.setVisibility(View.VISIBLE);
					bitmapUtils.display(iv_pic22_1, imgArray.getJSONObject(0).getString("image_url"));
					bitmapUtils.display(iv_pic22_2, imgArray.getJSONObject(1).getString("image_url"));
					bitmapUtils.display(iv_pic22_3, imgArray.getJSONObject(2).getString("image_url"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return view;
		}
	}
}
