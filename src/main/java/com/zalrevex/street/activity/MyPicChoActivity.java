/*
 * Lists the device's JPEG images from the external media store in a grid and uploads the one the
 * user confirms as the new avatar. Each onResume scans MediaStore on a background thread, stores
 * the paths in imageList and signals mHandler, which builds a new InnerChoPicAdapter on the main
 * thread. Grid cells load thumbnails through NativeImageLoader, using the image path as the view
 * tag so that late results reach the right cell. On a successful upload the new avatar URL is
 * written to BaseConstant.head_image and the activity finishes, so MyInfoEditActivity shows it on
 * resume.
 */
package com.zalrevex.street.activity;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zalrevex.street.R;
import com.zalrevex.street.base.BaseActivity;
import com.zalrevex.street.base.BaseConstant;
import com.zalrevex.street.util.BpUtils;
import com.zalrevex.street.util.SDFileUtils;
import com.zalrevex.street.view.NativeImageLoader;
import com.zalrevex.street.view.NativeImageLoader.NativeImageCallBack;
import com.zalrevex.street.view.PictureImageView;
import com.zalrevex.street.view.PictureImageView.OnMeasureListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 此类介绍：绘制我的图片选择页面
 */
public class MyPicChoActivity extends BaseActivity {

	/**
	 * Message sent by the scan thread once imageList holds the finished scan.
	 */
	private static final int SCAN_OK = 1;
	private GridView mypic_grid;
	/**
	 * Replaced as a whole by each scan and never changed in place, so the adapter built from it
	 * always sees a complete list.
	 */
	private List imageList;
	private HttpUtils httpUtils;
	private String tempHeadUrl;
	private AlertDialog.Builder adb;
	private InnerChoPicAdapter adapter;

	/**
	 * Created on the main thread with the no-argument constructor, so handleMessage runs there;
	 * the adapter has to be set on the UI thread, not on the scan thread.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SCAN_OK:
				// Each scan gets a new adapter, which replaces the old one and resets the grid to
				// the latest list.
				adapter = new InnerChoPicAdapter(
						MyPicChoActivity.this, imageList, mypic_grid);
				mypic_grid.setAdapter(adapter);
				break;

			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mypic_cho);
		
		httpUtils = new HttpUtils();
		configHttp();

		setTitle();
		
		mypic_grid = (GridView) findViewById(R.id.mypic_grid);
		
	}
	
	private void configHttp() {
		httpUtils.configCurrentHttpCacheExpiry(0);
		httpUtils.configDefaultHttpCacheExpiry(0);
		httpUtils.configHttpCacheSize(0);
		// Response text is decoded as GBK here, unlike the UTF-8 that MyInfoEditActivity sets.
		httpUtils.configResponseTextCharset("GBK");
	}

	/**
	 * [标题初始化]
	 */
	private void setTitle() {
		
		setCenterGoneVisible(getString(R.string.bbs_choose_picture));

		ImageView im_back = (ImageView) findViewById(R.id.im_back);
		im_back.setVisibility(View.VISIBLE);
		im_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears the pending selection before leaving without an upload.
				tempHeadUrl = "";
				finish();
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Rescans on every resume, so images added while the user was away show up.
		getImage();
	}

	/**
	 * [获取图片]
	 * 
	 */
	private void getImage() {
		// Without external storage, no scan starts and the grid stays as it was.
		if (!SDFileUtils.isSdcardExist()) {
			showLongToast("暂无外部存储");
			return;
		}

		new Thread(new Runnable() {
			@Override
			public void run() {
				Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				ContentResolver mContentResolver = MyPicChoActivity.this
						.getContentResolver();
				// Only image/jpeg rows are selected, sorted by DATE_MODIFIED in SQL's default
				// ascending order, so the oldest images come first.
				Cursor mCursor = mContentResolver.query(mImageUri, null,
						MediaStore.Images.Media.MIME_TYPE + "=?",
						new String[] { "image/jpeg" },
						MediaStore.Images.Media.DATE_MODIFIED);
				List scanned = new ArrayList();
				while (mCursor.moveToNext()) {
					// 获取图片的路径
					String path = mCursor.getString(mCursor
							.getColumnIndex(MediaStore.Images.Media.DATA));

					// 获取该图片的父路径名
					new File(path).getParentFile().getName();
					scanned.add(path);
				}
				mCursor.close();
				// Set only after the cursor is closed, then the handler is signalled; an empty
				// store gives an empty list and an empty grid.
				imageList = scanned;
				mHandler.sendEmptyMessage(SCAN_OK);
			}
		}).start();
	}

	@Override
	protected void initViews() {
	}

	@Override
	protected void initEvents() {
	}

	private class InnerChoPicAdapter extends BaseAdapter {

		protected LayoutInflater mInflater;
		private List<String> list;
		private Context context;
		/**
		 * Shared by every cell: the loader is asked for the most recently measured cell size,
		 * which stays 0x0 until the first PictureImageView reports its size.
		 */
		private Point mPoint = new Point(0, 0);// 用来封装ImageView的宽和高的对象
		private GridView mGridView;

