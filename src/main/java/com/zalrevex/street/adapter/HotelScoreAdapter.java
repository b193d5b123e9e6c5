/*
 * Shows one row per hotel rating category, each with a title, a progress bar and the numeric score
 * as text. The title and value arrays are parallel: the row count comes from the title array, so
 * the value array must be at least as long.
 */
package com.zalrevex.street.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalrevex.street.R;

/**
 * Hotel评论评分ListView阿德皮特
 */
public class HotelScoreAdapter extends BaseAdapter {
    private Context context = null;
    private String[] hotelScoreTitleArray = null;
    private String[] hotelScoreValueArray = null;

    public HotelScoreAdapter(Context context, String[] hotelScoreTitleArray, String[] hotelScoreValueArray) {
        this.context = context;
        this.hotelScoreTitleArray = hotelScoreTitleArray;
        this.hotelScoreValueArray = hotelScoreValueArray;
    }

    @Override
    public int getCount() {
        // Only the title array sets the count; if the value array is shorter, getView goes past
        // its end.
        return this.hotelScoreTitleArray.length;
    }

    @Override
    public Object getItem(int position) {
        return this.hotelScoreTitleArray[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.item_hotel_comment_score, null);

            viewHolder = new ViewHolder();
            viewHolder.tvScoreTitle = (TextView) convertView.findViewById(R.id.tv_score_title);
            viewHolder.pbScore = (ProgressBar) convertView.findViewById(R.id.pb_score);
            viewHolder.tvScore = (TextView) convertView.findViewById(R.id.tv_score);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.tvScoreTitle.setText(this.hotelScoreTitleArray[position]);
        // The score string is scaled by 10 for the bar, so "4.5" gives progress 45 and "5" gives
        // 50. The cast truncates, so "4.56" gives 45. A string that is not a number makes
        // parseDouble throw NumberFormatException, which is not caught here.
        double dPb = Double.parseDouble(this.hotelScoreValueArray[position]) * 10;
        viewHolder.pbScore.setProgress((int) dPb);
        viewHolder.tvScore.setText(this.hotelScoreValueArray[position]);
        return convertView;
    }

    static class ViewHolder {
        TextView tvScoreTitle = null;
        ProgressBar pbScore = null;
        TextView tvScore = null;
    }
}
