/*
 * Runs an OAuth authorization-code login with PKCE through AppAuth, reaching the hosting activity
 * only through the FactsActivityCallback stored by onActivityCreate, which must run first. A fresh
 * login fetches the discovery document, builds an authorization request and hands its intent to
 * the activity, which returns the result through handleActivityResult. That method checks the
 * returned state against the stored one and exchanges the code for tokens. A valid token response
 * saves the tokens, fetches user info for the parents code and loads the student list. The code
 * verifier, state, tokens and parents code are kept in SharedPreferences, where
 * ResponsiveWebFragment reads the code and verifier.
 */
package com.renbera.modules.factsfamily.auth.viewmodel;

import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.renbera.general.Constants;
import com.renbera.general.LogUtils;
import com.renbera.modules.factsfamily.api.AnnouncementsApiService;
import com.renbera.modules.factsfamily.api.AuthConfiguration;
import com.renbera.modules.factsfamily.api.AuthStateManager;
import com.renbera.modules.factsfamily.api.model.Student;
import com.renbera.modules.factsfamily.auth.FactsActivityCallback;
import com.renbera.modules.factsfamily.gradebook.GradebookRepository;
import com.renbera.modules.profile.api.model.UserInfo;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.annotation.Nullable;
import javax.inject.Inject;

import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationRequest;
import net.openid.appauth.AuthorizationResponse;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.AuthorizationServiceConfiguration;
import net.openid.appauth.CodeVerifierUtil;
import net.openid.appauth.TokenRequest;
import net.openid.appauth.TokenResponse;

import org.apache.commons.lang3.StringUtils;

/**
 * FactsAuthViewModel is used to handle authentication for Facts modules.
 * onActivityCreate() should be called from the activity, with a callback class.
 * The activity should implement the AppAuth handler, while the ViewModel should contain the logic
 * for handling the result. Call the callback to initiate login and on response etc.
 */
public class FactsAuthViewModel extends ViewModel {
    public static final int REQUEST_CODE_EMAIL = 202;
    /**
     * Request code sent with the authorization intent; handleActivityResult ignores any result
     * that carries another code.
     */
    private static final int REQUEST_CODE_AUTH = 201;
    private static final String EXTRA_FAILED = "failed";
    private static final String TAG = "FactsAuthViewModel";

    private AnnouncementsApiService mApiService;
    private GradebookRepository gradebookRepository;
    /**
     * Discovery result cached by the configuration callback, so doLogin and handleAuth skip the
     * network fetch once it is set.
     */
    private AuthorizationServiceConfiguration mServiceConfig;
    private AuthorizationService mAuthService;
    private AuthStateManager mAuthStateManager;
    private AuthConfiguration mConfiguration;
    private SharedPreferences sharedPreferences;
    /**
     * Kept so onCleared can dispose the user info subscription if the ViewModel is cleared while
     * the request is pending.
     */
    private DisposableObserver<UserInfo> userInfoObserver;
    /**
     * Set to true when a login starts and set to false only by handleLoginError and
     * handleNetworkError.
     */
    private MutableLiveData<Boolean> progressVisible = new MutableLiveData<>();
    private FactsActivityCallback mCallback;

    /**
     * Injects required dependencies
     */
    @Inject
    FactsAuthViewModel(AuthStateManager authStateManager, AuthConfiguration configuration,
                       AuthorizationService authorizationService,
                       SharedPreferences sharedPreferences, AnnouncementsApiService apiService,
                       GradebookRepository gradebookRepository) {
        this.mAuthStateManager = authStateManager;
        this.mConfiguration = configuration;
        this.mAuthService = authorizationService;
        this.sharedPreferences = sharedPreferences;
        this.mApiService = apiService;
        this.gradebookRepository = gradebookRepository;
    }

