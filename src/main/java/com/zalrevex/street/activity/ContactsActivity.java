/*
 * Lists every phone number in the contacts, sorted by name, and returns the tapped one. Numbers
 * are normalised to the form "+86" plus digits. The row at the tapped position of contacts is put
 * into "phoneNumber" and "phonePeople" extras and returned with RESULT_OK. On API 23 and up the
 * list loads only after READ_CONTACTS is granted.
 */
package com.zalrevex.street.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.zalrevex.street.R;
import com.zalrevex.street.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 通讯录：列出手机联系人的电话，点一行返回 "phoneNumber"（+86 开头）和 "phonePeople"（姓名）
 */
public class ContactsActivity extends BaseActivity {
	private ListView listView;
	/**
	 * Row order must match the adapter's, since a click indexes this list by position.
	 */
	private List<HashMap<String, String>> contacts = new ArrayList<HashMap<String, String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contacts);
		setLeftGoneVisible("SHOW");
		setCenterGoneVisible("通讯录");
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		listView = (ListView) findViewById(R.id.lv_contacts);
		listView.setEmptyView(findViewById(R.id.tv_empty));
	}

	@Override
	protected void initEvents() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				HashMap<String, String> map = contacts.get(position);
				Intent intent = new Intent();
				intent.putExtra("phoneNumber", map.get("phoneNumber"));
				intent.putExtra("phonePeople", map.get("phonePeople"));
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		if (Build.VERSION.SDK_INT >= 23
				&& checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
			// Loading then waits for onRequestPermissionsResult; request code 1 is not checked
			// there.
			requestPermissions(new String[] { Manifest.permission.READ_CONTACTS }, 1);
		} else {
			loadContacts();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			loadContacts();
		} else {
			// The list stays empty, so the empty view is shown.
			showShortToast("没有读取通讯录的权限");
		}
	}

	private void loadContacts() {
		// Cleared so a second load does not append duplicates.
		contacts.clear();
		Cursor cursor = getContentResolver().query(Phone.CONTENT_URI,
				new String[] { Phone.DISPLAY_NAME, Phone.NUMBER }, null, null, Phone.DISPLAY_NAME);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String name = cursor.getString(0);
				String number = cursor.getString(1);
				if (number == null) {
					// Rows without a number are skipped, so one contact can give zero, one or
					// several rows.
					continue;
				}
				// 统一成 +86 开头：去掉空格、横线和已有的 86 / 0086 前缀
				String digits = number.replaceAll("[^0-9]", "");
				if (digits.startsWith("0086")) {
					digits = digits.substring(4);
				} else if (digits.startsWith("86") && digits.length() > 11) {
					digits = digits.substring(2);
				}
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("phonePeople", name == null ? "" : name);
				// A number that was all non-digits still yields "+86" alone.
				map.put("phoneNumber", "+86" + digits);
				contacts.add(map);
			}
			cursor.close();
		}
		listView.setAdapter(new SimpleAdapter(this, contacts, android.R.layout.simple_list_item_2,
				new String[] { "phonePeople", "phoneNumber" }, new int[] { android.R.id.text1, android.R.id.text2 }));
	}
}
