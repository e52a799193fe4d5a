/*
 * Stand-in for the Facebook SDK's LoginManager (the Facebook login service can't be had here).
 * logInWithReadPermissions starts the Facebook login screen for a result (request code 64206);
 * the host, as the user signing in, answers it with RESULT_OK and the extras EXTRA_USER_ID,
 * EXTRA_TOKEN and EXTRA_NAME, or EXTRA_ERROR, or cancels. That answer reaches the registered
 * callback through CallbackManager.onActivityResult. It keeps no accounts of its own.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class LoginManager {
    public static final int REQUEST_CODE = 64206;
    public static final String ACTION_LOGIN = "com.facebook.LOGIN";
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_TOKEN = "token";
    public static final String EXTRA_NAME = "name";
    public static final String EXTRA_ERROR = "error";
    private static final long TOKEN_LIFETIME_MS = 60L * 24 * 3600 * 1000;
    private static LoginManager instance;
    private final Map<CallbackManager, FacebookCallback<LoginResult>> callbacks = new HashMap<>();

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager manager, FacebookCallback<LoginResult> callback) {
        callbacks.put(manager, callback);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public boolean onActivityResult(CallbackManager manager, int requestCode, int resultCode, Intent data) {
        FacebookCallback<LoginResult> callback = callbacks.get(manager);
        if (requestCode != REQUEST_CODE || callback == null) {
            return false;
        }
        if (data != null && data.getStringExtra(EXTRA_ERROR) != null) {
            callback.onError(new FacebookException(data.getStringExtra(EXTRA_ERROR)));
        } else if (resultCode != Activity.RESULT_OK || data == null || data.getStringExtra(EXTRA_USER_ID) == null) {
            callback.onCancel();
        } else {
            AccessToken token = new AccessToken(data.getStringExtra(EXTRA_TOKEN), data.getStringExtra(EXTRA_USER_ID),
                    System.currentTimeMillis() + TOKEN_LIFETIME_MS);
            AccessToken.setCurrentAccessToken(token);
            Profile.setCurrentProfile(data.getStringExtra(EXTRA_NAME) == null ? null : new Profile(data.getStringExtra(EXTRA_NAME)));
            callback.onSuccess(new LoginResult(token));
        }
        return true;
    }
}
