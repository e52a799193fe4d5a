/*
 * Stand-in for Play services' GoogleSignInClient: builds the sign-in intent that the host answers
 * (see GoogleSignIn), and signs the last account in again silently until it signs out.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Intent getSignInIntent() {
        return new Intent(GoogleSignIn.ACTION_SIGN_IN).putExtra("serverClientId", options.serverClientId);
    }

    public Task<GoogleSignInAccount> silentSignIn() {
        GoogleSignInAccount account = GoogleSignIn.lastSignedIn;
        if (account == null) {
            return new Task<>(null, new ApiException(GoogleSignInStatusCodes.SIGN_IN_REQUIRED, "sign in required"));
        }
        return new Task<>(account, null);
    }

    public Task<Void> signOut() {
        GoogleSignIn.lastSignedIn = null;
        return new Task<>(null, null);
    }

    public Task<Void> revokeAccess() {
        GoogleSignIn.lastSignedIn = null;
        return new Task<>(null, null);
    }
}
