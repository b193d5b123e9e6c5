/* Stand-in for RongCloud IMLib's Message: a content sent in a conversation. */
package io.rong.imlib.model;

/**
 * This holds only target, type and content, while the library's Message also holds ids, sender,
 * times and status.
 */
public class Message {
    private final String targetId;
    private final Conversation.ConversationType type;
    private final MessageContent content;

    private Message(String targetId, Conversation.ConversationType type, MessageContent content) {
        this.targetId = targetId;
        this.type = type;
        this.content = content;
    }
    public static Message obtain(String targetId, Conversation.ConversationType type, MessageContent content) {
        return new Message(targetId, type, content);
    }
    public String getTargetId() { return targetId; }
    public Conversation.ConversationType getConversationType() { return type; }
    public MessageContent getContent() { return content; }
}
