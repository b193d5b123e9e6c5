/*
 * Adds a gallery button to the chat input panel. A click asks the system for one or more images;
 * the result is matched by request code, and each picked URI is sent to the current conversation
 * as its own image message.
 */
package com.zalrevex.street.rong;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.model.Conversation;
import io.rong.message.ImageMessage;

/**
 * 聊天输入面板的“图片”：从相册选择图片，逐张作为图片消息发到当前会话
 */
public class PhotoCollectionsProvider extends InputProvider.ExtendProvider {
	private static final int REQUEST_PHOTOS = 52;

	public PhotoCollectionsProvider(RongContext context) {
		super(context);
	}

	@Override
	public Drawable getPluginDrawable(Context context) {
		return context.getResources().getDrawable(android.R.drawable.ic_menu_gallery);
	}

	@Override
	public CharSequence getPluginTitle(Context context) {
		return "图片";
	}

	@Override
	public void onPluginClick(View view) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		// Asks for multiple selection; a picker that returns a single image gives its URI through
		// getData instead.
		intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
		((Activity) view.getContext()).startActivityForResult(intent, REQUEST_PHOTOS);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Conversation conversation = getCurrentConversation();
		// Ignores other request codes, cancelled picks, a missing result, and cases with no
		// conversation or no chat instance.
		if (requestCode != REQUEST_PHOTOS || resultCode != Activity.RESULT_OK || data == null
				|| conversation == null || RongIM.getInstance() == null) {
			return;
		}
		// getClipData exists from API 16, so older devices go straight to the single-URI path.
		ClipData clip = Build.VERSION.SDK_INT >= 16 ? data.getClipData() : null;
		if (clip != null) {
			for (int i = 0; i < clip.getItemCount(); i++) {
				send(conversation, clip.getItemAt(i).getUri());
			}
		} else {
			send(conversation, data.getData());
		}
	}

	private void send(Conversation conversation, Uri uri) {
		if (uri != null) {
			// The same URI serves as both the thumbnail and the full image.
			RongIM.getInstance().sendMessage(conversation.getConversationType(), conversation.getTargetId(),
					ImageMessage.obtain(uri, uri));
		}
	}
}
