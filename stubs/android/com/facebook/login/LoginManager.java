package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.internal.CallbackManagerImpl;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Stand-in for Facebook Login's manager (facebook-login, not served), a sign-in service of
 * Facebook's app and servers. The access token, the current-token keeping and the callback
 * manager are facebook-core's served classes.
 * <p>
 * The host (a run or a test) plays Facebook's login screen: it answers the intent that
 * logInWithReadPermissions starts (action {@link #ACTION}, request code {@link #REQUEST_CODE})
 * with RESULT_OK and {@link #resultFor(String, String)} for the account it logs in with, or with
 * RESULT_CANCELED; the app hands the answer to its CallbackManager.
 */
public class LoginManager {
    public static final String ACTION = "com.facebook.login.LOGIN";
    public static final int REQUEST_CODE = CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode();
    private static final String TOKEN = "access_token";
    private static LoginManager instance;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(REQUEST_CODE, (resultCode, data) -> {
            AccessToken token = data == null ? null : data.getParcelableExtra(TOKEN);
            if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
            } else if (token == null) {
                callback.onError(new FacebookException("Facebook gave no access token"));
            } else {
                AccessToken.setCurrentAccessToken(token);
                callback.onSuccess(new LoginResult(token));
            }
            return true;
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        // Starts a bare action intent for the host to answer; the real manager opens Facebook's
        // login activity.
        activity.startActivityForResult(new Intent(ACTION)
                .putStringArrayListExtra("permissions", new ArrayList<>(permissions)), REQUEST_CODE);
    }

    /**
     * The real logOut also clears the current Profile.
     */
    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    /** For the host: the login screen's answer for this Facebook user and access token. */
    public static Intent resultFor(String userId, String token) {
        return new Intent().putExtra(TOKEN, new AccessToken(token, FacebookSdk.getApplicationId(), userId,
                null, null, null, AccessTokenSource.WEB_VIEW, null, null, null));
    }
}
