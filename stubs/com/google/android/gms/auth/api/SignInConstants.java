// Stand-in for Play Services' sign-in constants (sign-in stand-in): the sign-in Api.
package com.google.android.gms.auth.api;

public final class SignInConstants {
    public static final SignInApi GOOGLE_SIGN_IN_API = new SignInApi();
}
