/*
 * Forum post list opened from MainBbsFragment. The board id from the "strid" extra is saved to
 * SPUtils under the same key in onCreate, before initViews adds BbsPostFragment into
 * R.id.fl_bbs_posts, so its tabs can read it.
 */
package com.zalrevex.street.activity;

import android.os.Bundle;

import com.zalrevex.street.R;
import com.zalrevex.street.base.BaseActivity;
import com.zalrevex.street.fragment.BbsPostFragment;
import com.zalrevex.street.util.SPUtils;

/**
 * 论坛帖子列表（旧版，MainBbsFragment打开）：板块id存入"strid"，由BbsPostFragment的各标签页读取
 */
public class BbsFragmentActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bbs_fragment);
		// A null extra is passed to SPUtils unchanged.
		SPUtils.put(this, "strid", getIntent().getStringExtra("strid"));
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		setLeftGoneVisible("SHOW");
		setCenterGoneVisible(getString(R.string.bbs_post));
		getSupportFragmentManager().beginTransaction().add(R.id.fl_bbs_posts, new BbsPostFragment()).commit();
	}

	@Override
	protected void initEvents() {
	}
}
