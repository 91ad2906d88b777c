// Stand-in for Play Services' GoogleSignInClient (sign-in stand-in): keeps its options; nothing signs in here.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.auth.api.SignInApi;
import com.google.android.gms.common.api.internal.ResultHandler;

public final class SignInClient {
    public final GoogleSignInOptions options;

    public SignInClient(Context context, Activity activity, SignInApi api, GoogleSignInOptions options, ResultHandler handler) {
        // Only the options are kept; Play Services' GoogleSignInClient uses its context and API to
        // reach the sign-in service.
        this.options = options;
    }
}
