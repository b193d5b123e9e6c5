/*
 * Shows a paged list of topics in a pull-to-refresh list; tapping a topic opens its post list.
 * contentList is the single list held by both this fragment and the adapter. getDatas fetches the
 * current page, saveJsonToList replaces or appends entries, and then the adapter is notified and
 * the list scrolled to tempIndex. onRefresh resets page to 1 and onLoadMore advances it, both
 * after a 1.5 s delay. rollBackPage undoes the advance when a page fails or brings nothing.
 */
package com.zalrevex.street.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.zalrevex.street.R;
import com.zalrevex.street.activity.FriendPostListActivity;
import com.zalrevex.street.base.BaseFragment;
import com.zalrevex.street.util.DateUtil;
import com.zalrevex.street.xlistview.XListView;
import com.zalrevex.street.xlistview.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 交友主界面热门话题Tab
 *
 */
@SuppressLint("ViewHolder")
public class FriendTopicFragment extends BaseFragment implements IXListViewListener{
	
	private View rootView;	
	/**
	 * Created in initView and used only to delay refresh and load-more by 1.5 s.
	 */
	private Handler mHandler;
	private XListView public_xListView;
	// 图片处理工具
	private BitmapUtils bitmapUtils;
	// 显示内容列表
	private List<JSONObject> contentList;
	// 显示的页面
	private int page = 1;
	private JSONArray listArray = null;
	private InnerTopicAdapter topicAdapter = null;
	
	
	/**
	 * Row to select after a load: 1 after a refresh, or the list size before the append after a
	 * load-more.
	 */
	private int tempIndex;
	
	@Override
	public View initView(LayoutInflater inflater) {
		rootView = inflater.inflate(R.layout.frag_friend_topic, null);
		
		mHandler = new Handler();
		
		contentList = new ArrayList<JSONObject>();
		bitmapUtils = new BitmapUtils(getActivity());
		
		public_xListView = (XListView) rootView.findViewById(R.id.public_xListView);
		// The adapter receives contentList itself, so later clears and appends show up once it is
		// notified.
		topicAdapter = new InnerTopicAdapter(contentList);
		public_xListView.setAdapter(topicAdapter);
		
		getDatas();
		initEvents();
		
		// Registers this fragment for pull-down refresh and pull-up load-more.
		public_xListView.setPullLoadEnable(true);
		public_xListView.setXListViewListener(this);
		return rootView;
	}
	
