/*
 * Persists a single AppAuth AuthState as JSON under one key of the private FactsAuthState
 * preferences file. Each getCurrent deserializes a fresh copy and each replace serializes the
 * whole state, so changes to a returned AuthState are kept only once passed to replace. Both
 * update methods follow that order: read, AuthState.update, replace.
 */
package com.renbera.modules.factsfamily.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationResponse;
import net.openid.appauth.TokenResponse;

import org.json.JSONException;

/**
 * Keeps the AppAuth AuthState, serialized in its own preferences file so every instance sees the
 * same state.
 */
public class AuthStateManager {
    private static final String TAG = "AuthStateManager";
    private static final String STORE_NAME = "FactsAuthState";
    private static final String KEY_STATE = "state";

    private final SharedPreferences mPrefs;

    public AuthStateManager(Context context) {
        mPrefs = context.getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The stored state, or a fresh AuthState when none is stored (or it cannot be read).
     */
    public AuthState getCurrent() {
        String json = mPrefs.getString(KEY_STATE, null);
        if (json != null) {
            try {
                return AuthState.jsonDeserialize(json);
            } catch (JSONException e) {
                // An unreadable value is logged and an empty AuthState is returned, yet the stored
                // string remains until the next replace.
                Log.e(TAG, "Stored auth state unreadable: " + e.getMessage());
            }
        }
        return new AuthState();
    }

    public void replace(AuthState state) {
        // apply() writes to disk in the background but updates the in-memory preferences at once,
        // so a following getCurrent sees the new state.
        mPrefs.edit().putString(KEY_STATE, state.jsonSerializeString()).apply();
    }

    public void updateAfterAuthorization(AuthorizationResponse response, AuthorizationException ex) {
        AuthState current = getCurrent();
        current.update(response, ex);
        replace(current);
    }

    public void updateAfterTokenResponse(TokenResponse response, AuthorizationException ex) {
        AuthState current = getCurrent();
        current.update(response, ex);
        replace(current);
    }
}
