/*
 * Lets a logged-in user write a forum post with a title, a body and picked images, and uploads it
 * as one multipart POST. Images are picked in BbsChoosePictureActivity, which shares its results
 * through static fields on BbsSaveBean: mListBitmap holds candidate paths and mSelectMap maps an
 * index to whether it is selected. onResume turns the selected indices into adapterBitmap, which
 * the inner adapter shows in the horizontal list. Submit re-reads the text fields, then checks
 * network, login and a non-empty title before sending. onClearDate resets the shared selection
 * after a successful post and again in onDestroy, so the next post starts with no images.
 */
package com.zalrevex.street.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.zalrevex.street.bean.BbsSaveBean;
import com.zalrevex.street.util.BpUtils;
import com.zalrevex.street.util.NetWorkUtils;
import com.zalrevex.street.view.HorizontalListView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BbsPubActivity extends BaseActivity implements View.OnClickListener{

	private ImageView im_chose_picture;
	private TextView im_sumint;
	private EditText et_title;
	private EditText tv_content;
	private HorizontalListView listview;
	/**
	 * Every candidate image path from the picker; mSelectMap keys index into this list.
	 */
	private List<String> mListBitmap;
	/**
	 * Raw list of the selected Integer indices returned by getSelectItems.
	 */
	private List getAdapterlist;
	HashMap<Integer, Boolean> mSelectMap;
	/**
	 * Paths of the selected images only, in the order of getAdapterlist; backs RepseAdatper and
	 * the upload, and is null after onClearDate.
	 */
	List<String> adapterBitmap;

	String title;
	String content;
	HttpUtils httpUtils;
	BitmapUtils mBitmapUtils;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews, because findViewById only finds views once it
		// is inflated.
		setContentView(R.layout.fragment_liferepse);
		initTitle();
		initViews();
		initEvents();
	}

	// 初始化titlebar的系列
	private void initTitle() {
		setLeftGoneVisible("SHOW");
		setCenterGoneVisible("发帖");
	}
	
	@Override
	protected void initViews() {
		im_chose_picture = (ImageView) findViewById(R.id.im_chose_picture);
		listview = (HorizontalListView) findViewById(R.id.listview);
		et_title = (EditText) findViewById(R.id.et_title);
		tv_content = (EditText) findViewById(R.id.tv_content);
		im_sumint = (TextView) findViewById(R.id.im_sumint);
		mBitmapUtils = new BitmapUtils(this);
	}

	@Override
	protected void initEvents() {
		im_chose_picture.setOnClickListener(this);
		im_sumint.setOnClickListener(this);
	}

	/**
	 * Trims both fields, so a title of only spaces becomes empty and is rejected in PostHttp.
	 */
	private void initViewDate() {
		title = et_title.getText().toString().trim();
		content = tv_content.getText().toString().trim();
	}
	
	@Override
	public void onResume(){
		// Rebuilt on every resume, including the return from the picker; when nothing is shared
		// (never picked, or cleared) the list is left as it was.
		if (BbsSaveBean.mSelectMap != null) {
			mListBitmap = BbsSaveBean.mListBitmap;
			getAdapterlist = getSelectItems();
			// A fresh list each time, so images deselected in the picker drop out instead of
			// piling up.
			adapterBitmap = new ArrayList<String>();
			// The adapter reads adapterBitmap when it is called, so it can be created before the
			// list is filled.
			RepseAdatper repseAdatper = new RepseAdatper();
			if(getAdapterlist.size()>0){
				for (int i = 0; i < getAdapterlist.size(); i++) {
					int selectedIndex = (Integer) getAdapterlist.get(i);// 获取点击的Item的位置
					String str_url = mListBitmap.get(selectedIndex);// 点击的图片的路径
					adapterBitmap.add(str_url);
				}
				if(adapterBitmap.size()>0){
					listview.setAdapter(repseAdatper);
				}
			}else {
				// With no selected index the adapter is still set, over an empty list, which
				// clears any images shown before.
				listview.setAdapter(repseAdatper);
			}
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		onClearDate();
		super.onDestroy();
	}

	/**
	 * Collects the keys whose value is true; e.g. {0:true, 3:false, 5:true} gives 0 and 5, in
	 * HashMap iteration order rather than the order they were tapped.
	 */
	public List<Integer> getSelectItems() {
		mSelectMap = BbsSaveBean.mSelectMap;
		List<Integer> list = new ArrayList<Integer>();
		Iterator<Map.Entry<Integer, Boolean>> iterator = mSelectMap.entrySet()
			.iterator();
		while (iterator.hasNext()) {
			Map.Entry<Integer, Boolean> entry = iterator.next();
			if (entry.getValue().booleanValue()) {
				list.add(entry.getKey());
			}
		}
		return list;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.im_chose_picture:
			startActivity(BbsChoosePictureActivity.class);
			break;
		case R.id.im_sumint:
			PostHttp();
			break;
		default:
			break;
		}
	}

	/**
	 * Guards run in order: network, then login (otherwise the login screen opens), then non-empty
	 * title; only after all three is a request built.
	 */
	@SuppressLint("NewApi")
	private void PostHttp() {
		initViewDate();
		if (NetWorkUtils.isConnected(this)) {
			if (BaseConstant.USERLOGIN) {
				if (title != null && !title.equals("")) {
					httpUtils = new HttpUtils();
					// Cache expiry and cache size are set to zero so this POST's response is not
					// taken from the xUtils HTTP cache.
					httpUtils.configCurrentHttpCacheExpiry(0);
					httpUtils.configDefaultHttpCacheExpiry(0);
					httpUtils.configHttpCacheSize(0);
					
					if (content != null && !content.equals("")) {
						try {
							content = new String(content.getBytes(), "UTF-8");
						} catch (UnsupportedEncodingException e1) {
							e1.printStackTrace();
						}
					}
					try {
						title = new String(title.getBytes(), "UTF-8");
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
					
					// Text parts of the multipart body are encoded with the GBK charset.
					RequestParams params = new RequestParams("GBK");
					params.addBodyParameter("fid", BbsSaveBean.FENLEIID);
					params.addBodyParameter("uid", BaseConstant.uid);
					params.addBodyParameter("subject", title);
					params.addBodyParameter("message", content);
					// The first image goes in part "userfile" and each later one in "userfile"
					// plus its index; three images give userfile, userfile1, userfile2.
					if (adapterBitmap != null && !adapterBitmap.equals("") && adapterBitmap.size() > 0) {
						for (int i = 0 ; i <adapterBitmap.size(); i++) {
							if(i == 0){
								File file = new File(adapterBitmap.get(0));
								if(file.length() > 102400){//超过100kb
									// Files over 102400 bytes (100 × 1024) are decoded by
									// BpUtils.getimage and written back through Bitmap2file, and
									// the returned file is uploaded in place of the original.
									Bitmap bit = BpUtils.getimage(adapterBitmap.get(0));
									File filse = BpUtils.Bitmap2file(bit, file);
									params.addBodyParameter("userfile", filse, "image/png");
								}else{
									params.addBodyParameter("userfile", file, "image/png");
								}
							}
							if(i > 0){
								File file = new File(adapterBitmap.get(i));
								if(file.length() > 102400){//超过100kb
									Bitmap bit = BpUtils.getimage(adapterBitmap.get(i));
									File refile = BpUtils.Bitmap2file(bit, file);
									params.addBodyParameter("userfile"+i, refile, "image/png");
								}else{
									params.addBodyParameter("userfile"+i, file, "image/png");
								}
							}
						}
					}
					String url = "http://www.app-server.example/uc_server/MobileAPP_Test/ucexample_2.php?example=pmlist&action=send_new";
					httpUtils.send(HttpRequest.HttpMethod.POST,	url, params, new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							String result = arg0.result;
							try {
								JSONObject jObject = new JSONObject(result);
								String rtnmessage = jObject.getString("rtnmessage");
								// String comparison, not numeric: "-1" sorts before "0" because
								// '-' is below '0', so error codes go to the branches below, while
								// "12" compares as '1' against '0' and counts as success.
								if (rtnmessage.compareToIgnoreCase("0") >= 0) {
									showShortToast("发布成功");
									Intent intent = new Intent();
									intent.setClass(BbsPubActivity.this,BbsDetailsActivity.class);
									// The non-negative rtnmessage is handed to the detail screen
									// as the "strid" extra.
									intent.putExtra("strid",rtnmessage);
									startActivity(intent);
									// Cleared before finish so the shared picker state does not
									// carry into the next post.
									onClearDate();
									finish();
								} else if (rtnmessage.equals("-1")) {
									showShortToast("发布失败01");
								} else if (rtnmessage.equals("-2")) {
									showShortToast("发布失败02");
								} else if (rtnmessage.equals("-3")) {
									showShortToast("发布失败03");
								}
							} catch (JSONException e) {
								e.printStackTrace();
								showShortToast("发布失败");
							}
						}
						@Override
						public void onFailure(HttpException arg0, String arg1) {
							showShortToast("发布失败");
						}
					});
				} else {
					showShortToast("标题不能为空");
				}
			}else{
				startActivity(LoginActivity.class);
			}
		} else {
			showShortToast("网络请求失败，请查看网络连接!");
		}
	}
	
	/**
	 * With the statics null, the next onResume skips rebuilding the image list.
	 */
	public void onClearDate() {
		BbsSaveBean.mListBitmap = null;
		BbsSaveBean.mSelectMap = null;
		adapterBitmap = null;
	}
	
	class RepseAdatper extends BaseAdapter{
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated for every position; convertView is not reused.
			View view = LayoutInflater.from(BbsPubActivity.this).inflate(R.layout.item_bbs_repsehorizontal, null);
			String path = adapterBitmap.get(position);
			ImageView im_photo = (ImageView) view.findViewById(R.id.im_photo);
			// BitmapUtils loads the image at the local path into the row's ImageView.
			mBitmapUtils.display(im_photo,path);
			return view;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the path.
			return position;
		}
		@Override
		public int getCount() {
			return adapterBitmap.size();
		}
	}
}
