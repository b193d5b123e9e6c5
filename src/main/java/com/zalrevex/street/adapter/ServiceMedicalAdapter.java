/*
 * Uses the same rows as the hospital list and changes only the last line, which shows the doctor
 * key after a label.
 */
package com.zalrevex.street.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 在线就医列表：与医院列表同一行布局，最后一行是医生（行号即 datas 下标）
 */
public class ServiceMedicalAdapter extends ServiceCommentAdapter {

	public ServiceMedicalAdapter(Context context, ArrayList<HashMap<String, String>> datas) {
		super(context, datas);
	}

	@Override
	protected String info(HashMap<String, String> map) {
		return "医生：" + map.get("doctor");
	}
}