    /**
     * Handles activity's onCreated method. Checks existing tokens to create a new login
     *
     * @param callback FactsActivityCallback to refer back to the view creating the object
     */
    public void onActivityCreate(FactsActivityCallback callback) {
        // Stored first because every later step, including the asynchronous callbacks, reports
        // back through it.
        mCallback = callback;
        progressVisible.setValue(true);
        // An authorized state whose token needs a refresh goes through the same token callback as
        // a new login, so a refresh also saves tokens and reloads user and student data before the
        // destination opens.
        if (mAuthStateManager.getCurrent().isAuthorized()) {
            if (mAuthStateManager.getCurrent().getNeedsTokenRefresh()) {
                performTokenRequest(mAuthStateManager.getCurrent().createTokenRefreshRequest(),
                        mTokenResponseCallback);
            } else {
                Log.i(TAG, "User is already authenticated, proceeding to token activity");
                mCallback.startDestinationActivity();
            }
        } else {
            // Discards any partial state so the login starts from an empty AuthState.
            mAuthStateManager.replace(new AuthState());
            doLogin();
        }
    }

    /**
     * Callback for retrieveConfiguration
     */
    private AuthorizationServiceConfiguration.RetrieveConfigurationCallback mRetrieveConfigurationCallback =
            new AuthorizationServiceConfiguration.RetrieveConfigurationCallback() {
                @Override
                public void onFetchConfigurationCompleted(@Nullable AuthorizationServiceConfiguration serviceConfiguration, @Nullable AuthorizationException ex) {
                    // A discovery failure ends the flow as a network error, which also resets the
                    // state and clears the stored fields.
                    if (ex != null) {
                        handleNetworkError();
                        Log.e(TAG, "Failed to retrieve auth configuration " + ex.getLocalizedMessage());
                        return;
                    }
                    if (serviceConfiguration != null) {
                        mServiceConfig = serviceConfiguration;
                        // The AuthState is rebuilt around the fetched configuration before
                        // authorization uses it.
                        mAuthStateManager.replace(new AuthState(serviceConfiguration));
                        doAuthorization();
                    }
                }
            };

    /**
     * Fetches the service configuration from the discovery URI. The callback stores it
     * and then calls doAuthorization
     */
    private void getConfigurationFromService() {
        AuthorizationServiceConfiguration.fetchFromUrl(mConfiguration.getDiscoveryUri(),
                mRetrieveConfigurationCallback);
    }

    /**
     * Generates and stores a PKCE key to then call the authentication activity
     */
    private void doAuthorization() {
        // Without a cached configuration nothing is sent; the callers fetch the configuration
        // first when it is missing.
        AuthorizationServiceConfiguration serviceConfig = mServiceConfig;
        if (serviceConfig != null) {
            // The challenge derived from this verifier goes into the request, while the verifier
            // itself is kept in the request, where the token exchange request picks it up, and in
            // preferences for the web view.
            String verifier = CodeVerifierUtil.generateRandomCodeVerifier();
            String codeChallenge = CodeVerifierUtil.deriveCodeVerifierChallenge(verifier);
            Map<String, String> queryParameters = new HashMap<>();
            queryParameters.put("nonce", generateNonce());
            AuthorizationRequest.Builder builder = new AuthorizationRequest.Builder
                    (serviceConfig, mConfiguration.getClientId(), "code",
                            mConfiguration.getRedirectUri())
                    .setState(getStateString())
                    .setScope(mConfiguration.getScope())
                    .setCodeVerifier(verifier, codeChallenge, CodeVerifierUtil.getCodeVerifierChallengeMethod())
                    .setAdditionalParameters(queryParameters)
                    .setPrompt("login");

            AuthorizationRequest authorizationRequest = builder.build();

            // The verifier and state are written before the browser opens, because
            // handleActivityResult compares the returned state with this stored value.
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(Constants.CODE_VERIFIER, verifier);
            editor.putString(Constants.AUTH_STATE, authorizationRequest.state);
            editor.apply();
            Log.d(TAG, "Authorization Request: " + authorizationRequest.toUri().toString());
            Intent authIntent = mAuthService.getAuthorizationRequestIntent(authorizationRequest);
            // The activity launches the intent and must pass its result to handleActivityResult
            // with this request code.
            mCallback.startAuthActivity(authIntent, REQUEST_CODE_AUTH);
        }
    }

    /**
     * This will return the existing state from sharedPreferences, allowing us to validate it on the activity result
     *
     * @return String
     */
    private String getStateString() {
        // Reusing a stored state means a retry after a failed authorization keeps the same value;
        // it changes only after clearAuthFields removes it.
        String authState = sharedPreferences.getString(Constants.AUTH_STATE, null);
        if (authState == null) {
            authState = generateRandomState();
        }
        return authState;
    }

