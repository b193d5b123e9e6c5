/*
 * Lists chat conversations. onResume rebuilds the shared conversations list from the chat SDK when
 * either login flag is set, then refreshes the adapter and shows or hides the empty text.
 * ChatAdapter reads that same list and names each row from the user info provider, then the
 * conversation title, then the target id. A tap opens the conversation at that position.
 */
package com.zalrevex.street.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.zalrevex.street.R;
import com.zalrevex.street.base.BaseConstant;
import com.zalrevex.street.base.BaseFragment;
import com.zalrevex.street.view.CircleImageView;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天：会话列表（对方的昵称和头像），点击进入会话
 */
public class MainChatFragment extends BaseFragment {
	private View rootView;
	private ListView lv_chat;
	private TextView tv_chat_empty;
	private BitmapUtils bitmapUtils;
	/**
	 * A single list shared by the click handler and ChatAdapter; it is cleared and refilled on
	 * each resume and never replaced.
	 */
	private final List<Conversation> conversations = new ArrayList<Conversation>();
	private ChatAdapter adapter;

	@Override
	public View initView(LayoutInflater inflater) {
		rootView = inflater.inflate(R.layout.fragment_main_chat, null);
		bitmapUtils = new BitmapUtils(mContext);
		lv_chat = (ListView) rootView.findViewById(R.id.lv_chat);
		tv_chat_empty = (TextView) rootView.findViewById(R.id.tv_chat_empty);
		adapter = new ChatAdapter();
		lv_chat.setAdapter(adapter);
		lv_chat.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position maps straight into conversations, which relies on the list view
				// showing that list in order with no header rows.
				Conversation c = conversations.get(position);
				if (RongIM.getInstance() != null) {
					RongIM.getInstance().startConversation(mContext, c.getConversationType(), c.getTargetId(),
							c.getConversationTitle());
				}
			}
		});
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Clearing first means a logged-out user sees no conversations left over from an earlier
		// resume.
		conversations.clear();
		if (!BaseConstant.USERLOGIN && !BaseConstant.THIRDLOGIN) {
			showShortToast("请先登录！");
			tv_chat_empty.setText("请先登录！");
		} else {
			tv_chat_empty.setText("暂无聊天记录");
			if (RongIM.getInstance() != null) {
				// This is skipped when the SDK instance is null, which leaves the list empty so
				// the empty label shows.
				conversations.addAll(RongIM.getInstance().getConversationList());
			}
		}
		adapter.notifyDataSetChanged();
		// The empty text shows whenever nothing is listed; e.g. a logged-in user with zero
		// conversations sees 暂无聊天记录.
		tv_chat_empty.setVisibility(conversations.isEmpty() ? View.VISIBLE : View.GONE);
	}

	private UserInfo getUserInfo(String userId) {
		RongIM im = RongIM.getInstance();
		// Returns null when the SDK or its provider is missing; otherwise it returns whatever the
		// provider gives for that id.
		return im != null && im.getUserInfoProvider() != null ? im.getUserInfoProvider().getUserInfo(userId) : null;
	}

	private class ChatAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return conversations.size();
		}

		@Override
		public Object getItem(int position) {
			return conversations.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_main_chat, parent, false);
			}
			CircleImageView iv_chat_head = (CircleImageView) convertView.findViewById(R.id.iv_chat_head);
			TextView tv_chat_name = (TextView) convertView.findViewById(R.id.tv_chat_name);
			Conversation c = conversations.get(position);
			UserInfo user = getUserInfo(c.getTargetId());
			// The name falls back in this order: a non-empty user name, then the conversation
			// title, then the target id; e.g. with no user info and a null title, the raw target
			// id is shown.
			String name = user != null && user.getName() != null && !"".equals(user.getName()) ? user.getName()
					: c.getConversationTitle() != null ? c.getConversationTitle() : c.getTargetId();
			tv_chat_name.setText(name);
			// The placeholder is set on every bind so a recycled row does not keep the previous
			// contact's portrait when the new contact has no portrait URI.
			iv_chat_head.setImageResource(R.drawable.user_image);
			if (user != null && user.getPortraitUri() != null) {
				bitmapUtils.display(iv_chat_head, user.getPortraitUri().toString());
			}
			return convertView;
		}
	}
}
