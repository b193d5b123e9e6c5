/*
 * Shows room features as rows of an icon and a title, read from three parallel arrays by index.
 * The row count comes from the image array. A flag string other than "1" draws the title struck
 * through, and "1" draws it plainly.
 */
package com.zalrevex.street.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrevex.street.R;

/**
 * 居住房间信息ListView阿德皮特
 */
public class HouseRoomInfoAdapter extends BaseAdapter {
    private Context context = null;
    private int[] roomImageIdArray = null;
    private String[] roomTitleArray = null;
    private String[] roomTitleFlagArray = null;

    public HouseRoomInfoAdapter(Context context, int[] roomImageIdArray, String[] roomTitleArray,
                                String[] roomTitleFlagArray) {
        this.context = context;
        this.roomImageIdArray = roomImageIdArray;
        this.roomTitleArray = roomTitleArray;
        this.roomTitleFlagArray = roomTitleFlagArray;
    }

    @Override
    public int getCount() {
        return this.roomImageIdArray.length;
    }

    @Override
    public Object getItem(int position) {
        // No data object is exposed: callers get null for every position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.item_house_room, null);

            viewHolder = new ViewHolder();
            viewHolder.ivHouseRoomImage = (ImageView) convertView.findViewById(R.id.iv_house_room_image);
            viewHolder.tvHouseRoomTitle = (TextView) convertView.findViewById(R.id.tv_house_room_title);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.ivHouseRoomImage.setImageResource(this.roomImageIdArray[position]);
        viewHolder.tvHouseRoomTitle.setText(this.roomTitleArray[position]);
        // Any flag other than "1", including null, marks the feature as missing with a
        // strike-through line.
        if (!"1".equals(this.roomTitleFlagArray[position])) {
            viewHolder.tvHouseRoomTitle.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            // The strike-through bit is masked out while the other paint flags are kept. A
            // recycled title that was struck before must be cleared here.
            viewHolder.tvHouseRoomTitle.getPaint().setFlags(
                    viewHolder.tvHouseRoomTitle.getPaint().getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }

        return convertView;
    }

    static class ViewHolder {
        ImageView ivHouseRoomImage = null;
        TextView tvHouseRoomTitle = null;
    }
}
