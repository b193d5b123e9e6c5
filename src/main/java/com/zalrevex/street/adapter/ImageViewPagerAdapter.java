/*
 * Feeds a ViewPager from prebuilt ImageViews, one per page, and loads each page's image URL from a
 * JSONArray at the same index. instantiateItem adds the page's view to the container and starts
 * the load. destroyItem removes the view and drops its bitmap. Because the view itself is the page
 * key, isViewFromObject is a plain identity check.
 */
package com.zalrevex.street.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * ImageView加载ViewPager阿达普特
 */
public class ImageViewPagerAdapter extends PagerAdapter {

    private List<ImageView> imageInfoList = null;
    private JSONArray imagesArray = null;
    private BitmapUtils mBitmapUtils = null;// Bitmap加载工具类

    public ImageViewPagerAdapter(Context context, List<ImageView> imageInfoList, JSONArray imagesArray) {
        this.imageInfoList = imageInfoList;
        this.imagesArray = imagesArray;
        this.mBitmapUtils = new BitmapUtils(context);
    }

    @Override
    public int getCount() {
        // The page count follows the view list, so imagesArray needs at least as many entries, or
        // getString throws and the page stays blank.
        return this.imageInfoList.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return (arg0 == arg1);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ImageView imageView = imageInfoList.get(position);
        container.removeView(imageView);
        // The bitmap reference is dropped when the page leaves the container. The view object
        // stays in the list for reuse.
        imageView.setImageBitmap(null);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Each ImageView is fixed to its position and must not already have a parent when it is
        // added back.
        ImageView imageView = imageInfoList.get(position);
        container.addView(imageView);
        try {
            this.mBitmapUtils.display(imageView, imagesArray.getString(position));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return imageView;
    }
}
