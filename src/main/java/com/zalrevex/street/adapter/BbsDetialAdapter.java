/*
 * Shows a forum thread as a list built from a JSONArray, one row per post with avatar, author,
 * date and a body that addViews assembles from the message text and its image list. Row 0 is the
 * opening post: it carries the follow button, which sends a GET request with uid, do_uid and
 * operation, writes the new attention value back into row 0 and redraws. The type value decides
 * which header parts each row shows: reply count, edit note or divider. getView stores the row
 * position in potion and the row's body container in layout_public before calling addViews, which
 * reads both fields, so addViews is only meaningful right after getView has set them.
 */
package com.zalrevex.street.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zalrevex.street.R;
import com.zalrevex.street.activity.BbsGalleryActivity;
import com.zalrevex.street.activity.LoginActivity;
import com.zalrevex.street.activity.MyInfoActivity;
import com.zalrevex.street.base.BaseConstant;
import com.zalrevex.street.util.DateUtil;
import com.zalrevex.street.util.DensityUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 帖子详情adapter
 * 
 */
public class BbsDetialAdapter extends BaseAdapter {
	int count;
	int imageIndex;
	String image_url;
	/**
	 * Position of the row getView is currently building; addViews reads it in place of taking a
	 * parameter.
	 */
	private int potion;
	String images = null;
	/**
	 * array_images string of row 0, kept so image clicks on the opening post can hand the whole
	 * list to the gallery.
	 */
	String fristImages = null;;
	private Context context;
	JSONArray list;
	int type;
	/**
	 * Body container of the row being built; addViews appends text and image views to it.
	 */
	LinearLayout layout_public;
	RelativeLayout ll_line;
	BitmapUtils mBitmapUtils;

