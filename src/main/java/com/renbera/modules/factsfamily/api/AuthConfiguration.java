/*
 * Reads the auth_config raw resource once, in the constructor, parses it as one JSON object and
 * keeps its four values, with the discovery and redirect entries parsed into Uri. An IOException,
 * or a JSONException such as getString raises for a missing key, becomes IllegalStateException, so
 * no instance exists with a field unset.
 */
package com.renbera.modules.factsfamily.api;

import android.content.Context;
import android.net.Uri;

import com.renbera.general.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The FACTS sign-in settings, read from the bundled res/raw/auth_config.json.
 */
public class AuthConfiguration {
    private final Uri mDiscoveryUri;
    private final String mClientId;
    private final Uri mRedirectUri;
    private final String mScope;

    public AuthConfiguration(Context context) {
        try (InputStream in = context.getResources().openRawResource(R.raw.auth_config);
             Scanner scanner = new Scanner(in, "UTF-8")) {
            // The "\\A" delimiter matches only the start of input, so next() returns the whole
            // file as one token.
            JSONObject config = new JSONObject(scanner.useDelimiter("\\A").next());
            mDiscoveryUri = Uri.parse(config.getString("discovery_uri"));
            mClientId = config.getString("client_id");
            mRedirectUri = Uri.parse(config.getString("redirect_uri"));
            mScope = config.getString("scope");
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("Unreadable auth configuration", e);
        }
    }

    public Uri getDiscoveryUri() {
        return mDiscoveryUri;
    }

    public String getClientId() {
        return mClientId;
    }

    public Uri getRedirectUri() {
        return mRedirectUri;
    }

    public String getScope() {
        return mScope;
    }
}
