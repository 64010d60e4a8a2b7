package com.renbera.modules.chat;

import android.widget.TextView;

/**
 * Keeps the unread chat count (none until a chat service delivers one) and the listing tab badge
 * that shows it.
 */
public class ChatManager implements ChatRepository {
    private static ChatManager instance;

    private int unreadCount;
    private TextView chatBadge;

    /**
     * Created lazily once. The method is synchronized so concurrent first calls share one
     * instance.
     */
    public static synchronized ChatManager getInstance() {
        if (instance == null) {
            instance = new ChatManager();
        }
        return instance;
    }

    @Override
    public boolean hasUnread() {
        // False until a count above zero is delivered.
        return unreadCount > 0;
    }

    @Override
    public int getUnreadCount() {
        return unreadCount;
    }

    public TextView getChatBadge() {
        return chatBadge;
    }

    public void setChatBadge(TextView chatBadge) {
        this.chatBadge = chatBadge;
    }
}
