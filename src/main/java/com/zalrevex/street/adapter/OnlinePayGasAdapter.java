/*
 * Gas amount grid that behaves like its parent adapter; the constructor only forwards the context
 * and list.
 */
package com.zalrevex.street.adapter;

import android.content.Context;

import com.zalrevex.street.bean.OnlinePayBean;

import java.util.List;

/**
 * 煤气费的面值格子，与话费的格子相同
 */
public class OnlinePayGasAdapter extends OnlinePalyAdapter {
	public OnlinePayGasAdapter(Context context, List<OnlinePayBean> list) {
		super(context, list);
	}
}
