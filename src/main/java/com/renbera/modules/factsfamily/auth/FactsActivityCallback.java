package com.renbera.modules.factsfamily.auth;

import android.content.Intent;

/**
 * What FactsAuthViewModel asks of the screen that hosts the sign-in.
 */
public interface FactsActivityCallback {
    void startDestinationActivity();

    /**
     * The result returns through onActivityResult with the same requestCode.
     */
    void startAuthActivity(Intent intent, int requestCode);

    void showLoginError();

    void finishActivity();
}