	public BbsDetialAdapter(Context context, JSONArray list, int type) {
		this.context = context;
		this.list = list;
		this.type = type;
		mBitmapUtils = new BitmapUtils(context);
		// uid is copied once here, so the comparisons with do_uid use the value the constant held
		// when the adapter was created.
		uid=BaseConstant.uid;
		try {
			// do_uid is the author of row 0. If the list is empty or lacks authorid, the exception
			// is caught and do_uid keeps its initial "".
			do_uid = list.getJSONObject(0).getString("authorid");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getCount() {
		return list.length();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Shared by getView and the follow callbacks: operation is derived from row 0's attention on
	 * every redraw of row 0 and is sent as the request parameter.
	 */
	private String uid = "";
	private String do_uid = "";
	private String operation = "";

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		this.potion = position;
		// A fresh view is inflated on every call and convertView is ignored, so addViews always
		// appends to an empty layout_public and never duplicates a previous row's content.
		View view = LayoutInflater.from(context).inflate(
				R.layout.item_bbs_details, null);
		final ImageView image = (ImageView) view.findViewById(R.id.image);
		TextView tv_times = (TextView) view.findViewById(R.id.tv_times);
		TextView tv_auther_name = (TextView) view
				.findViewById(R.id.tv_auther_name);
		RelativeLayout rl_focus_posi = (RelativeLayout) view
				.findViewById(R.id.rl_focus_posi);
		final TextView tv_bbs_focus = (TextView) view
				.findViewById(R.id.tv_bbs_focus);
		String focusFlag = "";
		try {
			// attention is read from row 0 for every position, but it is only used when position
			// is 0.
			focusFlag = list.getJSONObject(0).getString("attention");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		if (position == 0) {
			if (!uid.equals(do_uid)) {
				if (rl_focus_posi.getVisibility() != View.VISIBLE) {
					rl_focus_posi.setVisibility(View.VISIBLE);
				}
				// attention "1" shows "关注" and sends operation "2"; "2" shows "已关注" and sends "1".
				// Any other value, including "" after a failed read, leaves the layout's label and
				// the previous operation unchanged.
				if ("1".equals(focusFlag)) {
					tv_bbs_focus.setText("关注");
					operation = "2";
				} else if ("2".equals(focusFlag)) {
					tv_bbs_focus.setText("已关注");
					operation = "1";
				}
			} else {
				if (rl_focus_posi.getVisibility() != View.GONE) {
					rl_focus_posi.setVisibility(View.GONE);
				}
			}
			LinearLayout ll_item_bbs = (LinearLayout) view
					.findViewById(R.id.ll_item_bbs);
			ImageView view1 = (ImageView) view.findViewById(R.id.iv_bbs_focu);
			// The listener is attached to row 0 even when the viewer is the author; the check
			// below turns that case into a toast instead of a request.
			ll_item_bbs.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// 执行关注
					if (BaseConstant.USERLOGIN || BaseConstant.THIRDLOGIN) {
						if (uid.equals(do_uid)) {
							Toast.makeText(context, "不能关注自己！", Toast.LENGTH_SHORT)
									.show();
						} else {
							HttpUtils httpUtils=new HttpUtils();
							httpUtils.configResponseTextCharset("UTF-8");
							// The query carries the viewer (uid), the post author (do_uid) and the
							// operation chosen when row 0 was last drawn.
							String url="http://www.appserver.example/uc_server/MobileAPP_Test/ucexample_2.php?example=pmlist&action=follow_fans&uid="
									+uid+"&do_uid="+do_uid+"&operation="+operation;
							httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

								@Override
								public void onFailure(HttpException arg0,
										String arg1) {
									Toast.makeText(context, "失败了！",
											Toast.LENGTH_SHORT).show();
								}

								@Override
								public void onSuccess(
										ResponseInfo<String> objectResponseInfo) {
									JSONObject jsonObject;
									// code stays "" if the body is not JSON or lacks status, so
									// neither branch below runs and no toast appears.
									String code = "";
									try {
										jsonObject = new JSONObject(objectResponseInfo.result);
										code = jsonObject.getString("status");
									} catch (JSONException e) {
										e.printStackTrace();
									}
									if ("1".equals(code)) {
										try {// 记下新的关注状态，重绘时按它显示按钮并定下次的操作
											// Example: operation "2" stores attention "2". The
											// redraw triggered below then reads "2" and sets
											// operation to "1", which is what makes the next tap
											// send the opposite request.
											list.getJSONObject(0).put("attention", "2".equals(operation) ? "2" : "1");
										} catch (JSONException e) {
											e.printStackTrace();
										}
										if ("2".equals(operation)) {
											tv_bbs_focus.setText("已关注");
											operation = "2";
										} else if ("1".equals(operation)) {
											tv_bbs_focus.setText("关注");
											operation = "1";
										}
										// Redrawing rebuilds row 0 through getView, which
										// recomputes the label and operation from the attention
										// value just stored.
										notifyDataSetChanged();
										BbsDetialAdapter.this.notifyDataSetInvalidated();
										Toast.makeText(context, "成功！",
												Toast.LENGTH_SHORT).show();
									} else if ("0".equals(code)) {
										Toast.makeText(context, "失败了！",
												Toast.LENGTH_SHORT).show();
									}

								}
							});
						}
					} else if (!BaseConstant.USERLOGIN
							&& !BaseConstant.THIRDLOGIN) {
						Toast.makeText(context, "请先登录!", Toast.LENGTH_SHORT).show();
						Intent intent = new Intent();
						intent.setClass(context, LoginActivity.class);
						context.startActivity(intent);
					}
				}
			});

		} else {
			rl_focus_posi.setVisibility(View.GONE);
		}
		TextView tv_count = (TextView) view.findViewById(R.id.tv_count);
		TextView tv_org = (TextView) view.findViewById(R.id.tv_org);

		layout_public = (LinearLayout) view.findViewById(R.id.layout_public);
		RelativeLayout relativeLayout = (RelativeLayout) view
				.findViewById(R.id.rl_root);
		RelativeLayout ll_line = (RelativeLayout) view.findViewById(R.id.ll_line);
		// Types 1 and 2 show the reply-count header only on row 0 and hide the edit note on every
		// row.
		if (this.type == 1 || this.type == 2) {
			if (position == 0) {
				if (relativeLayout.getVisibility() != View.VISIBLE) {
					relativeLayout.setVisibility(View.VISIBLE);
				}
				// The count leaves out the opening post: a list of 6 entries shows "5条".
				tv_count.setText((list.length() - 1) + "条");
			} else {
				if (relativeLayout.getVisibility() != View.GONE) {
					relativeLayout.setVisibility(View.GONE);
				}
			}
			if (tv_org.getVisibility() != View.GONE) {
				tv_org.setVisibility(View.GONE);
			}
		}
		// Type 3 only changes row 0: it hides the divider and the count header and shows the edit
		// note. Other rows keep the layout's defaults.
		if (this.type == 3) {
			if (position == 0) {
				if (ll_line.getVisibility() != View.GONE) {
					ll_line.setVisibility(View.GONE);
				}

				if (tv_org.getVisibility() != View.VISIBLE) {
					tv_org.setVisibility(View.VISIBLE);
				}
				try {

					tv_org.setText("本贴最后由"
							+ list.getJSONObject(0).getString("author")
							+ "于"
							+ DateUtil.formatYMD(list.getJSONObject(0)
									.getString("dateline")) + "编辑");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				if (relativeLayout.getVisibility() != View.GONE) {
					relativeLayout.setVisibility(View.GONE);
				}
			}
		}
		// Type 4 shows the edit note on row 0 and dividers on the other rows, and moves the
		// reply-count header to row 1.
		if (this.type == 4) {
			if (position == 0) {
				if (ll_line.getVisibility() != View.GONE) {
					ll_line.setVisibility(View.GONE);
				}

				if (tv_org.getVisibility() != View.VISIBLE) {
					tv_org.setVisibility(View.VISIBLE);
				}
				try {

					tv_org.setText("本贴最后由"
							+ list.getJSONObject(0).getString("author")
							+ "于"
							+ DateUtil.formatYMD(list.getJSONObject(0)
									.getString("dateline")) + "编辑");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

			} else {
				if (ll_line.getVisibility() != View.VISIBLE) {
					ll_line.setVisibility(View.VISIBLE);
				}
				if (tv_org.getVisibility() != View.GONE) {
					tv_org.setVisibility(View.GONE);
				}

			}
			if (position == 1) {
				if (relativeLayout.getVisibility() != View.VISIBLE) {
					relativeLayout.setVisibility(View.VISIBLE);
				}
				tv_count.setText((list.length() - 1) + "条");
			} else {
				if (relativeLayout.getVisibility() != View.GONE) {
					relativeLayout.setVisibility(View.GONE);
				}

			}
		}

		try {
			String str_img = list.getJSONObject(position).getString(
					"str_avatar_address");
			// An empty avatar address falls back to the bundled default image instead of starting
			// a load.
			if (str_img != null && !str_img.equals("")) {
				mBitmapUtils.display(image, str_img);
			} else {
				image.setImageResource(R.drawable.user_image);
			}
			tv_times.setText(DateUtil.formatYMD(list.getJSONObject(position)
					.getString("dateline")));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		try {
			tv_auther_name.setText(list.getJSONObject(position).getString(
					"author"));
			// addViews runs inside this try, so if the author field is missing the exception skips
			// building the post body as well.
			addViews();
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		/**
		 * @Description: 点击头像进入他人的个人中心
		 * 
		 */
		image.setOnClickListener(new OnClickListener() {
			// Tapping the avatar opens the profile of this row's author; the author name below
			// does the same.
			@Override
			public void onClick(View v) {
				try {
					jumpToInCenter(list, position);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		tv_auther_name.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					jumpToInCenter(list, position);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		return view;
	}

	/**
	 * @Description: 跳转到他人的个人中心*
	 */
	private void jumpToInCenter(JSONArray list, int position) {
		try {
			// All three fields must be present; if any lookup throws, the catch swallows it and no
			// screen opens.
			String authorid = list.getJSONObject(position).getString("authorid");
			String head_image = list.getJSONObject(position).getString("str_avatar_address");
			String username = list.getJSONObject(position).getString("author");
			Intent intent = new Intent();
			intent.setClass(context, MyInfoActivity.class);
			Bundle bundle = new Bundle();
			// The profile screen receives the author id, avatar address and display name under
			// these extra keys.
			bundle.putSerializable("other_uid", authorid);
			bundle.putSerializable("head_image", head_image);
			bundle.putSerializable("username", username);
			intent.putExtras(bundle);
			context.startActivity(intent);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * @Description: 添加view
	 * 
	 */
	private void addViews() {
		try {
			// Only the opening post's image list is remembered for the gallery; later rows
			// overwrite images but never fristImages.
			if (potion == 0) {
				fristImages = list.getJSONObject(potion).getString(
						"array_images");
			}
			images = list.getJSONObject(potion).getString("array_images");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		String content = null;
		try {
			content = list.getJSONObject(potion).getString("message");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// The pixel dimensions are converted back to dp and sp numbers; dp is then used as the
		// vertical margin between pieces and sp as the text size.
		int dp = (int) DensityUtils.px2dp(context, context.getResources()
				.getDimension(R.dimen.width_10_320));
		int sp = (int) DensityUtils.px2sp(context, context.getResources()
				.getDimension(R.dimen.font_22));
		// "[]" means the post has no images, so the whole message goes into one auto-linked text
		// view.
		if (images.equals("[]")) {
			TextView mmTextView = new TextView(context);
			mmTextView.setText(content);
			mmTextView.setTextSize(sp);
			mmTextView.setTextColor(context.getResources().getColor(
					R.color.bbs_text));
			mmTextView.setAutoLinkMask(Linkify.ALL);
			LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			layout_public.addView(mmTextView, mLayoutParams);
		} else if (!images.equals("[]") && !images.equals("")) {
			JSONArray jsonArray = null;
			try {
				jsonArray = new JSONArray(images);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			// 按正文中的 (imgN) 占位符拆分，在每张图片前后插入对应文字
			for (int i = 1; i < jsonArray.length() + 1; i++) {
				imageIndex = i - 1;
				String[] spStr = content.split("\\(img" + i + "\\)");
				if (spStr.length >= 1 && spStr[0] != null
						&& !spStr[0].equals("")) {
					// The text before marker i is shown whole only if it contains no earlier
					// marker; otherwise only the part after marker i-1 is shown, so text already
					// emitted is not repeated.
					if (!spStr[0].contains("(img" + imageIndex + ")")
							&& !spStr[0].equals("(img" + imageIndex + ")")) {
						TextView tv = new TextView(context);
						tv.setAutoLinkMask(Linkify.ALL);
						tv.setText(spStr[0]);
						tv.setTextColor(context.getResources().getColor(
								R.color.bbs_text));
						tv.setTextSize(sp);
						LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						mLayoutParams.topMargin = dp;
						mLayoutParams.bottomMargin = dp;
						layout_public.addView(tv, mLayoutParams);
					}
					if (spStr[0].contains("(img" + imageIndex + ")")
							&& !spStr[0].equals("(img" + imageIndex + ")")) {
						String[] Str = spStr[0].split("\\(img" + imageIndex
								+ "\\)");
						if (Str.length == 2 && Str[1] != null
								&& !Str[1].equals("")) {
							TextView tvstr = new TextView(context);
							tvstr.setAutoLinkMask(Linkify.ALL);
							tvstr.setText(Str[1]);
							tvstr.setTextColor(context.getResources().getColor(
									R.color.bbs_text));
							tvstr.setTextSize(sp);
							LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT,
									LinearLayout.LayoutParams.WRAP_CONTENT);
							mLayoutParams.topMargin = dp;
							mLayoutParams.bottomMargin = dp;
							layout_public.addView(tvstr, mLayoutParams);
						}
					}
				}
				ImageView mImageView = new ImageView(context);
				mImageView.setScaleType(ImageView.ScaleType.FIT_START);
				String url = null;
				try {
					url = jsonArray.getJSONObject(imageIndex).getString(
							"image_address");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				// Entries without an image_address get no view at all, so the text around them
				// still follows in order.
				if (url != null && !url.equals("")) {
					image_url = url;
					mBitmapUtils.display(mImageView, image_url);
					int i1 = (int) DensityUtils.px2dp(
							context,
							context.getResources().getDimension(
									R.dimen.width_300_320));
					LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					mLayoutParams.topMargin = dp;
					mLayoutParams.bottomMargin = dp;
					layout_public.addView(mImageView, mLayoutParams);
					// Only images of the opening post open the gallery, and each one passes the
					// full array_images string of row 0.
					if (potion == 0 && fristImages != null) {
						mImageView.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.setClass(context,
										BbsGalleryActivity.class);
								intent.putExtra("imagekey", fristImages);
								context.startActivity(intent);
							}
						});
					}
				}
				// The text after marker i is shown only when it holds no marker i+1, so the
				// closing text appears once, in the last iteration.
				if (spStr.length == 2 && spStr[1] != null
						&& !spStr[1].equals("")) {
					if (!spStr[1].contains("(img" + (i + 1) + ")")
							&& !spStr[1].equals("(img" + (i + 1) + ")")) {
						TextView tv_sp = new TextView(context);
						tv_sp.setAutoLinkMask(Linkify.ALL);
						tv_sp.setText(spStr[1]);
						tv_sp.setTextColor(context.getResources().getColor(
								R.color.bbs_text));
						tv_sp.setTextSize(sp);
						LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						mLayoutParams.topMargin = dp;
						mLayoutParams.bottomMargin = dp;
						layout_public.addView(tv_sp, mLayoutParams);
					}
				}
			}
		}
	}
}
