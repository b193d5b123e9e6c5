/*
 * Lets the user pick several phone pictures for a post, reply or moments entry. A background
 * thread queries the media store for JPEG and PNG paths and posts them to mHandler, which runs on
 * the main thread, rebuilds the selection and sets the grid adapter. The adapter reads imageList
 * and mSelectMap, and taps on pictures write back into mSelectMap. "完成" stores both into
 * BbsSaveBean's static fields and finishes. Selection is keyed by position in imageList, so the
 * list and the map are only meaningful together.
 */
package com.zalrevex.street.activity;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Point;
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

import com.zalrevex.street.R;
import com.zalrevex.street.base.BaseActivity;
import com.zalrevex.street.bean.BbsSaveBean;
import com.zalrevex.street.util.SDFileUtils;
import com.zalrevex.street.view.NativeImageLoader;
import com.zalrevex.street.view.NativeImageLoader.NativeImageCallBack;
import com.zalrevex.street.view.PictureImageView;
import com.zalrevex.street.view.PictureImageView.OnMeasureListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 发帖/回帖/朋友圈的图片多选：点击图片勾选或取消，“完成”后把图片路径和勾选状态存入BbsSaveBean
 */
public class BbsChoosePictureActivity extends BaseActivity {

	private static final int SCAN_OK = 1;
	private GridView gv_bbs_pictures;
	/**
	 * Replaced wholesale by each scan result; positions in mSelectMap index into this list.
	 */
	private List<String> imageList = new ArrayList<String>();// 手机中的图片路径
	/**
	 * Absent keys count as unchecked; a tapped-off picture stays in the map with false.
	 */
	private HashMap<Integer, Boolean> mSelectMap = new HashMap<Integer, Boolean>();// 位置-是否选中

	/**
	 * Created on the main thread during activity construction, so handleMessage runs there and may
	 * touch the grid.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == SCAN_OK) {
				@SuppressWarnings("unchecked")
				List<String> scanned = (List<String>) msg.obj;
				imageList = scanned;
				// Restores the earlier selection by path, not by position, because the new scan
				// can order pictures differently. Example: saved list ["a","b","c"] with {1:true}
				// gives path "b"; in a new scan ["b","c"] it is at index 0, so the map becomes
				// {0:true}. Paths no longer on the phone give -1 and are dropped.
				mSelectMap = new HashMap<Integer, Boolean>();
				// 再次进入时保留上次选中的图片
				if (BbsSaveBean.mListBitmap != null && BbsSaveBean.mSelectMap != null) {
					for (Integer key : BbsSaveBean.mSelectMap.keySet()) {
						if (BbsSaveBean.mSelectMap.get(key) && key < BbsSaveBean.mListBitmap.size()) {
							int index = imageList.indexOf(BbsSaveBean.mListBitmap.get(key));
							if (index >= 0) {
								mSelectMap.put(index, true);
							}
						}
					}
				}
				gv_bbs_pictures.setAdapter(new InnerChoPicAdapter(BbsChoosePictureActivity.this));
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bbs_choose_picture);
		initViews();
		initEvents();
		getImage();
	}

	@Override
	protected void initViews() {
		setLeftGoneVisible("SHOW");
		setCenterGoneVisible(getString(R.string.bbs_choose_picture));
		gv_bbs_pictures = (GridView) findViewById(R.id.gv_bbs_pictures);
	}

	@Override
	protected void initEvents() {
		setRightGoneVisible("SHOW", "完成", new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The list and map are handed over as-is; later edits here would show through
				// BbsSaveBean while this activity lives.
				BbsSaveBean.mListBitmap = imageList;
				BbsSaveBean.mSelectMap = mSelectMap;
				finish();
			}
		});
	}

	/**
	 * 在后台线程扫描手机中的jpg和png图片
	 */
	private void getImage() {
		if (!SDFileUtils.isSdcardExist()) {
			showLongToast("暂无外部存储");
			return;
		}
		// The content query runs off the main thread; results reach the UI only through mHandler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<String> list = new ArrayList<String>();
				Cursor mCursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
						MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
						new String[] { "image/jpeg", "image/png" }, MediaStore.Images.Media.DATE_MODIFIED);
				if (mCursor != null) {
					while (mCursor.moveToNext()) {
						list.add(mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA)));
					}
					mCursor.close();
				}
				// Sent even when the cursor was null, so the grid still gets an empty adapter.
				mHandler.obtainMessage(SCAN_OK, list).sendToTarget();
			}
		}).start();
	}

	private class InnerChoPicAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		/**
		 * Shared by every cell; it holds (0, 0) until the first PictureImageView reports its
		 * measured size.
		 */
		private Point mPoint = new Point(0, 0);// 用来封装ImageView的宽和高的对象

		public InnerChoPicAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return imageList.size();
		}

		public Object getItem(int position) {
			return imageList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			String path = imageList.get(position);
			final ViewHolder viewHolder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_bbs_choosepicture, null);
				viewHolder = new ViewHolder();
				viewHolder.mImageView = (PictureImageView) convertView.findViewById(R.id.child_image);
				viewHolder.mCheckBox = (CheckBox) convertView.findViewById(R.id.child_checkbox);
				viewHolder.mImageView.setOnMeasureListener(new OnMeasureListener() {
					@Override
					public void onMeasureSize(int width, int height) {
						mPoint.set(width, height);
					}
				});
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// The path tag lets the async load callback find the cell still showing this path; a
			// recycled cell carries a new tag, so a late bitmap is not drawn into it.
			viewHolder.mImageView.setTag(path);
			// Reset on every bind because recycled views keep the previous row's check state.
			viewHolder.mCheckBox.setChecked(Boolean.TRUE.equals(mSelectMap.get(position)));
			// Rebound each time so the listener captures this row's position, not the one the view
			// was created for.
			viewHolder.mImageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean checked = !viewHolder.mCheckBox.isChecked();
					viewHolder.mCheckBox.setChecked(checked);
					mSelectMap.put(position, checked);
				}
			});
			// A non-null return is used at once; otherwise a placeholder is shown and the callback
			// fills the cell later.
			Bitmap bitmap = NativeImageLoader.getInstance().loadNativeImage(path, mPoint, new NativeImageCallBack() {
				@Override
				public void onImageLoader(Bitmap bitmap, String path) {
					ImageView mImageView = (ImageView) gv_bbs_pictures.findViewWithTag(path);
					if (bitmap != null && mImageView != null) {
						mImageView.setImageBitmap(bitmap);
					}
				}
			});
			if (bitmap != null) {
				viewHolder.mImageView.setImageBitmap(bitmap);
			} else {
				viewHolder.mImageView.setImageResource(R.drawable.friends_sends_pictures_no);
			}
			return convertView;
		}
	}

	private static class ViewHolder {
		PictureImageView mImageView;
		CheckBox mCheckBox;
	}
}
