/*
 * Stores this device's messaging status as a plain string under one key of the default
 * SharedPreferences. register and unRegister both write through setStatus, and getMessagingStatus
 * reads that key back. The shared instance holds no fields of its own, so the stored preference is
 * the only state.
 */
package com.renbera.helpers.messaging;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Push registration of this device; the status is kept in the default preferences.
 */
public class MessageService {
    public static final String STATUS_REGISTERED = "registered";
    public static final String STATUS_UNREGISTERED = "unregistered";
    private static final String STATUS_KEY = "messagingStatus";
    private static MessageService instance;

    public static synchronized MessageService getInstance() {
        if (instance == null) {
            instance = new MessageService();
        }
        return instance;
    }

    public void register(Context context) {
        setStatus(context, STATUS_REGISTERED);
    }

    public void unRegister(Context context) {
        setStatus(context, STATUS_UNREGISTERED);
    }

    /**
     * The stored status, or null when the device never registered.
     */
    public String getMessagingStatus(Context context) {
        // After unRegister this returns "unregistered"; null only means neither register nor
        // unRegister has run against this preferences file.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(STATUS_KEY, null);
    }

    private void setStatus(Context context, String status) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(STATUS_KEY, status).commit();
    }
}
