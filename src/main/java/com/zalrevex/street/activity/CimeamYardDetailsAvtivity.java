/*
 * Shows a cinema details screen with an image banner that turns by itself, a horizontal list and
 * two tabs that swap child fragments. onCreate builds the views. onStart then starts a one-thread
 * scheduler that, after one second and then every two seconds, moves currentItem one page ahead
 * and posts an empty message. The main-thread handler reads currentItem and moves the ViewPager to
 * it. A manual swipe writes currentItem through the page listener, so the timer carries on from
 * the page the user left. onStop shuts the scheduler down.
 */
package com.zalrevex.street.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrevex.street.R;
import com.zalrevex.street.adapter.CinemaHorizontalAdapter;
import com.zalrevex.street.base.BaseActivity;
import com.zalrevex.street.fragment.CinemaYardChildFragment;
import com.zalrevex.street.view.HorizontalListView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class CimeamYardDetailsAvtivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_today,tv_row,tv_toady_line,tv_row_line;
	private HorizontalListView horizontalListView;
	private CinemaHorizontalAdapter cinemaHorizontalAdapter;
	private ViewPager viewPager;
	/**
	 * imageResId fixes the page count, and each position also indexes imageViews and dots, so all
	 * three must stay the same length (three here).
	 */
	private int[]imageResId;
	private List<ImageView>imageViews;
	private List<View>dots;
	/**
	 * Both the scheduler thread and the UI thread write this index, and both do so inside a block
	 * synchronized on viewPager.
	 */
	private int currentItem=0;
	private FragmentManager fragmentManager;
	private CinemaYardChildFragment cinemaTodayFragment,cinemaTomorrowFragment;
	private ScheduledExecutorService scheduledExecutorService;
	/**
	 * The handler is created while the activity is constructed, so it runs on that thread. The
	 * scroll task posts here instead of touching the ViewPager from its own background thread.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			viewPager.setCurrentItem(currentItem);
		};
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cinema_details);
		 setLeftGoneVisible("SHOW");
		 setCenterGoneVisible(getString(R.string.cinema_oline_deails));
		 initViews();
		 initEvents();
	}

	@Override
	protected void initViews() {
		fragmentManager=getSupportFragmentManager();
		// Fragments are looked up by tag first, so that after the activity is recreated the ones
		// the manager restored are reused rather than added a second time.
		cinemaTodayFragment=(CinemaYardChildFragment)fragmentManager.findFragmentByTag("today");
		cinemaTomorrowFragment=(CinemaYardChildFragment)fragmentManager.findFragmentByTag("tomorrow");
		// fragmentManager must be assigned before this call. The "today" tab is shown before any
		// tab view has been looked up.
		setTabSelection(0);
		tv_today=(TextView)findViewById(R.id.tv_today);
		tv_row=(TextView)findViewById(R.id.tv_row);
		tv_toady_line=(TextView)findViewById(R.id.tv_toady_line);
		tv_row_line=(TextView)findViewById(R.id.tv_row_line);
		horizontalListView=(HorizontalListView)findViewById(R.id.listview);
		cinemaHorizontalAdapter=new CinemaHorizontalAdapter(this);
		horizontalListView.setAdapter(cinemaHorizontalAdapter);
		imageResId=new int[]{R.drawable.pic,R.drawable.pic,R.drawable.pic};
		imageViews=new ArrayList<ImageView>();
		// One ImageView is built per resource ahead of time. The adapter hands out these same
		// instances instead of creating new pages.
		for (int i = 0; i < imageResId.length; i++) {
			ImageView imageView=new ImageView(this);
			imageView.setImageResource(imageResId[i]);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageViews.add(imageView);
		}
		dots=new ArrayList<View>();
		// The dots are added in page order, so dot i stands for page i.
		dots.add(findViewById(R.id.v_frist));
		dots.add(findViewById(R.id.v_second));
		dots.add(findViewById(R.id.v_third));
		viewPager=(ViewPager)findViewById(R.id.vp);
		viewPager.setAdapter(new AddAdapter());
		viewPager.setOnPageChangeListener(new AddPageChangeListener());
	}

	@Override
	protected void initEvents() {
		tv_today.setOnClickListener(this);
		tv_row.setOnClickListener(this);
	}
	@Override
	protected void onStart() {
		// A new executor is built on each start, because the one shut down in onStop cannot accept
		// tasks again.
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// 当Activity显示出来后，每两秒钟切换一次图片显示
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 2, TimeUnit.SECONDS);
		super.onStart();
	}
	/**
	 *当Activity不可见的时候停止切换
	 */
	@Override
	protected void onStop() {
		// 当Activity不可见的时候停止切换
		scheduledExecutorService.shutdown();
		super.onStop();
	}
	@Override
	public void onClick(View v) {
		// Each tab label selects its fragment, shows its own yellow underline and hides the other
		// one.
		switch (v.getId()) {
		case R.id.tv_today:
			setTabSelection(0);
			tv_toady_line.setVisibility(View.VISIBLE);
			tv_toady_line.setBackgroundColor(getResources().getColor(R.color.yellow));
			tv_row_line.setVisibility(View.GONE);
			break;
		case R.id.tv_row:
			setTabSelection(1);
			tv_row_line.setVisibility(View.VISIBLE);
			tv_row_line.setBackgroundColor(getResources().getColor(R.color.yellow));
			tv_toady_line.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	/**
	 * An index of 0 is today and 1 is tomorrow. Any other value still commits a transaction, but
	 * that transaction only hides both fragments.
	 */
	private void setTabSelection(int index){
		FragmentTransaction transaction=fragmentManager.beginTransaction();
		// Hiding both fragments first means that, once the chosen one is shown or added, only one
		// fragment is visible.
		hideFragments(transaction);
		switch (index) {
		case 0:
			if(cinemaTodayFragment==null){
				cinemaTodayFragment=new CinemaYardChildFragment();
				// The fragment is added with the tag that initViews searches for, which is what
				// lets it be found again after recreation.
				transaction.add(R.id.id_content, cinemaTodayFragment, "today");
			}else{
				transaction.show(cinemaTodayFragment);
			}
			break;
		case 1:
			if(cinemaTomorrowFragment==null){
				cinemaTomorrowFragment=new CinemaYardChildFragment();
				transaction.add(R.id.id_content, cinemaTomorrowFragment, "tomorrow");
			}else{
				transaction.show(cinemaTomorrowFragment);
			}
			break;
		default:
			break;
		}
		transaction.commit();
	}
	/**
	 * The null checks are needed because each fragment is created only the first time its tab is
	 * chosen.
	 */
	private void hideFragments(FragmentTransaction transaction) {
		if(cinemaTodayFragment!=null){
			transaction.hide(cinemaTodayFragment);
		}
		if(cinemaTomorrowFragment!=null){
			transaction.hide(cinemaTomorrowFragment);
		}
	}

	private class AddAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			// The page count is three here, matching the banner images.
			return imageResId.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the view itself as the page key, so comparing by identity is
			// enough.
			return view==object;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager)container).addView(imageViews.get(position));
			// The stored view is returned, and destroyItem removes that same instance, so it can
			// be added again when the page comes back.
			return imageViews.get(position);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager)container).removeView((View) object);
		}
		@Override
		public void startUpdate(View container) {
		}
		@Override
		public void finishUpdate(View container) {
		}
		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}
		@Override
		public Parcelable saveState() {
			return null;
		}
	}
	private class AddPageChangeListener implements ViewPager.OnPageChangeListener{
		/**
		 * This holds the dot that is currently highlighted. It starts at 0, which is the page
		 * shown first.
		 */
		private int oldPosition=0;
		@Override
		public void onPageScrollStateChanged(int arg) {
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		@Override
		public void onPageSelected(int position) {
			// The lock is taken so this write does not interleave with the increment in
			// ScrollTask.
			synchronized (viewPager) {
				currentItem=position;
			}
			// For example, going from page 2 to page 0 resets dot 2 to normal and highlights dot
			// 0.
			dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
			dots.get(position).setBackgroundResource(R.drawable.dot_focused);
			oldPosition=position;
		}
	}
	private class ScrollTask implements Runnable{
		@Override
		public void run() {
			synchronized (viewPager) {
				// With three images, 2 becomes (2+1)%3 = 0, so the banner wraps back to the first
				// page.
				currentItem=(currentItem+1)%imageViews.size();
				// The message carries no data; handleMessage reads currentItem when it runs.
				handler.obtainMessage().sendToTarget();
			}
		}
	}
}