		public InnerChoPicAdapter(Context context, List<String> list,
				GridView mGridView) {
			this.context = context;
			this.list = list;
			this.mGridView = mGridView;
			mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final String path = list.get(position);
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_bbs_choosepicture,
						null);
				viewHolder = new ViewHolder();
				viewHolder.mImageView = (PictureImageView) convertView
						.findViewById(R.id.child_image);
				viewHolder.mCheckBox = (CheckBox) convertView
						.findViewById(R.id.child_checkbox);

				// The checkbox stays hidden because a selection goes through the confirm dialog
				// instead.
				if (viewHolder.mCheckBox.getVisibility() != View.GONE) {
					viewHolder.mCheckBox.setVisibility(View.GONE);
				}
				viewHolder.mImageView
						.setOnMeasureListener(new OnMeasureListener() {
							@Override
							public void onMeasureSize(int width, int height) {
								mPoint.set(width, height);
							}
						});
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
				// A recycled cell shows the placeholder first, so its previous image does not
				// linger while the new one loads.
				viewHolder.mImageView
						.setImageResource(R.drawable.friends_sends_pictures_no);
			}

			// The path tag lets the async callback find this exact view; once a recycled cell gets
			// a new tag, a late result for its old path finds no view and is dropped.
			viewHolder.mImageView.setTag(path);
			viewHolder.mImageView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					adb = new AlertDialog.Builder(MyPicChoActivity.this);
					adb.setMessage("是否选择此照片作为您的头像？");
					adb.setTitle("提示！");
					adb.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Confirming stores the path and starts the upload at once; the dialog
							// closes when its button is tapped.
							tempHeadUrl = path;
							passHeadImag(tempHeadUrl);
						}

					});

					adb.setNegativeButton("取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							tempHeadUrl = "";
							dialog.dismiss();
						}

					});
					adb.create().show();
				}
			});
			// A non-null return is shown at once; otherwise the placeholder stays until the
			// callback delivers a bitmap for this path.
			Bitmap bitmap = NativeImageLoader.getInstance().loadNativeImage(
					path, mPoint, new NativeImageCallBack() {
						@Override
						public void onImageLoader(Bitmap bitmap,
								String path) {
							// Searches the grid for whichever view still carries this path as its
							// tag.
							ImageView mImageView = (ImageView) mGridView
									.findViewWithTag(path);
							if (bitmap != null && mImageView != null) {
								mImageView.setImageBitmap(bitmap);
							}
						}
					});
			if (bitmap != null) {
				viewHolder.mImageView.setImageBitmap(bitmap);
			} else {
				viewHolder.mImageView
						.setImageResource(R.drawable.friends_sends_pictures_no);
			}
			return convertView;
		}
	}
	
	/**
	 * Held as the convertView tag, so recycled cells reuse their child views without another
	 * findViewById.
	 */
	public static class ViewHolder {
		public PictureImageView mImageView;
		public CheckBox mCheckBox;
	}
	
	private void passHeadImag(String tempHeadUrl) {
		// Shown before the request is sent, since the result arrives asynchronously.
		Toast.makeText(MyPicChoActivity.this, "头像上传中……", 0).show();
		RequestParams params = new RequestParams("UTF-8");
		File file = new File(tempHeadUrl);
		// Uses the same 102400-byte threshold as MyInfoEditActivity: larger files are sent as the
		// file BpUtils returns, smaller ones as they are.
		if (file.length() > 100*1024 ) {
			Bitmap bitmap = BpUtils.getimage(tempHeadUrl);
			File files = BpUtils.Bitmap2file(bitmap, file);
			params.addBodyParameter("file", files, "image/jpg");
		}else {
			params.addBodyParameter("file", file, "image/jpg");
		}
		// The account is identified by BaseConstant.uid in the query string.
		String url = "http://www.app-server.example/uc_server/MobileAPP_Test/ucexample_2.php?example=userinfo&action=edit_head_image&uid="+BaseConstant.uid;

		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
			new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					Toast.makeText(MyPicChoActivity.this, "上传头像失败！", 0).show();
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					
					String result = responseInfo.result;
					if("" != result && result != null){
						try {
							JSONObject jsonObject = new JSONObject(result);
							String status = jsonObject.getString("status");
							// A status of "1" is success, "-99" and "0" show their own failure
							// messages, and any other value shows the unknown-reason message.
							if("1".equals(status)){
								
								String path = jsonObject.getString("path");
								BaseConstant.head_image = "";
								// The stored URL is the server base address plus the returned path
								// without its first 35 characters, so the path must be at least 35
								// characters long.
								BaseConstant.head_image = "http://www.app-server.example" + path.substring(35);
								
								Toast.makeText(MyPicChoActivity.this, "上传头像成功！", 0).show();
								// Returns to MyInfoEditActivity, whose onResume clears the cache
								// and displays the new head_image.
								finish();
							}else if("-99".equals(status)){
								Toast.makeText(MyPicChoActivity.this, "上传头像失败！请稍后再试！", 0).show();
							}else if("0".equals(status)){
								Toast.makeText(MyPicChoActivity.this, "上传头像失败！", 0).show();
							}else{
								Toast.makeText(MyPicChoActivity.this, "上传头像失败！原因不明！", 0).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(MyPicChoActivity.this, "上传头像失败！", 0).show();
						}
					}else{
						// An empty or null response body also counts as a failure.
						Toast.makeText(MyPicChoActivity.this, "上传头像失败！", 0).show();
					}
				}

			});
	}
}
