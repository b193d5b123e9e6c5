/*
 * Binds a list of review JSON objects to rows showing score, user name, content and date. Rows are
 * recycled through a ViewHolder, and all four texts are rewritten on every bind.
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

public class AttractionsEvaluationInfoAdapter extends BaseAdapter {

	/**
	 * A plain Context is enough here because it is used only to obtain a LayoutInflater.
	 */
	private Context context = null;
	
	/**
	 * Held by reference; size and entries are read from the caller's list on each call.
	 */
	private List<JSONObject> commentValueList = null;
	
	public AttractionsEvaluationInfoAdapter(Context context, List<JSONObject> commentValueList) {
		this.context = context;
		this.commentValueList = commentValueList;
	}

	@Override
	public int getCount() {
		return commentValueList.size();
	}

	@Override
	public Object getItem(int position) {
		return commentValueList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		
		// The four text views are looked up only when a row is inflated; recycled rows get them
		// back from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_attractions_evaluation, null);
			viewHolder = new ViewHolder();
	
			viewHolder.tvCommentScore = (TextView) convertView.findViewById(R.id.tv_comment_score);
			viewHolder.tvCommentUserName = (TextView) convertView.findViewById(R.id.tv_comment_user_name);
			viewHolder.tvCommentContent = (TextView) convertView.findViewById(R.id.tv_comment_content);
			viewHolder.tvCommentDate = (TextView) convertView.findViewById(R.id.tv_comment_date);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		try {
			JSONObject jsonObject = commentValueList.get(position);
			
			// The score gets the "分" suffix, so a score of 4.5 displays as "4.5分"; the other
			// fields are shown exactly as stored.
			viewHolder.tvCommentScore.setText(jsonObject.getString("score") + "分");
			viewHolder.tvCommentUserName.setText(jsonObject.getString("username"));
			viewHolder.tvCommentContent.setText(jsonObject.getString("content"));
			viewHolder.tvCommentDate.setText(jsonObject.getString("date"));
		} catch (JSONException e) {
			// If any key is missing, the exception is logged and the row is returned with only the
			// fields before it updated.
			e.printStackTrace();
		}
		
		return convertView;
	}

	static class ViewHolder {
		TextView tvCommentScore = null;
		TextView tvCommentUserName = null;
		TextView tvCommentContent = null;
		TextView tvCommentDate = null;
	}
}
