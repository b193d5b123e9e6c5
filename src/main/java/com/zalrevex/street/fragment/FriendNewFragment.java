/*
 * Shows a paged feed of posts fetched as JSON, with an ad carousel inside the first row, per-post
 * image layouts, like lists and reply lists, and lets a logged-in user like a post or reply to it.
 * initView builds the list and its adapter over the shared contentList, then getDatas sends a GET
 * for the current page. Its callback replaces or appends rows through saveJsonToList and refreshes
 * the adapter. Pull-to-refresh and load-more change the shared page counter before calling
 * getDatas, and a successful like or reply resets page to 1 and reloads. Reply input goes through
 * a bottom PopupWindow held in pop, which doReply's callbacks dismiss.
 */
package com.zalrevex.street.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.zalrevex.street.R;
import com.zalrevex.street.activity.FriendPostDetailActivity;
import com.zalrevex.street.activity.FriendPostListActivity;
import com.zalrevex.street.activity.LoginActivity;
import com.zalrevex.street.base.BaseConstant;
import com.zalrevex.street.base.BaseFragment;
import com.zalrevex.street.util.DateUtil;
import com.zalrevex.street.util.NetWorkUtils;
import com.zalrevex.street.view.ClickableTextViewSpan;
import com.zalrevex.street.view.MyTextView;
import com.zalrevex.street.xlistview.XListView;
import com.zalrevex.street.xlistview.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
@SuppressLint({ "ViewHolder", "InflateParams", "ClickableViewAccessibility" })
public class FriendNewFragment extends BaseFragment implements IXListViewListener{

	private View rootView;
	private XListView public_xListView;
	// 1-based page number sent with each feed request; load-more raises it, refresh, like and
	// reply reset it to 1, and a failed request steps it back when it is above 1.
	private int page = 1;
	// List position restored by setSelection after each successful load: 1 after a first-page
	// reload, otherwise the row count before the new page was appended.
	private int tempIndex;
	private BitmapUtils bitmapUtils;
	// Ad entries from the last response's "ad_list"; only the first row's getView reads them.
	private JSONArray headArray = null;
	private Handler mHandler;
	private JSONArray contentArray = null;
	// One JSONObject per post, shared by reference with InnerNewAdapter, so adding here and
	// notifying the adapter is enough to show new rows.
	private List<JSONObject> contentList;
	private InnerNewAdapter newAdapter;
	// Most recently shown reply popup; each showPopWindow call replaces it, and doReply's
	// callbacks dismiss whichever one is stored here.
	private PopupWindow pop = null;
	// Carousel ImageViews, rebuilt by setTopImage and read both by ImageViewPagerAdapter and by
	// the page counter text.
	private List<ImageView> adList = new ArrayList<ImageView>();
	
	@Override
	public View initView(LayoutInflater inflater) {
		
		rootView = inflater.inflate(R.layout.frag_friend_new, null);
		
		mHandler = new Handler();
		
		contentList = new ArrayList<JSONObject>();
		bitmapUtils = new BitmapUtils(getActivity());
		public_xListView = (XListView)rootView.findViewById(R.id.public_xListView);
		public_xListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				try {
					Intent intent = new Intent();
					intent.setClass(getActivity(), FriendPostDetailActivity.class);
					// The list position is offset by one, so position 1 opens contentList index 0;
					// a post without "id" only prints the exception and opens nothing.
					intent.putExtra("tid", contentList.get(position-1).getString("id"));
					startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		});
		// The adapter holds the same list object as contentList, so saveJsonToList needs no
		// hand-off.
		newAdapter = new InnerNewAdapter(getActivity(), contentList);
		public_xListView.setAdapter(newAdapter);
		
		// getDatas returns at once and its result arrives later through the callback, so the
		// listener setup below runs before any rows exist.
		getDatas();
		public_xListView.setPullLoadEnable(true);
		public_xListView.setXListViewListener(this);
		
