/*
 * A span drawn in the paint's link colour without an underline. A tap starts the profile activity
 * by class name, passing the user id, the name and an empty head_image.
 */
package com.zalrevex.street.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/** A clickable user name in a text: a tap opens that user's page (MyInfoActivity with other_uid and username). */
public class ClickableTextViewSpan extends ClickableSpan {
	private final String name, uid;
	private final Context context;

	public ClickableTextViewSpan(String name, Context context, String uid) {
		this.name = name;
		this.context = context;
		this.uid = uid;
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setColor(ds.linkColor);
		ds.setUnderlineText(false);
	}

	@Override
	public void onClick(View widget) {
		Intent intent = new Intent().setClassName(context, "com.zalrevex.street.activity.MyInfoActivity");
		intent.putExtra("other_uid", uid).putExtra("username", name).putExtra("head_image", "");
		// A context that is not an Activity has no task to join, so FLAG_ACTIVITY_NEW_TASK is
		// required to start the activity.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
