package com.renbera.modules.chat;

/**
 * Unread chat state, as the header and the badges read it.
 */
public interface ChatRepository {
    /**
     * Should agree with getUnreadCount() > 0, as ChatManager's does.
     */
    boolean hasUnread();

    int getUnreadCount();
}
