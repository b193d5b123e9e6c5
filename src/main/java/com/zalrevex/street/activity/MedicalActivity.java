/*
 * Shows the activity_medical layout with the back control visible and a fixed title; it loads no
 * data and handles no events.
 */
package com.zalrevex.street.activity;

import android.os.Bundle;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.zalrevex.street.R;
import com.zalrevex.street.base.BaseActivity;

@ContentView(R.layout.activity_medical)
public class MedicalActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        setLeftGoneVisible("SHOW");
        setCenterGoneVisible("医疗卫生");
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initEvents() {

    }


}