	private void initEvents() {
		public_xListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					Intent intent = new Intent();
					intent.setClass(getActivity(), FriendPostListActivity.class);
					// Row positions run one past the contentList index, so tapping row 1 opens
					// entry 0; "flag" is always "2" from this screen.
					intent.putExtra("cid", contentList.get(position - 1).getString("id"));
					intent.putExtra("title", contentList.get(position - 1).getString("title"));
					intent.putExtra("flag", "2");
					startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		  });
	}
	private void getDatas()
	{
		HttpUtils httpUtils = new HttpUtils(5000);
		
		httpUtils.configCurrentHttpCacheExpiry(0);
		httpUtils.configDefaultHttpCacheExpiry(0);
		httpUtils.configHttpCacheSize(0);	
		httpUtils.configResponseTextCharset("UTF-8");
		String url = "http://www.bianminjie.com/uc_server/MobileAPP_Test/friend_chat.php?action=category&type=topic&page="+page;
		
		httpUtils.send(HttpMethod.GET,url,new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {	
				// Steps page back so the next load-more asks for the same page again.
				rollBackPage();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				// Null, empty or "[]" responses roll the page back; the next block is skipped for
				// exactly these inputs.
				if (result == null || "".equals(result) || "[]".equals(result)) {
					rollBackPage();
				}
				if (result != null && !"".equals(result) && !"[]".equals(result)) {
					JSONObject jsonObject;
					try {
						// The body must be an object with a "list" array; if either is missing the
						// catch below rolls the page back.
						jsonObject = new JSONObject(result);
						listArray = jsonObject.getJSONArray("list");
						if (listArray != null && !"".equals(listArray) && !"[]".equals(listArray)) {
							//为contentList list集合赋值
							saveJsonToList(listArray);
							// saveJsonToList has already run, so an empty page 1 clears the list;
							// an empty page 3 steps page back to 2, and the next load-more
							// requests 3 again.
							if (listArray.length() == 0) {
								rollBackPage();
							}
							
							//刷新listview，并定位到页面刷新之前最后一条显示内容
							topicAdapter.notifyDataSetChanged();
							topicAdapter.notifyDataSetInvalidated();
							// After a load-more from 20 entries, tempIndex is 20, which is the row
							// for entry 19, the last one shown before the append.
							public_xListView.setSelection(tempIndex);
						}else {
							Toast.makeText(getActivity(), "数据错误！", Toast.LENGTH_SHORT).show();
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
						rollBackPage();
					}									
				}
			}
		});
	}
	
	/**
	 * Page 1 replaces the list; any later page appends. Elements that are not JSON objects are
	 * skipped, so the list can grow by fewer than listArray.length().
	 */
	protected void saveJsonToList(JSONArray listArray) {
		//刷新时，清空contentList,并记录上次显示最后一条的值
		if (page == 1) {
			contentList.clear();
			tempIndex = 1;
		}else {
			tempIndex = contentList.size();
		}
		for (int i = 0; i < listArray.length(); i++) {
			try {
				contentList.add(listArray.getJSONObject(i));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	@Override
	public void onRefresh() {
		// onLoad runs right after getDatas starts the request, so the refresh indicator stops
		// before the response arrives.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Page 1 makes saveJsonToList clear the list instead of appending.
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
				// page is advanced before the request and stepped back when the response is
				// empty or fails.
				page = page+1;
				getDatas();
				onLoad();
			}
		}, 1500);

	}
	private void onLoad() {
		public_xListView.stopRefresh();
		public_xListView.stopLoadMore();
		public_xListView.setRefreshTime(DateUtil.getTime());
	}
	/**
	 * Never goes below 1, so a failed refresh leaves page at 1.
	 */
	private void rollBackPage() {
		if (page > 1) {
			page = page - 1;
		}
	}
	
	/**
	 * 适配器
	 */
	private class InnerTopicAdapter extends BaseAdapter
	{
		private List<JSONObject> itemList;
		private InnerTopicAdapter(List<JSONObject> contentList)
		{
			// Keeps a reference to the fragment's list, not a copy.
			this.itemList = contentList;
		}

		@Override
		public int getCount()
		{
			return itemList.size();
		}

		@Override
		public Object getItem( int position )
		{
			return position;
		}

		@Override
		public long getItemId( int position )
		{
			return position;
		}

		@Override
		public View getView( int position, View convertView, ViewGroup parent )
		{
			JSONObject itemObject = null;
			JSONArray imgList = null;
			JSONObject defaultImg = null;
			try {
				// If default_image is missing, the exception stops this block. A missing image_list
				// leaves imgList null. itemObject can then still be set while defaultImg stays null.
				itemObject = itemList.get(position);
				imgList = itemObject.optJSONArray("image_list");
				defaultImg = itemObject.getJSONObject("default_image");
				
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			
			// A new row is inflated on every call; convertView is not reused.
			View view = LayoutInflater.from( getActivity()).inflate( R.layout.item_friend_topic, null);
			TextView tv_topic_name = (TextView)view.findViewById(R.id.tv_topic_name);
			TextView tv_topic_detail = (TextView)view.findViewById(R.id.tv_topic_detail);
			
			LinearLayout ll_single = (LinearLayout)view.findViewById(R.id.ll_single);
			ImageView iv_single = (ImageView)view.findViewById(R.id.iv_single);
			
			LinearLayout ll_many = (LinearLayout)view.findViewById(R.id.ll_many);
			ImageView iv_many_1 = (ImageView)view.findViewById(R.id.iv_many_1);
			ImageView iv_many_2 = (ImageView)view.findViewById(R.id.iv_many_2);
			ImageView iv_many_3 = (ImageView)view.findViewById(R.id.iv_many_3);
			
			TextView tv_read_count = (TextView)view.findViewById(R.id.tv_read_count);
			TextView tv_support_count = (TextView)view.findViewById(R.id.tv_support_count);	

			if (itemObject != null && !"".equals(itemObject) && !"[]".equals(itemObject)) {
				try {
					tv_topic_name.setText("#"+itemObject.getString("title")+"#");
					tv_topic_detail.setText(itemObject.getString("description"));
					
					tv_read_count.setText(itemObject.getString("image_count"));
					tv_support_count.setText(itemObject.getString("support_count"));
					
					
					// Without an image_list the topic shows its single default image; a non-empty
					// list shows up to three thumbnails, and an empty list reaches the final else
					// and also shows the default image.
					if ((imgList!= null && imgList.length()<0 ) || (imgList == null)) {
						ll_many.setVisibility(View.GONE);
						ll_single.setVisibility(View.VISIBLE);
						bitmapUtils.display(iv_single,defaultImg.getString("image_url") );
					}
					else if (imgList != null && imgList.length() > 0) {
						ll_single.setVisibility(View.GONE);	
						ll_many.setVisibility(View.VISIBLE);
						
						bitmapUtils.display(iv_many_1, imgList.getString(0));
						
						String secondPicUrl = imgList.getString(1);
						// An empty second or third URL leaves that thumbnail with no image loaded.
						if (secondPicUrl !=  null && !"".equals(secondPicUrl)) {
							bitmapUtils.display(iv_many_2,secondPicUrl);
						}
						String thirdPicUrl = imgList.getString(2);
						if (thirdPicUrl !=  null && !"".equals(thirdPicUrl)) {
							bitmapUtils.display(iv_many_3,thirdPicUrl);
						}
					}else {
						ll_many.setVisibility(View.GONE);
						ll_single.setVisibility(View.VISIBLE);
						bitmapUtils.display(iv_single,defaultImg.getString("image_url") );
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return view;
		}
	}
}
