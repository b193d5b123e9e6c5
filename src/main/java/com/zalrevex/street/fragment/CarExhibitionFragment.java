/*
 * Lets the user pick a car brand and then a model from popup lists, and shows the matching cars of
 * the current shop. Tapping the brand icon fetches the shop's brands and opens a popup of them;
 * picking one stores its id in bid. Tapping the model icon fetches the models for bid and opens a
 * second popup; picking a model stores mid and fetches the cars for that brand and model into the
 * list. All three requests use type=5 with the shop id from CarStoreActivity.id, differ only by
 * the brand and model parameters, and each reuses the single selPopupWindow field.
 */
package com.zalrevex.street.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zalrevex.street.R;
import com.zalrevex.street.activity.CarStoreActivity;
import com.zalrevex.street.adapter.CarBrandAdapter;
import com.zalrevex.street.base.BaseFragment;
import com.zalrevex.street.view.NoScrollListview;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarExhibitionFragment extends BaseFragment implements View.OnClickListener {
	private TextView tv_brand;
	private ImageView iv_brand;
	private TextView tv_model;
	private ImageView iv_model;
	/**
	 * The popup currently in use; each brand or model fetch replaces it before showing it, and an
	 * item tap dismisses whichever instance is current.
	 */
	private PopupWindow selPopupWindow;
	/**
	 * Brand and model entries, each a map with the keys "name" and "id", so both feed the same
	 * popup code.
	 */
	private ArrayList<HashMap<String, String>> brand_list;
	private ArrayList<HashMap<String, String>> model_list;
	/**
	 * Cars of the chosen brand and model; each map holds id, title, price and status.
	 */
	private ArrayList<HashMap<String, String>> car_list;
	private NoScrollListview listView;
	/**
	 * Brand id from the last brand pick; it stays null until a brand is chosen and is used by both
	 * the model and the car queries.
	 */
	private String bid;
	private String mid;
	/**
	 * Label shown in place of a list when a query returns no entries.
	 */
	private TextView tv_car;

	@Override
	public View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.newcar_exhibition, null);
		tv_brand = (TextView) view.findViewById(R.id.tv_brand);
		iv_brand = (ImageView) view.findViewById(R.id.brand);
		// Both icons route to onClick below, which tells them apart by view id.
		iv_brand.setOnClickListener(this);
		tv_model = (TextView) view.findViewById(R.id.tv_model);
		iv_model = (ImageView) view.findViewById(R.id.model);
		iv_model.setOnClickListener(this);
		listView = (NoScrollListview) view.findViewById(R.id.lv_car);
		tv_car = (TextView) view.findViewById(R.id.tv_car);
		return view;
	}

	/**
	 * 显示品牌或车型的选择弹窗
	 * @param list
	 * @param textView
	 * @param type
	 */
	private void initPopupWindow(final ArrayList<HashMap<String, String>> list, final TextView textView, final int type) {
		// Builds the popup but does not show it; each caller shows it right after, anchored below
		// its own icon. A type of 1 marks a brand list and 2 a model list.
		View inPopupwindow = LayoutInflater.from(getActivity()).inflate(R.layout.car_brand,null);
		ListView lv = (ListView) inPopupwindow.findViewById(R.id.lv_car_brand);
		lv.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return list.size();
			}

			@Override
			public Object getItem(int position) {
				// Returns the position, not the map; a row's click reads the map captured in
				// getView instead.
				return position;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder holder;
				// Rows are recycled: a new row is inflated only when no old one is passed in, and
				// its TextView is cached in the tag.
				if(convertView == null){
					holder = new ViewHolder();
					convertView = LayoutInflater.from(CarExhibitionFragment.this.getActivity()).inflate(R.layout.car_list, null);
					holder.name = (TextView) convertView.findViewById(R.id.name);
					convertView.setTag(holder);
				}else{
					holder = (ViewHolder) convertView.getTag();
				}
				// The click listener is set again on every bind, so a recycled row always acts on
				// the entry it now shows.
				final HashMap<String,String> map = list.get(position);
				holder.name.setText(map.get("name"));
				//选项点击事件
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Writes the picked name into the label passed in, such as tv_brand for a
						// brand list.
						textView.setText(map.get("name"));
						selPopupWindow.dismiss();
						// Type 1 only records the brand. Type 2 records the model and immediately
						// loads the cars for the pair bid and mid. Any other value just sets the
						// label.
						switch (type) {
							case 1:
								bid = map.get("id");
								break;
							case 2:
								mid = map.get("id");
								//获取动态新车数据
								getNewCarDatas(bid, mid);
								break;
						}
					}
				});
				return convertView;
			}
			class ViewHolder{
				private TextView name;
				
			}
		});
		selPopupWindow = new PopupWindow(inPopupwindow, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Outside touch together with a background drawable lets a tap outside the popup close it.
		selPopupWindow.setOutsideTouchable(true);
		selPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.car_popupwindow));
	}
	//获取动态新车
	private void getNewCarDatas(String brand_id,String model_id){
		// A fresh list on each call keeps cars from an earlier query out of this result.
		car_list = new ArrayList<HashMap<String,String>>();
		car_list.clear();
		HttpUtils httpUtils = new HttpUtils();
		// Asks for the first page only, filtered by shop, brand and model.
		String url ="http://www.carshop.example/uc_server/MobileAPP_Test/dataforcarmaintenance.php?type=5&shop_id="+CarStoreActivity.id+"&brand_id="+brand_id+"&model_id="+model_id+"&page=1";
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException e, String arg1) {
				showShortToast("数据加载失败");
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					// The body is parsed before the null and empty check, so an empty body throws
					// here.
					JSONObject object = new JSONObject(responseInfo.result);
					if(responseInfo.result!= null&& !responseInfo.result.equals("")){
						// Each entry must have id, title, price and status; a missing key throws
						// JSONException, and the catch shows the failure toast instead of the
						// list.
						JSONArray car_array = object.getJSONArray("car_list");
						if(car_array.length()>0){
							for(int i =0 ;i<car_array.length();i++){
								HashMap<String, String> map = new HashMap<String, String>();
								JSONObject obj  = car_array.getJSONObject(i);
								map.put("id", obj.getString("id"));
								map.put("title", obj.getString("title"));
								map.put("price", obj.getString("price"));
								map.put("status", obj.getString("status"));
								car_list.add(map);
							}
							listView.setVisibility(View.VISIBLE);
							tv_car.setVisibility(View.GONE);
							// A new adapter is bound over the freshly filled list on each
							// successful load.
							listView.setAdapter(new CarBrandAdapter(getActivity(), car_list));
						}else{
							// An empty result hides the list and shows the "no data" label.
							listView.setVisibility(View.GONE);
							tv_car.setVisibility(View.VISIBLE);
							tv_car.setText("暂无数据");
						}
						
					}else{
						showShortToast("暂无数据");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showShortToast("数据加载失败");
				}
			}
		});
	}
	//获取车型
	private void getModelDatas(String brand_id){
		// Each model fetch starts from an empty list, so the popup shows only the models of this
		// brand.
		model_list = new ArrayList<HashMap<String,String>>();
		model_list.clear();
		HttpUtils httpUtils = new HttpUtils();
		// Filters by shop and brand; the brand id is whatever the last brand pick stored.
		String url ="http://www.carshop.example/uc_server/MobileAPP_Test/dataforcarmaintenance.php?type=5&shop_id="+CarStoreActivity.id+"&brand_id="+brand_id;
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException e, String arg1) {
				showShortToast("数据加载失败");
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject object = new JSONObject(responseInfo.result);
					if(responseInfo.result!= null&& !responseInfo.result.equals("")){
						JSONArray model_array = object.getJSONArray("model_list");
						if(model_array.length()>0){
							for(int i =0 ;i<model_array.length();i++){
								HashMap<String, String> modelMap = new HashMap<String, String>();
								JSONObject obj  = model_array.getJSONObject(i);
								// The server keys mname and mid are stored as name and id, the
								// same keys the popup reads for brands.
								modelMap.put("name", obj.getString("mname"));
								modelMap.put("id", obj.getString("mid"));
								model_list.add(modelMap);
							}
							// The popup is rebuilt for models and shown below the model icon.
							initPopupWindow(model_list,tv_model,2);
							selPopupWindow.showAsDropDown(iv_model);
						}else{
							// No models: only the label is shown, and the car list keeps whatever
							// it showed before.
							tv_car.setVisibility(View.VISIBLE);
							tv_car.setText("暂无数据");
						}
						
					}else{
						showShortToast("暂无数据");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showShortToast("数据加载失败");
				}
			}
		});
	}
	//获取品牌
	private void getBrandDatas(){
		brand_list = new ArrayList<HashMap<String,String>>();
		brand_list.clear();
		HttpUtils httpUtils = new HttpUtils();
		// Brands need only the shop id.
		String url ="http://www.carshop.example/uc_server/MobileAPP_Test/dataforcarmaintenance.php?type=5&shop_id="+CarStoreActivity.id;
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException e, String arg1) {
				showShortToast("数据加载失败");
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject object = new JSONObject(responseInfo.result);
					if(responseInfo.result!= null&& !responseInfo.result.equals("")){
						JSONArray brand_array = object.getJSONArray("brand_list");
						if(brand_array.length()>0){
							for(int i =0 ;i<brand_array.length();i++){
								HashMap<String, String> brandMap = new HashMap<String, String>();
								JSONObject obj  = brand_array.getJSONObject(i);
								// bname and bid are stored as name and id, the keys the popup
								// reads.
								brandMap.put("name", obj.getString("bname"));
								brandMap.put("id", obj.getString("bid"));
								brand_list.add(brandMap);
							}
							// The popup is rebuilt for brands and shown below the brand icon.
							initPopupWindow(brand_list,tv_brand,1);
							selPopupWindow.showAsDropDown(iv_brand);
						}else{
							tv_car.setVisibility(View.VISIBLE);
							tv_car.setText("暂无数据");
						}
					}else{
						showShortToast("暂无数据");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showShortToast("数据加载失败");
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.brand:
			// The popup opens when the brands arrive; picking a model loads the cars.
			getBrandDatas();
			break;
		case R.id.model:
			// Uses bid from the last brand pick; before any pick it is still null.
			getModelDatas(bid);
			break;
		}
	}
}
