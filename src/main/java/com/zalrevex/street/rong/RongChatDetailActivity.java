/*
 * Settings screen for a private chat with one other user, whose id, name and avatar URL arrive as
 * intent extras. It keeps a local copy of the RongIM blacklist and draws the blacklist switch from
 * whether that user's id is in it. Tapping the switch row adds or removes the id through the
 * RongIM client; on success the switch image changes at once and the blacklist is fetched again.
 * The profile row opens MyInfoActivity with the same three extras. The clear row asks for
 * confirmation before clearing the private conversation's messages.
 */
package com.zalrevex.street.rong;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.zalrevex.street.R;
import com.zalrevex.street.activity.MyInfoActivity;
import com.zalrevex.street.base.BaseActivity;
import com.zalrevex.street.view.CircleImageView;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天设置
 */
public class RongChatDetailActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * 聊天用户的id
	 */
	private String chat_id = "";
	/**
	 * 是否拉黑
	 */
	private RelativeLayout rl_black;
	/**
	 * 黑名单列表
	 */
	private List<String> blackList;
	/**
	 * 黑名单按钮
	 */
	private ImageView iv_black_btn;
	/**
	 * 清除聊天记录
	 */
	private RelativeLayout rl_clear_chat;
	/**
	 * bitmap加载
	 */
	private BitmapUtils bitmapUtils;
	/**
	 * username and head_image are passed on unchanged to MyInfoActivity, and head_image also sets
	 * the avatar shown here.
	 */
	private String username = "";
	private String head_image = "";
	/**
	 * 点击以后跳转用户信息
	 */
	private RelativeLayout rl_infocenter;
	private CircleImageView im_head;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.rong_activity_chatdetail);
		bitmapUtils = new BitmapUtils(this);
		blackList = new ArrayList<String>();
		// blackList must exist before this call because the callback appends to it. Entries arrive
		// asynchronously, only when onSuccess runs, which then sets the switch.
		getBlackList();//先加载黑名单列表
		// The extras are read before initViews, which uses head_image and chat_id; initEvents then
		// needs the views that initViews looked up.
		getIntentDatas();
		initViews();
		initEvents();

	}

	/**
	 * 获取传过来的数据
	 */
	private void getIntentDatas() {
		chat_id = getIntent().getStringExtra("other_uid");
		username = getIntent().getStringExtra("username");
		head_image = getIntent().getStringExtra("head_image");
	}

	/**
	 * 初始化控件
	 */
	@Override
	protected void initViews() {
		setHead();
		rl_infocenter = (RelativeLayout) findViewById(R.id.rl_infocenter);
		im_head = (CircleImageView) findViewById(R.id.im_head);
		// A null or empty avatar URL falls back to the default user image; otherwise BitmapUtils
		// loads the URL into the circle view.
		if (head_image != null && !"".equals(head_image)) {
			bitmapUtils.display(im_head, head_image);
		} else {
			im_head.setImageResource(R.drawable.user_image);
		}
		rl_black = (RelativeLayout) findViewById(R.id.rl_black);
		iv_black_btn = (ImageView) findViewById(R.id.iv_black_btn);
		// Draws the switch from whatever blackList holds right now; the fetch started in onCreate
		// redraws it when its result arrives.
		setBlackListBtn();
		rl_clear_chat = (RelativeLayout) findViewById(R.id.rl_clear_chat);

	}

	/**
	 * 设置黑名单按钮状态
	 */
	private void setBlackListBtn() {
		// The switch shows on only when chat_id is in the list. Example: a list holding 7 and 9
		// with chat_id 9 shows on, while chat_id 3 or an empty list shows off.
		if (blackList.size() == 0) {
			iv_black_btn.setImageResource(R.drawable.switch_off);
		} else if (blackList.size() > 0 && blackList.contains(chat_id)) {
			iv_black_btn.setImageResource(R.drawable.switch_on);
		} else {
			iv_black_btn.setImageResource(R.drawable.switch_off);
		}
	}

	/**
	 * 设置头部
	 */
	private void setHead() {
		setLeftGoneVisible("SHOW");
		setCenterGoneVisible("聊天详情");
	}

	@Override
	protected void initEvents() {
		rl_infocenter.setOnClickListener(this);
		rl_black.setOnClickListener(this);
		rl_clear_chat.setOnClickListener(this);

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_infocenter:
			Intent intent = new Intent();
			intent.setClass(this, MyInfoActivity.class);
			intent.putExtra("other_uid", chat_id);
			intent.putExtra("username", username);
			intent.putExtra("head_image", head_image);
			startActivity(intent);
			break;
		case R.id.rl_black:
			// The toggle direction comes from the local list, not from the switch image, so it
			// follows the most recently fetched blacklist.
			if (blackList.size() > 0 && blackList.contains(chat_id)) {
				removeFromBlackList();
			} else {
				addToBlackList();
			}

			break;
		case R.id.rl_clear_chat:
			showClearDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * 清除聊天记录
	 */
	private void clearMsg() {
		// When RongIM or its client is null, nothing is cleared and no message is shown. The error
		// callback shows a failure message.
		if (RongIM.getInstance() != null
				&& RongIM.getInstance().getRongIMClient() != null) {
			// Clears the PRIVATE conversation keyed by chat_id; the callback only reports the
			// outcome with a toast.
			RongIM.getInstance()
					.getRongIMClient()
					.clearMessages(Conversation.ConversationType.PRIVATE, chat_id,
							new RongIMClient.ResultCallback<Boolean>() {

								public void onError(RongIMClient.ErrorCode arg0) {
									Toast.makeText(RongChatDetailActivity.this,
											"清除聊天记录失败！", Toast.LENGTH_SHORT)
											.show();
								}

								public void onSuccess(Boolean arg0) {
									Toast.makeText(RongChatDetailActivity.this,
											"清除聊天记录成功！", Toast.LENGTH_SHORT)
											.show();

								}
							});
		}
	}

	/**
	 * 获得黑名单
	 */
	private void getBlackList() {
		// Cleared first so that a refetch after an add or remove replaces the list instead of
		// appending duplicates. If the fetch fails, the list stays empty and the switch is not
		// redrawn.
		blackList.clear();
		RongIM.getInstance().getRongIMClient()
				.getBlacklist(new RongIMClient.GetBlacklistCallback() {

					public void onSuccess(String[] arg0) {
						// Each returned id is copied in order; an empty array leaves the list
						// empty and the switch off.
						if (arg0.length > 0) {
							for (int i = 0; i < arg0.length; i++) {
								blackList.add(arg0[i]);
							}
						}
						setBlackListBtn();
					}

					public void onError(RongIMClient.ErrorCode arg0) {

					}
				});
	}

	/**
	 * 添加黑名单
	 */
	private void addToBlackList() {
		RongIM.getInstance().getRongIMClient()
				.addToBlacklist(chat_id, new RongIMClient.AddToBlackCallback() {

					public void onSuccess() {
						// The switch is turned on before the refetch so the screen changes at
						// once; getBlackList then refills blackList from the client.
						iv_black_btn.setImageResource(R.drawable.switch_on);
						Toast.makeText(RongChatDetailActivity.this, "添加黑名单成功！",
								Toast.LENGTH_SHORT).show();
						getBlackList();
					}

					// On failure the list and the switch stay as they were.
					public void onError(RongIMClient.ErrorCode arg0) {
						Toast.makeText(RongChatDetailActivity.this, "添加黑名单失败！",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * 移除黑名单
	 */
	private void removeFromBlackList() {
		RongIM.getInstance()
				.getRongIMClient()
				.removeFromBlacklist(chat_id,
						new RongIMClient.RemoveFromBlacklistCallback() {

							public void onError(RongIMClient.ErrorCode arg0) {
								Toast.makeText(RongChatDetailActivity.this,
										"恢复好友失败！", Toast.LENGTH_SHORT).show();
							}

							public void onSuccess() {
								// Same pattern as the add case: the switch is turned off first,
								// then the list is fetched again.
								iv_black_btn
										.setImageResource(R.drawable.switch_off);
								Toast.makeText(RongChatDetailActivity.this,
										"恢复好友成功！", Toast.LENGTH_SHORT).show();
								getBlackList();
							}
						});
	}

	/**
	 * 清除提示
	 */
	private void showClearDialog() {
		// Messages are cleared only from the confirm button; the cancel button just closes the
		// dialog.
		new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("确认清除聊天记录吗？")
				.setPositiveButton("确认",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// clearMsg only starts the clear; its result arrives later through
								// its own callback, after the dialog has been dismissed.
								clearMsg();
								dialog.dismiss();
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).show();
	}

}
