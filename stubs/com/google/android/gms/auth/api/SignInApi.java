// Stand-in for Play Services' sign-in Api descriptor (sign-in stand-in).
package com.google.android.gms.auth.api;

public final class SignInApi {
}
