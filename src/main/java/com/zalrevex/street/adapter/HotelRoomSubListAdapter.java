/*
 * Shows a hotel's sub-room offers from a JSONArray as list rows and starts booking from a row's
 * reserve button. getView fills a cached ViewHolder from the JSON object at the same index. It
 * colours the price and picks the reserve or booked label from the "status" field. A reserve click
 * checks the network, then opens the login screen or the reservation screen depending on
 * BaseConstant.uid. Both routes pass the product id and the "start"/"end" extras read from the
 * hosting activity's own intent, and both use request code 1, so the hosting activity gets the
 * result in onActivityResult.
 */
package com.zalrevex.street.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrevex.street.R;
import com.zalrevex.street.activity.HotelReserveActivity;
import com.zalrevex.street.activity.LoginActivity;
import com.zalrevex.street.base.BaseConstant;
import com.zalrevex.street.util.NetWorkUtils;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotelRoomSubListAdapter extends BaseAdapter {
    /**
     * Used to inflate rows and to start activities for a result, so it must be an Activity rather
     * than a plain Context.
     */
    private Activity activity = null;
    /**
     * One JSON object per row; getCount and getView read it by index, so it must not be null.
     */
    private JSONArray subRoomInfoArray = null;
    /**
     * Cached from the activity so getView can look up the gray and orange colours without fetching
     * resources each time.
     */
    private Resources resources = null;

    public HotelRoomSubListAdapter(Activity activity, JSONArray subRoomInfoArray) {
        this.activity = activity;
        this.subRoomInfoArray = subRoomInfoArray;
        this.resources = activity.getResources();
    }

    @Override
    public int getCount() {
        return this.subRoomInfoArray.length();
    }

    @Override
    public Object getItem(int position) {
        // Returns null if the index is out of range or the element is not a JSON object, because
        // the JSONException is swallowed.
        JSONObject subRoomInfoJson = null;
        try {
            subRoomInfoJson = this.subRoomInfoArray.getJSONObject(position);
        } catch (JSONException e) {
        }
        return subRoomInfoJson;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled: a new view is inflated and its children are looked up once, then
        // stored in the tag so later calls skip findViewById.
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(this.activity).inflate(R.layout.item_hotel_room_sub_list, null);

            viewHolder = new ViewHolder();
            viewHolder.tvSubRoomId = (TextView) convertView.findViewById(R.id.tv_sub_room_id);
            viewHolder.tvSubRoomState = (TextView) convertView.findViewById(R.id.tv_sub_room_state);
            viewHolder.tvRoomSlae = (TextView) convertView.findViewById(R.id.tv_sub_room_slae);
            viewHolder.tvSubRoomBreakfastBed = (TextView) convertView.findViewById(R.id.tv_sub_room_breakfast_bed);
            viewHolder.tvRmbSymbol = (TextView) convertView.findViewById(R.id.tv_rmb_symbol);
            viewHolder.tvSubRoomPrice = (TextView) convertView.findViewById(R.id.tv_sub_room_price);
            viewHolder.tvSubRoomReserve = (TextView) convertView.findViewById(R.id.tv_sub_room_reserve);
            viewHolder.tvSubRoomBooked = (TextView) convertView.findViewById(R.id.tv_sub_room_booked);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // A missing key stops binding at that field; the exception is logged and the reserve button
        // is hidden. Other fields after it keep whatever the recycled view last showed.
        try {
            JSONObject subRoomInfoJson = this.subRoomInfoArray.getJSONObject(position);
            // Declared final so the click listener below can capture this row's product id.
            final String strProductId = subRoomInfoJson.getString("id");
            viewHolder.tvSubRoomId.setText(strProductId);
            viewHolder.tvSubRoomState.setText(subRoomInfoJson.getString("status"));
            viewHolder.tvRoomSlae.setText(subRoomInfoJson.getString("slae"));
            viewHolder.tvSubRoomBreakfastBed.setText(subRoomInfoJson.getString("breakfast_bed"));
            viewHolder.tvSubRoomPrice.setText(subRoomInfoJson.getString("price"));
            // Only status "1" counts as bookable. Any other value, such as "0", shows the booked
            // label and grays the price.
            if (!"1".equals(subRoomInfoJson.getString("status"))) {
                viewHolder.tvSubRoomReserve.setVisibility(View.GONE);
                viewHolder.tvSubRoomBooked.setVisibility(View.VISIBLE);
                viewHolder.tvRmbSymbol.setTextColor(this.resources.getColor(R.color.darkgray));
                viewHolder.tvSubRoomPrice.setTextColor(this.resources.getColor(R.color.darkgray));
            } else {
                viewHolder.tvSubRoomReserve.setVisibility(View.VISIBLE);
                viewHolder.tvSubRoomBooked.setVisibility(View.GONE);
                viewHolder.tvRmbSymbol.setTextColor(this.resources.getColor(R.color.darkorange));
                viewHolder.tvSubRoomPrice.setTextColor(this.resources.getColor(R.color.darkorange));
                // A new listener is set on each bind, so a recycled button always carries the
                // product id of the row it now shows.
                viewHolder.tvSubRoomReserve.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // With no network it shows a toast and returns without starting any
                        // activity.
                        if (!NetWorkUtils.isConnected(activity)) {
                            Toast.makeText(activity, "暂无网络", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        final Intent fromIntent = activity.getIntent();
                        // A null or empty uid means the user is not logged in. The booking request
                        // is then packed into a bundle so the login screen can go on to
                        // HotelReserveActivity with the same parameters.
                        if (BaseConstant.uid == null || "".equals(BaseConstant.uid)) {
                            Intent toIntent = new Intent(activity, LoginActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("to_activity", "com.zalrevex.street.activity.HotelReserveActivity");
                            bundle.putString("requestResult", "1");
                            HashMap<String, Serializable> hashMap = new HashMap<String, Serializable>();
                            // The HashMap is Serializable, so it can travel in the bundle as one
                            // "params" value. It holds the same four keys that the logged-in
                            // branch puts straight on the intent.
                            hashMap.put("from_id", "0");
                            hashMap.put("product_id", strProductId);
                            hashMap.put("start", fromIntent.getStringExtra("start"));
                            hashMap.put("end", fromIntent.getStringExtra("end"));
                            bundle.putSerializable("params", hashMap);
                            toIntent.putExtras(bundle);
                            activity.startActivityForResult(toIntent, 1);
                        } else {
                            // A logged-in user goes straight to the reservation screen, with the
                            // same values as plain string extras.
                            Intent toIntent = new Intent(activity, HotelReserveActivity.class);
                            toIntent.putExtra("from_id", "0");
                            toIntent.putExtra("product_id", strProductId);
                            toIntent.putExtra("start", fromIntent.getStringExtra("start"));
                            toIntent.putExtra("end", fromIntent.getStringExtra("end"));
                            activity.startActivityForResult(toIntent, 1);
                        }
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
            viewHolder.tvSubRoomReserve.setVisibility(View.GONE);
            // The old listener is cleared so that a recycled row cannot book the product it showed
            // before.
            viewHolder.tvSubRoomReserve.setOnClickListener(null);
        }

        return convertView;
    }

    static class ViewHolder {
        TextView tvSubRoomId = null;
        TextView tvSubRoomState = null;
        TextView tvRoomSlae = null;
        TextView tvSubRoomBreakfastBed = null;
        TextView tvRmbSymbol = null;
        TextView tvSubRoomPrice = null;
        TextView tvSubRoomReserve = null;
        TextView tvSubRoomBooked = null;
    }
}
