/*
 * Binds a list of string maps, one per car-show entry, to rows of the item_car_my layout. getView
 * reuses a recycled row through the ViewHolder stored in its tag, loads the "image" value through
 * the xUtils BitmapUtils instance made in the constructor, picks a badge drawable from the numeric
 * "state" value and copies twelve other map values into text fields. The list is kept by
 * reference, not copied, so its size at each getCount call decides the row count.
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

import java.util.HashMap;
import java.util.List;

public class CarMyAdapter extends BaseAdapter{
	/**
	 * One map per row; each key must match a key read in getView, and an absent key yields null
	 * for that field.
	 */
	private List<HashMap<String, String>> datas;
	BitmapUtils bitmap;
	private Context context;
	public CarMyAdapter(Context context,List<HashMap<String, String>> datas){
		this.context=context;
		this.datas=datas;
		// One BitmapUtils per adapter, shared by every row's image load.
		bitmap=new BitmapUtils(context);
	}
	public int getCount() {
		return datas.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * The row view is built once and its child lookups are cached in a ViewHolder; after that
	 * every holder view is rewritten on every call, so a recycled row never keeps text, image or
	 * badge from its earlier position.
	 */
	public View getView(int position, View view, ViewGroup parent) {
		HashMap<String, String> hashMap = datas.get(position);
		ViewHolder holder;
		if(view==null){
			view = LayoutInflater.from(context).inflate(R.layout.item_car_my, parent,false);
			holder=new ViewHolder();
			holder.image=(ImageView) view.findViewById(R.id.image_car);
			holder.pass=(ImageView) view.findViewById(R.id.pass);
			holder.name=(TextView) view.findViewById(R.id.textView_name);
			holder.browse=(TextView) view.findViewById(R.id.browse);
			holder.comment=(TextView) view.findViewById(R.id.comment);
			holder.type=(TextView) view.findViewById(R.id.type);
			holder.address=(TextView) view.findViewById(R.id.address);
			holder.money=(TextView) view.findViewById(R.id.money);
			holder.people=(TextView) view.findViewById(R.id.people);
			holder.join_num=(TextView) view.findViewById(R.id.join_num);
			holder.reply_end_date=(TextView) view.findViewById(R.id.reply_end_date);
			holder.total_num=(TextView) view.findViewById(R.id.total_num);
			holder.start_date=(TextView) view.findViewById(R.id.start_data);
			holder.confirm_no=(TextView) view.findViewById(R.id.confirm_no);
			view.setTag(holder);
		}else{
			holder=(ViewHolder)view.getTag();
		}
		bitmap.display(holder.image, hashMap.get("image"));
		// "state" must be a decimal integer string; a null or non-numeric value makes parseInt
		// throw NumberFormatException, which is not caught here.
		int state = Integer.parseInt(hashMap.get("state"));
		// Only states 1 to 4 set a badge. Any other value clears the background, so a recycled
		// row shows no badge.
		switch (state) {
		case 1:// 未开始
			holder.pass.setBackgroundResource(R.drawable.unstart);
			break;
		case 2:// 已结束
			holder.pass.setBackgroundResource(R.drawable.end);
			break;
		case 3:// 进行中
			holder.pass.setBackgroundResource(R.drawable.joining);
			break;
		case 4:// 未通过
			holder.pass.setBackgroundResource(R.drawable.unpresent);
			break;
		default:
			holder.pass.setBackgroundResource(0);
			break;
		}
		holder.name.setText(hashMap.get("name"));
		holder.browse.setText(hashMap.get("browse"));
		holder.comment.setText(hashMap.get("comment"));
		holder.type.setText(hashMap.get("type"));
		holder.address.setText(hashMap.get("address"));
		holder.money.setText(hashMap.get("money"));
		holder.join_num.setText(hashMap.get("join_num"));
		holder.total_num.setText(hashMap.get("total_num"));
		holder.start_date.setText(hashMap.get("start_date"));
		holder.reply_end_date.setText(hashMap.get("reply_end_date"));
		holder.people.setText(hashMap.get("people"));
		holder.confirm_no.setText(hashMap.get("confirm_no"));
		return view;
	}
	/**
	 * Holds the fourteen child views found once per inflated row, stored with setTag and fetched
	 * with getTag on reuse.
	 */
	class ViewHolder{
		private	ImageView pass;// 图片 
		private ImageView image;// 图片 
		private TextView name;// 名称
		private TextView browse;// 浏览量
		private TextView comment;// 评论数量
		private TextView type;// 型号类型
		private TextView address;//举办地址
		private TextView money;// 车展费用
		private TextView join_num;// 报名人数
		private TextView reply_end_date;// 报名截止时间
		private TextView total_num;// 总人数
		private TextView start_date;// 开始时间
		private TextView people;//参展车型数
		private TextView confirm_no;//报名编号
	}

}
