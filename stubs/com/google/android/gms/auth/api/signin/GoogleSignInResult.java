// Stand-in for Play Services' GoogleSignInResult (sign-in stand-in): an account and a status.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Status;

public final class GoogleSignInResult {
    public final GoogleSignInAccount account;
    public final Status status;

    public GoogleSignInResult(GoogleSignInAccount account, Status status) {
        this.account = account;
        this.status = status;
    }
}
