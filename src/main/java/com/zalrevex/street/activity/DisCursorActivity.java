/*
 * Searches discounts by title. The search button calls getDatas, which URL-encodes the text and
 * sends a GET request whose response is read as GBK. On success it parses the body as a JSON array
 * into a field and sets a new adapter on the list. Each row shows the fields of one object and
 * loads its picture; tapping a row opens DiscountTicketsDetailShow with that object's id. The back
 * image closes the screen.
 */
package com.zalrevex.street.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zalrevex.street.R;
import com.zalrevex.street.base.BaseActivity;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class DisCursorActivity extends BaseActivity implements View.OnClickListener {
	private ListView lv_dis_tickets;
	private EditText et_dis_search;
	private Button btn_search;
	private DisCusorAdapter disCusorAdapter;
	private String inputStr;
	/**
	 * This field is null until the first successful response. The adapter reads it directly, which
	 * is why an adapter is only created after it has been set.
	 */
	private JSONArray jsonArray;
	private Intent intent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dis_cursor);
		intent = new Intent();
		initHead();
		initViews();
		initEvents();
	}
	private void getDatas() {
		inputStr = et_dis_search.getText().toString();
		// Empty input sends no request and leaves the current list as it is.
		if(inputStr.length()==0){
			return;
		}else{
		// 搜索词需编码后再拼入查询串
		String encodedInput;
		try {
			// Encoding makes the text safe to put in the query; for example, a space becomes "+",
			// and non-ASCII characters become UTF-8 percent escapes.
			encodedInput = URLEncoder.encode(inputStr, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			encodedInput = inputStr;
		}
		HttpUtils httpUtils = new HttpUtils();
		// The server's reply is decoded as GBK text before it is parsed.
		httpUtils.configResponseTextCharset("GBK");
		httpUtils.send(HttpRequest.HttpMethod.GET,
				"http://www.portal.example/product.php?mod=list&ac=discount&&title="
						+ encodedInput,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						// On failure only a toast is shown, and the previous results stay on
						// screen.
						Toast.makeText(DisCursorActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							// A body that is not a JSON array returns early, keeping the previous
							// array and adapter.
							jsonArray = new JSONArray(responseInfo.result);
						} catch (JSONException e) {
							e.printStackTrace();
							return;
						}
						// A fresh adapter is set for each response, so the list restarts from the
						// top with the new data.
						disCusorAdapter = new DisCusorAdapter();
						lv_dis_tickets.setAdapter(disCusorAdapter);
						disCusorAdapter.notifyDataSetChanged();
					}
				});
	}
	}
	private void initHead() {
		// Reworks the shared header for searching: the title is hidden, and the search field and
		// button are shown and wired to this listener.
		TextView tv_dis_title = (TextView) findViewById(R.id.tv_dis_title);
		tv_dis_title.setVisibility(View.GONE);
		ImageView iv_dis_back = (ImageView) findViewById(R.id.iv_dis_back);
		iv_dis_back.setOnClickListener(this);
		et_dis_search = (EditText) findViewById(R.id.et_dis_search);
		et_dis_search.setVisibility(View.VISIBLE);
		btn_search = (Button) findViewById(R.id.btn_search);
		if(btn_search.getVisibility()!=View.VISIBLE){
			btn_search.setVisibility(View.VISIBLE);
		}
		
		btn_search.setOnClickListener(this);
	}
	@Override
	protected void initViews() {
		lv_dis_tickets = (ListView) findViewById(R.id.lv_dis_tickets);
	}

	@Override
	protected void initEvents() {
		// The watcher keeps inputStr in step with the field, though getDatas reads the text again
		// in any case.
		et_dis_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				inputStr = et_dis_search.getText().toString();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				inputStr = et_dis_search.getText().toString();
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_search:
			getDatas();
			break;
		case R.id.iv_dis_back:
			finish();
			break;
		default:
			break;
		}
	}
	private class DisCusorAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// The row count is the length of the last array that parsed.
			return jsonArray.length();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Position is raised by one here, and every lookup below subtracts one again, so row 0
			// still reads element 0.
			position += 1;
			// convertView is ignored, so a new row is inflated on every call.
			View view = LayoutInflater.from(getApplicationContext()).inflate(
					R.layout.item_discount_nearby_lv, null);
			ImageView img = (ImageView) view.findViewById(R.id.iv_discount_recom);
			RelativeLayout rl_dis_near =  (RelativeLayout) view.findViewById(R.id.rl_dis_near);
			TextView tvTitle = (TextView) view
					.findViewById(R.id.tv_discount_recom_title);
			TextView tvKind = (TextView) view
					.findViewById(R.id.tv_discount_kind);
			TextView tvDis = (TextView) view
					.findViewById(R.id.tv_discount_distance);
			TextView tvCountUse = (TextView) view
					.findViewById(R.id.tv_discount_countofuse);
			TextView tvAmount = (TextView) view
					.findViewById(R.id.tv_discount_amount);
			try {
				// The id is final so the click listener below can capture it for its row.
				final String id = jsonArray.getJSONObject(position - 1)
						.getString("id");
				tvTitle.setText(jsonArray.getJSONObject(position - 1).getString(
						"title"));
				tvKind.setText(jsonArray.getJSONObject(position - 1).getString(
						"summary"));
				String coord = jsonArray.getJSONObject(position - 1).getString(
						"map");
				// The "map" value is shown as it is, in the distance field.
				tvDis.setText(coord);
				tvCountUse
						.setText(jsonArray.getJSONObject(position - 1).getString("dosage")
								+ "人使用");
				tvAmount
						.setText(jsonArray.getJSONObject(position - 1).getString(
								"discount")
								+ "折");
				// The "pic" value is a path added to the site root to form the image URL.
				String url_dis_all = "http://www.portal.example/"+jsonArray.getJSONObject(
						position - 1).getString("pic");
				// A BitmapUtils is created per row to load the image into the row's ImageView.
				BitmapUtils mBitmapUtils = new BitmapUtils(getApplicationContext());
				mBitmapUtils.display(img, url_dis_all);
				rl_dis_near.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						jumpActivity(id);
					}
				});
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return view;
		}

		/**
		 * The chosen discount's id is passed under the "id" extra for the detail screen to read.
		 */
		protected void jumpActivity(String id) {
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(),DiscountTicketsDetailShow.class);
			intent.putExtra("id",id);
			startActivity(intent);
	}
	}
}