		return rootView;
	}
	
	private void getDatas() {
		
		// A 5000 ms timeout, and cache expiry and size of 0, so every request goes to the server
		// instead of returning a stored response.
		HttpUtils httpUtils = new HttpUtils(5000);
		
		httpUtils.configCurrentHttpCacheExpiry(0);
		httpUtils.configDefaultHttpCacheExpiry(0);
		httpUtils.configHttpCacheSize(0);
		httpUtils.configResponseTextCharset("UTF-8");
		
		String url = "http://www.service-portal.example/uc_server/MobileAPP_Test/friend_chat.php?action=category&type=new&uid="+BaseConstant.uid+"&page="+page;
		
		httpUtils.send(HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException e, String arg1) {
				
				// Undoes the increment from onLoadMore so the next load-more asks for the same
				// page again; page 1 is never lowered.
				if (page > 1) {
					--page;
				}
				// The callback can run after the fragment is detached, when getActivity returns
				// null and no toast can be shown.
				if (getActivity() != null) {
					Toast.makeText(getActivity(), "请求失败！", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				
				String jsonData = responseInfo.result;
				// A null, empty or "[]" body counts as no data and gets a toast instead of being
				// parsed.
				if (jsonData != null && !"".equals(jsonData) && !"[]".equals(jsonData)) {
					try {
						JSONObject jsonObj = new JSONObject(jsonData);
						// getJSONArray throws when a key is missing; if "list" is absent,
						// headArray has already been replaced but the rows are left unchanged.
						headArray = jsonObj.getJSONArray("ad_list");
						contentArray = jsonObj.getJSONArray("list");
						
						saveJsonToList(contentArray);
						newAdapter.notifyDataSetChanged();
						newAdapter.notifyDataSetInvalidated();
						// Notifying first makes the new rows exist before setSelection moves the
						// list to tempIndex.
						public_xListView.setSelection(tempIndex);
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if (getActivity() != null) {
					Toast.makeText(getActivity(), "请求为空！", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
	}
	
	//保存所有数据
	protected void saveJsonToList(JSONArray contentArray) {

		// Page 1 replaces the whole list; later pages append. With 20 rows held and page 2
		// arriving, tempIndex becomes 20, so the view returns to where the old rows ended.
		if (page == 1) {
			contentList.clear();
			tempIndex = 1;
		}else{
			tempIndex = contentList.size();
		}
		
		for (int i = 0; i < contentArray.length(); i++) {
			
			try {
				// An element that is not an object is skipped after its stack trace is printed;
				// the rest of the page is still added.
				contentList.add(contentArray.getJSONObject(i));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	
	// Sums the measured height of every row plus the dividers between them and fixes the ListView
	// to that height, so a reply list nested inside a feed row shows all its rows without
	// scrolling. Example: 3 rows of 40 px with a 1 px divider give 40*3 + 1*2 = 122 px. The cast
	// means it only works with an InnerDisAdapter.
	private void setLvHeight(ListView history_lv) {
		InnerDisAdapter adapter = (InnerDisAdapter) history_lv.getAdapter();   
		if (adapter == null) {   
	        
			// Without an adapter the list keeps its current height.
			return;   
		}   
		   
		int totalHeight = 0; 
		
		for (int i = 0, len = adapter.getCount(); i < len; i++) {   
			
			//adapter.getCount()返回数据项的数目
			View listItem = adapter.getView(i, null, history_lv);
			//计算子项View 的宽高
			listItem.measure(0, 0);  
			//统计所有子项的总高度
			totalHeight += listItem.getMeasuredHeight();   
			
		
		}   
		
		LayoutParams params = history_lv.getLayoutParams();
		//listView.getDividerHeight()获取子项间分隔符占用的高度
		//params.height最后得到整个ListView完整显示需要的高度
		params.height = (totalHeight + history_lv.getDividerHeight() * (adapter.getCount() - 1));
		//setLayoutParams(params)使更改的参数生效
		history_lv.setLayoutParams(params);  
	}

	/**
	 * 帖子点赞
	 */
	private void doSupport(String tid) {

		// Sends a like for post tid. Status "1" shows a success toast and reloads from page 1 so
		// the counts and liker names update; status "0" shows a failure toast; any other status,
		// or a network failure, shows nothing.
		HttpUtils httpUtils = new HttpUtils(5000);
		
		httpUtils.configCurrentHttpCacheExpiry(0);
		httpUtils.configDefaultHttpCacheExpiry(0);
		httpUtils.configHttpCacheSize(0);
		httpUtils.configResponseTextCharset("UTF-8");
		
		String url = "http://www.service-portal.example/uc_server/MobileAPP_Test/friend_chat.php?action=category&type=support&id="+tid+"&uid="+BaseConstant.uid;
		
		httpUtils.send(HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException e, String arg1) {
				
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				
				String jsonData = responseInfo.result;
				
				if (jsonData != null && !"[]".equals(jsonData) && !"".equals(jsonData)) {
					try {
						JSONObject jsonObj = new JSONObject(jsonData);
						String status = jsonObj.getString("status");
						
						if (status != null && "1".equals(status)) {
							showShortToast("成功！");
							page = 1;
							// Reloading from page 1 clears the list and sets tempIndex to 1, so
							// the view jumps back to the top.
							getDatas();
						} else if (status != null && "0".equals(status)) {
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
	 * 点击弹出回帖框
	 */
	private void showPopWindow(final String strId, final String type, final String disscusser, final String disId) {
		
		// Opens a reply box at the bottom of the screen; type "0" replies to the post's author and
		// type "1" replies to disscusser, whose id is disId. strId is the post id passed through
		// to doReply.
		pop = new PopupWindow(getActivity());
		
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_reply_post, null);
		

		pop.setWidth(LayoutParams.MATCH_PARENT);
		pop.setHeight(LayoutParams.WRAP_CONTENT);
		
		 // With a background set, setOutsideTouchable lets a tap outside close the popup, and
		 // setFocusable lets the EditText take keyboard input.
		 pop.setBackgroundDrawable(new BitmapDrawable());           
		 pop.setFocusable(true);
		 pop.setOutsideTouchable(true);  
		
		pop.setContentView(view);
		
		RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent); 
		
		
		// Anchored to rootView's window at the bottom edge; the hint and the listeners are
		// attached after it is already shown.
		pop.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
		
		final EditText et_reply = (EditText) view.findViewById(R.id.et_reply);
		
		//type为0回复楼主，为1回复别人
		if (type != null && "0".equals(type)) {
			et_reply.setHint("#回复楼主");
		} else if (type != null && "1".equals(type)) {
			et_reply.setHint("#回复"+disscusser);
		}
		
		TextView tv_send = (TextView) view.findViewById(R.id.tv_send);
		
		
		// A tap on the root layout of the popup closes it without sending anything.
		parent.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pop.dismiss(); 
			}
		});
		
		tv_send.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Whitespace-only input is rejected; the trimmed text is what gets sent.
				if (TextUtils.isEmpty(et_reply.getText().toString().trim())) {
					showShortToast("请输入回复内容！");
				} else {
					//进行回复操作
					doReply(strId, et_reply.getText().toString().trim(), type, disscusser, disId);
				}
				
			}

			
		});
		
	}
	/**
	 * 回复
	 */
	protected void doReply(String strId, String trim, String type, String disscusser, String disId) {
		
		// Posts a reply with flag "2" to the publish action. reply_author and reply_authorid are
		// added only for type "1", so a reply to the post's author carries just the post id, uid,
		// content and type.
		HttpUtils httpUtils = new HttpUtils(5000);
		
		httpUtils.configCurrentHttpCacheExpiry(0);
		httpUtils.configDefaultHttpCacheExpiry(0);
		httpUtils.configHttpCacheSize(0);
		httpUtils.configResponseTextCharset("UTF-8");
		
		RequestParams params = new RequestParams("UTF-8");
		
		params.addBodyParameter("flag", "2");//帖子类型区分，2表示回复
		params.addBodyParameter("id", strId);//帖子id
		params.addBodyParameter("uid", BaseConstant.uid);
		params.addBodyParameter("content", trim);//回复内容
	
		//0，表示只回复楼主，1表示回复别人
		params.addBodyParameter("type", type);
		
		if (type != null && "1".equals(type)) {
			params.addBodyParameter("reply_author", disscusser);//回复人名字
			params.addBodyParameter("reply_authorid", disId);//回复人id
		}
			
		String url = "http://www.service-portal.example/uc_server/MobileAPP_Test/friend_chat.php?action=publish";
		
		httpUtils.send(HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException e, String arg1) {
				
				// A network failure only closes the popup; no toast is shown.
				if (pop.isShowing()) {
					pop.dismiss();
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				
				String jsonData = responseInfo.result;
				
				if (jsonData != null && !"[]".equals(jsonData) && !"".equals(jsonData)) {
					try {
						JSONObject jsonObj = new JSONObject(jsonData);
						String status = jsonObj.getString("status");
						
						if (status != null && "1".equals(status)) {
							showShortToast("成功！");
						} else if (status != null && "0".equals(status)) {
							showShortToast("失败！请稍后重试");
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					// The popup is closed and the feed reloaded for any non-empty response, even
					// status "0" or unparsable JSON; if the user already closed the popup, no
					// reload happens.
					if (pop.isShowing()) {
						pop.dismiss();
						page = 1;
						getDatas();
					}
				}
				
			}
		});
		
	}
	
	@Override
	public void onRefresh() {

		// After a 1.5 s delay it resets to page 1 and requests data, then calls onLoad at once, so
		// the refresh indicator stops when the request is sent, not when it returns.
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

		//延迟1.5秒触发
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				
				// page is raised before the request is sent; onFailure lowers it again.
				++page;
				getDatas();
				
				onLoad();
			}
		}, 1500);
	}
	
	// Stops both the refresh and load-more indicators and stamps the header with the current time.
	private void onLoad() {
		
		public_xListView.stopRefresh();
		public_xListView.stopLoadMore();
		public_xListView.setRefreshTime(DateUtil.getTime());
	}

	// Builds every post row from scratch: getView inflates a fresh view on each call and ignores
	// convertView, so no state carries over from a recycled row. screenWidth is read once here and
	// sizes single images.
	private class InnerNewAdapter extends BaseAdapter{

		private List<JSONObject> dataList;
		private int screenWidth = 0;	

		public InnerNewAdapter(FragmentActivity fragmentActivity,
				List<JSONObject> contentList) {
			dataList = contentList;
			
			//用来设置单图时候的layout params
			DisplayMetrics metric = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
			screenWidth = metric.widthPixels;
		}

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the JSON object; callers read contentList directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("ViewHolder")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			JSONObject itemObject = null;
			JSONArray picArray = null;
			
			try {
				itemObject = dataList.get(position);
				// A post without "image_address" leaves picArray null and falls into the no-image
				// branch; itemObject is already set at that point.
				picArray = itemObject.getJSONArray("image_address");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_friend_new, null);
			
			RelativeLayout rl_adlist = (RelativeLayout) view.findViewById(R.id.rl_adlist);
			//position为0的项显示广告轮播
			if (position == 0) {
				//显示广告
				rl_adlist.setVisibility(View.VISIBLE);
			} else {
				rl_adlist.setVisibility(View.GONE);
			}
			ViewPager vp_adlist_images = (ViewPager) view.findViewById(R.id.vp_adlist_images);
			TextView tv_adlist_count = (TextView) view.findViewById(R.id.tv_adlist_count);
			
			// The carousel appears only in row 0, and only when the last response had at least one
			// ad.
			if (position == 0 && headArray.length()>0) {
				
				setTopImage(vp_adlist_images, tv_adlist_count, headArray);
				
			} else {
				rl_adlist.setVisibility(View.GONE);
			}
			
			ImageView iv_head = (ImageView) view.findViewById(R.id.iv_head);
			TextView tv_author = (TextView) view.findViewById(R.id.tv_author);
			TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
			TextView tv_from = (TextView) view.findViewById(R.id.tv_from);
			
			TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
			
			//单图,多图布局
			LinearLayout ll_iv_single = (LinearLayout) view.findViewById(R.id.ll_iv_single);
			ImageView iv_content_single = (ImageView) view.findViewById(R.id.iv_content_single);
			LayoutParams lp = iv_content_single.getLayoutParams();	
			
			LinearLayout ll_iv_many = (LinearLayout) view.findViewById(R.id.ll_iv_many);
			ImageView iv_many_1 = (ImageView) view.findViewById(R.id.iv_many_1);
			ImageView iv_many_2 = (ImageView) view.findViewById(R.id.iv_many_2);
			ImageView iv_many_3 = (ImageView) view.findViewById(R.id.iv_many_3);
			
			
			TextView tv_liker = (TextView) view.findViewById(R.id.tv_liker);
			TextView tv_share = (TextView) view.findViewById(R.id.tv_share);
			TextView tv_like = (TextView) view.findViewById(R.id.tv_like);
			TextView tv_message = (TextView) view.findViewById(R.id.tv_message);
			
			ListView lv_discuss = (ListView) view.findViewById(R.id.lv_discuss);
			
			
			if (itemObject != null) {
				
				try {
					
					//显示头像
					bitmapUtils.display(iv_head, itemObject.getString("head_image"));
					tv_author.setText(itemObject.getString("author"));
					tv_time.setText(itemObject.getString("dateline"));
					tv_from.setText(itemObject.getString("cname"));
					tv_content.setText(itemObject.getString("content"));
				
					//点赞列表
					setLikes(tv_liker, itemObject.getJSONObject("support_list"));
					
					//图片部分
					if (picArray != null && picArray.length() == 1) {//一图，宽度固定为屏幕宽度的一半
						ll_iv_single.setVisibility(View.VISIBLE);//显示一图
						ll_iv_many.setVisibility(View.GONE);
						
//						通过图片的宽度设置显示的大小，并除以实际的大小后获得比例，然后将高度修改为设置宽度的某个比例
						int picWidth = Integer.parseInt(picArray.getJSONObject(0).getString("width"));
						
						int picHeight = Integer.parseInt(picArray.getJSONObject(0).getString("height"));
						lp.width = screenWidth/2;
						if (picWidth > 0) {
							lp.height = picHeight*(screenWidth/2)/picWidth;
						}
						iv_content_single.setLayoutParams(lp);
						bitmapUtils.display(iv_content_single, picArray.getJSONObject(0).getString("image_url"));
						
					} else if (picArray != null && picArray.length() > 1) {//多图
						ll_iv_single.setVisibility(View.GONE);
						ll_iv_many.setVisibility(View.VISIBLE);
						
						// fillPic handles two or more images; only the first three are shown.
						fillPic(iv_many_1, iv_many_2, iv_many_3, picArray);
						
					} else if ((picArray != null && picArray.length() == 0) || picArray == null) {//无图
						ll_iv_single.setVisibility(View.GONE);
						ll_iv_many.setVisibility(View.GONE);
					}
					
					//回复列表
					setDiss(lv_discuss, itemObject.getString("id"), itemObject.getJSONObject("reply_list"));
					
					//赞，留言，板块点击事件
					setTextClick(tv_like, itemObject.getString("id"), null, "support");
					
					setTextClick(tv_message, itemObject.getString("id"), null, "reply");
					
					// The category link passes cid and cname, so the list screen it opens gets
					// both the id and the title.
					setTextClick(tv_from, itemObject.getString("cid"), itemObject.getString("cname"), "zone");
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			//分享
			tv_share.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showShortToast("暂不支持朋友圈分享！");
					
				}
			});
			
			return view;
		}
		
		//置顶广告
		private void setTopImage(final ViewPager viewPager,final TextView tv_adlist_count, JSONArray headArray) {
			
			// Clears and refills the shared adList each time row 0 is drawn, with one full-size
			// ImageView per ad entry; ImageViewPagerAdapter loads each picture only when its page
			// is created.
			adList.clear();//每次清空数据
			
			//设置图片的大小，填充
			ViewGroup.LayoutParams imgParames = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);

			for (int i = 0; i < headArray.length(); i++) {
				ImageView ivPagerImg = new ImageView(getActivity());
				
				//未用到
				try {
					headArray.getJSONObject(i).getString("type");
					headArray.getJSONObject(i).getString("target");
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				ivPagerImg.setLayoutParams(imgParames);
				ivPagerImg.setScaleType(ScaleType.FIT_XY);
				
				adList.add(ivPagerImg);

			}
			
			viewPager.setAdapter(new ImageViewPagerAdapter(adList, headArray));

			// 水平滑动广告图片时禁止父布局拦截触摸事件
			viewPager.setOnTouchListener(new OnTouchListener() {

				float downX = 0;
				float downY = 0;

				@Override
				public boolean onTouch(View vw, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						downX = event.getX();
						downY = event.getY();
						break;
					case MotionEvent.ACTION_MOVE:
						float moveX = event.getX();
						float moveY = event.getY();

						float directionX = moveX - downX;
						float directionY = moveY - downY;

						// Example: a move of 40 px sideways and 10 px down gives 40 > 10 and 10 >
						// 5, so the parent list is told not to intercept; a purely sideways move
						// under 5 px vertical does not trigger it.
						if (Math.abs(directionX) > Math.abs(directionY) && Math.abs(directionY) > 5) {
							vw.getParent().requestDisallowInterceptTouchEvent(true);
						} else if (Math.abs(directionY) > Math.abs(directionX)) {
							
						}
					default:
						break;
					}

					// Returning false lets the ViewPager still handle every event itself.
					return false;
				}
			});
			viewPager.setOnPageChangeListener(new OnPageChangeListener() {

				@Override
				public void onPageSelected(int position) {
					  
				        // Position is 0-based, so the second of five ads shows "2/5".
				        String strHouseImagesCount = (position + 1) + "/" + adList.size();  
				        tv_adlist_count.setText(strHouseImagesCount);
				  
				}  
				          
				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
					// Each scroll callback keeps the parent list from taking over the gesture
					// while pages are moving.
					viewPager.getParent().requestDisallowInterceptTouchEvent(true);
				}  
				          
				@Override
				public void onPageScrollStateChanged(int arg0) {
				}  
			});
			
			//默认显示第一张的图片
			viewPager.setCurrentItem(0, true);
			// Sets the counter for the first page, since onPageSelected does not fire for the item
			// that is shown initially.
			tv_adlist_count.setText(String.format("1 / %s", adList.size()));
			
		}
		
		//多图
		private void fillPic(ImageView iv_1, ImageView iv_2,
				ImageView iv_3, JSONArray picArray) {
			// With exactly two images, getJSONObject(2) throws after the first two are already
			// displayed, so the third view stays empty; the third image is shown only when its URL
			// is non-empty and not "[]".
			try {
				
				bitmapUtils.display(iv_1, picArray.getJSONObject(0).getString("image_url"));
				bitmapUtils.display(iv_2, picArray.getJSONObject(1).getString("image_url"));
				
				String img_url_3 = picArray.getJSONObject(2).getString("image_url");
				if (img_url_3 != null && !"".equals(img_url_3) && !"[]".equals(img_url_3)) {
					bitmapUtils.display(iv_3, img_url_3);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	
		//点赞，留言，板块点击事件
		private void setTextClick(TextView tvs, final String strId, final String strName, final String strFlag) {
			// The category link always opens the list screen. Like and reply need a network
			// connection and one of the two login flags; without them the login screen or a
			// network toast appears, and an empty id does nothing.
			tvs.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					if ("zone".equals(strFlag)) {//跳转板块
						JumpToCategory(strId, strName);
					} else {//点赞和回复
						if (NetWorkUtils.isConnected(getActivity())) {
							
							if (BaseConstant.USERLOGIN||BaseConstant.THIRDLOGIN) {
								if (strId != null && !"".equals(strId)) {
									
									if ("support".equals(strFlag)) {//点赞操作
										doSupport(strId);
									} else if ("reply".equals(strFlag)) {//弹出回复框
										showPopWindow(strId, "0", null, null);
									}
								}
							} else {//跳转登录
								startActivity(LoginActivity.class);
							}
						} else {
							showShortToast("请求失败请捡查网络");
						}
					}
				}
			});
		}
		
		//跳转板块
		private void JumpToCategory(String strId, String strName) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), FriendPostListActivity.class);
			intent.putExtra("cid", strId);
			intent.putExtra("title", strName);
			// The list screen receives the category id and name as "cid" and "title", with a fixed
			// flag of "2".
			intent.putExtra("flag", "2");
			startActivity(intent);
		}
		
		
		//回复
		private void setDiss(ListView lv_discuss, String postId, JSONObject jsonObject) {
			try {
				// Reads the "list" array from reply_list; setLvHeight must run after setAdapter
				// because it measures the rows through the adapter.
				InnerDisAdapter disAdapter = new InnerDisAdapter(postId, jsonObject.getJSONArray("list"));
				lv_discuss.setAdapter(disAdapter);
				setLvHeight(lv_discuss);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}

		//点赞
		private void setLikes(TextView tv_liker, JSONObject jsonObject) {
			try {
				
				// The text becomes the count, a tab, then the liker names separated by full-width
				// commas. Example: count "2" with likers A and B gives "2\tA，B". Each name is a
				// ClickableSpan carrying that liker's uid, and LinkMovementMethod is needed for
				// those spans to receive taps.
				String count = jsonObject.getString("count");
				tv_liker.setText(count+"\t");
				JSONArray likerArray = jsonObject.getJSONArray("list");
				
				for (int i = 0; i < likerArray.length(); i++) {
					JSONObject likerObject = likerArray.getJSONObject(i);
					String likerName = likerObject.getString("username");
					final String supportorId = likerObject.getString("uid");
					SpannableString span = new SpannableString(likerName);
					ClickableSpan click = new ClickableTextViewSpan(likerName, getActivity(), supportorId);
					
					span.setSpan(click, 0, likerName.length(), Spanned.SPAN_MARK_MARK);
					
					if (i == likerArray.length()-1) {
						tv_liker.append(span);
						
					} else {
						tv_liker.append(span);
						tv_liker.append("，");
					}
				}
				tv_liker.setMovementMethod(LinkMovementMethod.getInstance());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	
	}
	
	//设置广告轮播图片
	private class ImageViewPagerAdapter extends PagerAdapter {

		/**
		 * Pages are the ImageViews in adList, held by reference, and imagesArray supplies the
		 * "image" URL for each index.
		 */
		private List<ImageView> imageInfoList = null;
		private JSONArray imagesArray = null;
		
		private ImageViewPagerAdapter(List<ImageView> imageInfoList, JSONArray imagesArray) {
			this.imageInfoList = imageInfoList;
			this.imagesArray = imagesArray;
		}

		@Override
		public int getCount() {
			return imageInfoList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the view itself, so identity is the correct match.
			return arg0 == arg1;
		}
		
		//移除页面并释放图片
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			ImageView imageView = imageInfoList.get(position);
			container.removeView(imageView);
			// Clearing the bitmap means the picture is loaded again through instantiateItem when
			// the page comes back.
			imageView.setImageBitmap(null);
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			
			ImageView imageView = imageInfoList.get(position);
			container.addView(imageView);
			
			try {
				bitmapUtils.display(imageView, imagesArray.getJSONObject(position).getString("image"));
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		
			return imageView;
		}
	}
	
	/*
	 * 
	 * 留言回复适配器
	 * 
	 */
	private class InnerDisAdapter extends BaseAdapter{

		/**
		 * One reply per row from the post's reply array; postId is kept so a reply to a commenter
		 * is attached to the right post.
		 */
		private JSONArray jsonArray;
		private String postId;
		
		public InnerDisAdapter(String postId, JSONArray jsonArray) {
			this.jsonArray = jsonArray;
			this.postId = postId;
		}

		@Override
		public int getCount() {
			return jsonArray.length();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			
			String disscusser = "";
			String disId = "";
			//回复人
			String againDiscusser = "";
			String againId = "";
			//内容
			String disContent = "";
			JSONObject disObject;
			
			// A missing key stops the reads that follow it: fields read earlier keep their values
			// and the rest stay "".
			try {
				disObject = jsonArray.getJSONObject(position);
				
				disscusser = disObject.getString("author");
				disId = disObject.getString("authorid");
				againDiscusser = disObject.getString("reply_author");
				againId = disObject.getString("reply_authorid");
				disContent = disObject.getString("content");
			
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_friend_discuss, null);
			// The click handler is set on both the row and the text view so a tap on either one
			// opens the reply box.
			disTextClick(view, disscusser, disId);
			MyTextView tv_discuss = (MyTextView) view.findViewById(R.id.tv_discuss);
			disTextClick(tv_discuss, disscusser, disId);
			
			// The line is built as a tab, the author as a link, then optionally "回复" and the
			// replied-to name as a link, then "：" and the content. Example: author A answering B
			// with "hi" gives "\tA回复B：hi". Nothing after the tab is added when the author is
			// empty.
			tv_discuss.setText("\t");
			if (disscusser != null && !"".equals(disscusser)) {
				
				SpannableString spanDisser = new SpannableString(disscusser);
				ClickableSpan clickDisser = new ClickableTextViewSpan(disscusser, getActivity(), disId);
				//设置激活属性
				spanDisser.setSpan(clickDisser, 0, disscusser.length(), Spanned.SPAN_MARK_MARK);
				tv_discuss.append(spanDisser);
				
				if (againDiscusser != null && !"".equals(againDiscusser)) {
					tv_discuss.append("回复");		
					
					SpannableString spanAgainDisser = new SpannableString(againDiscusser);
					ClickableSpan clickAgainDisser = new ClickableTextViewSpan(againDiscusser, getActivity(), againId);
					//设置激活属性
					spanAgainDisser.setSpan(clickAgainDisser, 0, againDiscusser.length(), Spanned.SPAN_MARK_MARK);
					
					tv_discuss.append(spanAgainDisser);		
				}
				
				tv_discuss.append("：");
				if (disContent != null) {
					tv_discuss.append(disContent);
				}
			}
			
			tv_discuss.setMovementMethod(LinkMovementMethod.getInstance());
			
			return view;
		}
		
		//点击回复文字
		private void disTextClick(View convertView, 
				final String disscusser, final String disId) {
			// An empty uid sends the user to login, and a uid equal to disId gets a toast saying
			// you cannot reply to yourself. Otherwise either login flag opens a type "1" reply to
			// this commenter. A null uid skips the first two checks, so only the login flags
			// decide.
			convertView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (NetWorkUtils.isConnected(getActivity())) {
			        	
		        		if (BaseConstant.uid != null && "".equals(BaseConstant.uid)) {
		        			//登录跳转
			        		startActivity(LoginActivity.class);	
			        		
		        		} else if (BaseConstant.uid != null && disId != null && !"".equals(BaseConstant.uid)
		        				&& disId.equals(BaseConstant.uid)) {//本人不可回复
			        		showShortToast("不能回复自己！");
			        		
		        		} else if (BaseConstant.USERLOGIN || BaseConstant.THIRDLOGIN) {//弹出回复框
			        		showPopWindow(postId, "1", disscusser, disId);
		        		}
			        	
			        } else {
			        	showShortToast("请求失败请捡查网络");
			        }
				}
			});
		}
		
	}
	
}
