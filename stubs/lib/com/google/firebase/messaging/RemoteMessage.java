// Stand-in for Firebase Messaging's RemoteMessage (not served by any registry): a received push
// message with the fields LogUtils reads.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.Map;

/**
 * Built straight from field values, where Firebase's RemoteMessage wraps a Bundle; null data
 * becomes an empty map, and the notification, made only from a non-null body, carries nothing
 * else.
 */
public class RemoteMessage {
    private final String messageId;
    private final String messageType;
    private final int priority;
    private final long sentTime;
    private final String from;
    private final String to;
    private final Map<String, String> data;
    private final Notification notification;

    public RemoteMessage(String messageId, String messageType, int priority, long sentTime, String from,
                         String to, Map<String, String> data, String notificationBody) {
        this.messageId = messageId;
        this.messageType = messageType;
        this.priority = priority;
        this.sentTime = sentTime;
        this.from = from;
        this.to = to;
        this.data = data != null ? data : Collections.<String, String>emptyMap();
        this.notification = notificationBody != null ? new Notification(notificationBody) : null;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getMessageType() {
        return messageType;
    }

    public int getPriority() {
        return priority;
    }

    public long getSentTime() {
        return sentTime;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String body;

        Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }
}
