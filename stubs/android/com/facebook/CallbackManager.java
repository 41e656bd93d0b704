// Stand-in for the Facebook callback manager: turns the sign-in activity's result into the
// registered login callback.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

public class CallbackManager {
    private FacebookCallback<LoginResult> loginCallback;

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    public void setLoginCallback(FacebookCallback<LoginResult> callback) {
        loginCallback = callback;
    }

    /**
     * Reads the user id, token and errors from plain string extras of the result intent, whereas
     * the Facebook SDK reads its own login result.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != LoginManager.REQUEST_CODE || loginCallback == null) {
            return false;
        }
        Log.i("CallbackManager", "login result " + resultCode);
        String error = data == null ? null : data.getStringExtra(LoginManager.EXTRA_ERROR);
        String authError = data == null ? null : data.getStringExtra(LoginManager.EXTRA_AUTH_ERROR);
        if (authError != null) {
            loginCallback.onError(new FacebookAuthorizationException(authError));
        } else if (error != null) {
            loginCallback.onError(new FacebookException(error));
        } else if (resultCode == Activity.RESULT_OK) {
            String userId = data == null ? null : data.getStringExtra(LoginManager.EXTRA_USER_ID);
            String token = data == null ? null : data.getStringExtra(LoginManager.EXTRA_TOKEN);
            if (userId == null || token == null) {
                loginCallback.onError(new FacebookException("no access token in the result"));
            } else {
                loginCallback.onSuccess(new LoginResult(new AccessToken(token, userId)));
            }
        } else {
            loginCallback.onCancel();
        }
        return true;
    }
}
