/*
 * Holds a push message's fields and exposes them only through getters. No constructor or setter
 * here assigns them, so a new instance holds defaults: null text, ids and times, zero counts and
 * coordinates, and false flags.
 */
package com.renbera.helpers.messaging;

import org.joda.time.DateTime;

/**
 * A push notification's payload: text, target module, unread chat count, geo targeting and the
 * time window it is shown in.
 */
public class Message {
    private String message;
    private String id;
    private String moduleId;
    /**
     * These fields are primitives, so a missing value reads 0 or false, never null.
     */
    private int unreadChatMessages;
    private boolean isGeoTargeted;
    private boolean isIgnoredIfActive;
    private double radius;
    private double lng;
    private double lat;
    /**
     * start and end are object references and may be null; nothing here requires them.
     */
    private DateTime start;
    private DateTime end;

    public String getMessage() {
        return message;
    }

    public String getId() {
        return id;
    }

    public String getModuleId() {
        return moduleId;
    }

    public int getUnreadChatMessages() {
        return unreadChatMessages;
    }

    public boolean isGeoTargeted() {
        return isGeoTargeted;
    }

    public boolean isIgnoredIfActive() {
        return isIgnoredIfActive;
    }

    public double getRadius() {
        return radius;
    }

    public double getLng() {
        return lng;
    }

    public double getLat() {
        return lat;
    }

    public DateTime getStart() {
        return start;
    }

    public DateTime getEnd() {
        return end;
    }
}
