/*
 * Collects resume fields: a photo, gender, birth year, years of work, work place, salary and
 * desired position. Each field row starts a chooser activity with its own request code through
 * startActivityForResult, and onActivityResult matches that code and copies one string extra into
 * the matching TextView. For the photo, the camera writes into a fixed cache file exposed through
 * a FileProvider URI, and on RESULT_OK BitmapUtils loads that file into the photo area. Gender
 * lives only in the isMale flag, which the two gender rows toggle. The shown code does not send or
 * store the collected values.
 */
package com.zalrevex.street.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.zalrevex.street.R;
import com.zalrevex.street.base.BaseActivity;

import java.io.File;
import java.io.IOException;

/**
 * 推荐和创建简历
 */
public class LaborMakeResume extends BaseActivity implements View.OnClickListener {
	/**
	 * Shared launch Intent. The search click and takePhotos replace it with new objects, so later
	 * chooser clicks call setClass on whichever object is current, including the capture Intent
	 * with its action and extras.
	 */
	private Intent intent;
	private TextView tv_title_lab;
	private ImageView iv_lab_find,iv_lab_pub;
	/** 再次拍照 */
	private ImageView iv_takephotos;
	/** 开始拍照 */
	private ImageView iv_takephoto;
	/** 点击拍照 */
	private TextView tv_takephoto;
	private RelativeLayout rl_takephoto;
	/** 男性 和女性图标 */
	private ImageView iv_male, iv_fmale;
	private LinearLayout ll_male, ll_fmale;
	/** 出生日期 */
	private LinearLayout ll_birthyear;
	private ImageView iv_labor_calendar;
	private TextView tv_labor_birthdays;
	/** 工类年限 */
	private RelativeLayout rl_labor_workyear;
	private TextView tv_workyears;
	/** 工作地点 */
	private RelativeLayout rl_work_zone;
	private TextView tv_work_zones;
	/** 工资待遇 */
	private RelativeLayout rl_work_sala;
	private TextView tv_work_salas;
	/** 期望职位 */
	private RelativeLayout rl_work_posi;
	private TextView tv_work_posis;

