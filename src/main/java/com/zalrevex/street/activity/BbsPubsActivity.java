/*
 * Builds the same post-composing layout as BbsPubActivity and binds its title and content fields
 * and its picture and submit buttons. The picture button opens BbsChoosePictureActivity, and the
 * submit button calls PostHttp.
 */
package com.zalrevex.street.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.zalrevex.street.R;
import com.zalrevex.street.base.BaseActivity;
import com.zalrevex.street.view.HorizontalListView;

public class BbsPubsActivity extends BaseActivity implements View.OnClickListener{

	private ImageView im_chose_picture;
	private TextView im_sumint;
	private EditText tv_title;
	private EditText tv_content;
	private HorizontalListView listview;
	BitmapUtils mBitmapUtils;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set before initViews so that its findViewById calls can find the views.
		setContentView(R.layout.fragment_liferepse);
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		im_chose_picture = (ImageView) findViewById(R.id.im_chose_picture);
		listview = (HorizontalListView) findViewById(R.id.listview);
		tv_title = (EditText) findViewById(R.id.tv_title);
		tv_content = (EditText) findViewById(R.id.tv_content);
		im_sumint = (TextView) findViewById(R.id.im_sumint);
		mBitmapUtils = new BitmapUtils(this);
	}

	@Override
	protected void initEvents() {
		im_chose_picture.setOnClickListener(this);
		im_sumint.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id; any other id falls through to default and does
		// nothing.
		switch (v.getId()) {
		case R.id.im_chose_picture:
			startActivity(BbsChoosePictureActivity.class);
			break;
		case R.id.im_sumint:
			PostHttp();
			break;
		default:
			break;
		}
	}

	@SuppressLint("NewApi")
	private void PostHttp() {
	}
}
