/*
 * Lists job postings from a JSONArray, with a title, an address and a pay line per row. Tapping a
 * row opens LabJobAplayActivity with that posting's "id" as the "aid" extra. Tapping the selection
 * area runs this class's onClick, which sets the checkbox background to the chosen state. The view
 * and widget fields are overwritten on every getView call, so they only ever refer to the row
 * built last.
 */
package com.zalrevex.street.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrevex.street.R;
import com.zalrevex.street.activity.LabJobAplayActivity;

import org.json.JSONArray;

//定义适配器
public class LabAllCityAdapter extends BaseAdapter implements View.OnClickListener {
    View view = null;
    private RelativeLayout rl_lab_select;
    private CheckBox iv_lab_select;

    private TextView tv_lab_treat;
    private TextView tv_lab_comp;

    private TextView tv_lab_salar;

    private LinearLayout ll_item_lab;

    // 上下文
    private Context context;
    private Intent intent;

    //定义数据
    private JSONArray jsonArray;
    private ViewHolder vh;

    // 构造函数
    public LabAllCityAdapter(Context context, JSONArray jsonArray) {
        this.context = context;
        this.jsonArray = jsonArray;
    }

    @Override
    public int getCount() {
        // A null array gives an empty list instead of a crash.
        return jsonArray == null ? 0 : jsonArray.length();
    }

    @Override
    public Object getItem(int position) {
        return getView(position, view, null);
    }

    @Override
    public long getItemId(final int position) {

        return 0;
    }

    // 获取每一个Item的显示内容
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        try {
            // A new row is inflated on every call, and convertView is not used.
            view = LayoutInflater.from(context).inflate(R.layout.item_lab_allcity, null);

            rl_lab_select = (RelativeLayout) view.findViewById(R.id.rl_lab_select);
            iv_lab_select = (CheckBox) view.findViewById(R.id.iv_lab_select);
            rl_lab_select.setOnClickListener(this);
            // The CheckBox is stored as the tag so that the shared onClick can find the row's
            // checkbox from the clicked layout alone.
            rl_lab_select.setTag(iv_lab_select);

            tv_lab_treat = (TextView) view.findViewById(R.id.tv_lab_treat);
            tv_lab_treat.setText(jsonArray.getJSONObject(position).getString("title"));

            tv_lab_comp = (TextView) view.findViewById(R.id.tv_lab_comp);
            tv_lab_comp.setText(jsonArray.getJSONObject(position).getString("address"));

            tv_lab_salar = (TextView) view.findViewById(R.id.tv_lab_salar);
            tv_lab_salar.setText(jsonArray.getJSONObject(position).getString("pay"));

            // Read once and captured by the row listener, so each row opens the posting it shows.
            final String aid = jsonArray.getJSONObject(position).getString("id");

            ll_item_lab = (LinearLayout) view.findViewById(R.id.ll_item_lab);


            ll_item_lab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent();

                    intent.setClass(context, LabJobAplayActivity.class);
                    intent.putExtra("aid", aid);
                    context.startActivity(intent);

                }
            });


            vh = new ViewHolder();

            vh.rl_sele = rl_lab_select;
            vh.iv_sele = iv_lab_select;

            vh.tv_treat = tv_lab_treat;
            vh.tv_sala = tv_lab_treat;
            vh.tv_com = tv_lab_comp;

            vh.ll_item = ll_item_lab;
            view.setTag(vh);


        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.rl_lab_select:
                ((CheckBox) v.getTag()).setBackgroundResource(R.drawable.labor_sure);
                break;
            case R.id.ll_item_lab:
                intent = new Intent();
                intent.setClass(context, LabJobAplayActivity.class);
                context.startActivity(intent);
                break;
        }
    }

    private class ViewHolder {

        public LinearLayout ll_item;
        public RelativeLayout rl_sele;
        public TextView tv_treat;
        public TextView tv_com;
        public TextView tv_sala;
        public CheckBox iv_sele;
    }
}
