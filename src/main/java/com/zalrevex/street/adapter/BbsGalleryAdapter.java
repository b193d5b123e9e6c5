/*
 * Feeds a Gallery from a JSON array string of image entries, each holding an image_address. The
 * string is parsed once in the constructor, and a parse failure leaves an empty array, so getCount
 * returns 0 rather than failing later. Each getView call builds a new BbsGalleryImageView and
 * hands its address to BitmapUtils to load.
 */
package com.zalrevex.street.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import com.lidroid.xutils.BitmapUtils;
import com.zalrevex.street.R;
import com.zalrevex.street.util.DensityUtils;
import com.zalrevex.street.view.BbsGalleryImageView;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * @Description: 横向图片查看
 * 
 */
public class BbsGalleryAdapter extends BaseAdapter {
	private Context context;
	String images;
	JSONArray jsonArray = null;
	BitmapUtils mBitmapUtils;

	public BbsGalleryAdapter(Context context, String images) {
		this.context = context;
		this.images = images;
		try {
			jsonArray = new JSONArray(images);
		} catch (JSONException e) {
			e.printStackTrace();
			// Falling back to an empty array keeps jsonArray non-null for getCount and getView.
			jsonArray = new JSONArray();
		}
		mBitmapUtils = new BitmapUtils(context);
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Two pixel dimensions are converted to dp values and passed to the image view's
		// constructor.
		int w = (int) context.getResources().getDimension(
				R.dimen.width_32_320);
		int h = (int) context.getResources().getDimension(
				R.dimen.width_48_320);
		int wt = (int) DensityUtils.px2dp(context, w);
		int ht = (int) DensityUtils.px2dp(context, h);
		// A new view is made for every position; convertView is not reused.
		BbsGalleryImageView view = new BbsGalleryImageView(context, wt, ht);
		view.setLayoutParams(new Gallery.LayoutParams(
				Gallery.LayoutParams.FILL_PARENT,
				Gallery.LayoutParams.FILL_PARENT));
		// url stays null if the entry has no image_address and is passed to display as is.
		String url = null;
		try {
			url = jsonArray.getJSONObject(position).getString(
					"image_address");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mBitmapUtils.display(view, url);
		return view;
	}
}
