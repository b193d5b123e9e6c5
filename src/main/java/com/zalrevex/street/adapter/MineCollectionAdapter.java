/*
 * Adapts a JSONArray of favourite items to item_mine_collection rows. Each row shows a category
 * label taken from the item's type code, plus its title, info and dateline. Rows are recycled
 * through a tag-held ViewHolder.
 */
package com.zalrevex.street.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalrevex.street.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的收藏列表：帖子、影院、活动、职位、简历五类收藏（项的 type 为 posts/film/activity/position/resume），
 * 每行显示类别、标题（title）、说明（info）和收藏时间（dateline）
 */
public class MineCollectionAdapter extends BaseAdapter {
	/**
	 * TYPES and KINDS are parallel arrays. For example, "film" sits at index 1 in TYPES, so it
	 * shows as KINDS[1]; both arrays must keep the same length and order.
	 */
	private static final String[] TYPES = { "posts", "film", "activity", "position", "resume" };
	private static final String[] KINDS = { "帖子", "影院", "活动", "职位", "简历" };
	private Context context;
	private JSONArray list;

	public MineCollectionAdapter(Context context, JSONArray list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null array gives zero rows, so getView never reads from it in that case.
		return list == null ? 0 : list.length();
	}

	@Override
	public Object getItem(int position) {
		return list.optJSONObject(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated with a null parent, so the row layout's root layout params are not applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_mine_collection, null);
			holder = new ViewHolder();
			holder.tv_kind = (TextView) convertView.findViewById(R.id.tv_collection_kind);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_collection_title);
			holder.tv_info = (TextView) convertView.findViewById(R.id.tv_collection_info);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_collection_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		JSONObject item = list.optJSONObject(position);
		// A non-object entry is treated as an empty object, so every field shows as "" instead of
		// throwing.
		if (item == null) {
			item = new JSONObject();
		}
		String type = item.optString("type");
		// An unknown type is shown as its raw code, for example "video" stays "video", and a
		// missing type shows as "".
		String kind = type;
		// The loop does not stop at the first match; because the codes are distinct, at most one
		// index matches.
		for (int i = 0; i < TYPES.length; i++) {
			if (TYPES[i].equals(type)) {
				kind = KINDS[i];
			}
		}
		holder.tv_kind.setText(kind);
		holder.tv_title.setText(item.optString("title"));
		holder.tv_info.setText(item.optString("info"));
		holder.tv_date.setText(item.optString("dateline"));
		return convertView;
	}

	private static class ViewHolder {
		TextView tv_kind;
		TextView tv_title;
		TextView tv_info;
		TextView tv_date;
	}
}
