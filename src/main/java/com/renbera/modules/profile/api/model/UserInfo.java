package com.renbera.modules.profile.api.model;

/**
 * The FACTS user info; pwCode is the parents web code.
 */
public class UserInfo {
    /**
     * This is a public field with no accessors, and it is null unless set.
     */
    public String pwCode;
}
