/*
 * Switches between two cinema list fragments, CinemaPalyEdFragment and CinemaPalyIngFrament,
 * inside one container using two text tabs. Both children are added with tags and looked up by
 * those tags in initView, so children the child fragment manager already holds are reused instead
 * of added a second time. setTabSelection hides every known child, then adds the chosen one on
 * first use or shows it. Clicks color the chosen tab yellow and the other one with text_barnaray.
 */
package com.zalrevex.street.fragment;

import android.annotation.SuppressLint;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zalrevex.street.R;
import com.zalrevex.street.base.BaseFragment;

public class CinemaPayFragment extends BaseFragment implements View.OnClickListener{

	
	View viewRoot;
	private TextView tv_new_paly,tv_will_paly;
	
	private CinemaPalyEdFragment palyEdFragment;
	private CinemaPalyIngFrament palyIngFrament;

	private FragmentManager fragmentManager;
	
	@Override
	public View initView(LayoutInflater inflater) {
		
		viewRoot=inflater.inflate(R.layout.fragment_cinema_paly, null);
		
		fragmentManager=getChildFragmentManager();
		// Returns null on a first start; when the manager already holds a child under this tag,
		// that instance is reused.
		palyEdFragment = (CinemaPalyEdFragment) fragmentManager.findFragmentByTag("palyEd");
		palyIngFrament = (CinemaPalyIngFrament) fragmentManager.findFragmentByTag("palyIng");
		
		// Safe to call before InitTextView because tab switching touches only fragments, not the
		// text views; no tab is colored until the first click.
		setTabSelection(0);
		
		InitTextView();
		
		return viewRoot;
	}
	

	public void InitTextView() {
		tv_new_paly = (TextView) viewRoot.findViewById(R.id.tv_new_paly);
		tv_will_paly = (TextView) viewRoot.findViewById(R.id.tv_will_paly);
		tv_new_paly.setOnClickListener(this);
		tv_will_paly.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// There is no default branch, so clicks from any other view are ignored.
		switch (v.getId()) {
		case R.id.tv_new_paly:
			tv_new_paly.setTextColor(getResources().getColor(R.color.yellow));
			tv_will_paly.setTextColor(getResources().getColor(R.color.text_barnaray));
			setTabSelection(0);
			break;
		case R.id.tv_will_paly:
			tv_will_paly.setTextColor(getResources().getColor(R.color.yellow));
			tv_new_paly.setTextColor(getResources().getColor(R.color.text_barnaray));
			setTabSelection(1);
			break;
		}
	}
	
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	private void setTabSelection(int index){
		// A new transaction is needed per switch because a committed one cannot be reused.
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		hideFragments(transaction);
		switch (index) {
		case 0:
			if (palyEdFragment == null) {
				palyEdFragment = new CinemaPalyEdFragment();
				// The tag must match the one looked up in initView, or a later restart would add a
				// second copy.
				transaction.add(R.id.id_content, palyEdFragment, "palyEd");
			} else {
				transaction.show(palyEdFragment);
			}
			break;
		case 1:
			if(palyIngFrament==null){
				palyIngFrament = new CinemaPalyIngFrament();
				transaction.add(R.id.id_content, palyIngFrament, "palyIng");
			}else{
				transaction.show(palyIngFrament);
			}
			break;
		}
		// Any index other than 0 or 1 commits a transaction that only hides children.
		transaction.commit();
	}


	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	private void hideFragments(FragmentTransaction transaction) {
		// Null checks skip children never created, so hiding works before either tab has been
		// opened.
		if (palyEdFragment != null) {
			transaction.hide(palyEdFragment);
		}
		if(palyIngFrament!= null){
			transaction.hide(palyIngFrament);
		}
	}
}
