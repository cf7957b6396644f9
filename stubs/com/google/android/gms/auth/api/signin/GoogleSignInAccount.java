// Stand-in for GoogleSignInAccount (play-services-auth, an AAR): an opaque signed-in account.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
}
