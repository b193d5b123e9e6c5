/*
 * Water amount grid that behaves like its parent adapter; the constructor only forwards the
 * context and list.
 */
package com.zalrevex.street.adapter;

import android.content.Context;

import com.zalrevex.street.bean.OnlinePayBean;

import java.util.List;

/**
 * 水费的面值格子，与话费的格子相同
 */
public class OnlinePayWaterAdapter extends OnlinePalyAdapter {
	public OnlinePayWaterAdapter(Context context, List<OnlinePayBean> list) {
		super(context, list);
	}
}
