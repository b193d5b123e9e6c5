/*
 * Shows the details of one car activity. onCreate binds the views and starts an HTTP GET keyed by
 * the static id. Only when that response parses into the shared JSONObject does initEvents fill
 * the text fields, request the two vote counts, attach the comment list and build an endlessly
 * swiping image carousel with one indicator dot per image. The carousel's page index is reduced
 * modulo the image count, both to pick the image and to light the matching dot. Tapping the join
 * image sends a join request if the user is logged in and opens the login screen otherwise.
 */
package com.zalrevex.street.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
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
import com.zalrevex.street.adapter.CarActivityAdapter;
import com.zalrevex.street.base.BaseActivity;
import com.zalrevex.street.base.BaseConstant;
import com.zalrevex.street.view.NoScrollListview;

import org.json.JSONException;
import org.json.JSONObject;

public class CarDetailsActivity extends BaseActivity implements ViewPager.OnPageChangeListener ,View.OnClickListener
{
	private TextView name;
	private TextView people;
	private TextView start_data;
	private TextView browse;
	private TextView comment;
	private TextView description;
	private TextView support;
	private TextView nu_support;
	private ImageView iv_support;
	private ImageView iv_unsupport;
	private ImageView join;
	private NoScrollListview listView;

	/**
	 * Query suffixes appended to the vote-count request: flg=1 asks for the support count and
	 * flg=2 for the opposite count, and each result is written into its own TextView.
	 */
	private String str_support = "&flg=1";
	private String str_unsupport = "&flg=2";
	
	/**
	 * The parsed detail response, set in getDatas' success callback just before initEvents runs;
	 * initEvents and the pager adapter both read the image URLs from it.
	 */
	JSONObject object;
	private String num_comment;

