/*
 * Mutable holder for the signed-in user's id, first and last name, email, phone and phone
 * verification flag, with a getter and setter for each. TestSupport.signIn fills one and stores it
 * as the application context's profile. ProfileFragment reads the names, email and phone from that
 * profile.
 */
package com.renbera.modules.profile.api.model;

/**
 * The signed-in end user, as the sign-in service hands it to the app.
 */
public class EndUser {
    private String endUserId;
    /**
     * A primitive, so it reads false until it is set.
     */
    private boolean phoneVerified;
    private String firstName;
    private String lastName;
    private String email;
    private String phone;

    public String getEndUserId() {
        return endUserId;
    }

    public void setEndUserId(String endUserId) {
        this.endUserId = endUserId;
    }

    public boolean isPhoneVerified() {
        return phoneVerified;
    }

    public void setPhoneVerified(boolean phoneVerified) {
        this.phoneVerified = phoneVerified;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
