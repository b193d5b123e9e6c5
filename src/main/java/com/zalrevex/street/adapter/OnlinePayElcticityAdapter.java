/*
 * Reuses the parent amount grid unchanged for electricity; the constructor only forwards the
 * context and list.
 */
package com.zalrevex.street.adapter;

import android.content.Context;

import com.zalrevex.street.bean.OnlinePayBean;

import java.util.List;

/**
 * 电费的面值格子，与话费的格子相同
 */
public class OnlinePayElcticityAdapter extends OnlinePalyAdapter {
	public OnlinePayElcticityAdapter(Context context, List<OnlinePayBean> list) {
		super(context, list);
	}
}
