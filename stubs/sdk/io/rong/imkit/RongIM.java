/* Stand-in for RongCloud IMKit 2.x's RongIM (the kit would outgrow all its callers; no registry serves this
 * version). connect() succeeds for a non-empty token (the user id reported is the token itself) and calls
 * onTokenIncorrect() for an empty one; each token has its own client (conversations, messages, blacklist), and
 * connect() makes it the current one; the providers and listeners that the app sets are kept (with getters)
 * and called; startConversation() records the conversation and opens RongConversationActivity; sendMessage()
 * passes through the OnSendMessageListener and stores the message in the client. Callbacks run on the main
 * thread. init() starts a fresh state. */
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.LocationMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RongIM {
    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    public interface ConversationBehaviorListener {
        boolean onUserPortraitClick(Context c, Conversation.ConversationType type, UserInfo user);
        boolean onUserPortraitLongClick(Context c, Conversation.ConversationType type, UserInfo user);
        boolean onMessageClick(Context c, View v, Message m);
        boolean onMessageLinkClick(String link);
        boolean onMessageLongClick(Context c, View v, Message m);
    }

    public interface LocationProvider {
        void onStartLocation(Context c, LocationCallback callback);

        interface LocationCallback {
            void onSuccess(LocationMessage message);
            void onFailure(String message);
        }
    }

    public interface OnSendMessageListener {
        Message onSend(Message message);
        boolean onSent(Message message, SentMessageErrorCode code);
    }

    public enum SentMessageErrorCode { REJECTED_BY_BLACKLIST }

    private static RongIM instance;

    private final Map<String, RongIMClientWrapper> clients = new HashMap<String, RongIMClientWrapper>();
    private RongIMClientWrapper client = new RongIMClientWrapper(); // until a connect
    private final Map<Conversation.ConversationType, InputProvider.ExtendProvider[]> extendProviders =
            new HashMap<Conversation.ConversationType, InputProvider.ExtendProvider[]>();
    private UserInfoProvider userInfoProvider;
    private ConversationBehaviorListener behaviorListener;
    private LocationProvider locationProvider;
    private OnSendMessageListener sendListener;
    RongIMClient.OnReceiveMessageListener receiveListener;
    RongIMClient.ConnectionStatusListener statusListener;
    Conversation current;

    public static void init(Context c) {
        RongContext.init(c);
        instance = new RongIM();
    }

    /** Null until init has run. */
    public static RongIM getInstance() { return instance; }

    public static void connect(final String token, final RongIMClient.ConnectCallback cb) {
        post(() -> {
            if (instance == null) cb.onError(RongIMClient.ErrorCode.NOT_INIT);
            else if (token == null || token.isEmpty()) cb.onTokenIncorrect();
            else {
                instance.client = instance.clients.computeIfAbsent(token, t -> new RongIMClientWrapper());
                cb.onSuccess(token);
                if (instance.statusListener != null)
                    instance.statusListener.onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED);
            }
        });
    }

    public static void setUserInfoProvider(UserInfoProvider p, boolean cache) { if (instance != null) instance.userInfoProvider = p; }
    public static void setConversationBehaviorListener(ConversationBehaviorListener l) { if (instance != null) instance.behaviorListener = l; }
    public static void setLocationProvider(LocationProvider p) { if (instance != null) instance.locationProvider = p; }
    public void setSendMessageListener(OnSendMessageListener l) { sendListener = l; }

    public UserInfoProvider getUserInfoProvider() { return userInfoProvider; }
    public ConversationBehaviorListener getConversationBehaviorListener() { return behaviorListener; }
    public LocationProvider getLocationProvider() { return locationProvider; }
    public OnSendMessageListener getSendMessageListener() { return sendListener; }
    public RongIMClient.OnReceiveMessageListener getReceiveMessageListener() { return receiveListener; }
    public RongIMClient.ConnectionStatusListener getConnectionStatusListener() { return statusListener; }

    public RongIMClientWrapper getRongIMClient() { return client; }

    public void resetInputExtensionProvider(Conversation.ConversationType type, InputProvider.ExtendProvider[] providers) {
        extendProviders.put(type, providers);
    }
    public InputProvider.ExtendProvider[] getInputExtensionProviders(Conversation.ConversationType type) {
        InputProvider.ExtendProvider[] p = extendProviders.get(type);
        return p != null ? p : new InputProvider.ExtendProvider[0];
    }

    /** Records the conversation (most recent first) and opens RongConversationActivity on it. */
    public void startConversation(Context c, Conversation.ConversationType type, String targetId, String title) {
        List<Conversation> conversations = client.conversations;
        for (int i = conversations.size() - 1; i >= 0; i--) {
            Conversation o = conversations.get(i);
            if (o.getConversationType() == type && o.getTargetId().equals(targetId)) conversations.remove(i);
        }
        conversations.add(0, Conversation.obtain(type, targetId, title));
        Intent i = new Intent(c, RongConversationActivity.class)
                .putExtra("type", type.name()).putExtra("targetId", targetId).putExtra("title", title);
        if (!(c instanceof Activity)) i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        c.startActivity(i);
    }

    public List<Conversation> getConversationList() { return client.conversations; }

    /** The conversation on screen (the last one RongConversationActivity showed), or null. */
    public Conversation getCurrentConversation() { return current; }

    /** Sends content to a conversation: onSend may replace the message or cancel it (null); then it is stored and
     * onSent is called with a null error code. */
    public Message sendMessage(Conversation.ConversationType type, String targetId, MessageContent content) {
        Message m = Message.obtain(targetId, type, content);
        if (sendListener != null) m = sendListener.onSend(m);
        if (m == null) return null;
        client.add(m);
        if (sendListener != null) sendListener.onSent(m, null);
        return m;
    }

    static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }
}
