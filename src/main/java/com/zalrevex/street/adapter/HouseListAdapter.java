/*
 * Lists house listings from a list of JSON objects, with an image loaded through xUtils
 * BitmapUtils and text fields bound through a recycled ViewHolder. The "type" field picks the
 * price unit and decides whether the attribute, property-years and orientation labels are shown.
 * Rows of another type hide these labels, so a recycled view never shows them stale.
 */
package com.zalrevex.street.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.zalrevex.street.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 住房详情ListView Adapter
 */
public class HouseListAdapter extends BaseAdapter {
    private Context context = null;
    private List<JSONObject> houseInfoJsonList = null;
    /**
     * A single loader is created per adapter, so image caching is shared by all rows.
     */
    private BitmapUtils mBitmapUtils = null;// Bitmap加载工具类

    public HouseListAdapter(Context context, List<JSONObject> houseInfoJsonList) {
        this.context = context;
        this.houseInfoJsonList = houseInfoJsonList;

        this.mBitmapUtils = new BitmapUtils(context);
    }

    @Override
    public int getCount() {
        return this.houseInfoJsonList.size();
    }

    @Override
    public Object getItem(int position) {
        return this.houseInfoJsonList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.item_house_info, null);

            viewHolder = new ViewHolder();
            viewHolder.ivHouseImage = (ImageView) convertView.findViewById(R.id.iv_house_image);
            viewHolder.tvHouseId = (TextView) convertView.findViewById(R.id.tv_house_id);
            viewHolder.tvHouseTitle = (TextView) convertView.findViewById(R.id.tv_house_title);
            viewHolder.tvHouseSubTitle = (TextView) convertView.findViewById(R.id.tv_house_sub_title);
            viewHolder.tvHousePrice = (TextView) convertView.findViewById(R.id.tv_house_price);
            viewHolder.tvHouseAttributes = (TextView) convertView.findViewById(R.id.tv_house_attributes);
            viewHolder.tvHouseProperty = (TextView) convertView.findViewById(R.id.tv_house_property);
            viewHolder.tvHouseOrientations = (TextView) convertView.findViewById(R.id.tv_house_orientations);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        try {
            JSONObject houseInfoJson = this.houseInfoJsonList.get(position);
            // An empty "img_url" shows the placeholder drawable instead. Without this else branch,
            // a recycled row would keep the previous listing's picture.
            if (!"".equals(houseInfoJson.getString("img_url"))) {
                this.mBitmapUtils.display(viewHolder.ivHouseImage, houseInfoJson.getString("img_url"));
            } else {
                viewHolder.ivHouseImage.setImageResource(R.drawable.bitmap);
            }
            viewHolder.tvHouseId.setText(houseInfoJson.getString("house_id"));
            viewHolder.tvHouseTitle.setText(houseInfoJson.getString("title"));
            viewHolder.tvHouseSubTitle.setText(houseInfoJson.getString("sub_title"));
            String priceCompany = "";
            // Type "0" prices in 万 (ten thousands) and any other type in 元. For example, price
            // "120" becomes "120万" for type "0" and "120元" otherwise.
            if ("0".equals(houseInfoJson.getString("type"))) {
                priceCompany = "万";
            } else {
                priceCompany = "元";
            }
            viewHolder.tvHousePrice.setText(new StringBuilder().append(houseInfoJson.getString("price")).append(priceCompany).toString());


            if ("0".equals(houseInfoJson.getString("type"))) {
                viewHolder.tvHouseAttributes.setVisibility(View.VISIBLE);
                // Only "0" means the listing is not the only home; any other value, even an
                // unexpected one, shows 唯一住房.
                if ("0".equals(houseInfoJson.getString("attributes"))) {
                    viewHolder.tvHouseAttributes.setText("非唯一住房");
                } else {
                    viewHolder.tvHouseAttributes.setText("唯一住房");
                }

                if ("".equals(houseInfoJson.getString("property"))) {
                    viewHolder.tvHouseProperty.setVisibility(View.GONE);
                } else {
                    viewHolder.tvHouseProperty.setVisibility(View.VISIBLE);
                    // Property years get the 年产权 suffix, so "70" shows as "70年产权".
                    viewHolder.tvHouseProperty.setText(new StringBuilder().append(houseInfoJson.getString("property")).append("年产权").toString());
                }

                if ("".equals(houseInfoJson.getString("orientations"))) {
                    viewHolder.tvHouseOrientations.setVisibility(View.GONE);
                } else {
                    viewHolder.tvHouseOrientations.setVisibility(View.VISIBLE);
                    viewHolder.tvHouseOrientations.setText(houseInfoJson.getString("orientations"));
                }
            } else {
                // Each of the three labels is hidden here because a recycled row may have made it
                // visible for a type-"0" listing.
                viewHolder.tvHouseAttributes.setVisibility(View.GONE);
                viewHolder.tvHouseProperty.setVisibility(View.GONE);
                viewHolder.tvHouseOrientations.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return convertView;
    }

    static class ViewHolder {
        ImageView ivHouseImage = null;
        TextView tvHouseId = null;
        TextView tvHouseTitle = null;
        TextView tvHouseSubTitle = null;
        TextView tvHousePrice = null;
        TextView tvHouseAttributes = null;
        TextView tvHouseProperty = null;
        TextView tvHouseOrientations = null;
    }
}