    /**
     * This will generate a random state. This state is used to verify authentication requests.
     *
     * @return String
     */
    private String generateRandomState() {
        SecureRandom sr = new SecureRandom();
        byte[] randomBytes = new byte[16];
        sr.nextBytes(randomBytes);
        // Without padding or line breaks, 16 bytes encode to 22 URL-safe characters.
        return Base64.encodeToString(randomBytes, Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE);
    }

    /**
     * This will generate a nonce code to include in the authorization parameters.
     * The nonce is built from 18 random numbers between 1 and 10.
     *
     * @return String
     */
    private String generateNonce() {
        // Each step appends a value from 1 to 10, so a draw of 10 adds two characters and the
        // nonce is 18 to 36 digits long; for example, draws of 10 and then 3 give "103".
        Random rand = new SecureRandom();
        StringBuilder nonceBuilder = new StringBuilder();
        for (int i = 0; i < 18; i++) {
            nonceBuilder.append(rand.nextInt(10) + 1);
        }
        return nonceBuilder.toString();
    }

    /**
     * Handles result of AuthActivity
     *
     * @param requestCode int
     * @param resultCode  int
     * @param data        Intent
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_AUTH) {
            // A null result intent is treated as a network error.
            if (data == null) {
                handleNetworkError();
                return;
            }
            AuthorizationResponse resp = AuthorizationResponse.fromIntent(data);
            // The empty default keeps the comparison below from running on a null receiver when no
            // state is stored.
            String authState = sharedPreferences.getString(Constants.AUTH_STATE, "");
            // A missing response, or a state that differs from the stored one, is rejected as a
            // login error, which clears the stored auth fields.
            if (resp != null && authState.equals(resp.state)) {
                AuthorizationException error = AuthorizationException.fromIntent(data);
                // The AuthStateManager is updated before branching, so its state reflects the
                // response or the error either way.
                mAuthStateManager.updateAfterAuthorization(resp, error);
                handleAuth(resp, error);
            } else {
                handleLoginError();
                Log.e(TAG, "Login failed due to Auth state mismatch");
            }
        }
    }

    /**
     * This will retrieve the user info for parents code and then start the destination activity
     */
    private void getUserInfo() {
        // The observer is assigned to the field inside the call so onCleared can dispose it.
        mApiService.getUserInfo(userInfoObserver = new DisposableObserver<UserInfo>() {
            @Override
            public void onNext(UserInfo user) {
                // A missing or empty code leaves any stored code unchanged, yet the destination
                // still opens.
                if (user != null && !StringUtils.isEmpty(user.pwCode)) {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString(Constants.PARENTS_WEB_CODE, user.pwCode);
                    editor.apply();
                }
                mCallback.startDestinationActivity();
            }

            @Override
            public void onError(Throwable e) {
                Log.e(TAG, "Error retrieving UserInfo: " + e.getLocalizedMessage());
                // A failed lookup removes any earlier code and then fails the whole login.
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.remove(Constants.PARENTS_WEB_CODE);
                editor.apply();
                handleLoginError();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * retrieves the list of Students and options for each and stores them in the database for later retrieval
     */
    private void getStudentInfo() {
        // Runs alongside getUserInfo; its result only fills the database, and its errors are
        // logged without affecting the login flow.
        gradebookRepository.fetchStudentInfos(new Observer<List<Student>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(List<Student> students) {
                gradebookRepository.saveStudents(students);
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.logException(e, FactsAuthViewModel.class.getSimpleName(),
                        FactsAuthViewModel.class.getPackage().toString(),
                        "getStudentInfo()");
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Callback for performTokenRequest
     */
    private AuthorizationService.TokenResponseCallback mTokenResponseCallback =
            new AuthorizationService.TokenResponseCallback() {
                @Override
                public void onTokenRequestCompleted(TokenResponse response, AuthorizationException ex) {
                    // The manager gets both the response and the exception before either is
                    // inspected.
                    mAuthStateManager.updateAfterTokenResponse(response, ex);

                    if (response != null) {
                        // accessTokenExpirationTime is in epoch milliseconds; a token that has
                        // already expired is not saved, and a refresh request goes back through
                        // this same callback instead.
                        if (response.accessTokenExpirationTime > System.currentTimeMillis()) {
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString(Constants.TOKEN_ID, response.idToken);
                            editor.putString(Constants.ACCESS_TOKEN, response.accessToken);
                            editor.putString(Constants.REFRESH_TOKEN, response.refreshToken);
                            editor.apply();
                            // User info decides whether the destination opens, while the student
                            // fetch runs on its own.
                            getUserInfo();
                            getStudentInfo();
                        } else {
                            refreshAccessToken();
                        }
                    } else {
                        LogUtils.logException(ex, FactsAuthViewModel.class.getSimpleName(),
                                FactsAuthViewModel.class.getPackage().toString(),
                                "FactsAuthViewModel.mTokenResponseCallback.onTokenRequestCompleted()");
                        ex.printStackTrace();
                        // A token request without a response resets the state, clears stored
                        // fields and shows the login error.
                        handleNetworkError();
                    }
                }
            };

    /**
     * This will force refresh the access token for a logged in user
     */
    private void refreshAccessToken() {
        // Builds the refresh request from the current AuthState, whose refresh token came from an
        // earlier token response.
        performTokenRequest(mAuthStateManager.getCurrent().createTokenRefreshRequest(), mTokenResponseCallback);
    }

    /**
     * Routes an authorization result: an error restarts authorization, reusing the cached
     * configuration if there is one, and a response is exchanged for tokens through the shared
     * token callback.
     */
    private void handleAuth(AuthorizationResponse resp, AuthorizationException error) {
        if (error != null) {
            error.printStackTrace();
            if (mServiceConfig == null) {
                getConfigurationFromService();
            } else {
                doAuthorization();
            }
        } else if (resp != null) {
            performTokenRequest(resp.createTokenExchangeRequest(),
                    mTokenResponseCallback);
        } else {
            handleNetworkError();
        }
    }

    private void performTokenRequest(
            TokenRequest request,
            AuthorizationService.TokenResponseCallback callback) {
        mAuthService.performTokenRequest(request, callback);
    }

    /**
     * initiates the retrieval of service configuration
     */
    private void doLogin() {
        progressVisible.setValue(true);
        // The discovery fetch is skipped once a configuration is cached.
        if (mServiceConfig == null) {
            getConfigurationFromService();
        } else {
            doAuthorization();
        }
    }

    /**
     * Callback to end the activity.
     */
    public void onBackClicked() {
        mCallback.finishActivity();
    }

    /**
     * Handles Authentication error. Will reset AuthState, Clear auth fields, and then call
     * View's showLoginError
     */
    private void handleLoginError() {
        // Both error handlers run the same steps: hide progress, empty the AuthState, clear the
        // stored fields, then report through the callback.
        progressVisible.setValue(false);
        mAuthStateManager.replace(new AuthState());
        clearAuthFields();
        mCallback.showLoginError();
    }

    /**
     * Handles Network error. Will reset AuthState, Clear auth fields, and then call
     * View's showLoginError
     */
    private void handleNetworkError() {
        progressVisible.setValue(false);
        mAuthStateManager.replace(new AuthState());
        clearAuthFields();
        mCallback.showLoginError();
    }

    /**
     * Clears all stored Auth fields from sharedPreferences
     */
    private void clearAuthFields() {
        // Removing AUTH_STATE makes the next request generate a new state, and removing
        // CODE_VERIFIER and PARENTS_WEB_CODE makes ResponsiveWebFragment load its URL without code
        // parameters.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(Constants.PARENTS_WEB_CODE);
        editor.remove(Constants.CODE_VERIFIER);
        editor.remove(Constants.AUTH_STATE);
        editor.remove(Constants.TOKEN_ID);
        editor.remove(Constants.ACCESS_TOKEN);
        editor.remove(Constants.REFRESH_TOKEN);
        editor.apply();
    }

    public MutableLiveData<Boolean> getProgressVisible() {
        return progressVisible;
    }

    @Override
    protected void onCleared() {
        // Disposes the pending user info request so its callbacks do not reach a finished
        // activity.
        if (userInfoObserver != null) userInfoObserver.dispose();
        super.onCleared();
    }
}
