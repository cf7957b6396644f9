// Stand-in for com.google.android.gms.auth.api.Auth (play-services-auth, an AAR): the result of the
// sign-in screen carries the account set on GoogleSignIn, else a failure without a message.
package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.Status;

public final class Auth {

    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi();

    public static class GoogleSignInApi {
        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            GoogleSignInAccount account = data == null ? null : GoogleSignIn.getLastSignedInAccount(null);
            return new GoogleSignInResult(account, new Status(account == null ? 12501 : 0, null));
        }
    }
}