	/**
	 * Starts as true; the gender rows change it and swap the two dot drawables.
	 */
	private boolean isMale = true;
	/** 照相 */
	private int REQCODE_CAMERA = 700;
	private BitmapUtils mBitmapUtils;
	/** 选择年、月、日期的跳转 */
	private int DATE_CODE = 200;
	/** 工类年限 */
	private int WORKYEAR_CODE = 300;
	/** 工类地点 */
	private int WORKZONE_CODE = 400;
	/** 工类工资 */
	private int CHOSALA_CODE = 500;
	/** 期望职位 */
	private int CHOPOSI_CODE = 600;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.labor_make_resume);
		intent = new Intent();
		// Used both to drop the cached copy of the photo path before a retake and to display the
		// captured file.
		mBitmapUtils = new BitmapUtils(this);
		initViews();
	}

	@Override
	protected void initViews() {
		tv_title_lab = (TextView) findViewById(R.id.tv_title_lab);
		tv_title_lab.setText("简历发布");
		ImageView iv_back_labor = (ImageView) findViewById(R.id.iv_back_labor);
		iv_back_labor.setOnClickListener(this);
		iv_lab_find = (ImageView) findViewById(R.id.iv_lab_find);
		iv_lab_find.setOnClickListener(this);
		iv_lab_pub = (ImageView) findViewById(R.id.iv_lab_pub);
		// Hidden here, so this header shows only back and search.
		iv_lab_pub.setVisibility(View.GONE);
		/** 拍照 */
		rl_takephoto = (RelativeLayout) findViewById(R.id.rl_takephoto);
		iv_takephoto = (ImageView) findViewById(R.id.iv_takephoto);
		iv_takephoto.setOnClickListener(this);
		tv_takephoto = (TextView) findViewById(R.id.tv_takephoto);
		iv_takephotos = (ImageView) findViewById(R.id.iv_takephotos);
		iv_takephotos.setOnClickListener(this);
		/** 性别 */
		ll_male = (LinearLayout) findViewById(R.id.ll_male);
		iv_male = (ImageView) findViewById(R.id.iv_male);
		ll_male.setOnClickListener(this);
		ll_fmale = (LinearLayout) findViewById(R.id.ll_fmale);
		iv_fmale = (ImageView) findViewById(R.id.iv_fmale);
		ll_fmale.setOnClickListener(this);
		/** 出生年 */
		ll_birthyear = (LinearLayout) findViewById(R.id.ll_birthyear);
		iv_labor_calendar = (ImageView) findViewById(R.id.iv_labor_calendar);
		tv_labor_birthdays = (TextView) findViewById(R.id.tv_labor_birthdays);
		ll_birthyear.setOnClickListener(this);
		/** 工类年限 */
		rl_labor_workyear = (RelativeLayout) findViewById(R.id.rl_labor_workyear);
		tv_workyears = (TextView) findViewById(R.id.tv_workyears);
		rl_labor_workyear.setOnClickListener(this);
		/** 工资待遇 */
		rl_work_sala = (RelativeLayout) findViewById(R.id.rl_work_sala);
		tv_work_salas = (TextView) findViewById(R.id.tv_work_salas);
		rl_work_sala.setOnClickListener(this);
		/** 期望职位 */
		rl_work_posi = (RelativeLayout) findViewById(R.id.rl_work_posi);
		tv_work_posis = (TextView) findViewById(R.id.tv_work_posis);
		rl_work_posi.setOnClickListener(this);
		/** 期望地点 */
		rl_work_zone = (RelativeLayout) findViewById(R.id.rl_work_zone);
		tv_work_zones = (TextView) findViewById(R.id.tv_work_zones);
		rl_work_zone.setOnClickListener(this);
	}

	@Override
	protected void initEvents() {

	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_labor:
			finish();
			break;
		// 点击拍照
		case R.id.iv_takephoto:
			// The first capture hides the prompt and shows the retake button; the retake path
			// leaves visibility unchanged.
			iv_takephoto.setVisibility(View.GONE);
			tv_takephoto.setVisibility(View.GONE);
			iv_takephotos.setVisibility(View.VISIBLE);
			takePhotos();
			break;
		case R.id.iv_lab_find: // 搜索
			intent = new Intent();
			intent.setClass(LaborMakeResume.this, LaborFindActivity.class);
			startActivity(intent);
			break;
		// 再次拍照
		case R.id.iv_takephotos:
			takePhotos();
			break;
		// 男
		case R.id.ll_male:
			// The selected dot is set only when the gender actually changes, while the other dot
			// is reset to unselected on every click.
			if (!isMale) {
				isMale = true;
				iv_male.setBackground(getResources().getDrawable(
						R.drawable.labor_point_selected));
			}
			iv_fmale.setBackground(getResources().getDrawable(
					R.drawable.labor_point_unselected));
			break;
		// 女
		case R.id.ll_fmale:
			if (isMale) {
				isMale = false;
				iv_fmale.setBackground(getResources().getDrawable(
						R.drawable.labor_point_selected));
			}
			iv_male.setBackground(getResources().getDrawable(
					R.drawable.labor_point_unselected));
			break;
		// 出生年
		case R.id.ll_birthyear:
			// Opens the date chooser; its result arrives under DATE_CODE with a "birthYear" extra.
			intent.setClass(LaborMakeResume.this, LabChoDateActivity.class);
			startActivityForResult(intent, DATE_CODE);
			break;
		// 工作年限
		case R.id.rl_labor_workyear:
			intent.setClass(LaborMakeResume.this, LabWorkYearChoActivity.class);
			startActivityForResult(intent, WORKYEAR_CODE);
			break;
		// 期望工资
		case R.id.rl_work_sala:
			intent.setClass(LaborMakeResume.this, LabChoSalaActivity.class);
			startActivityForResult(intent, CHOSALA_CODE);
			break;
		// 期望职位
		case R.id.rl_work_posi:
			intent.setClass(LaborMakeResume.this, LabChoPosiActivity.class);
			startActivityForResult(intent, CHOPOSI_CODE);
			break;
		// 期望地点
		case R.id.rl_work_zone:
			intent.setClass(LaborMakeResume.this, LabWorkZoneChoActivity.class);
			startActivityForResult(intent, WORKZONE_CODE);
			break;
		}
	}

	/**
	 * 拍照
	 */
	@SuppressLint("NewApi")
	private void takePhotos() {
		// The path is the same on every call, so a retake overwrites the same file; that is why
		// the existing file's cached bitmap is cleared, so the next display reloads it.
		String imagePath = getCacheDir().getAbsolutePath() + "/head1.jpg";
		File file = new File(imagePath);
		// The file is created before the camera starts, and the camera app writes into it through
		// the content URI that the file provider grants; setWritable(true, false) gives write
		// access to all users, not only the owner. An IOException is only printed, and the
		// capture still starts.
		if (!file.exists()) {
			try {
				file.createNewFile();
				file.setWritable(true, false);
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			mBitmapUtils.clearCache(imagePath);
		}
		// Replaces the shared intent with the capture request; later chooser clicks reuse this
		// object.
		intent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra("return_data", false);
		// getUriForFile throws IllegalArgumentException if the authority is not declared or the
		// cache directory is not among the provider's configured paths.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file));
		intent.putExtra("outPutFormat",
				Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, REQCODE_CAMERA);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When EXTRA_OUTPUT is given the camera may return null data, so only non-camera results
		// with null data are dropped, for example a chooser closed with back. Non-camera results
		// are applied whatever their resultCode.
		if (data == null && requestCode != REQCODE_CAMERA) {
			return;
		}
		if (requestCode == WORKYEAR_CODE) { // 工类年限
			String workyear = data.getStringExtra("workyear");
			tv_workyears.setText(workyear);
		} else if (requestCode == DATE_CODE) { // 出生年
			String birthYear = data.getStringExtra("birthYear");
			tv_labor_birthdays.setText(birthYear);
		} else if (requestCode == WORKZONE_CODE) {
			String workzone = data.getStringExtra("workzone"); // 工作地点
			tv_work_zones.setText(workzone);
		} else if (requestCode == CHOSALA_CODE) { // 工资待遇
			String worksala = data.getStringExtra("worksala");
			tv_work_salas.setText(worksala);
		} else if (requestCode == CHOPOSI_CODE) { // 期望职位
			String workposi = data.getStringExtra("workposi");
			tv_work_posis.setText(workposi);
		} else if (requestCode == REQCODE_CAMERA) { // 拍照
			// Only RESULT_OK shows the photo; the path is rebuilt exactly as in takePhotos.
			if (resultCode == RESULT_OK) {
				String uri = getCacheDir().getAbsolutePath() + "/head1.jpg";
				// Loads the file into the RelativeLayout rather than into an ImageView.
				mBitmapUtils.display(rl_takephoto, uri);
			}
		}
	}
}
