// Stand-in for Play Services' sign-in constants (sign-in stand-in): the sign-in Api.
package z1;

import e.SignInApi;

public final class SignInConstants {
    public static final SignInApi a = new SignInApi();
}
