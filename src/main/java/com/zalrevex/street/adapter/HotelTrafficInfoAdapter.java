/*
 * Lists travel routes to the hotel from a JSONArray of objects, one row per element. Each row
 * shows the "address", "distance_right" and "distance_time" strings, bound through a recycled
 * ViewHolder.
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hotel详情ListView阿德皮特
 */
public class HotelTrafficInfoAdapter extends BaseAdapter {
    private Context context = null;
    private JSONArray hotelTrafficInfoArray = null;

    public HotelTrafficInfoAdapter(Context context, JSONArray hotelTrafficInfoArray) {
        this.context = context;
        this.hotelTrafficInfoArray = hotelTrafficInfoArray;
    }

    @Override
    public int getCount() {
        return this.hotelTrafficInfoArray.length();
    }

    @Override
    public Object getItem(int position) {
        // Returns null when the element is missing or is not a JSON object, since the exception is
        // ignored.
        JSONObject trafficInfoJson = null;
        try {
            trafficInfoJson = this.hotelTrafficInfoArray.getJSONObject(position);
        } catch (JSONException e) {
        }
        return trafficInfoJson;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.item_hotel_traffic_info, null);

            viewHolder = new ViewHolder();
            viewHolder.tvFromAddress = (TextView) convertView.findViewById(R.id.tv_from_address);
            viewHolder.tvDistanceRight = (TextView) convertView.findViewById(R.id.tv_distance_right);
            viewHolder.tvDistanceTime = (TextView) convertView.findViewById(R.id.tv_distance_time);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // If a key is missing, the fields after it keep the text of the recycled row. The
        // exception is only printed.
        try {
            JSONObject trafficInfoJson = this.hotelTrafficInfoArray.getJSONObject(position);
            viewHolder.tvFromAddress.setText(trafficInfoJson.getString("address"));
            viewHolder.tvDistanceRight.setText(trafficInfoJson.getString("distance_right"));
            viewHolder.tvDistanceTime.setText(trafficInfoJson.getString("distance_time"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return convertView;
    }

    static class ViewHolder {
        TextView tvFromAddress = null;
        TextView tvDistanceRight = null;
        TextView tvDistanceTime = null;
    }
}
