/*
 * Shows a paged feed of posts for one category, fetched as JSON over HTTP, and lets the user open
 * a post, like it, reply to it, or reply to one of its comments. onCreate reads cid, title and
 * flag from the launching intent, builds the list, then getDatas requests the page number held in
 * page. saveJsonToList replaces or extends the shared contentList, which InnerTalkListAdapter
 * renders. Each post row nests a ListView of comments, driven by InnerDisAdapter and sized by
 * setLvHeight. Pull-to-refresh resets page to 1 and load-more increments it; a successful like, or
 * a reply sent while its popup is showing, also reloads from page 1.
 */
package com.zalrevex.street.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.lidroid.xutils.http.client.HttpRequest;
import com.zalrevex.street.R;
import com.zalrevex.street.base.BaseActivity;
import com.zalrevex.street.base.BaseConstant;
import com.zalrevex.street.util.DateUtil;
import com.zalrevex.street.util.NetWorkUtils;
import com.zalrevex.street.view.ClickableTextViewSpan;
import com.zalrevex.street.view.MyTextView;
import com.zalrevex.street.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity holding the category feed; it is its own XListView listener, so the pull gestures land
 * in onRefresh and onLoadMore below.
 */
@SuppressLint("InflateParams")
public class FriendPostListActivity extends BaseActivity implements XListView.IXListViewListener{
	private XListView public_xListView;
	private View rootView;
	private RelativeLayout rl_nomessage;
	private TextView tv_no_message;
	/**
	 * Category id, title and list flag are all sent to or shown by the server request;
	 * getIntentDatas overwrites these defaults, with null for any extra the intent lacks.
	 */
	private String cid = "";
	private String title = "";
	private String flag = "1";
	/**
	 * One-based page number of the request in flight; refresh, reply and like paths set it to 1,
	 * load-more increments it, and a failed request steps it back down.
	 */
	private int page = 1;
	private Handler mHandler;
	
