/*
 * Shows the activity_messageset layout with its string-resource title and the back control;
 * initViews and initEvents are empty, so it loads nothing and handles no events.
 */
package com.zalrevex.street.activity;

import android.os.Bundle;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.zalrevex.street.R;
import com.zalrevex.street.base.BaseActivity;

@ContentView(R.layout.activity_messageset)
public class MessageSetActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        setCenterGoneVisible(getString(R.string.messageset));
        setLeftGoneVisible("SHOW");
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initEvents() {

    }


}
