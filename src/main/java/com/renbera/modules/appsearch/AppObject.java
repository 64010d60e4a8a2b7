/*
 * Mutable holder of an app's id, name and auth token; every field starts null and each setter
 * stores its argument unchecked, so callers must cope with a null token or name.
 */
package com.renbera.modules.appsearch;

/**
 * The app this build serves; its token authorizes the app API calls.
 */
public class AppObject {
    private String appId;
    private String appName;
    private String authToken;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }
}