	/**
	 * Last parsed response and its "list" array, kept as fields between the callback and
	 * saveJsonToList.
	 */
	private JSONObject jsonObject = null;
	private JSONArray contentArray = null;
	private BitmapUtils bitmapUtils = null;
	/**
	 * Backing list shared by reference with InnerTalkListAdapter, so changes here show after
	 * notifyDataSetChanged.
	 */
	private List<JSONObject> contentList;
	/**
	 * List position to scroll to after new data arrives; set by saveJsonToList.
	 */
	private int tempIndex;
	/**
	 * The reply popup currently built; doReply's callbacks dismiss whichever popup this field last
	 * held.
	 */
	private PopupWindow pop = null;
	private InnerTalkListAdapter talkListAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The inflated root is kept because showPopWindow anchors the reply popup to it.
		rootView = getLayoutInflater().inflate(R.layout.activity_talk_list, null);
		setContentView(rootView);
		mHandler = new Handler();
		bitmapUtils = new BitmapUtils(this);
		contentList = new ArrayList<JSONObject>();
		// Intent extras must be read before initViews, since setTitle inside it shows title and
		// the publish button passes cid and title on.
		getIntentDatas();
		initViews();
		getDatas();
		initEvents();
	}
	
	@Override
	protected void initViews() {
		setTitle();
		
		rl_nomessage = (RelativeLayout) findViewById(R.id.rl_nomessage);
		tv_no_message = (TextView) findViewById(R.id.tv_no_message);
		public_xListView = (XListView) findViewById(R.id.public_xListView);
		// The adapter holds the same contentList instance, not a copy, so later clear and add
		// calls reach it.
		talkListAdapter = new InnerTalkListAdapter(contentList);
		public_xListView.setAdapter(talkListAdapter);
		// Enables the footer gesture that ends in onLoadMore.
		public_xListView.setPullLoadEnable(true);
		public_xListView.setXListViewListener(FriendPostListActivity.this);
	}
	
	@Override
	protected void initEvents() {
		public_xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					Intent intent = new Intent();
					intent.setClass(FriendPostListActivity.this, FriendPostDetailActivity.class);
					// position 0 is the list header
					intent.putExtra("tid", contentList.get(position-1).getString("id"));
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Fetches the current page; without a network it shows the empty-state panel and makes its
	 * text a retry button instead.
	 */
	private void getDatas() {
		if(!NetWorkUtils.isConnected(this)){
			showShortToast("暂无网络");
			// The retry listener is attached only when the panel becomes visible, so repeated
			// offline calls do not stack setup.
			if(rl_nomessage.getVisibility() != View.VISIBLE){
				rl_nomessage.setVisibility(View.VISIBLE);
				tv_no_message.setText("重新加载");
				tv_no_message.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The retry waits 1.5 seconds on the UI handler before calling getDatas
						// again.
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								getDatas();
							}
						}, 1500);
					}
				});
			}
		}else{
			// Timeout of 5000 ms; the three cache settings of 0 keep responses out of the
			// HttpUtils cache so each request reaches the server.
			HttpUtils httpUtils = new HttpUtils(5000);
			httpUtils.configCurrentHttpCacheExpiry(0); // 设置当前请求的缓存时间
			httpUtils.configDefaultHttpCacheExpiry(0); // 设置默认过期时间
			httpUtils.configHttpCacheSize(0); // 设置缓存的容量
			httpUtils.configResponseTextCharset("UTF-8");// 设置默认编码
			
			String url = "http://www.service.example/uc_server/MobileAPP_Test/friend_chat.php?action=category&type=list&flag="+flag+"&cid="+cid+"&uid="+BaseConstant.uid+"&page="+page;
			
			httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException arg0, String arg1) {
					// Undo the increment made by onLoadMore so the next load-more asks for the
					// same page again; page 1 never drops to 0.
					if(page > 1){
						page--;
					}
					showShortToast("请求失败请捡查网络");
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String result = responseInfo.result;
					// Null, empty and literal "[]" bodies are ignored, leaving the list and panel
					// as they were.
					if(result != null && !"[]".equals(result) && !"".equals(result)){
						try {
							jsonObject = new JSONObject(result);
							contentArray = jsonObject.getJSONArray("list");
							// First page with no items and nothing already shown: show the
							// empty-state panel.
							if(page == 1 && contentList.size() == 0 && contentArray != null && contentArray.length() < 1){
								if(rl_nomessage.getVisibility() != View.VISIBLE){
									rl_nomessage.setVisibility(View.VISIBLE);
								}
							}else if(page == 1 && contentArray == null){
								if(rl_nomessage.getVisibility() != View.VISIBLE){
									rl_nomessage.setVisibility(View.VISIBLE);
								}
								showShortToast("没有更多数据！");
							}else{
								if(rl_nomessage.getVisibility() != View.GONE){
									rl_nomessage.setVisibility(View.GONE);
								}
								saveJsonToList(contentArray);
								talkListAdapter.notifyDataSetChanged();
								talkListAdapter.notifyDataSetInvalidated();
								// Scrolls to tempIndex, for example position 1 (the first post
								// after the header) on page 1.
								public_xListView.setSelection(tempIndex);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// A missing "list" key or malformed body shows the empty panel on page
							// 1 and a toast on later pages.
							if(page == 1){
								if(rl_nomessage.getVisibility() != View.VISIBLE){
									rl_nomessage.setVisibility(View.VISIBLE);
								}
							}
							if(page != 1){
								showShortToast("没有更多数据！");
							}
						}
					}
				}
			});
		}
	}
	
	/**
	 * On page 1 the list is cleared and the scroll target is position 1; on later pages the target
	 * is the old size, e.g. 10 posts already loaded gives position 10, which with the header at 0
	 * is the last old post.
	 */
	protected void saveJsonToList(JSONArray contentArray) {
		if(page == 1){
			contentList.clear();
			tempIndex = 1;
		}else{
			tempIndex = contentList.size();
		}
		for (int i = 0; i < contentArray.length(); i++) {
			try {
				// An element that is not a JSON object is skipped and the loop continues with the
				// next.
				contentList.add(contentArray.getJSONObject(i));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void setTitle() {
		// Header bar set through BaseActivity: a visible left control, the title or a fallback
		// label, and a right publish button.
		setLeftGoneVisible("SHOW");
		if(title != null && !"".equals(title)){
			setCenterGoneVisible(title);
		}else{
			setCenterGoneVisible("列表页面");
		}
		setRightGoneVisible("SHOW", "发布", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A logged-in user, by non-empty uid, goes straight to FriendPubActivity with the
				// category; otherwise LoginActivity is opened with the publish screen's class name
				// under "to_activity".
				if(BaseConstant.uid != null && !"".equals(BaseConstant.uid)){
					Intent intent = new Intent();
					if(cid != null && title != null){
						intent.putExtra("cid", cid);
						intent.putExtra("title", title);
					}
					intent.setClass(FriendPostListActivity.this, FriendPubActivity.class);
					startActivity(intent);
				}else if(BaseConstant.uid == null || "".equals(BaseConstant.uid)){
					Bundle bundle = new Bundle();
					bundle.putString("to_activity", FriendPubActivity.class.getName());
					startActivity(LoginActivity.class, bundle);
				}
			}
		});
	}

	private void getIntentDatas() {
		Intent intent = getIntent();
		cid = intent.getStringExtra("cid");
		title = intent.getStringExtra("title");
		flag = intent.getStringExtra("flag");
	}

	/**
	 * Adapter for the post rows; every call to getView inflates a fresh row and fills it from one
	 * JSON object of postList.
	 */
	private class InnerTalkListAdapter extends BaseAdapter{

		private List<JSONObject> postList = null;
		private int screenWidth = 0;

		public InnerTalkListAdapter(List<JSONObject> contentList) {
			postList = contentList;
			// Screen width in pixels is measured once here and used to size single-picture rows.
			DisplayMetrics metric = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metric);
			screenWidth = metric.widthPixels;
		}

		@Override
		public int getCount() {
			return postList.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId both return the position itself; rows are looked up in
			// postList directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint({ "ViewHolder", "InflateParams" })
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			JSONObject itemObject = null;
			JSONArray picArray = null;
			try {
				itemObject = postList.get(position);
				// A post without an "image_address" array leaves picArray null, and the row shows
				// no pictures.
				picArray = itemObject.getJSONArray("image_address");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_friend_new, null);
			ImageView iv_head = (ImageView) view.findViewById(R.id.iv_head);
			TextView tv_author = (TextView) view.findViewById(R.id.tv_author);
			TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
			RelativeLayout rl_from = (RelativeLayout) view.findViewById(R.id.rl_from);
			// The "from" area of the shared row layout is always hidden in this feed.
			rl_from.setVisibility(View.GONE);
			TextView tv_liker = (TextView) view.findViewById(R.id.tv_liker);
			TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
			
			LinearLayout ll_iv_single = (LinearLayout) view.findViewById(R.id.ll_iv_single);
			ImageView iv_content_single = (ImageView) view.findViewById(R.id.iv_content_single);
			ViewGroup.LayoutParams lp = iv_content_single.getLayoutParams();
			LinearLayout ll_iv_many = (LinearLayout) view.findViewById(R.id.ll_iv_many);
			ImageView iv_many_1 = (ImageView) view.findViewById(R.id.iv_many_1);
			ImageView iv_many_2 = (ImageView) view.findViewById(R.id.iv_many_2);
			ImageView iv_many_3 = (ImageView) view.findViewById(R.id.iv_many_3);
			
			TextView tv_share = (TextView) view.findViewById(R.id.tv_share);
			TextView tv_like = (TextView) view.findViewById(R.id.tv_like);
			TextView tv_message = (TextView) view.findViewById(R.id.tv_message);
			ListView lv_discuss = (ListView) view.findViewById(R.id.lv_discuss);
			if(itemObject != null){
				try {
					bitmapUtils.display(iv_head, itemObject.getString("head_image"));
					tv_author.setText(itemObject.getString("author"));
					tv_time.setText(itemObject.getString("dateline"));
					tv_content.setText(itemObject.getString("content"));
					setLikes(tv_liker, itemObject.getJSONObject("support_list"));
					// One picture: show it at half the screen width, scaling height by its aspect
					// ratio.
					if(picArray != null && picArray.length() == 1){
						ll_iv_single.setVisibility(View.VISIBLE);
						ll_iv_many.setVisibility(View.GONE);
						
						int picWidth = Integer.parseInt(picArray.getJSONObject(0).getString("width"));
						int picHeight = Integer.parseInt(picArray.getJSONObject(0).getString("height"));
						
						lp.width = screenWidth / 2;
						if(picWidth > 0){
							// Example: screen 1080 and picture 800x600 gives width 540 and height
							// 600*540/800 = 405; multiplying before dividing keeps precision, and
							// a width of 0 keeps the layout's height.
							lp.height = picHeight * (screenWidth / 2) / picWidth;
						}
						iv_content_single.setLayoutParams(lp);
						bitmapUtils.display(iv_content_single, picArray.getJSONObject(0).getString("image_url"));
					}else if(picArray != null && picArray.length() > 1){
						ll_iv_single.setVisibility(View.GONE);
						ll_iv_many.setVisibility(View.VISIBLE);
						// Two or more pictures go to the three-slot strip via fillPic.
						fillPic(iv_many_1, iv_many_2, iv_many_3, picArray);
					}else if((picArray != null && picArray.length() == 0)|| picArray == null){
						ll_iv_single.setVisibility(View.GONE);
						ll_iv_many.setVisibility(View.GONE);
					}
					
					// Any missing key from here on throws, and the rest of the row's listeners are
					// not set.
					setHeadClick(iv_head, itemObject.getString("authorid"), itemObject.getString("author"), itemObject.getString("head_image")); 
					setDiss(lv_discuss, itemObject.getString("id"), itemObject.getJSONObject("reply_list"));
					setShareClick(tv_share);
					setSupportReplyClick(tv_like, itemObject.getString("id"),"support");
					setSupportReplyClick(tv_message, itemObject.getString("id"),"reply");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return view;
		}

		/**
		 * Tapping the avatar opens MyInfoActivity for that author, only when uid, name and head
		 * image are all non-null.
		 */
		private void setHeadClick(ImageView iv_head, final String uid, final String name, final String head) {
			iv_head.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(uid != null && name != null && head != null){
						Intent intent = new Intent();
						intent.setClass(FriendPostListActivity.this, MyInfoActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("other_uid", uid);
						bundle.putSerializable("username", name);
						bundle.putSerializable("head_image", head);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}
			});
		}

		/**
		 * Shared handler for like and reply buttons: requires a network, then a login flag, then a
		 * non-empty post id; strFlag picks doSupport or a post-level reply popup of type "0".
		 */
		private void setSupportReplyClick(TextView tvs,final String strId,final String strFlag) {
			tvs.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(NetWorkUtils.isConnected(FriendPostListActivity.this)){
						if(!BaseConstant.USERLOGIN && !BaseConstant.THIRDLOGIN){
							startActivity(LoginActivity.class);
						}else if(strId != null && !"".equals(strId)){
							if("support".equals(strFlag)){
								doSupport(strId);
							}else if("reply".equals(strFlag)){
								showPopWindow(strId, "0", null, null);
							}
						}
					}else{
						showShortToast("请求失败请捡查网络");
					}
				}
			});
		}
		
		/**
		 * Sharing is not offered; the button only shows a toast.
		 */
		private void setShareClick(TextView tv_s) {
			tv_s.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Toast.makeText(getApplicationContext(), "暂不支持朋友圈分享!", 0).show();
				}
			});
		}

		/**
		 * Binds the post's reply_list.list array to the nested ListView, then fixes its height so
		 * every comment shows inside the outer row.
		 */
		private void setDiss(ListView lv_discuss, String postId,JSONObject jsonObject) {
			try {
				InnerDisAdapter disAdapter = new InnerDisAdapter(postId,jsonObject.getJSONArray("list"));
				lv_discuss.setAdapter(disAdapter);
				setLvHeight(lv_discuss);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		private void setLikes(TextView tv_liker, JSONObject jsonObject) {
			try {
				String count = jsonObject.getString("count");
				// Text starts with the like count and a tab, followed by each liker's name.
				tv_liker.setText(count+"\t");
				JSONArray likerArray = jsonObject.getJSONArray("list");
				for(int i=0;i<likerArray.length();i++){
					JSONObject likerObject = likerArray.getJSONObject(i);
					String likerName = likerObject.getString("username");
					final String supportorId = likerObject.getString("uid");
					
					SpannableString span = new SpannableString(likerName);  
					ClickableSpan click = new ClickableTextViewSpan(likerName,FriendPostListActivity.this,supportorId);
					// Each name becomes a ClickableTextViewSpan built with that liker's uid.
					span.setSpan(click, 0, likerName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE); 
					
					// Names are separated by a full-width comma, with none after the last.
					if(i == likerArray.length()-1){
						tv_liker.append(span);
					}else{
						tv_liker.append(span);
						tv_liker.append("，");
					}
				}
				// Spans only receive taps when LinkMovementMethod is set on the TextView.
				tv_liker.setMovementMethod(LinkMovementMethod.getInstance());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * Loads the first three picture URLs into the three slots; with exactly two pictures,
		 * index 2 throws and is caught after the first two are loaded, leaving the third slot
		 * unset.
		 */
		private void fillPic(ImageView iv_1, ImageView iv_2, ImageView iv_3, JSONArray picArray) {
			try {
				bitmapUtils.display(iv_1, picArray.getJSONObject(0).getString("image_url"));
				bitmapUtils.display(iv_2, picArray.getJSONObject(1).getString("image_url"));
				
				String img_url_3 = picArray.getJSONObject(2).getString("image_url");
				// The third slot is loaded only when its URL is non-null, non-empty and not "[]".
				if(img_url_3 != null && !"".equals(img_url_3) && !"[]".equals(img_url_3)){
					bitmapUtils.display(iv_3, img_url_3);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Sizes a nested ListView to show all rows at once by measuring each row unconstrained and
	 * summing; e.g. three 40 px rows with a 2 px divider give 40*3 + 2*2 = 124.
	 */
	private void setLvHeight(ListView listView) {
		InnerDisAdapter disAdapter = (InnerDisAdapter) listView.getAdapter();
		// A ListView without an adapter is left at its layout height.
		if(disAdapter == null){
			return;
		}else{
			int totalHeight = 0;
			for(int i=0;i<disAdapter.getCount();i++){
				View listItem = disAdapter.getView(i, null, listView);
				listItem.measure(0,0);
				totalHeight += listItem.getMeasuredHeight();
			}
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight + (listView.getDividerHeight() * (disAdapter.getCount() - 1));
			listView.setLayoutParams(params);
		}
	}
	
	/**
	 * Adapter for the comments under one post; postId is kept so a tap on a comment can reply
	 * within that post.
	 */
	private class InnerDisAdapter extends BaseAdapter{
		private JSONArray jsonArray;
		private String postId;
		
		public InnerDisAdapter(String postId,JSONArray jsonArray){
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

		@SuppressLint({ "ViewHolder", "InflateParams" })
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			String disscusser = "";
			String disId = "";
			String againDiscusser = "";
			String againId = "";
			String disContent = "";
			// Any missing key stops reading here; fields not yet read stay empty strings.
			try {
				JSONObject disObject = jsonArray.getJSONObject(position);
				disscusser = disObject.getString("author");
				disId = disObject.getString("authorid");
				againDiscusser = disObject.getString("reply_author");
				againId = disObject.getString("reply_authorid");
				disContent = disObject.getString("content").trim();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			View view = LayoutInflater.from(FriendPostListActivity.this).inflate(R.layout.item_friend_discuss, null);
			// The same reply handler is put on the whole row and on the text view, so a tap on
			// either, outside the name spans, starts a reply.
			disTextClick(view,disscusser,disId);
			final MyTextView tv_discuss = (MyTextView) view.findViewById(R.id.tv_discuss);
			disTextClick(tv_discuss,disscusser,disId);
			// The text begins with a tab and is built by appending spans, so author names stay
			// clickable.
			tv_discuss.setText("\t");
			if(disscusser != null && !"".equals(disscusser)){
				SpannableString spanDisser = new SpannableString(disscusser);  
				ClickableSpan clickDisser = new ClickableTextViewSpan(disscusser,FriendPostListActivity.this,disId);
				spanDisser.setSpan(clickDisser, 0, disscusser.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);  
				tv_discuss.append(spanDisser);
				// When the comment answers another user, "回复" and a second clickable name follow
				// the author.
				if(againDiscusser != null && !"".equals(againDiscusser)){
					tv_discuss.append("回复");
					SpannableString spanAgainDisser = new SpannableString(againDiscusser);  
					ClickableSpan clickAgainDisser = new ClickableTextViewSpan(againDiscusser,FriendPostListActivity.this,againId);
					spanAgainDisser.setSpan(clickAgainDisser, 0, againDiscusser.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE); 
					tv_discuss.append(spanAgainDisser);
				}
				// A full-width colon separates the names from the comment body.
				tv_discuss.append("：");
				if(disContent != null){
					tv_discuss.append(disContent);
				}
			}
			tv_discuss.setMovementMethod(LinkMovementMethod.getInstance());
			return view;
		}
		
		private void disTextClick(View convertView,final String disscusser,final String disId){
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Not logged in opens LoginActivity; replying to a comment whose author id
					// equals the current uid is refused with a toast.
					if(!BaseConstant.USERLOGIN && !BaseConstant.THIRDLOGIN){
						startActivity(LoginActivity.class);
					}else if(BaseConstant.uid != null && BaseConstant.uid.equals(disId)){
						showShortToast("不能回复自己！");
					}else{
						// Type "1" marks a reply to a commenter, passing their name and id.
						showPopWindow(postId,"1",disscusser,disId);
					}
				}
			});
		}
	}
	
	/**
	 * Builds a new bottom popup for entering a reply; type "0" targets the post and type "1"
	 * targets the named commenter, chosen for the hint text and passed on to doReply.
	 */
	private void showPopWindow(final String strId,final String type,final String disscusser,final String disId) {
		pop = new PopupWindow(this);
		View view = getLayoutInflater().inflate(R.layout.layout_reply_post, null);
		pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);  
		pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// With a background drawable set, the focusable popup can be dismissed by an outside touch
		// or the back key.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(view);
		RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
		pop.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
		final EditText et_reply = (EditText) view.findViewById(R.id.et_reply);
		if(type != null && "0".equals(type)){
			et_reply.setHint("#回复楼主");
		}else if(type != null && "1".equals(type)){
			et_reply.setHint("#回复"+disscusser);
		}
		TextView tv_send = (TextView) view.findViewById(R.id.tv_send);
		// The popup's root layout acts as a tap-to-close area.
		parent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});
		
		tv_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Blank or whitespace-only input is rejected with a toast; otherwise the trimmed
				// text is sent.
				if(TextUtils.isEmpty(et_reply.getText().toString().trim())){
					showShortToast("请输入回复内容！");
				}else{
					doReply(strId,et_reply.getText().toString().trim(),type,disscusser,disId);
				}
			}
		});
	}

	/**
	 * POSTs the reply as form fields; the reply_author fields are added only for type "1".
	 */
	protected void doReply(final String strId, String trim, String type, String disscusser, String disId) {
		HttpUtils httpUtils = new HttpUtils(5000);
		httpUtils.configCurrentHttpCacheExpiry(0); // 设置当前请求的缓存时间
		httpUtils.configDefaultHttpCacheExpiry(0); // 设置默认过期时间
		httpUtils.configHttpCacheSize(0); // 设置缓存的容量
		httpUtils.configResponseTextCharset("UTF-8");// 设置默认编码
		RequestParams params = new RequestParams("UTF-8");
		params.addBodyParameter("flag", "2");
		params.addBodyParameter("id", strId);
		params.addBodyParameter("uid", BaseConstant.uid);
		params.addBodyParameter("content", trim);
		params.addBodyParameter("type", type);
		if(type != null && "1".equals(type)){
			params.addBodyParameter("reply_author", disscusser);
			params.addBodyParameter("reply_authorid", disId);
		}
		String url = "http://www.service.example/uc_server/MobileAPP_Test/friend_chat.php?action=publish";
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// On a network failure the popup is closed and no toast is shown.
				if(pop.isShowing()){
					pop.dismiss();
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				if(result != null && !"[]".equals(result) && !"".equals(result)){
					try {
						JSONObject jsonObject = new JSONObject(result);
						String status = jsonObject.getString("status");
						// Status "1" shows a success toast and "0" a retry toast; other values
						// show nothing.
						if(status != null && "1".equals(status)){
							showShortToast("成功！");
						}else if(status != null && "0".equals(status)){
							showShortToast("失败！请稍后重试");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The list reloads from page 1 only if the popup was still showing, for any
					// non-empty response, even a failure status.
					if(pop.isShowing()){
						pop.dismiss();
						page = 1;
						getDatas();
					}
				}
			}
		});
	}

	/**
	 * Sends a like for the post as a GET; a network failure is ignored without a message.
	 */
	private void doSupport(final String strId) {
		HttpUtils httpUtils = new HttpUtils(5000);
		httpUtils.configCurrentHttpCacheExpiry(0); // 设置当前请求的缓存时间
		httpUtils.configDefaultHttpCacheExpiry(0); // 设置默认过期时间
		httpUtils.configHttpCacheSize(0); // 设置缓存的容量
		httpUtils.configResponseTextCharset("UTF-8");// 设置默认编码
		String url = "http://www.service.example/uc_server/MobileAPP_Test/friend_chat.php?action=category&type=support&id="+strId+"&uid="+BaseConstant.uid;
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				if(result != null && !"[]".equals(result) && !"".equals(result)){
					try {
						JSONObject jsonObject = new JSONObject(result);
						String status = jsonObject.getString("status");
						// Only status "1" reloads the list from page 1 so the new like count
						// appears.
						if(status != null && "1".equals(status)){
							showShortToast("成功！");
							page = 1;
							getDatas();
						}else if(status != null && "0".equals(status)){
							showShortToast("失败！");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	@Override
	public void onRefresh() {
		// Both pull handlers wait 1.5 seconds, change page, call getDatas, then reset the list's
		// header and footer at once, without waiting for the response.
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
				// Incremented before the request; onFailure in getDatas steps it back if the
				// request fails.
				page++;
				getDatas();
				onLoad();
			}
		}, 1500);
	}
	
	/**
	 * Stops both loading indicators and stamps the header with the time from DateUtil.
	 */
	private void onLoad() {
		public_xListView.stopRefresh();
		public_xListView.stopLoadMore();
		public_xListView.setRefreshTime(DateUtil.getTime());
	}

}
