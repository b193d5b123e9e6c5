/* Stand-in for RongCloud IMKit's conversation screen, built in code (no resources): the title, the target's name
 * from the app's UserInfoProvider (a click goes to its ConversationBehaviorListener), the conversation's messages
 * (clicks go to the listener too), a button for each input extension provider and a "聊天详情" (conversation
 * settings) action that starts ACTION_SETTING. Extras: "type" (a ConversationType name), "targetId", "title". */
package io.rong.imkit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.LocationMessage;
import io.rong.message.TextMessage;

public class RongConversationActivity extends Activity {
    /** The title bar's "聊天详情" action starts this action (in the app's own package) with the extras "other_uid"
     * (the target id), "username" and "head_image" (from the UserInfoProvider). */
    public static final String ACTION_SETTING = "io.rong.imkit.CONVERSATION_SETTING";
    private Conversation.ConversationType type;
    private String targetId, title;
    private LinearLayout messageList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final RongIM im = RongIM.getInstance();
        type = Conversation.ConversationType.valueOf(getIntent().getStringExtra("type"));
        targetId = getIntent().getStringExtra("targetId");
        title = getIntent().getStringExtra("title");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        final UserInfo user = im.getUserInfoProvider() != null ? im.getUserInfoProvider().getUserInfo(targetId) : null;
        LinearLayout bar = new LinearLayout(this);
        TextView head = text(title);
        bar.addView(head, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        TextView setting = text("聊天详情");
        setting.setOnClickListener(v -> startActivity(new Intent(ACTION_SETTING).setPackage(getPackageName())
                .putExtra("other_uid", targetId).putExtra("username", user != null ? user.getName() : title)
                .putExtra("head_image", user != null && user.getPortraitUri() != null ? user.getPortraitUri().toString() : "")));
        bar.addView(setting);
        root.addView(bar);
        TextView name = text(user != null ? user.getName() : targetId);
        name.setOnClickListener(v -> {
            if (user != null && im.getConversationBehaviorListener() != null)
                im.getConversationBehaviorListener().onUserPortraitClick(this, type, user);
        });
        root.addView(name);
        messageList = new LinearLayout(this);
        messageList.setOrientation(LinearLayout.VERTICAL);
        root.addView(messageList);
        LinearLayout plugins = new LinearLayout(this);
        for (final InputProvider.ExtendProvider p : im.getInputExtensionProviders(type)) {
            Button b = new Button(this);
            b.setText(p.getPluginTitle(this));
            b.setCompoundDrawablesWithIntrinsicBounds(null, p.getPluginDrawable(this), null, null);
            b.setOnClickListener(p::onPluginClick);
            plugins.addView(b);
        }
        root.addView(plugins);
        setContentView(root);
    }

    @Override
    protected void onResume() {
        super.onResume();
        final RongIM im = RongIM.getInstance();
        im.current = Conversation.obtain(type, targetId, title);
        messageList.removeAllViews();
        // The list is rebuilt only here, so a message that arrives while the screen is open does
        // not show until the screen resumes; IMKit's conversation view adds incoming messages as
        // they arrive.
        for (final Message m : im.getRongIMClient().getMessages(type, targetId)) {
            MessageContent c = m.getContent();
            TextView t = text(c instanceof TextMessage ? ((TextMessage) c).getContent()
                    : c instanceof LocationMessage ? "[位置] " + ((LocationMessage) c).getPoi()
                    : "[" + c.getClass().getSimpleName() + "]");
            t.setOnClickListener(v -> {
                if (im.getConversationBehaviorListener() != null) im.getConversationBehaviorListener().onMessageClick(this, v, m);
            });
            t.setOnLongClickListener(v -> im.getConversationBehaviorListener() != null
                    && im.getConversationBehaviorListener().onMessageLongClick(this, v, m));
            messageList.addView(t);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (InputProvider.ExtendProvider p : RongIM.getInstance().getInputExtensionProviders(type))
            p.onActivityResult(requestCode, resultCode, data);
    }

    private TextView text(CharSequence s) {
        TextView t = new TextView(this);
        t.setText(s);
        t.setTextSize(16);
        t.setPadding(16, 12, 16, 12);
        return t;
    }
}
