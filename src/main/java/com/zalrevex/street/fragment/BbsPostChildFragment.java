/*
 * Loads one forum's thread list over HTTP and shows it as rows with author, date, subject, reply
 * and view counts and up to three thumbnails. initView first stamps the current time, then reads
 * the tab state and forum id stored through SPUtils, maps the state to a type code and sends one
 * GET request. The callback parses the response's "list" array into the shared field list, which
 * both the adapter and the row-click handler read. Tapping a row opens BbsDetailsActivity with
 * that row's "tid".
 */
package com.zalrevex.street.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zalrevex.street.R;
import com.zalrevex.street.activity.BbsDetailsActivity;
import com.zalrevex.street.base.BaseFragment;
import com.zalrevex.street.util.DateUtil;
import com.zalrevex.street.util.SPUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主题类
 * 
 */
public class BbsPostChildFragment extends BaseFragment {
	private View viewRoot;
	private ListView public_xListView;
	private InnerBbsPostAdapter innerBbsPostAdapter;
	/**
	 * Holds the "list" array from the last parsed response; it stays null until a response parses,
	 * and both the click handler and the adapter read it.
	 */
	private JSONArray list = null;
	private HttpUtils httpUtils;
	/**
	 * Never assigned, so the default handed to SPUtils.get is null.
	 */
	private String none;
	private String state;// 判断哪个界面状态
	private String urlId;// 获取id
	/**
	 * operation, type and page are sent as query parameters; only type is changed, from the stored
	 * state.
	 */
	private String operation = "1";
	private String type = "1";
	private String date;// 当前日期
	private String page = "1";// 页数

