/*
 * Collects company details for the labour section: name, address and description fields, plus a
 * photo taken with the camera app. Tapping the first photo placeholder swaps it for a second
 * button, and both start a capture through takePhotos. takePhotos points the camera's output at a
 * fixed file in the cache directory. After a successful capture, onActivityResult loads that file
 * into the photo area. The save button confirms with a toast, the search icon opens the labour
 * find screen, and back finishes.
 */
package com.zalrevex.street.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.zalrevex.street.R;
import com.zalrevex.street.base.BaseActivity;

import java.io.File;
import java.io.IOException;

public class LabAllNeedActivity extends BaseActivity implements View.OnClickListener {
	
	private TextView tv_title_lab,tv_save,tv_all_takephoto;
	private ImageView iv_back_labor, iv_lab_pub, iv_lab_find,iv_all_takephoto,iv_all_takephotos;
	private RelativeLayout rl_all_takephoto;
	private EditText et_com_name,et_com_addr,et_com_intro;
	private BitmapUtils mBitmapUtils;
	private Intent intent;
	/**
	 * Matched in onActivityResult to recognise the camera's reply.
	 */
	private int REQCODE_CAMERA = 300;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lab_allneed);
		intent = new Intent();
		mBitmapUtils = new BitmapUtils(this);
		initViews();
	}

	@Override
	protected void initViews() {
		initHead();
		rl_all_takephoto = (RelativeLayout) findViewById(R.id.rl_all_takephoto);
		iv_all_takephoto = (ImageView) findViewById(R.id.iv_all_takephoto);
		iv_all_takephoto.setOnClickListener(this);
		tv_all_takephoto = (TextView) findViewById(R.id.tv_all_takephoto);
		iv_all_takephotos = (ImageView) findViewById(R.id.iv_all_takephotos);
		iv_all_takephotos.setOnClickListener(this);
		
		et_com_name = (EditText) findViewById(R.id.et_com_name);
		et_com_addr = (EditText) findViewById(R.id.et_com_addr);
		et_com_intro = (EditText) findViewById(R.id.et_com_intro);
		tv_save = (TextView) findViewById(R.id.tv_save);
		tv_save.setOnClickListener(this);
	}

	private void initHead() {
		tv_title_lab = (TextView) findViewById(R.id.tv_title_lab);
		tv_title_lab.setText("填写企业资料");
		iv_back_labor = (ImageView) findViewById(R.id.iv_back_labor);
		iv_back_labor.setOnClickListener(this);
		iv_lab_pub = (ImageView) findViewById(R.id.iv_lab_pub);
		if (iv_lab_pub.getVisibility() != View.GONE) {
			iv_lab_pub.setVisibility(View.GONE);
		}
		iv_lab_find = (ImageView) findViewById(R.id.iv_lab_find);
		iv_lab_find.setOnClickListener(this);
		
	}

	@Override
	protected void initEvents() {

	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_all_takephoto:
			// The first tap hides the placeholder icon and hint and shows the second button, which
			// takes later taps.
			iv_all_takephoto.setVisibility(View.GONE);
			tv_all_takephoto.setVisibility(View.GONE);
			iv_all_takephotos.setVisibility(View.VISIBLE);
			takePhotos();
			break;
		case R.id.iv_all_takephotos:
			takePhotos();
			break;
		case R.id.tv_save:
			Toast.makeText(this,"保存成功！", Toast.LENGTH_SHORT).show();
			break;
		case R.id.iv_back_labor:
			finish();
			break;
		case R.id.iv_lab_find:
			intent.setClass(this, LaborFindActivity.class);
			startActivity(intent);
			break;
		}
	}

	@SuppressLint("NewApi")
	private void takePhotos() {
		// Replaces the shared intent field with a capture intent.
		intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 指定图片的保存路径
		String imagePath = getCacheDir().getAbsolutePath() + "/head2.jpg";
		// onActivityResult rebuilds the same fixed path, so each capture overwrites the previous
		// photo.
		File file = new File(imagePath);
		if (!file.exists()) {
			try {
				file.createNewFile();
				// The file is made writable by all, not just the owner. The camera app in another
				// process writes into it through the content URI that the file provider grants.
				file.setWritable(true, false);
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			// An existing file is reused, so its cached bitmap is dropped; otherwise the old image
			// could be shown after a new capture.
			mBitmapUtils.clearCache(imagePath);
		}
		// 不返回数据
		intent.putExtra("return_data", false);
		// The camera writes through a content URI whose authority is the package name plus
		// .fileprovider; getUriForFile fails if that provider does not cover the cache directory.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file));
		intent.putExtra("outPutFormat", Bitmap.CompressFormat.JPEG.toString());// 输出格式
		intent.putExtra("noFaceDetection", true);// 不进行人脸识别
		// The result comes back to onActivityResult with REQCODE_CAMERA.
		startActivityForResult(intent, REQCODE_CAMERA);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled capture leaves the current image as it is.
		if (requestCode == REQCODE_CAMERA && resultCode == RESULT_OK) {
			String imagePathOfCamera = getCacheDir().getAbsolutePath()
					+ "/head2.jpg";
			mBitmapUtils.display(rl_all_takephoto, imagePathOfCamera);
		}
	}

}
