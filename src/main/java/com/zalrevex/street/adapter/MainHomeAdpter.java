/*
 * Builds a six-row home list. Row 0 is a grid of shortcuts that each open a feature screen, and
 * rows 1 to 5 are forum sections. Each section row gets a color bar, an icon and a background
 * drawable picked by position-1. It fills three post cards from consecutive entries of the shared
 * JSON array, and it starts a GET request whose reply sets the row's large background image and
 * its click target. Clicking a card or a loaded background opens the post detail screen with that
 * post's "tid".
 */
package com.zalrevex.street.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zalrevex.street.R;
import com.zalrevex.street.activity.AttractionsHomeActivity;
import com.zalrevex.street.activity.BbsDetailsActivity;
import com.zalrevex.street.activity.CarFragmentActivity;
import com.zalrevex.street.activity.DiscountFragmentActivity;
import com.zalrevex.street.activity.HotelHomeActivity;
import com.zalrevex.street.activity.HouseListActivity;
import com.zalrevex.street.activity.LaborFragmentActivity;
import com.zalrevex.street.util.DateUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainHomeAdpter extends BaseAdapter {
	private Context context;
	private static final int TYPE_FENLEI = 1;
	private static final int TYPE_OTHER = 2;
	/**
	 * Scratch value written by getItemViewType; it holds the type of the last position asked for.
	 */
	private int TYPE = 0;
	/**
	 * These row views are overwritten on each getView call, so they refer to the most recently
	 * bound row, not to any particular section.
	 */
	LinearLayout ll_backgroud;
	LinearLayout ll_top;
	LinearLayout ll_down;
	LinearLayout ll_up;

	/**
	 * back__url, tid_background and back_image are shared by all rows and hold whatever the last
	 * callback or click wrote.
	 */
	String back__url;
	JSONArray jSONArray;
	String tid_background;
	String back_image;
	ImageView im_background;
	/**
	 * Indexed by position-1, like drawable, back and id below, so each of these arrays needs five
	 * entries to cover rows 1 to 5.
	 */
	int[] color = new int[]{
			R.color.lightblue, R.color.lightyellow,
			R.color.lightred, R.color.lightblue,
			R.color.lightgreen
	};
	
	BitmapUtils mBitmapUtils;
	
	public MainHomeAdpter(Context context, JSONArray jSONArray) {
		this.context = context;
		this.jSONArray = jSONArray;
		
		// One BitmapUtils serves every row, for both the post thumbnails and the section
		// backgrounds loaded in newImage.
		mBitmapUtils = new BitmapUtils(context);
	}
	
	int[] drawable = new int[]{
			R.drawable.news, R.drawable.qinzi,
			R.drawable.marry, R.drawable.home,
			R.drawable.car2
	};
	
	int[] back = new int[]{
			R.drawable.home_newsback, R.drawable.home_babyback,
			R.drawable.home_marriedback, R.drawable.home_houseback,
			R.drawable.home_carback
	};
	
	// 各分区对应的论坛 fid
	int[] id = new int[]{
			178, 149,144,210,159
	};
	
	@Override
	public int getItemViewType(int position) {
		if(position==0){
			TYPE =TYPE_FENLEI;
		}else if(position>=1){
			TYPE = TYPE_OTHER;
		}
		return TYPE;
	}

	@Override
	public int getCount() {
		// Fixed at six, one shortcut row plus five sections, regardless of how many entries
		// jSONArray holds.
		return 6;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh item_main_home layout is inflated on every call and holds both row kinds; the
		// switch shows one half and hides the other.
		View view = LayoutInflater.from(context).inflate(R.layout.item_main_home, null);
		LinearLayout ll_fenlei = (LinearLayout) view.findViewById(R.id.ll_fenlei);
		LinearLayout ll_other = (LinearLayout) view.findViewById(R.id.ll_other);
		switch (getItemViewType(position)) {
		case TYPE_FENLEI:
			if(ll_fenlei.getVisibility() != View.VISIBLE){
				ll_fenlei.setVisibility(View.VISIBLE);
			}
			if(ll_other.getVisibility() != View.GONE){
				ll_other.setVisibility(View.GONE);
			}
			
			LinearLayout iv_onlinepass = (LinearLayout) view.findViewById(R.id.iv_onlinepass);
			LinearLayout iv_cinema = (LinearLayout) view.findViewById(R.id.iv_cinema);
			LinearLayout iv_car = (LinearLayout) view.findViewById(R.id.iv_car);//车市场
			LinearLayout iv_realestate = (LinearLayout) view.findViewById(R.id.iv_realestate);//房地产
			LinearLayout ll_issue = (LinearLayout) view.findViewById(R.id.ll_issue);
			LinearLayout ll_hotel = (LinearLayout) view.findViewById(R.id.ll_hotel);//酒店
			LinearLayout ll_attrac = (LinearLayout) view.findViewById(R.id.ll_attrac);//景点
			LinearLayout lv_labor = (LinearLayout) view.findViewById(R.id.lv_labor);
			
			// Each call binds a listener that starts the given activity with no extras.
			intnetFenleiActivity(lv_labor, LaborFragmentActivity.class);
			intnetFenleiActivity(iv_car, CarFragmentActivity.class);
			intnetFenleiActivity(iv_realestate, HouseListActivity.class);
			intnetFenleiActivity(ll_issue, DiscountFragmentActivity.class);
			intnetFenleiActivity(ll_hotel, HotelHomeActivity.class);
			intnetFenleiActivity(ll_attrac, AttractionsHomeActivity.class);
			break;
			
		case TYPE_OTHER:
			if(ll_fenlei.getVisibility() != View.GONE){
				ll_fenlei.setVisibility(View.GONE);
			}
			if(ll_other.getVisibility() != View.VISIBLE){
				ll_other.setVisibility(View.VISIBLE);
			}
			// The three cards of a section take three consecutive array entries starting at
			// (position-1)*3. For position 2 these are entries 3, 4 and 5, so rows 1 to 5 need 15
			// entries in all.
			final int p1 = (position-1)*3;
			final int p2 = (position-1)*3+1;
			final int p3 = (position-1)*3+2;
			FrameLayout fl_horizontal_line = (FrameLayout) view.findViewById(R.id.fl_horizontal_line);
			ImageView im_icon = (ImageView) view.findViewById(R.id.im_icon);
			
			fl_horizontal_line.setBackgroundColor(context.getResources().getColor(color[position-1]));
			im_icon.setBackgroundResource(drawable[position-1]);
			
			// ll_backgroud here and im_background below are stored in fields because newImage
			// reads them from there, so both must be assigned before newImage runs.
			ll_backgroud = (LinearLayout) view.findViewById(R.id.ll_backgroud);
			ll_top = (LinearLayout) view.findViewById(R.id.ll_top);
			ll_up = (LinearLayout) view.findViewById(R.id.ll_up);
			ll_down = (LinearLayout) view.findViewById(R.id.ll_dwon);
			
			im_background = (ImageView) view.findViewById(R.id.im_background);
			im_background.setBackgroundResource(back[position-1]);
			
			ImageView im_background_top = (ImageView) view.findViewById(R.id.im_background_top);
			ImageView im_background_up = (ImageView) view.findViewById(R.id.im_background_up);
			ImageView im_background_dwon = (ImageView) view.findViewById(R.id.im_background_dwon);
			
			//top
			TextView tv_title_top = (TextView) view.findViewById(R.id.tv_title_top);
			TextView tv_org_top = (TextView) view.findViewById(R.id.tv_org_top);
			TextView tv_replies_top = (TextView) view.findViewById(R.id.tv_replies_top);
			TextView tv_dateline_top = (TextView) view.findViewById(R.id.tv_dateline_top);
			
			//up
			TextView tv_title_up = (TextView) view.findViewById(R.id.tv_title_up);
			TextView tv_org_up = (TextView) view.findViewById(R.id.tv_org_up);
			TextView tv_replies_up = (TextView) view.findViewById(R.id.tv_replies_up);
			TextView tv_dateline_up = (TextView) view.findViewById(R.id.tv_dateline_up);
			
			//dwon
			TextView tv_title_dwon = (TextView) view.findViewById(R.id.tv_title_dwon);
			TextView tv_org_dwon = (TextView) view.findViewById(R.id.tv_org_dwon);
			TextView tv_replies_dwon = (TextView) view.findViewById(R.id.tv_replies_dwon);
			TextView tv_dateline_dwon = (TextView) view.findViewById(R.id.tv_dateline_dwon);
			
			
			//设置背景图片
			newImage(position-1);
			
			//点击进入帖子详情
			ll_top.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// The tid is read when the card is clicked, not when it is bound. If the
						// JSON lookup fails, tid_background keeps whatever value it last had.
						tid_background = jSONArray.getJSONObject(p1).getString("tid");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					intnetActivity(tid_background);
				}
			});
			
			ll_up.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						tid_background = jSONArray.getJSONObject(p2).getString("tid");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					intnetActivity(tid_background);
				}
			});
			
			ll_down.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						tid_background = jSONArray.getJSONObject(p3).getString("tid");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					intnetActivity(tid_background);
				}
			});
			
			
			//赋值
			try {
				//top
				tv_title_top.setText(jSONArray.getJSONObject(p1).getString("subject"));
				tv_org_top.setText(jSONArray.getJSONObject(p1).getString("name"));
				// Replies are shown after a fixed label, and the dateline goes through
				// DateUtil.formatYMD. One try covers all three cards, so a missing key stops
				// filling at that point.
				tv_replies_top.setText("评论:" + jSONArray.getJSONObject(p1).getString("replies"));
				tv_dateline_top.setText(DateUtil.formatYMD(jSONArray.getJSONObject(p1).getString("dateline")));
				
				//up
				tv_title_up.setText(jSONArray.getJSONObject(p2).getString("subject"));
				tv_org_up.setText(jSONArray.getJSONObject(p2).getString("name"));
				tv_replies_up.setText("评论:" + jSONArray.getJSONObject(p2).getString("replies"));
				tv_dateline_up.setText(DateUtil.formatYMD(jSONArray.getJSONObject(p2).getString("dateline")));
				
				//dwon
				tv_title_dwon.setText(jSONArray.getJSONObject(p3).getString("subject"));
				tv_org_dwon.setText(jSONArray.getJSONObject(p3).getString("name"));
				tv_replies_dwon.setText("评论:" + jSONArray.getJSONObject(p3).getString("replies"));
				tv_dateline_dwon.setText(DateUtil.formatYMD(jSONArray.getJSONObject(p3).getString("dateline")));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				
				// image_address loses its first 12 characters before it is joined to the site
				// host, so "/public_html/data/attachment/forum/a.jpg" becomes
				// "/data/attachment/forum/a.jpg". A value shorter than 12 characters throws an
				// unchecked exception that this catch does not cover.
				mBitmapUtils.display(im_background_top, "http://www.citylife.example" + jSONArray.getJSONObject(p1).getString("image_address").substring(12));
				mBitmapUtils.display(im_background_up, "http://www.citylife.example" + jSONArray.getJSONObject(p2).getString("image_address").substring(12));
				mBitmapUtils.display(im_background_dwon, "http://www.citylife.example" + jSONArray.getJSONObject(p3).getString("image_address").substring(12));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		default:
			break;
		}
		return view;
	}

	
	/**
	 * Fetches the first recommended post of section id[k] in the background. k is position-1, so
	 * its valid range is 0 to 4. The callback uses im_background and ll_backgroud as they were when
	 * the request was sent, which means the views of the section row being bound.
	 */
	private void newImage(int k) {
		// The row views are copied into locals because the next getView call reassigns the fields
		// before the reply arrives; this way the callback updates the views of the row that sent
		// the request.
		final ImageView image = im_background;
		final LinearLayout backgroud = ll_backgroud;
		HttpUtils httpUtils = new HttpUtils();
		// The reply text is decoded as GBK.
		httpUtils.configResponseTextCharset("GBK");
		// The section's forum id comes from id[k]. The request is sent on each bind, so a row that
		// scrolls back into view fetches again.
		httpUtils.send(HttpRequest.HttpMethod.GET, "http://www.citylife.example/uc_server/MobileAPP_Test/ucexample_2.php?example=pmlist&action=readforumrecommend_firstpage&fid=" + id[k], new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> respinse) {
				String tid = null;
				try {
					// Only the first entry of "list" is used. The reply is parsed once for each of
					// the two fields.
					back__url = new JSONObject(respinse.result).getJSONArray("list").getJSONObject(0).getString("image_address");
					tid = new JSONObject(respinse.result).getJSONArray("list").getJSONObject(0).getString("tid");
					// An image_address equal to the bare attachment folder carries no picture, so
					// the drawable set in getView stays as the background.
					if(!back__url.equals("/public_html/data/attachment/forum/")){
						back_image = "http://www.citylife.example" + back__url.substring(12);
						mBitmapUtils.display(image, back_image);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				// tid stays null if parsing failed, and the listener is still installed with that
				// value.
				final String sectionTid = tid;
				backgroud.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						intnetActivity(sectionTid);
					}
				});
				
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				
			}
		});
	}

	/**
	 * Opens BbsDetailsActivity from this adapter's context, passing the post id under the "strid"
	 * extra.
	 */
	public void intnetActivity(String tid){
		Intent intent = new Intent();
		intent.setClass(context, BbsDetailsActivity.class);
		intent.putExtra("strid", tid);
		context.startActivity(intent);
	}
	
	/**
	 * Setting a listener again on the same layout replaces the previous one.
	 */
	public void intnetFenleiActivity(LinearLayout linearLayout, final Class<?> clazz){
		linearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, clazz);
				context.startActivity(intent);
			}
		});
		
	}
	
}
