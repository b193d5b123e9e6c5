/* Stand-in for RongCloud IMKit 2.x's RongIMClientWrapper: one user's conversations (most recent first), blacklist
 * and the messages of each conversation, kept in memory; callbacks run on the main thread. The two listener
 * setters are static, as the app calls them. */
package io.rong.imkit;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RongIMClientWrapper {
    private final Set<String> blacklist = new LinkedHashSet<String>();
    private final Map<String, List<Message>> messages = new HashMap<String, List<Message>>();
    final List<Conversation> conversations = new ArrayList<Conversation>();

    RongIMClientWrapper() { }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener l) {
        if (RongIM.getInstance() != null) RongIM.getInstance().receiveListener = l;
    }

    public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener l) {
        if (RongIM.getInstance() != null) RongIM.getInstance().statusListener = l;
    }

    public void getBlacklist(final RongIMClient.GetBlacklistCallback cb) {
        final String[] ids = blacklist.toArray(new String[0]);
        RongIM.post(() -> cb.onSuccess(ids));
    }

    /**
     * The blacklist lives in memory here, one per wrapper, whereas the library keeps it on the
     * RongCloud server and answers after a network round trip.
     */
    public void addToBlacklist(String userId, RongIMClient.AddToBlackCallback cb) {
        boolean ok = userId != null && !userId.isEmpty();
        if (ok) blacklist.add(userId);
        done(ok, cb);
    }

    public void removeFromBlacklist(String userId, RongIMClient.RemoveFromBlacklistCallback cb) {
        boolean ok = userId != null && !userId.isEmpty();
        if (ok) blacklist.remove(userId);
        done(ok, cb);
    }

    public void clearMessages(Conversation.ConversationType type, String targetId, final RongIMClient.ResultCallback<Boolean> cb) {
        messages.remove(type + "/" + targetId);
        RongIM.post(() -> cb.onSuccess(true));
    }

    /** The messages of a conversation, oldest first. */
    public List<Message> getMessages(Conversation.ConversationType type, String targetId) {
        List<Message> l = messages.get(type + "/" + targetId);
        return l != null ? new ArrayList<Message>(l) : new ArrayList<Message>();
    }

    void add(Message m) {
        String k = m.getConversationType() + "/" + m.getTargetId();
        if (!messages.containsKey(k)) messages.put(k, new ArrayList<Message>());
        messages.get(k).add(m);
    }

    private static void done(final boolean ok, final RongIMClient.OperationCallback cb) {
        RongIM.post(() -> {
            if (ok) cb.onSuccess();
            else cb.onError(RongIMClient.ErrorCode.PARAMETER_ERROR);
        });
    }
}
