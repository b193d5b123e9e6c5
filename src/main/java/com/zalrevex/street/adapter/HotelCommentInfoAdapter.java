/*
 * Binds a list of comment JSONObjects to rows of the item_hotel_comment layout, one row per
 * object. getView reuses a recycled row through its tagged ViewHolder and writes score, user name,
 * content, update date and room type from string keys of the object.
 */
package com.zalrevex.street.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalrevex.street.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 酒店的查看评论界面的评论清单
 */
public class HotelCommentInfoAdapter extends BaseAdapter
{

	private Context context = null;

	/**
	 * Held by reference; getItem returns the JSONObject at the position itself.
	 */
	private List<JSONObject> commentValueList = null;

	public HotelCommentInfoAdapter(Context context, List<JSONObject> commentValueList)
	{
		this.context = context;

		this.commentValueList = commentValueList;
	}

	@Override
	public int getCount()
	{
		return commentValueList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return commentValueList.get(position);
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
			contentView = LayoutInflater.from(context).inflate(R.layout.item_hotel_comment, null);

			holder = new ViewHolder();

			holder.tvCommentScore = (TextView) contentView.findViewById(R.id.tv_comment_score);
			holder.tvCommentUserName = (TextView) contentView.findViewById(R.id.tv_comment_user_name);
			holder.tvCommentContent = (TextView) contentView.findViewById(R.id.tv_comment_content);
			holder.tvCommentUpdateDate = (TextView) contentView.findViewById(R.id.tv_comment_update_date);
			
			holder.tvRoomType = (TextView) contentView.findViewById(R.id.tv_room_type);

			contentView.setTag(holder);

		}
		else
			holder = (ViewHolder) contentView.getTag();

		// The five fields are set in order; a missing key throws JSONException at that field,
		// which is logged, and the fields after it keep the text the recycled row already had.
		try
		{
			JSONObject jsonObject = commentValueList.get(position);

			// The score string is shown with "分" appended, e.g. "4.5" becomes "4.5分".
			holder.tvCommentScore.setText(jsonObject.getString("score") + "分");
			holder.tvCommentUserName.setText(jsonObject.getString("username"));
			holder.tvCommentContent.setText(jsonObject.getString("content"));
			holder.tvCommentUpdateDate.setText(jsonObject.getString("update_date"));
			holder.tvRoomType.setText(jsonObject.getString("type"));
		}
		catch (JSONException e)
		{

			e.printStackTrace();
		}

		return contentView;
	}

	/**
	 * Caches the five TextViews looked up once per inflated row.
	 */
	static class ViewHolder
	{
		TextView tvCommentScore = null;
		TextView tvCommentUserName = null;
		TextView tvCommentContent = null;
		TextView tvCommentUpdateDate = null;
		
		TextView tvRoomType = null;
	}

}
