/*
 * Shows one job posting fetched by its "aid" extra and lets the user call the company or open a
 * résumé dialog. onCreate finds all views, reads aid, then sends two GET requests on the shared
 * HttpUtils. The first fills the text fields from a JSON object. The second fills a welfare
 * GridView from a JSON array and then fixes the grid's height with setGvParams. The company phone
 * from the first response is kept in cphone and gates the call dialog.
 */
package com.zalrevex.street.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zalrevex.street.R;
import com.zalrevex.street.base.BaseActivity;
import com.zalrevex.street.dialog.LabMakeResDialog;
import com.zalrevex.street.view.LaborMainGridView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LabJobAplayActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView iv_back_labor;
	private TextView tv_title_lab;
	private ImageView iv_lab_find;
	private ImageView iv_lab_pub;
	private RelativeLayout rl_job_area;
	private TextView tv_job_name;
	private LaborMainGridView gv_lab_aplay;
	private TextView tv_job_sala;
	private TextView tv_job_date;
	private TextView tv_look_count;
	private TextView tv_job_posi;
	private TextView tv_job_posi_requ;
	private TextView tv_com_name;
	private TextView tv_job_area;
	private TextView tv_com_prop;
	private TextView tv_com_size;
	private TextView tv_com_posi;
	private TextView tv_com_descr;
	private TextView tv_com_industry;

	/**
	 * Shared by both requests, and each sets the GBK response charset before sending.
	 */
	HttpUtils httpUtils = new HttpUtils();
	/**
	 * Overwritten by the second request. The callbacks never read it, so the reuse does not affect
	 * them.
	 */
	private String url;
	private JSONObject jsonObject;

	private LinearLayout ll_lab_call;
	private TextView tv_lab_call;

	private TextView tv_aplay_posi;// 职位申请

	/**
	 * Stays null until the detail response parses all the way to its "cphone" key. While it is
	 * null, tapping the call row does nothing.
	 */
	private String cphone;

	private String aid;

	private LabMakeResDialog mkDialog;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lab_jobaplay);

		// Must come before getDatas and initEvents, whose callbacks and listeners write to these
		// views.
		initViews();
		// 获取传进来的数据信息
		getIntentDatas();
		// 根据传进来的数据信息得到网络数据
		getDatas();
		// Runs after getDatas, so initAplay sees aid already defaulted to "1" when no extra was
		// passed.
		initEvents();
	}

	// 根据传进来的数据信息得到网络数据
	private void getDatas() {
		httpUtils.configResponseTextCharset("GBK");
		// Without this default, string concatenation would put "aid=null" into the URL.
		if (aid == null) {
			aid = "1";
		}
		url = "http://www.jobs.example/recruit.php?mod=appview&aid=" + aid;

		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			// A failed request leaves the layout's own text in place and cphone null, and nothing
			// is reported.
			@Override
			public void onFailure(HttpException arg0, String arg1) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// getString throws on a missing key. Fields set before that key keep their new
				// text, later ones keep the layout text, and cphone stays null because it is read
				// last.
				try {
					jsonObject = new JSONObject(responseInfo.result);
					tv_title_lab.setText(jsonObject.getString("title"));
					tv_job_name.setText(jsonObject.getString("title"));
					tv_job_sala.setText(jsonObject.getString("pay"));
					tv_job_date.setText(jsonObject.getString("dateline"));
					tv_look_count.setText("已有"
							+ jsonObject.getString("viewnum") + "人浏览");
					tv_job_posi.setText("职位：" + jsonObject.getString("category"));
					tv_job_posi_requ.setText("要求："
							+ jsonObject.getString("education"));

					tv_com_name.setText(jsonObject.getString("company"));
					// tv_job_area and tv_com_posi both show the same "address" value.
					tv_job_area.setText("地址："+jsonObject.getString("address"));
					tv_com_prop.setText("性质：" + jsonObject.getString("nature"));
					tv_com_size.setText("规模：" + jsonObject.getString("scale"));

					tv_com_industry.setText("行业："+jsonObject.getString("industry") );
					tv_com_posi.setText("地址：" +jsonObject.getString("address"));
					tv_com_descr.setText(jsonObject.getString("csummary"));

					cphone = jsonObject.getString("cphone");
					tv_lab_call.setText(cphone);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	// 获取传进来的数据信息
	private void getIntentDatas() {
		aid = getIntent().getStringExtra("aid");
	}

	// 初始化对象
	protected void initViews() {
		iv_back_labor = (ImageView) findViewById(R.id.iv_back_labor);
		tv_title_lab = (TextView) findViewById(R.id.tv_title_lab);

		iv_lab_find = (ImageView) findViewById(R.id.iv_lab_find);
		iv_lab_find.setVisibility(View.GONE);

		iv_lab_pub = (ImageView) findViewById(R.id.iv_lab_pub);
		iv_lab_pub.setVisibility(View.GONE);

		tv_job_name = (TextView) findViewById(R.id.tv_job_name);
		gv_lab_aplay = (LaborMainGridView) findViewById(R.id.gv_lab_aplay);
		tv_job_sala = (TextView) findViewById(R.id.tv_job_sala);
		tv_job_date = (TextView) findViewById(R.id.tv_job_date);
		tv_look_count = (TextView) findViewById(R.id.tv_look_count);
		tv_com_name = (TextView) findViewById(R.id.tv_com_name);
		tv_job_area = (TextView) findViewById(R.id.tv_job_area);

		tv_com_prop = (TextView) findViewById(R.id.tv_com_prop);
		tv_com_size = (TextView) findViewById(R.id.tv_com_size);
		tv_com_posi = (TextView) findViewById(R.id.tv_com_posi);
		tv_com_descr = (TextView) findViewById(R.id.tv_com_descr);

		tv_com_industry = (TextView) findViewById(R.id.tv_com_industry);
		tv_job_posi = (TextView) findViewById(R.id.tv_job_posi);
		tv_job_posi_requ = (TextView) findViewById(R.id.tv_job_posi_requ);

		ll_lab_call = (LinearLayout) findViewById(R.id.ll_lab_call);
		tv_lab_call = (TextView) findViewById(R.id.tv_lab_call);

		tv_aplay_posi = (TextView) findViewById(R.id.tv_aplay_posi);
		
		mkDialog = new LabMakeResDialog();
	}

	// 实例化事件对象
	protected void initEvents() {
		iv_back_labor.setOnClickListener(this);
		ll_lab_call.setOnClickListener(this);
		tv_aplay_posi.setOnClickListener(this);

		initAplay();
	}

	// 初始化 申请 的GridView
	private void initAplay() {
		httpUtils.configResponseTextCharset("GBK");

		url = "http://www.jobs.example/recruit.php?mod=appview&ac=welfare&aid="
				+ aid;
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					// The welfare endpoint must return a bare JSON array. Anything else throws
					// here, and the grid stays empty.
					JSONArray jsonArray = new JSONArray(responseInfo.result);

					InnerGvAdapter gvAdapter = new InnerGvAdapter(jsonArray);
					gv_lab_aplay.setAdapter(gvAdapter);
					gvAdapter.notifyDataSetChanged();

					// Called after setAdapter, because setGvParams reads the adapter back from the
					// view and returns early when there is none.
					setGvParams(gv_lab_aplay);

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * Wraps the welfare array. getItem and getItemId return null and 0, so items are read from
	 * jsonArray by position.
	 */
	private class InnerGvAdapter extends BaseAdapter {

		private JSONArray jsonArray;

		public InnerGvAdapter(JSONArray jsonArrays) {
			this.jsonArray = jsonArrays;
		}

		@Override
		public int getCount() {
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

		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			try {

				// A new view is inflated on every call. setGvParams relies on this when it passes
				// null as convertView.
				convertView = LayoutInflater.from(getApplicationContext())
						.inflate(R.layout.item_lab_full_job, null);

				ImageView iv_frame = (ImageView) convertView
						.findViewById(R.id.iv_frame);
				iv_frame.setBackground(null);

				// Tile colors alternate by position: 0, 2 and 4 are light blue, while 1, 3 and 5
				// are light yellow.
				if (position % 2 == 0) {
					iv_frame.setBackgroundColor(getResources().getColor(
							R.color.lightblue));
				} else {
					iv_frame.setBackgroundColor(getResources().getColor(
							R.color.lightyellow));
				}

				TextView tv_item_fulljob = (TextView) convertView
						.findViewById(R.id.tv_item_fulljob);
				tv_item_fulljob.setTextColor(getResources().getColor(
						android.R.color.white));

				// Each array element is shown through toString, so a string element prints as is
				// and a nested object prints as JSON text.
				tv_item_fulljob.setText(jsonArray.get(position).toString());

			} catch (JSONException e) {
				e.printStackTrace();
			}

			return convertView;
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_lab_call:
			if (cphone != null) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("是否拨打电话？" + "\r\n" + cphone);
				builder.setTitle("提示！");
				// 为对话框设置一个“确定”按钮
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						// The CALL action dials at once rather than opening the dialer, so the
						// confirmation dialog is the only step before the call.
						Intent intent = new Intent("android.intent.action.CALL",
								Uri.parse("tel:" + cphone));
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}
				});

				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
			}

			break;
		// Shows LabMakeResDialog through the platform fragment manager with an empty tag.
		case R.id.tv_aplay_posi:
			//弹出对话框，返回简历
			mkDialog.show(getFragmentManager(), "");
			
			break;
		case R.id.iv_back_labor:
			finish();
			break;
		default:
			break;
		}
	}

	// 设置 GridView 的 Height
	private void setGvParams(GridView view) {
		// The cast assumes the grid's adapter is an InnerGvAdapter set by initAplay.
		InnerGvAdapter gvAdapter = (InnerGvAdapter) view.getAdapter();

		if (gvAdapter == null) {
			return;
		}

		int totalHeight = 0;// 总高度
		// Three items per row is assumed here and again in the row count used for spacing below.
		int columns = 3;
		// Only the first item of each row is measured and taken as that row's height; with 7
		// items, positions 0, 3 and 6 are measured.
		for (int i = 0; i < gvAdapter.getCount(); i += columns) {
			// 获取每一个条目的视图
			View listItem = gvAdapter.getView(i, null, view);
			// 测量条目视图
			listItem.measure(0, 0);
			// measure(0, 0) passes UNSPECIFIED specs, so each item reports its natural size with
			// no width limit.
			totalHeight += listItem.getMeasuredHeight();
		}

		// Spacing adds one line_dis per row, rounding a partial row up: 7 items give 7/3 = 2, plus
		// 1 for the remainder, so 3 × line_dis is added to the measured heights.
		ViewGroup.LayoutParams params = view.getLayoutParams();
		// 行间距
		float line_dis = getResources().getDimension(R.dimen.width_18_320);
		// 间距计算
		params.height = (int) (totalHeight + ((gvAdapter.getCount() / 3) + (gvAdapter
				.getCount() % 3 > 0 ? 1 : 0)) * line_dis);
		// 到顶和底的距离
		((ViewGroup.MarginLayoutParams) params).setMargins(10, 8, 10, 8);
		// Reapplying the params makes the grid take the computed height and the pixel margins set
		// just above. The margins assume the parent supplies MarginLayoutParams.
		view.setLayoutParams(params);

	}
}
