/* Stand-in for RongCloud IMLib's Conversation: a chat with one target. */
package io.rong.imlib.model;

/**
 * This holds only type, target and title, while the library's Conversation also holds an unread
 * count and the latest message.
 */
public class Conversation {
    public enum ConversationType { PRIVATE, DISCUSSION, GROUP, CHATROOM, SYSTEM }

    private final ConversationType type;
    private final String targetId, title;

    private Conversation(ConversationType type, String targetId, String title) {
        this.type = type;
        this.targetId = targetId;
        this.title = title;
    }
    public static Conversation obtain(ConversationType type, String targetId, String title) {
        return new Conversation(type, targetId, title);
    }
    public ConversationType getConversationType() { return type; }
    public String getTargetId() { return targetId; }
    public String getConversationTitle() { return title; }
}
