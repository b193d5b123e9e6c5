/*
 * Shows one forum thread: item 0 of the JSON array is the main post, the rest are replies, all
 * rendered by BbsDetialAdapter. The title-bar "回复" button saves the thread id under "mid" and
 * opens BbsRepsesDialog. When the dialog reports back through dialogRepseFragment, the display
 * type is updated and the thread is fetched again.
 */
package com.zalrevex.street.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zalrevex.street.R;
import com.zalrevex.street.adapter.BbsDetialAdapter;
import com.zalrevex.street.base.BaseActivity;
import com.zalrevex.street.base.BaseConstant;
import com.zalrevex.street.dialog.BbsRepsesDialog;
import com.zalrevex.street.util.NetWorkUtils;
import com.zalrevex.street.util.SPUtils;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 论坛帖子详情：第0项为主帖，其余为回复；标题栏右侧“回复”弹出回帖框
 */
public class BbsDetailsActivity extends BaseActivity implements BbsRepsesDialog.DialogRepseFragmentListener {

	private ListView lv_bbs_details;
	private String tid;// 帖子id（extra "strid"）
	/**
	 * Set from the dialog's callback string; 4 also makes the list jump to the last reply.
	 */
	private int type = 1;// 交给BbsDetialAdapter的显示类型

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bbs_details);
		tid = getIntent().getStringExtra("strid");
		initViews();
		initEvents();
		getDetails();
	}

	@Override
	protected void initViews() {
		setLeftGoneVisible("SHOW");
		setCenterGoneVisible("帖子详情");
		lv_bbs_details = (ListView) findViewById(R.id.lv_bbs_details);
	}

	@Override
	protected void initEvents() {
		setRightGoneVisible("SHOW", "回复", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 回帖框从"mid"读取要回复的帖子id
				SPUtils.put(BbsDetailsActivity.this, "mid", tid);
				new BbsRepsesDialog().show(getFragmentManager(), "BbsRepsesDialog");
			}
		});
	}

	/**
	 * 请求帖子详情：[主帖, 回复1, 回复2, ...]
	 */
	private void getDetails() {
		if (!NetWorkUtils.isConnected(this)) {
			showShortToast("暂无网络");
			return;
		}
		HttpUtils httpUtils = new HttpUtils(5000);
		// All HTTP caching is switched off so a reload right after replying returns the new reply
		// instead of a cached page.
		httpUtils.configCurrentHttpCacheExpiry(0);
		httpUtils.configDefaultHttpCacheExpiry(0);
		httpUtils.configHttpCacheSize(0);
		httpUtils.configResponseTextCharset("GBK");
		String url = BaseConstant.BBS_DETAILS + tid + "&uid=" + BaseConstant.uid;
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				showShortToast("请求失败");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				// An empty array counts as a missing thread, just like an empty or null body.
				if (result == null || "".equals(result) || "[]".equals(result)) {
					showShortToast("帖子不存在");
					return;
				}
				try {
					JSONArray list = new JSONArray(result);
					lv_bbs_details.setAdapter(new BbsDetialAdapter(BbsDetailsActivity.this, list, type));
					if (type == 4) {// 回帖后显示到最新的回复
						// Example: main post plus 3 replies gives length 4, so position 3, the
						// newest reply, is selected.
						lv_bbs_details.setSelection(list.length() - 1);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showShortToast("数据错误");
				}
			}
		});
	}

	/**
	 * 回帖成功后由BbsRepsesDialog回调（"4"），按该类型重新加载
	 */
	@Override
	public void dialogRepseFragment(String string) {
		try {
			// Anything that is not an integer falls back to type 1.
			type = Integer.parseInt(string);
		} catch (NumberFormatException e) {
			type = 1;
		}
		getDetails();
	}
}
