/*
 * Shows one shop's profile: its name, position, phone, description and score, a looping image
 * pager with dot indicators, a call button, and a list loaded for the shop. initView starts the
 * profile request. When the reply arrives, initEvents fills in the texts, builds one dot and one
 * ImageView per image URL, sets up the pager and then starts the second request for the list. The
 * pager adapter and onPageSelected read mImageViews, tips and array, so these are filled before
 * the adapter is set.
 */
package com.zalrevex.street.fragment;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.zalrevex.street.activity.CarMaintenanceActivity;
import com.zalrevex.street.activity.CarStoreActivity;
import com.zalrevex.street.adapter.CarStoreAdapter;
import com.zalrevex.street.base.BaseFragment;
import com.zalrevex.street.view.NoScrollListview;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarIntroductionFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
	private TextView name;
	private TextView phone_no;
	private TextView score;
	private LinearLayout call;
	private ImageView repair;
	private TextView position;
	private TextView description;
	/**
	 * The parsed profile, kept so the call button reads phone_no when it is tapped.
	 */
	private JSONObject object;
	/**
	 * Image URLs from the profile's "image" array, one per pager image and dot.
	 */
	private JSONArray array;
	private View view;
	private ViewPager viewPager;
	private BitmapUtils bitmapUtils;
	private ViewGroup group;
	/**
	 * One dot per image; only the dot of the current image shows the round drawable.
	 */
	private ImageView[] tips;
	private ImageView[] mImageViews;
	private NoScrollListview listView;

	@Override
	public View initView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.activity_car_store, null);
		name = (TextView) view.findViewById(R.id.name);
		position = (TextView) view.findViewById(R.id.position);
		score = (TextView) view.findViewById(R.id.score);
		phone_no = (TextView) view.findViewById(R.id.phone_no);
		description = (TextView) view.findViewById(R.id.description);
		viewPager = (ViewPager) view.findViewById(R.id.viewPager);
		group = (ViewGroup) view.findViewById(R.id.viewGroup);
		listView = (NoScrollListview) view.findViewById(R.id.lv_car_store);
		call = (LinearLayout) view.findViewById(R.id.call);
		// 获取数据
		getDatas();
		return view;
	}

	// 获取数据
	private void getDatas() {
		HttpUtils httpUtils = new HttpUtils();
		// type=3 asks for the profile of the shop in CarStoreActivity.id.
		String url = "http://www.carshop.example/uc_server/MobileAPP_Test/dataforcarmaintenance.php?type=3&shop_id=" + CarStoreActivity.id;
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// A reply of exactly "[]" means no profile: nothing is filled in and the list is
				// never loaded.
				if (!responseInfo.result.equals("[]")) {
					initEvents(responseInfo.result);

				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				showShortToast("数据获取失败");
			}
		});
	}

	// 显示数据
	void initEvents(String json) {
		try {
			object = new JSONObject(json);
			// getString throws on a missing key, which skips the remaining fields and the image
			// lookup and ends in the catch below.
			name.setText(object.getString("name"));
			position.setText(object.getString("position"));
			phone_no.setText(object.getString("phone_no"));
			call.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// ACTION_CALL places the call directly rather than opening the dialer,
						// which needs the CALL_PHONE permission.
						Intent dialIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + object.getString("phone_no")));
						startActivity(dialIntent);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
			description.setText(object.getString("description"));
			String scoreText = object.getString("score");
			// An empty score is shown as "0".
			if (scoreText.equals("") || scoreText == null) {
				score.setText("0");
			} else {
				score.setText(scoreText);
			}
			array = object.getJSONArray("image");

		} catch (JSONException e) {

			e.printStackTrace();
			// A reply without "image" shows no images.
			array = new JSONArray();
		}

		bitmapUtils = new BitmapUtils(getActivity());
		// 小圆点
		tips = new ImageView[array.length()];
		for (int i = 0; i < tips.length; i++) {
			ImageView imageView = new ImageView(getActivity());
			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(10, 10);
			imageView.setLayoutParams(layoutParams);
			tips[i] = imageView;
			if (i == 0) {
				tips[i].setBackgroundResource(R.drawable.round);
			} else {
				tips[i].setBackgroundResource(R.drawable.unround);
			}
			LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			// Five pixels of space on each side of a dot.
			layoutParams2.leftMargin = 5;
			layoutParams2.rightMargin = 5;
			group.addView(imageView, layoutParams2);
		}

		// ViewPager
		mImageViews = new ImageView[array.length()];
		for (int i = 0; i < mImageViews.length; i++) {
			ImageView imageView = new ImageView(getActivity());
			mImageViews[i] = imageView;
			String str = "";
			try {
				str = array.getString(i);
				bitmapUtils.display(imageView, str);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		viewPager.setAdapter(new MyAdapter());
		viewPager.setOnPageChangeListener(this);
		// 无限循环
		viewPager.setCurrentItem(mImageViews.length * 100);

		// 点击修理
		repair = (ImageView) view.findViewById(R.id.repair);
		repair.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), CarMaintenanceActivity.class);
				startActivity(intent);
			}
		});

		// The list request starts only after the profile has been shown.
		getArrayNum(listView);
	}

	// 内容显示
	private void getArrayNum(final NoScrollListview listView) {
		HttpUtils httpUtils = new HttpUtils();
		// type=4 asks for the first page of the shop's list.
		String url = "http://www.carshop.example/uc_server/MobileAPP_Test/dataforcarmaintenance.php?type=4&shop_id=" + CarStoreActivity.id + "&page=" + 1;
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responses) {
				// A reply of "[]" leaves the list without an adapter.
				if (!responses.result.equals("[]")) {
					JSONArray jsonArray;
					try {
						jsonArray = new JSONArray(responses.result);
						listView.setAdapter(new CarStoreAdapter(getActivity(), jsonArray));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				showShortToast("数据获取失败");
			}
		});
	}

	class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// Integer.MAX_VALUE pages make the pager effectively endless. Each position maps onto
			// mImageViews by modulo. With no images the pager has no pages.
			return mImageViews.length == 0 ? 0 : Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// The page key returned by instantiateItem is the view itself.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public Object instantiateItem(View container, int position) {
			// Maps a page onto an image by modulo, e.g. position 301 with 3 images gives index 1.
			ImageView imageView = mImageViews[position % mImageViews.length];
			// With fewer images than live pages one image is on several pages at once: a view
			// already in the pager gets a copy.
			if (imageView.getParent() != null) {
				imageView = new ImageView(getActivity());
				// The copy loads the same URL as the image it stands in for.
				bitmapUtils.display(imageView, array.optString(position % mImageViews.length));
			}
			((ViewPager) container).addView(imageView, 0);
			return imageView;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		// Converts the absolute page to a dot index, e.g. page 302 with 3 images selects dot 2.
		setImageBackground(arg0 % mImageViews.length);
	}

	/**
	 * 设置选中的tip的背景
	 * 
	 * @param selectItems
	 */
	private void setImageBackground(int selectItems) {
		// Exactly one dot, the one at selectItems, gets the round drawable; all others get
		// unround.
		for (int i = 0; i < tips.length; i++) {
			if (i == selectItems) {
				tips[i].setBackgroundResource(R.drawable.round);
			} else {
				tips[i].setBackgroundResource(R.drawable.unround);
			}
		}
	}
}
