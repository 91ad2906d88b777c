// Stand-in for Play Services' sign-in Api descriptor (sign-in stand-in).
package e;

public final class SignInApi {
}
