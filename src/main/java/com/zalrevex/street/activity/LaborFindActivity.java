/*
 * Searches job postings by title. The search button sends the typed text as a GET query, parses
 * the response as a JSON array, and shows it in the XListView through a new LabAllCityAdapter. The
 * progress bar is shown before the request and hidden again on network failure, on success, and on
 * a JSON parse error. Each search replaces the list's adapter instead of adding to the existing
 * rows.
 */
package com.zalrevex.street.activity;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zalrevex.street.R;
import com.zalrevex.street.adapter.LabAllCityAdapter;
import com.zalrevex.street.base.BaseActivity;
import com.zalrevex.street.xlistview.XListView;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 
 * 搜索界面
 * 
 */
public class LaborFindActivity extends BaseActivity implements View.OnClickListener {

	private ImageView iv_back_labor;
	private EditText et_search;
	private Button btn_search;
	/**
	 * One HttpUtils instance serves every search, and its response charset is set again before
	 * each send.
	 */
	private HttpUtils httpUtils = new HttpUtils();
	private LabAllCityAdapter labNearAdapter;
	private Context context;
	private ProgressBar progress;

	private XListView lv_find;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_labor_find);
		context = this;
		initViews();
		initEvents();  
	}

	@Override
	protected void initViews() {
		iv_back_labor = (ImageView) findViewById(R.id.iv_back_labor);
		iv_back_labor.setOnClickListener(this);
		et_search = (EditText) findViewById(R.id.et_search);
		et_search.setVisibility(View.VISIBLE);

		btn_search = (Button) findViewById(R.id.btn_search);
		lv_find = (XListView) findViewById(R.id.lv_find);

		progress = (ProgressBar) findViewById(R.id.progress);

	} 

	@Override
	protected void initEvents() {
		btn_search.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_labor:
			finish();
			break;
		case R.id.btn_search:
			String findStr = et_search.getText().toString();
			char[] chars = findStr.toCharArray();
			// Empty text sends no request and leaves the current list and the progress bar as they
			// are.
			if (chars.length == 0) {
				return;
			} else {
				// The trimmed text is encoded with Uri.encode, so spaces and non-ASCII characters
				// survive in the query string.
				String url = "http://www.jobboard.example/recruit.php?mod=list&type=0&title="
						+ Uri.encode(findStr.trim());
				// Response bytes are decoded as GBK text before the JSON parse.
				httpUtils.configResponseTextCharset("GBK");
				if (progress.getVisibility() != View.VISIBLE) {
					progress.setVisibility(View.VISIBLE);
				}
				httpUtils.send(HttpRequest.HttpMethod.GET, url,
						new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException error,
									String msg) {
								progress.setVisibility(View.GONE);
							}

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) { 
								JSONArray jsonArray;
								String result ;
								try {
									result = responseInfo.result;
							 		// A response whose whole text is "null" is shown as an empty
							 		// list.
							 		if (!result.trim().equals("null")) {
										jsonArray = new JSONArray(result);
									 	labNearAdapter = new LabAllCityAdapter(
												LaborFindActivity.this, jsonArray);
										lv_find.setAdapter(labNearAdapter);
										labNearAdapter.notifyDataSetInvalidated();
										labNearAdapter.notifyDataSetChanged();
									} else {
									 	lv_find.setAdapter(new LabAllCityAdapter(
												mContext, null));
									} 
									progress.setVisibility(View.GONE);
								} catch (JSONException e) {
									e.printStackTrace();
									// A reply that is not a JSON array also replaces the previous
									// results with an adapter given a null array, so rows from an
									// earlier search do not stay on screen.
									lv_find.setAdapter(new LabAllCityAdapter(
											mContext, null));
									progress.setVisibility(View.GONE);
								}
							}
						});
			}
			break;

		default:
			break;
		}
	}
}
