/*
 * Lists the comment category strings from the given array, one TextView row each, reusing recycled
 * rows through a ViewHolder kept in the view tag.
 */
package com.zalrevex.street.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalrevex.street.R;

/**
 * 酒店的查看评论界面的评论分类清单
 */
public class HotelCommentClassificationAdapter extends BaseAdapter
{

	private Context context = null;
	
	private String[] commentClassificationArray = null;
	
	public HotelCommentClassificationAdapter(Context context, String[] commentClassificationArray)
	{
		this.context = context;
		
		this.commentClassificationArray = commentClassificationArray;
	}

	@Override
	public int getCount()
	{
		// The array must be non-null; an empty array gives an empty list.
		return commentClassificationArray.length;
	}

	@Override
	public Object getItem(int position)
	{
		// Returns the category string itself, so a click handler can read the chosen text from the
		// adapter.
		return commentClassificationArray[position];
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent)
	{
		
		ViewHolder holder = null;
		
		if (contentView == null)
		{
			contentView = LayoutInflater.from(context).inflate(R.layout.item_hotel_comment_classificati, null);

			holder = new ViewHolder();

			holder.tvCommentClassification = (TextView) contentView.findViewById(R.id.tv_comment_classification);
			
			contentView.setTag(holder);

		}
		else
			holder = (ViewHolder) contentView.getTag();
		
		// Set on every call, new or recycled, so a reused row shows its new position's category.
		holder.tvCommentClassification.setText(commentClassificationArray[position]);
	
		return contentView;
	}

    static class ViewHolder
    {
    	TextView tvCommentClassification = null;
    }
}
