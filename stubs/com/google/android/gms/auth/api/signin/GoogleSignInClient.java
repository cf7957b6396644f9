// Stand-in for GoogleSignInClient (play-services-auth, an AAR): silent sign-in succeeds only when
// an account is set on GoogleSignIn; the sign-in intent is a plain intent with the sign-in action.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {

    public Task<GoogleSignInAccount> silentSignIn() {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(null);
        return new Task<>(account, account == null ? new IllegalStateException("Sign in required") : null);
    }

    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    }
}
