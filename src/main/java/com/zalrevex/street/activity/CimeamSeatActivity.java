/*
 * Shows the online cinema seat screen: it loads its layout and sets the back button and the title,
 * while initViews and initEvents are left empty.
 */
package com.zalrevex.street.activity;

import android.os.Bundle;

import com.zalrevex.street.R;
import com.zalrevex.street.base.BaseActivity;

/**
* 影院座位
* 
*/
public class CimeamSeatActivity extends BaseActivity
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cinema_set);
		setLeftGoneVisible("SHOW");
		setCenterGoneVisible(getString(R.string.cinema_oline_seat));
		initViews();
		initEvents();
	}
	@Override
	protected void initViews()
	{
		
		
	}
	
	@Override
	protected void initEvents()
	{
		
	}

}