	@Override
	public View initView(LayoutInflater inflater) {
		viewRoot = inflater.inflate(R.layout.fragment_lifepost_all, null);
		public_xListView = (ListView) viewRoot.findViewById(R.id.public_xListView);
		// Must run before getStateSendHttp, because the request URL embeds date.
		setEnterDate();
		getStateSendHttp();

		public_xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Only opens details when the array has rows; arg2 is the row position, which
				// indexes list directly because the adapter binds position n to element n.
				if (list.length() > 0) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), BbsDetailsActivity.class);
					try {
						// The tapped row's JSON "tid" travels as the extra "strid".
						intent.putExtra("strid", list.getJSONObject(arg2).getString("tid"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					getActivity().startActivity(intent);
				}
			}
		});
		return viewRoot;
	}

	private void getStateSendHttp() {
		httpUtils = new HttpUtils();
		// Zero expiry and zero cache size mean each load goes to the network instead of reusing a
		// cached response.
		httpUtils.configCurrentHttpCacheExpiry(0);// http缓存过期时间
		httpUtils.configDefaultHttpCacheExpiry(0);
		httpUtils.configHttpCacheSize(0);
		// "state" is written by BbsPostFragment.setTabSelection just before this fragment is
		// added, so it names the tab that created it.
		state = (String) SPUtils.get(getActivity(), "state", none);// 获取哪个界面状态
		urlId = (String) SPUtils.get(getActivity(), "strid", none);// 获取id
		// The response body is decoded as GBK.
		httpUtils.configResponseTextCharset("GBK");

		// Maps the tab state to a type: ALL gives 1, HOST 2, BEST 3 and RECOMS 4; any other state
		// leaves type at its default "1".
		if (state.equals("ALL")) {
			type = "1";
		}
		if (state.equals("HOST")) {
			type = "2";
		}
		if (state.equals("BEST")) {
			type = "3";
		}
		if (state.equals("RECOMS")) {
			type = "4";
		}

		// For example, state BEST with the default fields yields operation=1, type=3 and page=1,
		// plus the forum id and the entry time.
		String url = "http://www.forum-host.example/uc_server/MobileAPP_Test/ucexample_2.php?example=pmlist&action=getforuminfobyfid&fid="
				+ urlId + "&operation=" + operation + "&type=" + type + "&date=" + date + "&page=" + page;
		SendHttp(url);
	}

	private void SendHttp(String url) {
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				if (result != null) {
					// An empty body or the literal "[]" skips parsing, so list keeps whatever it
					// held before.
					if (!result.equals("") && !result.equals("[]")) {
						try {
							JSONObject object = new JSONObject(result);
							// Expects a top-level JSON object holding a "list" array; a parse
							// failure is only logged.
							list = object.getJSONArray("list");

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				// A null list shows the "无内容" toast; otherwise a new adapter over the array
				// replaces any earlier one.
				if (list == null || list.equals("") || list.equals("[]")) {
					showShortToast("无内容");
				} else {
					innerBbsPostAdapter = new InnerBbsPostAdapter(getActivity(), list);
					public_xListView.setAdapter(innerBbsPostAdapter);
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// A network failure only shows a toast and leaves list unchanged.
				showShortToast("失败了吗");
			}
		});
	}

	// 设置时间
	private void setEnterDate() {
		Date nowDate = new Date();
		// Puts eight date digits directly before the hour, then ":mm:ss"; hour 14, minute 5 and
		// second 9 end the string in "14:05:09".
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHH:mm:ss");
		date = simpleDateFormat.format(nowDate);

	}

	/**
	 * Binds one row per element of the array passed in, keeping its own reference to that array.
	 */
	private class InnerBbsPostAdapter extends BaseAdapter {
		private Context context;
		private JSONArray list;
		private BitmapUtils bitmapUtils;

		private InnerBbsPostAdapter(Context context, JSONArray list) {
			super();
			this.context = context;
			this.list = list;
			bitmapUtils = new BitmapUtils(context);

		}

		@Override
		public int getCount() {
			return list.length();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the JSON element; the click handler reads list
			// directly instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint({ "ViewHolder", "InflateParams" })
		@Override
		public View getView(int position, View view, ViewGroup parent) {

			// Inflates a fresh row on every call and does not reuse the passed-in view.
			view = LayoutInflater.from(context).inflate(R.layout.item_bbs_childpost, null);
			TextView tv_author = (TextView) view.findViewById(R.id.tv_author);
			TextView tv_date = (TextView) view.findViewById(R.id.tv_date);
			TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
			LinearLayout ll_pic11 = (LinearLayout) view.findViewById(R.id.ll_pic11);
			ImageView iv_pic11 = (ImageView) view.findViewById(R.id.iv_pic11);

			LinearLayout ll_pic22 = (LinearLayout) view.findViewById(R.id.ll_pic22);
			ImageView iv_pic22_1 = (ImageView) view.findViewById(R.id.iv_pic22_1);
			ImageView iv_pic22_2 = (ImageView) view.findViewById(R.id.iv_pic22_2);
			ImageView iv_pic22_3 = (ImageView) view.findViewById(R.id.iv_pic22_3);

			TextView tv_replay = (TextView) view.findViewById(R.id.tv_replay);
			TextView tv_view = (TextView) view.findViewById(R.id.tv_view);
			JSONObject object = null;
			JSONArray imgArray = null;
			try {
				object = list.getJSONObject(position);
				// Each element needs an "image" array plus author, date, subject, replies and
				// views; a missing field throws, is logged, and leaves the rest of the row
				// unfilled.
				imgArray = object.getJSONArray("image");
				tv_author.setText(object.getString("author"));
				String pub_time = object.getString("date");
				// Shows the DateUtil-formatted date without its first six characters.
				tv_date.setText(DateUtil.formatYMD(pub_time).substring(6));
				tv_title.setText(object.getString("subject"));
				tv_replay.setText(object.getString("replies"));
				tv_view.setText(object.getString("views"));
				// Chooses the layout by image count: none hides both image areas, one shows the
				// single-image area, more than one shows the three-image strip; the visibility
				// checks skip redundant set calls.
				if (imgArray.length() == 0) {
					if (ll_pic11.getVisibility() != View.GONE) {
						ll_pic11.setVisibility(View.GONE);
					}

					if (ll_pic22.getVisibility() != View.GONE) {
						ll_pic22.setVisibility(View.GONE);
					}

				} else if (imgArray.length() == 1) {
					if (ll_pic11.getVisibility() != View.VISIBLE) {
						ll_pic11.setVisibility(View.VISIBLE);
					}

					if (ll_pic22.getVisibility() != View.GONE) {
						ll_pic22.setVisibility(View.GONE);
					}

					bitmapUtils.display(iv_pic11, imgArray.getJSONObject(0).getString("image_url"));

				} else if (imgArray.length() > 1) {

					if (ll_pic11.getVisibility() != View.GONE) {
						ll_pic11.setVisibility(View.GONE);
					}

					if (ll_pic22.getVisibility() != View.VISIBLE) {
						ll_pic22.setVisibility(View.VISIBLE);
					}
					// Fills the three strip slots from the first three "image_url" entries.
					bitmapUtils.display(iv_pic22_1, imgArray.getJSONObject(0).getString("image_url"));
					bitmapUtils.display(iv_pic22_2, imgArray.getJSONObject(1).getString("image_url"));
					bitmapUtils.display(iv_pic22_3, imgArray.getJSONObject(2).getString("image_url"));

				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			return view;
		}

	}

}