	private BitmapUtils bitmapUtils;
	private ViewPager viewPage;
	private ViewGroup viewGroup;
	private int imageCount;
	private ImageView[] mImageViews;
	private ImageView[] tips;
	/**
	 * Static, so it holds the id of the most recently created instance; getDatas, getSupportDatas
	 * and the join request all build their query from it.
	 */
	public static String id;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_deatilscar);
		setCenterGoneVisible(getString(R.string.home_fenlei_car));
		setLeftGoneVisible("SHOW");
		id = getIntent().getStringExtra("id");
		initViews();

		// initEvents is not called here but from the success callback, so the views are already
		// bound and object is set by the time it uses them.
		getDatas();
	}

	@Override
	protected void initViews()
	{
		listView = (NoScrollListview) findViewById(R.id.public_noscrolllistview);
		name = (TextView) findViewById(R.id.name);
		people = (TextView) findViewById(R.id.people);
		start_data = (TextView) findViewById(R.id.start_data);
		browse = (TextView) findViewById(R.id.browse);
		comment = (TextView) findViewById(R.id.comment);
		description = (TextView) findViewById(R.id.description);
		support = (TextView) findViewById(R.id.support);
		nu_support = (TextView) findViewById(R.id.un_support);
		iv_support=(ImageView) findViewById(R.id.image_support);
		iv_unsupport=(ImageView) findViewById(R.id.image_unsupport);
		join = (ImageView) findViewById(R.id.join);
		viewPage = (ViewPager) findViewById(R.id.viewPager);
		viewGroup = (ViewGroup) findViewById(R.id.viewGroup);
	}

	@Override
	protected void initEvents()
	{

		try
		{
			// A missing "image" key throws and leaves imageCount at its default of 0, which skips
			// the carousel below.
			if (object.getJSONArray("image") != null && !object.getJSONArray("image").equals(""))
			{
				imageCount = object.getJSONArray("image").length();// 图片的数量
			}else
			{
				imageCount = 0;
			}
		} catch (JSONException e1)
		{
			e1.printStackTrace();
		}

		try
		{
			
	    	name.setText((String) object.get("name"));
			people.setText((String) object.get("people"));
			start_data.setText((String) object.get("start_date"));
			browse.setText((String) object.get("browse"));
			// Kept as a string and passed to the comment adapter; a count of "0" or a missing
			// value leaves the list without an adapter.
			num_comment=object.getString("comment");
			comment.setText(num_comment);
			description.setText((String) object.get("description"));
		} catch (JSONException e1)
		{
			e1.printStackTrace();
		}
		//点赞
		iv_support.setOnClickListener(this);
		// Two separate GETs, one per suffix, each filling the TextView passed with it.
		getSupportDatas(str_support,support);
		//踩
		iv_unsupport.setOnClickListener(this);
		getSupportDatas(str_unsupport,nu_support);
		if (num_comment != null && !(num_comment.equals("0")))
		{
			listView.setAdapter(new CarActivityAdapter(this,num_comment));

		}
		bitmapUtils = new BitmapUtils(this);

		if (imageCount > 0)
		{

			// 添加轮播点
			tips = new ImageView[imageCount];
			for (int i = 0; i < tips.length; i++)
			{
				ImageView imageView = new ImageView(this);
				// Placeholder params; addView below replaces them with the LinearLayout params
				// that carry the 5px side margins.
				imageView.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
				tips[i] = imageView;
				// The first dot starts selected because the pager opens on a page that maps to
				// image 0.
				if (i == 0)
				{
					tips[i].setBackgroundResource(R.drawable.round);
				} else
				{
					tips[i].setBackgroundResource(R.drawable.unround);
				}

				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				layoutParams.leftMargin = 5;
				layoutParams.rightMargin = 5;
				viewGroup.addView(imageView, layoutParams);
			}

			// 填充ImageView数据
			mImageViews = new ImageView[imageCount];
			for (int i = 0; i < mImageViews.length; i++)
			{
				try
				{
					String url =  object.getJSONArray("image").getString(i);
					ImageView imageView = new ImageView(this);
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					mImageViews[i] = imageView;
					bitmapUtils.display(imageView, url);
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			}

			viewPage.setAdapter(new MyAdapter());
			viewPage.setOnPageChangeListener(this);
			// Starts deep inside the virtual page range so the user can also swipe backwards; with
			// 3 images the pager opens at 300, and 300 % 3 = 0 shows the first image.
			viewPage.setCurrentItem(mImageViews.length * 100);
		}

		join.setOnClickListener(this);
	}

	private void getDatas()
	{
		HttpUtils mHttpUtils = new HttpUtils();
		mHttpUtils.send(HttpRequest.HttpMethod.GET,
				"http://www.carapp.example/uc_server/MobileAPP_Test/dataforcaractivity.php?type=2&id=" + id,
				new RequestCallBack<String>()
				{
					@Override
					public void onFailure(HttpException arg0, String arg1)
					{
						showShortToast("数据加载失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> result)
					{
						try
						{
							object = new JSONObject(result.result);
							if (result.result != null && !result.result.equals(""))
							{
								initEvents();
							} else
							{
								showShortToast("");
							}
						} catch (JSONException e)
						{
							e.printStackTrace();
							showShortToast("数据加载失败");
						}
					}
				});
	}

	@Override
	public void onPageScrollStateChanged(int arg0)
	{

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2)
	{

	}

	@Override
	public void onPageSelected(int pos)
	{

		// Maps the virtual page back to an image index; with 3 images, swiping left from 300 to
		// 299 gives 299 % 3 = 2, which selects the last dot.
		setImageBackground(pos % mImageViews.length);

	}

	/**
	 * 设置选中的tip的背景
	 * 
	 * @param selectItems
	 */
	private void setImageBackground(int selectItems)
	{
		// Exactly one dot gets the round drawable, and every other dot is reset to unround.
		for (int i = 0; i < tips.length; i++)
		{
			if (i == selectItems)
			{
				tips[i].setBackgroundResource(R.drawable.round);
			} else
			{
				tips[i].setBackgroundResource(R.drawable.unround);
			}
		}
	}

	/**
	 * Pager over a virtual list of Integer.MAX_VALUE pages that repeats the images in order, so
	 * swiping never reaches an end.
	 */
	class MyAdapter extends PagerAdapter
	{

		@Override
		public int getCount()
		{
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1)
		{
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View container, int position, Object object)
		{
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public Object instantiateItem(View container, int position)
		{
			// With 2 images the pager holds positions 299, 300 and 301 at once, which map to 1, 0
			// and 1, so one ImageView would be needed twice.
			ImageView imageView = mImageViews[position % mImageViews.length];
			// 图片少于三张时同一张图同时在几页上：已在 ViewPager 里的另建一个
			if (imageView.getParent() != null)
			{
				imageView = new ImageView(CarDetailsActivity.this);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// The copy loads the same URL as the shared view, using the same reduced index.
				bitmapUtils.display(imageView, object.optJSONArray("image").optString(position % mImageViews.length));
			}
			((ViewPager) container).addView(imageView, 0);
			return imageView;
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.join:
				// Only logged-in users send the request, which carries both the activity id and
				// the user's uid.
				if (BaseConstant.USERLOGIN)
				{
					HttpUtils httpUtils=new HttpUtils();
					httpUtils.send(HttpRequest.HttpMethod.GET, "http://www.carapp.example/uc_server/MobileAPP_Test/dataforcaractivity.php?type=5&aid="
							+ id + "&uid="+BaseConstant.uid, new RequestCallBack<String>()
					{
						@Override
						public void onFailure(HttpException arg0, String arg1)
						{
							showShortToast("数据加载失败");
						}

						@Override
						public void onSuccess(ResponseInfo<String> result)
						{
							try
							{
								JSONObject obj = new JSONObject(result.result);
								if (result.result != null && !result.result.equals(""))
								{
									// Status codes: -2 already joined, -1 places full, 1 joined, 2
									// join failed; any other value shows nothing.
									int status=Integer.parseInt(obj.getString("status"));
									switch (status)
									{
										case -2:
											showShortToast("该用户已参与过，不能再参与");
											break;
										case -1:
											showShortToast("名额已满");
											break;
										case 1:
											showShortToast("参与活动成功");
											break;
										case 2:
											showShortToast("参与活动失败");
											break;
										default:
											break;
									}
								} else
								{
									showShortToast("没解析到数据");
								}
							} catch (JSONException e)
							{
								e.printStackTrace();
							}
						}
					});
			
				}else
				{
					startActivity(LoginActivity.class);
				}
				break;
			default:
				break;
		}
		
	}
	/**
	 * Sends the vote-count GET with the given suffix and writes the response's "num" field into
	 * flag; a failed request shows a toast, and a parse error only logs and leaves the TextView
	 * unchanged.
	 */
	private void getSupportDatas(String str,final TextView flag)
	{
		HttpUtils nHttpUtils = new HttpUtils();
		nHttpUtils.send(HttpRequest.HttpMethod.GET, "http://www.carapp.example/uc_server/MobileAPP_Test/dataforcaractivity.php?type=3&id=" + id+str,
				new RequestCallBack<String>()
				{
					@Override
					public void onFailure(HttpException arg0, String arg1)
					{
						showShortToast("数据加载失败");
					}
					@Override
					public void onSuccess(ResponseInfo<String> result)
					{
						try
						{
							JSONObject obj = new JSONObject(result.result);
							if (result.result != null && !result.result.equals(""))
							{
								
							    flag.setText(obj.getString("num"));
								
							} else
							{
								showShortToast("没解析到数据");
							}
						} catch (JSONException e)
						{
							e.printStackTrace();
						}
					}
				});
	}

}
