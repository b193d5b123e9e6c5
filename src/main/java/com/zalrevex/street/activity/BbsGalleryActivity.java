/*
 * Full-screen image gallery built from the "imagekey" extra through BbsGalleryAdapter; tapping an
 * item closes the screen. A two-finger pinch resizes the selected item's view: onTouch tracks the
 * distance between the first two pointers and grows or shrinks the view in steps, and
 * GalleryChangeListener resets that scale state whenever the selection changes.
 */
package com.zalrevex.street.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.Gallery;

import com.zalrevex.street.R;
import com.zalrevex.street.adapter.BbsGalleryAdapter;
import com.zalrevex.street.base.BaseActivity;
import com.zalrevex.street.view.BbsGallery;

public class BbsGalleryActivity extends BaseActivity implements View.OnTouchListener {
	private BbsGallery gallery;
	private boolean isScale = false;
	/**
	 * Finger distances in pixels: at the last applied scale step, and at the latest move.
	 */
	private float beforeLenght = 0.0f, afterLenght = 0.0f;
	/**
	 * Cumulative scale of the selected item, where 1.0 means a view of 480 by 854.
	 */
	private float currentScale = 1.0f;
	/**
	 * Screen size, filled in at the end of onCreate and static so other code can read it.
	 */
	public static int screenWidth, screenHeight;
	BbsGalleryAdapter bbsGalleryAdapter;
	int pkey;
	String imagekey;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,

				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.bbs_gallery);
		Intent intent = getIntent();
		imagekey = intent.getStringExtra("imagekey");
		gallery = (BbsGallery) findViewById(R.id.gallery);
		gallery.setVerticalFadingEdgeEnabled(false);
		gallery.setHorizontalFadingEdgeEnabled(false);
		bbsGalleryAdapter = new BbsGalleryAdapter(this, imagekey);
		gallery.setAdapter(bbsGalleryAdapter);
		gallery.setOnTouchListener(this);
		gallery.setOnItemSelectedListener(new GalleryChangeListener());
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {

				finish();
			}

		});
		screenWidth = this.getWindow().getWindowManager().getDefaultDisplay().getWidth();
		screenHeight = this.getWindow().getWindowManager().getDefaultDisplay().getHeight();
	}

	@Override
	protected void initViews() {
	}

	@Override
	protected void initEvents() {
	}

	/**
	 * 两个触点之间的距离
	 */
	private float spacing(MotionEvent event) {
		// Euclidean distance between pointers 0 and 1; only valid while at least two pointers are
		// down.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Masking drops the pointer index, so events from a second finger match
		// ACTION_POINTER_DOWN and ACTION_POINTER_UP.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_POINTER_UP:
			isScale = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (isScale) {
				afterLenght = spacing(event);
				if (afterLenght < 5f) {
					break;
				}
				float gapLenght = afterLenght - beforeLenght;
				if (gapLenght == 0) {
					break;
				}
				// A change of 5 px or less leaves the baseline as it is, so small movements add up
				// until they pass the threshold.
				if (Math.abs(gapLenght) > 5f) {
					// Each pixel of spread change adds 1/854 to the scale: fingers moving 85.4 px
					// farther apart raise 1.0 to 1.1 and resize the view to 528 by 939.
					float scaleRate = gapLenght / 854;
					Animation myAnimation_Scale = new ScaleAnimation(
							currentScale, currentScale + scaleRate, currentScale,
							currentScale + scaleRate, Animation.RELATIVE_TO_SELF,
							0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
					myAnimation_Scale.setDuration(100);
					myAnimation_Scale.setFillAfter(true);
					myAnimation_Scale.setFillEnabled(true);
					currentScale = currentScale + scaleRate;
					gallery.getSelectedView().setLayoutParams(
							new Gallery.LayoutParams((int) (480 * currentScale),
									(int) (854 * currentScale)));
					beforeLenght = afterLenght;
				}
				// While scaling, move events are consumed, so the gallery does not scroll at the
				// same time.
				return true;
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			beforeLenght = spacing(event);
			// Scaling starts only if the second finger lands more than 5 px from the first.
			if (beforeLenght > 5f) {
				isScale = true;
			}
			break;
		}
		return false;
	}

	private class GalleryChangeListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// A newly selected item starts at scale 1.0 with no pinch in progress.
			currentScale = 1.0f;
			isScale = false;
			beforeLenght = 0.0f;
			afterLenght = 0.0f;
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}

	}
}
